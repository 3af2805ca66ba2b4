/*
 * Shows fn_pay_ban and closes when either of its two tappable views is clicked; nothing is
 * reported back to the caller.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fensatec.FNContext;
import com.fensatec.util.ResourceUtil;

/**
 * Tells the player that pay is barred for this account, on the fn_pay_ban layout.
 */
public class FNPayBanActivity extends Activity {
    public static void ShowPayBanActivity() {
        // The game activity serves as the context, so no NEW_TASK flag is needed.
        Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPayBanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_pay_ban"));
        View.OnClickListener close = v -> finish();
        // Both views share one listener that only calls finish.
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_fill_again")).setOnClickListener(close);
        findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_img_fill_again")).setOnClickListener(close);
    }
}
