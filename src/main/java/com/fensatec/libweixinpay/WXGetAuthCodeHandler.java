package com.fensatec.libweixinpay;

import org.json.JSONObject;

/**
 * Gets {isSuccess, auth_code} once WeChat has answered an auth request.
 */
public interface WXGetAuthCodeHandler {
    void onGetAuthCodeResult(JSONObject args);
}
