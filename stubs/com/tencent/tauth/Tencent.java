// Stand-in for the QQ sign-in SDK (not served by any registry here). login opens QQ's sign-in
// screen for a result; the game hands that result to onActivityResultData, which answers the
// listener: the response JSON (extra "key_response"), an error (extras "key_error_code",
// "key_error_msg", "key_error_detail"), or a cancel (RESULT_CANCELED).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.open.agent.AgentActivity";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", "all");
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException | NullPointerException e) {
                listener.onError(new UiError(-4, "bad response", String.valueOf(e.getMessage())));
            }
        }
        return true;
    }
}
