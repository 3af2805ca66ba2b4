package com.fensatec.example;

import android.app.Activity;
import android.content.Intent;

import com.fensatec.libweixinpay.FNLogin;

/**
 * The example game's main activity (meta-data FN_MAIN_ACTIVITY). It hands activity results to the
 * SDK, as FNLogin asks of a game, so the QQ sign-in answer reaches it.
 */
public class GameActivity extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FNLogin.onActivityResult(requestCode, resultCode, data);
    }
}
