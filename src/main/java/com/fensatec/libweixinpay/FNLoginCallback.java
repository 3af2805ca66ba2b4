package com.fensatec.libweixinpay;

import com.fensatec.FNContext;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

/**
 * The login screen's handler: 0 hides the screen and tells the game; otherwise the buttons come
 * back with a toast, so the player can try again, and the game hears of the failure.
 */
public class FNLoginCallback implements FNLoginHandler {
    /**
     * FNLogin tells the game of a WeChat auth failure itself.
     */
    static final int WX_AUTH_FAILED = -110;

    @Override
    public void onLoginResult(int result, String msg) {
        if (result == 0) {
            FNLoginActivity.hide();
        } else {
            FNLoginActivity.enableBtn();
            ToastUtil.toast(FNContext.getInstance().getApplicationContext().getString(ResourceUtil.getResourcesIdByName(
                    FNContext.getInstance().getApplicationContext(), "string", "fn_login_failed")));
            if (result == WX_AUTH_FAILED) {
                return;
            }
        }
        new FNLoginHandlerImpl().onLoginResult(result, msg);
    }
}
