package com.fensatec.pay;

import com.fensatec.missions.FNMissions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for the player's list (for example the player's paid orders).
 */
public class FNRfm {
    public interface RfmHandler {
        void onResponse(int ret, JSONArray list);
    }

    public static RfmHandler rfmHandler;

    public static void getList(JSONObject params, RfmHandler handler) {
        rfmHandler = handler;
        FNMissions.addRfmListMission(params);
    }
}
