/*
 * Starts the game's login flows and opens the SDK's login, phone-login and web pages over the game
 * activity. Login first checks that the account request in FNMissions has finished, then branches
 * by type. Guest goes straight to a login mission. QQ hands off to the Tencent SDK, whose result
 * comes back through onActivityResult into the shared loginListener. WeChat fetches an auth code,
 * and its success callback queues the mission. The Tencent instance and the listener are static
 * and shared by every call.
 */
package com.fensatec.libweixinpay;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNLogin {

  public static final int GuestLogin = 1;

  public static final int WxLogin = 2;

  public static final int QqLogin = 3;

  public static final int TelLogin = 4;

  public static final int QuickSdkLogin = 5;

  public static Tencent mTencent = null;

  static final String TAG = FNLogin.class.getSimpleName();

  private static int loginType;

  private static FNLoginHandler cacheHandler;

  /**
   * 获取腾讯SDK实例 qq登录
   *
   * @return 腾讯SDK实例
   */
  public static Tencent getTencentInstance() {
    // Created lazily on first use and reused afterwards, bound to the game activity current at
    // that moment, with the app id read from manifest meta-data "FN_QQ_APP_ID".
    if (mTencent == null) {
      mTencent = Tencent.createInstance(
          FNUtils.getApplicationMetaData("FN_QQ_APP_ID"),
          FNContext.getInstance().getGameActivity(),
          FNUtils.getPackageName() + ".com.tencent.sample.fileprovider");
    }
    return mTencent;
  }

  /**
   * Receives the QQ login result; the same instance is passed to both login and
   * onActivityResultData, so the SDK's activity result reaches it.
   */
  static IUiListener loginListener = new BaseUIListener();

  /**
   * 登录操作
   *
   * @param type 登录方式
   * @param handler 回调
   */
  public static void Login(final int type, final FNLoginHandler handler) {
    // Until the account request has finished, the call is dropped and the handler hears -1002 (no
    // answer yet).
    if (!FNMissions.isAccountRequestFinished) {
      Log.d(TAG, "isAccountRequestFinished");
      if (handler != null) {
        handler.onLoginResult(-1002, "");
      }
      return;
    }
    switch (type) {
      // Guest login sends an empty parameter map, and its result goes to a new FNLoginCallback,
      // not to the caller's handler.
      case GuestLogin:
        FNMissions.addLoginMission(GuestLogin, new HashMap<String, String>(),
            new FNLoginCallback());
        break;
      case QqLogin:

        // The params map stays empty, so the SDK login is called with no extra options.
        HashMap<String, Object> params = new HashMap<String, Object>();
        Log.d(TAG, "login:" + params.toString());

        getTencentInstance().login(FNContext.getInstance().getGameActivity(),
            loginListener, params);

        break;
      case WxLogin:
        WeiXinPlugin.getInstance().init(
            FNContext.getInstance().getApplicationContext());
        // The callback is set before getAuthCode is called, so it is in place when the auth result
        // arrives.
        WeiXinPlugin.getInstance().setGetAuthCodeCallback(new WXGetAuthCodeHandler() {
          @Override
          public void onGetAuthCodeResult(JSONObject args) {
            Log.d(TAG, "onGetAuthCodeResult: " + args.toString());
            boolean isSuc = false;
            try {
              if (args.getBoolean("isSuccess")) {
                isSuc = true;
                Map<String, String> paraMap = new HashMap<String, String>();
                paraMap.put("auth_code", args.getString("auth_code"));
                FNMissions.addLoginMission(WxLogin, paraMap,
                    new FNLoginCallback());
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
            // Reached when isSuccess is false or when a JSONException was thrown before the
            // mission was queued; the caller's handler, if any, and a fresh FNLoginHandlerImpl
            // both get -110 with the raw result JSON.
            if (!isSuc) {
              if (handler != null) {
                handler.onLoginResult(-110, args.toString());
              }
              new FNLoginHandlerImpl().onLoginResult(-110, args.toString());
            }
          }
        });

        WeiXinPlugin.getAuthCode("snsapi_userinfo", "");
        break;
      default:
        break;
    }
  }

  public static void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    Log.d(TAG, "onActivityResult:" + requestCode + ",resultCode:" + resultCode);
    // Forwards the host activity's result to the Tencent SDK, which passes QQ login results on to
    // loginListener.
    Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
  }

  /**
   * The handler is only logged, not stored; results from the dialog arrive through the callbacks
   * its buttons create.
   */
  public static void showLogin(FNLoginHandler handler) {
    if (null == handler) {
      Log.d(TAG, "set_login_handler null");

    } else {
      Log.d(TAG, "set_login_handler not null");
    }

    showLoginDialog();
  }

  public static void showLoginDialog() {
    Intent intent = new Intent(FNContext.getInstance().getGameActivity(),
        FNLoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    FNContext.getInstance().getGameActivity().startActivity(intent);
  }

  public static void showTelLoginDialog() {
    Intent intent = new Intent(FNContext.getInstance().getGameActivity(),
        FNTelLoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    FNContext.getInstance().getGameActivity().startActivity(intent);
  }

  public static void openPrivacyUrl(String url) {
    Intent intent = new Intent(FNContext.getInstance().getGameActivity(),
        FNWebActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    intent.putExtra("url", url);
    FNContext.getInstance().getGameActivity().startActivity(intent);
  }

}
