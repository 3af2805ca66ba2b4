package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where WeChat answers: the game declares it as its wxapi.WXEntryActivity and
 * wxapi.WXPayEntryActivity. Hands the answer to WeiXinPlugin and closes.
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiXinPlugin.getInstance().init(this);
        WeiXinPlugin.getInstance().handleIntent(getIntent());
        finish();
    }
}
