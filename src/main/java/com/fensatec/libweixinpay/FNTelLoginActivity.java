/*
 * Runs phone-number login: the player asks for a verification code for a valid number, then sends
 * the code as a tel login mission. Each request or login tap disables its button until the mission
 * answers. On success the screen closes and FNLoginHandlerImpl receives the result. Back returns
 * to the main login screen, and the static instance lets hide close this screen from the result
 * callback.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNQqGroup;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;
import com.fensatec.util.device_id.TelUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNTelLoginActivity extends Activity {
	private static String Tag = FNTelLoginActivity.class.getSimpleName();
	static FNTelLoginActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"fn_tel_login"));
		instance = this;
		
		ImageView addgroupBtn = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "fn_add_group"));
		if (!TextUtils.isEmpty(FNQqGroup.qqGroupUrl)) {
			addgroupBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(Tag, "add group clicked");
					FNQqGroup.joinQqGroup();
				}
			});
		} else {
			addgroupBtn.setVisibility(View.INVISIBLE);
		}
		final EditText telInput = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "tel_login_phone"));
		final EditText codeInput = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "tel_login_verification_code"));
		ImageView backBtn = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "tel_login_back"));
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d(Tag, "back clicked");
				finish();
				FNLogin.showLoginDialog();
			}
		});
		final TextView getCodeBtn = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "get_code_txt"));
		
		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "get code clicked");
				String tel = telInput.getText().toString();
				// An invalid number only shows a toast, leaving the button clickable.
				if (!TelUtil.isTel(tel)) {
					ToastUtil.toast(getString(ResourceUtil
							.getResourcesIdByName(FNTelLoginActivity.this,
									"string", "fn_tel_invalid")));
					return;
				}
				JSONObject param = new JSONObject();
				try {
					param.put("tel", tel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stays unclickable until the mission answers; on failure it is re-enabled below,
				// and on success it is handed to CountDownTimerUtil.
				getCodeBtn.setClickable(false);
				FNMissions.getVerifyCodeMission(param, new FNLoginHandler() {
					@Override
					public void onLoginResult(final int ret, String msg) {
						// The result is handled on the UI thread through the shared handler, since
						// it changes the button and shows toasts.
						FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								if (0 == ret) {
									// Built with 60000 ms in total and a 1000 ms tick, which is 60
									// one-second ticks.
									new CountDownTimerUtil(getCodeBtn, 60000L, 1000L).start();
								} else {
									ToastUtil.toast("验证码发送失败");
									getCodeBtn.setClickable(true);
									Log.d(Tag, "set getCodeBtn true");
								}
							}
						});
					}
				});
			}
		});
		final TextView loginBtn = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "tel_login_txt"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "tel login clicked");
				// An empty code returns without a message, while a code under 6 characters shows
				// fn_code_invalid.
				if (TextUtils.isEmpty(codeInput.getText().toString())) {
					return;
				}
				if (codeInput.getText().toString().length() < 6) {
					ToastUtil.toast(getString(ResourceUtil
							.getResourcesIdByName(FNTelLoginActivity.this,
									"string", "fn_code_invalid")));

					return;
				}
				loginBtn.setClickable(false);

				Map<String, String> paraMap = new HashMap<String, String>();
				// Only the code goes into this map; the phone number typed above is not added.
				paraMap.put("code", codeInput.getText().toString());
				FNMissions.addLoginMission(FNLogin.TelLogin, paraMap,
						new FNLoginHandler() {
							@Override
							public void onLoginResult(int result, String message) {
								Log.d(Tag, "TelLoginMission result,:" + result
										+ ",msg:" + message);
								if (result == 0) {
									// hide closes this screen through the static instance before
									// the result is passed on.
									FNTelLoginActivity.hide();
									new FNLoginHandlerImpl().onLoginResult(result, message);
								}else{
									ToastUtil.toast(getString(ResourceUtil
											.getResourcesIdByName(FNTelLoginActivity.this,
													"string", "fn_login_failed")));
									// After a failure the button is made clickable again so the
									// player can retry.
									loginBtn.setClickable(true);
								}
							}
						});
			}
		});
	}
	
	public static void hide(){
		if(null!=instance){
			instance.finish();
		}
	}

	@Override
	public void finish() {
		// Clearing instance makes a later hide call do nothing.
		instance = null;
		super.finish();
		overridePendingTransition(0, 0);
	}
}
