package com.fensatec.missions;

import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FNNotiBroadcast;
import com.fensatec.user.FNUserinfo;

/**
 * Tells the game how a login ended: 0 with the user that FNUserinfo now holds, anything else as a
 * failure with its code and message.
 */
public class FNLoginHandlerImpl implements FNLoginHandler {
    @Override
    public void onLoginResult(int result, String msg) {
        if (result == 0) {
            FNNotiBroadcast.onLoginSuccess(new FNLoginUserinfo(FNUserinfo.getInstance().FnUid, FNUserinfo.getInstance().Token));
        } else {
            FNNotiBroadcast.onLoginFail("" + result, msg);
        }
    }
}
