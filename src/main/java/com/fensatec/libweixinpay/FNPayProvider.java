/*
 * Connects the provider interface to this package. Login type 0 opens the choice dialog, and other
 * types log in directly with no handler. Pay type 5 returns at once, and any other type opens the
 * pay screen.
 */
package com.fensatec.libweixinpay;

import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.missions.FNLoginHandlerImpl;

public class FNPayProvider extends BaseAnalysisProvider {
	static final String TAG = FNPayProvider.class.getSimpleName();

	public FNPayProvider(FNContext ctx) {
		super(ctx);
	}

	@Override
	public void onLifecycleApplicationCreate() {
		Log.d(TAG, "onLifecycleApplicationCreate");
	}

	@Override
	public void doLogin(int loginType) {
		if (0 == loginType) {
			FNLogin.showLoginDialog();
		} else {
			FNLogin.Login(loginType, null);
		}
	}

	@Override
	public void doPay(int payType) {
		if (5 == payType) {
			return;
		}
		FNPay.pay();
	}
	
	@Override
	public void onFcmFinished() {
		Log.d(TAG, "onFcmFinished");
		if(FNContext.isLoginCbHolded){
			// The flag is cleared before reporting, so a repeated call does not report success
			// twice.
			FNContext.isLoginCbHolded = false;
			new FNLoginHandlerImpl().onLoginResult(0, "");
		}
	}
}
