/*
 * Handles the QQ login SDK's UI callbacks. A completed login with ret 0 has its token fields
 * copied into a parameter map and queued as a QQ login mission. That mission's handler hides the
 * login screen on success and passes every result to FNLoginHandlerImpl. A non-zero ret, an SDK
 * error or a cancel is reported through FNNotiBroadcast login-fail or login-cancel notifications.
 */
package com.fensatec.libweixinpay;

import android.util.Log;

import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNNotiBroadcast;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIListener extends DefaultUiListener {
    private static final String TAG = BaseUIListener.class.getSimpleName();
    @Override
    public void onComplete(Object response) {
        Log.d(TAG, response.toString()+"onComplete--");
        try {
            Map<String, String> paraMap = new HashMap<>();
            // The response must be a JSONObject; any other type throws ClassCastException, which
            // the JSONException handler below does not catch.
            JSONObject object = (JSONObject)response;

            // A non-zero ret is reported as a login failure carrying the ret code and the full
            // JSON, and no mission is queued.
            if (object.getInt("ret") != 0)
            {
                FNNotiBroadcast.onLoginFail("" + object.getInt("ret"), object.toString());
                return;
            }

            // All ten fields are required. A missing one throws JSONException, which is only
            // printed, so neither a mission nor a failure notification follows.
            paraMap.put("qq_openid", object.getString("openid"));
            paraMap.put("qq_access_token", object.getString("access_token"));
            paraMap.put("pay_token", object.getString("pay_token"));
            // Integer fields such as expires_in are turned into strings with "" + before they go
            // into the map.
            paraMap.put("expires_in", ""+object.getInt("expires_in"));
            paraMap.put("pf", object.getString("pf"));
            paraMap.put("pfkey", object.getString("pfkey"));
            paraMap.put("login_cost", "" + object.getInt("login_cost"));
            paraMap.put("query_authority_cost", "" + object.getInt("query_authority_cost"));
            paraMap.put("authority_cost", "" + object.getInt("authority_cost"));
            paraMap.put("expires_time", ""+object.getInt("expires_time"));

            FNMissions.addLoginMission(FNLogin.QqLogin, paraMap, new FNLoginHandler() {
                @Override
                public void onLoginResult(int ret, String msg) {
                    // Only ret 0 hides the login screen; every result goes on to
                    // FNLoginHandlerImpl.
                    if (ret == 0) {
                        FNLoginActivity.hide();
                    }
                    new FNLoginHandlerImpl().onLoginResult(ret, msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError e) {
        Log.d(TAG, "errorMsg:" + e.errorMessage
                + "errorDetail:" + e.errorDetail+"onError--");
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("msg", e.errorMessage);
            errorJson.put("ret", e.errorCode);
            errorJson.put("detail", e.errorDetail);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        // The notification carries only the error code and message; errorDetail appears only in
        // the log line above.
        FNNotiBroadcast.onLoginFail("" + e.errorCode, e.errorMessage);
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel--");
        // A cancel is passed on as a login-cancel notification with no details.
        FNNotiBroadcast.onLoginCancel();
    }
}
