// Stand-in for ByteDance's AppLog (not served by any registry here): an analytics service that
// cannot be reached, so it logs what it is given under the tag "AppLog".
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId:" + initConfig.appId + " channel:" + initConfig.channel);
    }

    static void log(String msg) {
        Log.d(TAG, msg);
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        }
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        log("onResume");
    }

    public static void onPause(Context context) {
        log("onPause");
    }
}
