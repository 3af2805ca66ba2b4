package com.fensatec;

import org.json.JSONObject;

/**
 * Adjust's id for this device and the event tokens the account query hands out.
 */
public class FNAdjustInfo {
    public static String adjustId;
    public static String registerToken, createRoleToken, gameTimeToken, payToken, activeToken;

    public static void initToken(JSONObject adjustInfo) {
        registerToken = adjustInfo.optString("register_token");
        createRoleToken = adjustInfo.optString("create_role_token");
        gameTimeToken = adjustInfo.optString("game_time_token");
        payToken = adjustInfo.optString("pay_token");
        activeToken = adjustInfo.optString("active_token");
    }
}
