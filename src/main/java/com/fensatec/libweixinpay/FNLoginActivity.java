/*
 * Shows the login choice screen, where guest, WeChat and phone login each go ahead only once the
 * privacy checkbox is ticked. The three buttons are held in static fields so enableBtn can be
 * called from outside the activity to make them clickable again after a tap disabled them. finish
 * clears those fields together with the static instance used by hide. Guest and WeChat start
 * FNLogin.Login with a new FNLoginCallback, while phone login closes this screen and opens
 * FNTelLoginActivity.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNQqGroup;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

public class FNLoginActivity extends Activity {
	private static String Tag = FNLoginActivity.class.getSimpleName();
	/**
	 * Null while no login screen is open, which turns enableBtn and disableBtn into no-ops.
	 */
	private static ImageView guestBtn, weixinBtn, telBtn;

	public static void enableBtn() {
		Log.d(Tag, "enableBtn");
		if (null != guestBtn) {
			guestBtn.setClickable(true);
		}

		if (null != telBtn) {
			telBtn.setClickable(true);
		}

		if (null != weixinBtn) {
			weixinBtn.setClickable(true);
		}
	}

	/**
	 * Called on each login tap so the buttons cannot start a second login while one is running.
	 */
	private static void disableBtn() {
		Log.d(Tag, "disableBtn");
		if (null != guestBtn) {
			guestBtn.setClickable(false);
		}

		if (null != telBtn) {
			telBtn.setClickable(false);
		}

		if (null != weixinBtn) {
			weixinBtn.setClickable(false);
		}
	}

	static FNLoginActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"fn_login"));
		instance = this;
		ImageView addgroupBtn = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "fn_add_group"));
		// Without a QQ group URL the join button is hidden but still takes up its space in the
		// layout.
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
		// weixinBtn(微信登录), guestBtn(游客登录), telBtn(手机登录)
		final CheckBox checkbox = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "checkBox"));
		guestBtn = findViewById(ResourceUtil.getResourcesIdByName(
				this, "id", "guest_login_mask"));
		telBtn = findViewById(ResourceUtil.getResourcesIdByName(
				this, "id", "tel_login_mask"));
		weixinBtn = findViewById(ResourceUtil.getResourcesIdByName(
				this, "id", "wx_login_mask"));

		weixinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the box unticked only a privacy toast is shown, so the buttons stay
				// clickable.
				if (!checkbox.isChecked()) {
					ToastUtil.toast(getString(ResourceUtil
							.getResourcesIdByName(FNLoginActivity.this,
									"string", "fn_privacy_msg")));
					return;
				}
				disableBtn();
				Log.d(Tag, "weixin login clicked");
				FNLogin.Login(FNLogin.WxLogin, new FNLoginCallback());
			}
		});
		telBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkbox.isChecked()) {
					ToastUtil.toast(getString(ResourceUtil
							.getResourcesIdByName(FNLoginActivity.this,
									"string", "fn_privacy_msg")));
					return;
				}
				Log.d(Tag, "tel login clicked");
				disableBtn();
				// This screen is closed before the phone screen opens; the phone screen's back
				// button reopens it through showLoginDialog.
				FNLoginActivity.this.finish();
				FNLogin.showTelLoginDialog();
			}
		});
		guestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkbox.isChecked()) {
					ToastUtil.toast(getString(ResourceUtil
							.getResourcesIdByName(FNLoginActivity.this,
									"string", "fn_privacy_msg")));
					return;
				}
				Log.d(Tag, "guest login clicked");
				disableBtn();
				FNLogin.Login(FNLogin.GuestLogin, new FNLoginCallback());
			}
		});
		TextView privacy = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "login_privacy_policy1"));
		TextView privacy_url = findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "login_privacy_policy_url"));

		// Tapping the policy text toggles the checkbox, while the link text opens the URL from
		// meta-data FN_PRIVACY_URL in FNWebActivity.
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "login checkbox clicked");
				checkbox.setChecked(!checkbox.isChecked());
			}
		});
		privacy_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "login checkbox clicked");
				FNLogin.openPrivacyUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
			}
		});
		// Pre-ticks the box when FNContext.isReadPrivacy is set; nothing here unticks it.
		if (FNContext.isReadPrivacy) {
			checkbox.setChecked(true);
		}
	}

	public static void hide() {
		if (null != instance) {
			instance.finish();
		}
	}

	@Override
	public void finish() {
		instance = null;
		// Clearing the static views stops enableBtn from touching views of a closed screen and
		// lets the activity be released.
		guestBtn = weixinBtn = telBtn = null;
		super.finish();
		// Passing 0, 0 removes the closing animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(Tag, "onResume");
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not close the screen; it only makes the buttons
		// clickable again.
		enableBtn();
		Log.d(Tag, "onBackPressed");

	}

}
