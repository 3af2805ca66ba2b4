/*
 * Relays the SDK's login outcomes to the game's FNLoginNotifier through static calls, and logs
 * each one under the class's simple name first. When no notifier is set, the outcome is only
 * logged.
 */
package com.fensatec.notifier;

import android.util.Log;

/**
 * Hands login outcomes to the game's notifier.
 */
public class FNNotiBroadcast {
    private static final String Tag = FNNotiBroadcast.class.getSimpleName();
    public static FNLoginNotifier loginNotifier;

    public static void onLoginSuccess(FNLoginUserinfo user) {
        // user.Uid is read for the log, so user must not be null.
        Log.d(Tag, "onLoginSuccess:" + user.Uid);
        if (loginNotifier != null) {
            loginNotifier.onSuccess(user);
        }
    }

    public static void onLoginFail(String code, String msg) {
        Log.d(Tag, "onLoginFail:" + code + "," + msg);
        if (loginNotifier != null) {
            loginNotifier.onFailed(code, msg);
        }
    }

    public static void onLoginCancel() {
        Log.d(Tag, "onLoginCancel");
        if (loginNotifier != null) {
            loginNotifier.onCancel();
        }
    }
}
