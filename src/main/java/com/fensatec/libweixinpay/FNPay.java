/*
 * Opens the payment method screen, FNPayActivity, on top of the game activity.
 */
package com.fensatec.libweixinpay;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;

/**
 * 支付相关的接口
 *
 */
public class FNPay {
	
	/**
	 * 打开支付方式选择界面
	 */
	public static void pay() {
		Log.d("FNPay", "pay");
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(),
				FNPayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}
	
}
