/*
 * Shows the amount of the current order from FNOrderResult and lets the player choose WeChat or
 * Alipay. Picking a method starts that provider's order and closes the screen. The close button
 * and Back both cancel the order through FNOrderMgr.Cancel.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.ResourceUtil;

public class FNPayActivity extends Activity {
	private static String Tag = FNPayActivity.class.getSimpleName();
	
	static FNPayActivity instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"fn_pay"));
		instance  = this;
		ImageView close = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "zhifu_close"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "close clicked");
				finish();
				payCanceled();
			}
		});
		TextView txt = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "zhifu_price"));
		// Any exception while formatting, such as a missing order, is printed, and the price view
		// keeps its layout text.
		try {
			// The last two digits of Amount are shown as the fraction and trailing zeros are
			// dropped: 1250 -> "12.5", 600 -> "6", 1299 -> "12.99", 50 -> "0.5", 5 -> "0.05".
			String price = FNOrderResult.getInstance().info.Amount+"";
			Log.d(Tag, price+","+price.length());
			int length = price.length();
			String int_part="0";
			if(price.length()>2){
				int_part = price.substring(0, length-2);
			}
			String second_part="0";
			String third_part="";
			// For 1250 this gives int_part "12", second_part "5" and third_part "0"; a single
			// digit such as 5 leaves second_part and int_part at "0" and puts the digit in
			// third_part.
			if(price.length()!=1){
				second_part = price.substring(length-2, length-1);
				third_part = price.substring(length-1, length);
			}else{
				third_part = price;
			}
			String priceStr = int_part;
			// A trailing zero drops only the last digit, and two trailing zeros drop the fraction
			// entirely, so 600 shows as "6" with no dot.
			if("0".equals(third_part)){
				if(!"0".equals(second_part)){
					priceStr+="."+second_part;
				}
			}else{
				priceStr+="."+second_part+third_part;
			}
			txt.setText(priceStr);
			Log.d(Tag, "price:" + priceStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView weixin = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "zhifu_wx_pay_mask"));
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "weixin close clicked");
				// WeiXinPlugin is initialised with the game activity before ordering; the Alipay
				// handler below calls order without any init call.
				WeiXinPlugin.getInstance().init(FNContext.getInstance().getGameActivity());
				WeiXinPlugin.getInstance().order();
				finish();
			}
		});
		ImageView ali = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "zhifu_ali_pay_mask"));
		ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "ali close clicked");
				Alipay.getInstance().order();
				finish();
			}
		});

	}

	@Override
	public void finish() {
		instance = null;
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Both the close button and Back finish the screen before this runs.
	 */
	private void payCanceled() {
		FNOrderMgr.Cancel();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.d(Tag, "onBackPressed");
		payCanceled();
	}
}
