// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// its front, holding the game's activity and the callback that gets each result code.
package com.dcproxy.openapi;

import android.app.Activity;

import org.json.JSONObject;

public class JyslSDK {
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    private static final JyslSDK instance = new JyslSDK();
    private Activity activity;
    private ResultCallback resultCallback;

    public static JyslSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.resultCallback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }
}
