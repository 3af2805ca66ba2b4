/*
 * Bridges the host framework behind JyslSDK and DcInit to FNSdk for init, login, payment, role
 * reports and activity lifecycle. Login runs in two steps: FNSdk returns a token, then
 * loginVerifyToken posts it to the server. The server's reply fills the static PrileLorConfig user
 * fields that pay later checks. Payment likewise first asks the server for an order id, then
 * starts FNSdk.Pay. Outcomes go back to the host through JyslSDK's result callback as numeric
 * codes. initSDK must run before pay, because it captures the activity that pay passes on.
 */
package com.prilelor.mengdan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.mengdan.plugin.ProxyPayPlugin;
import com.fensatec.FNAppUpdate;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {

    private final String TAG = "9130";

    /**
     * volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile ProxyPluginSDK instance = null;

    public static String URL;

    /**
     * Set by initSDK and passed to ProxyPayPlugin.payOrderId, so initSDK has to run before pay.
     */
    private Activity mActivity;

    /**
     * Empty until a login verification succeeds; the FNSdk login-failure callback reports these
     * last known values.
     */
    private String mUid = "";

    private String mAccount = "";

    private ProxyPluginSDK() {

    }

    /**
     * Double-checked lazy creation; the private constructor does nothing, leaving all set-up to
     * initSDK and the login flow.
     */
    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            synchronized (ProxyPluginSDK.class) {
                if (instance == null) {
                    instance = new ProxyPluginSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Captures the host activity, then hands control to DcInit; initChannelSDK is the step that
     * reports success.
     */
    public void initSDK() {
        DcLogUtil.d(TAG, "initChannelSDK====================================================");
        DcLogUtil.d(TAG, "init start");
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();
    }

    /**
     * Marks the framework initialised and reports result code 1 with the game, partner and channel
     * ids and the package name. A JSONException while building the payload skips the callback but
     * not the update check, which runs on every call.
     */
    public void initChannelSDK() {
        DcLogUtil.d(TAG, "初始化成功");
        PrileLorConfig.getInstance().setIsInit(true);
        JSONObject initSuccessInfo = new JSONObject();
        try {
            initSuccessInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
            initSuccessInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            initSuccessInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            String gamePkg = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
            initSuccessInfo.put("game_pkg", gamePkg);
            JyslSDK.getInstance().getResultCallback().onResult(1, initSuccessInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //热更新－－程序更新包
        FNAppUpdate.CheckUpdate(DcDeviceUtil.getVersionCode());
    }

    /**
     * Starts the FNSdk login. A success only forwards the FN token and uid to loginVerifyToken;
     * the game's login state changes after the server answers.
     */
    public void login() {
        DcLogUtil.d(TAG, "MD开始登录");
        //开始登录
        FNSdk.Login(new FNLoginNotifier() {
            //成功
            @Override
            public void onSuccess(FNLoginUserinfo user) {
                DcLogUtil.d(TAG, "登录回调---登录成功！！！");
                // The TreeMap keeps the parameters sorted by key, in the order appid, fn_uid,
                // mt_key, which is what loginVerifyToken's SortedMap parameter expects.
                SortedMap<String, String> params = new TreeMap<>();
                params.put("appid", PlatformConfig.getInstance().getData("appId", ""));
                params.put("mt_key", user.Token);
                params.put("fn_uid", user.Uid);
                loginVerifyToken(params);

            }

            @Override
            public void onCancel() {
                DcLogUtil.d(TAG, "取消登录");
            }

            @Override
            public void onFailed(String code, String msg) {
                DcLogUtil.e(TAG, "登录回调---登录失败！！！var1 is：" + code + " var2 is：" + msg);
                // On failure the login flag is cleared and result code 7 is sent with the last
                // verified uid and account; both stay empty if no login has succeeded yet.
                PrileLorConfig.getInstance().setIsLogin(false);
                JSONObject logoutSuccessJS = new JSONObject();
                try {
                    logoutSuccessJS.put("uid", mUid);
                    logoutSuccessJS.put("account", mAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JyslSDK.getInstance().getResultCallback().onResult(7, logoutSuccessJS);
                // Game_Type defaults to "h5", so when the value is absent the login starts again
                // at once; for any other type, retrying is left to the game.
                String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
                if (gameType.equals("h5")) {
                    login();
                }
            }
        });

    }

    /**
     * Posts the sorted params to SDK_AUTHLOGIN. On success the response is applied on the UI
     * thread. On failure an h5 game restarts login, as in the FNSdk failure path.
     */
    public void loginVerifyToken(SortedMap<String, String> params) {
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(params)
                .post(new BaseJsonResponse() {

                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        DcLogUtil.d("loginVerifyToken", "onSuccess data: " + jsonObject);
                        // The config updates are posted to the activity's UI thread rather than
                        // run inside the HTTP callback.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // loginSuccessData runs before any field is read. getString
                                    // throws if user_id or token is missing, which skips the
                                    // remaining assignments and leaves the login flag as it was.
                                    DcPublicPlugin.getInstance().loginSuccessData(jsonObject);
                                    // The one user_id fills sUid, sAccount and sNewUid. username
                                    // is optional and becomes an empty string when absent.
                                    PrileLorConfig.sUid = jsonObject.getString("user_id");
                                    PrileLorConfig.sAccount = jsonObject.getString("user_id");
                                    PrileLorConfig.sNewUid = jsonObject.getString("user_id");
                                    PrileLorConfig.sToken = jsonObject.getString("token");
                                    PrileLorConfig.sUserName = jsonObject.optString("username");
                                    // mUid and mAccount mirror the config so that the FNSdk
                                    // failure callback can report them; pay reads sUid and sToken,
                                    // set just above.
                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        DcLogUtil.e("loginVerifyToken",
                                "onFaile msg: "
                                        + (jsonObject != null && jsonObject.has("msg") ? jsonObject
                                        .optString("msg") : ""));
                        String gameType = PlatformConfig.getInstance().getData("Game_Type", "h5");
                        if (gameType.equals("h5")) {
                            login();
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onMessage(String info) {
                        // Server messages are shown as a toast on the host activity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void logout() {
        DcLogUtil.d(TAG, "logout start");
    }

    /**
     * Payment needs a verified login, with sUid and sToken both non-empty. Otherwise login is
     * started, and nothing here resumes this payment afterwards.
     */
    public void pay(final DcPayParam param) {
        if (!TextUtils.isEmpty(PrileLorConfig.sUid) && !TextUtils.isEmpty(PrileLorConfig.sToken)) {
            DcLogUtil.d(TAG, "start get orderId");
            ProxyPayPlugin.payOrderId(mActivity, PrileLorConfig.sUid, param, new PartnerController.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The server's order id is written into param before the branch, so SdkPay
                    // sends it as the FN order number.
                    param.setOrderID(data.optString("orderId"));
                    int payType = data.optInt("payType", 1);
                    DcLogUtil.d(TAG, "payType = " + payType);
                    // payType defaults to 1 when absent. 1, and any value other than 2 or 3, goes
                    // to SdkPay; 2 and 3 end here with no SDK payment and no result reported.
                    switch (payType) {
                        case 2:
                            break;
                        case 3:
                            break;
                        default:
                            SdkPay(param);
                            break;
                    }
                }

                @Override
                public void onFaile(String msg) {
                    DcLogUtil.e(TAG, "CZ get orderId failed - Exception: " + msg);
                    // A failure to create the order reports code 11, the same code used for a
                    // cancelled or failed SDK payment.
                    JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));// 支付退出

                }
            });
        } else {
            login();
        }

    }

    /**
     * Builds the FN order from param and reports 9 on success, or 11 on cancel or failure. The
     * server and role ids are sent as empty strings.
     */
    public void SdkPay(final DcPayParam param) {
        DcLogUtil.d(TAG, "start pay");
        // The price is turned into fen by multiplying by 100 and casting to int: 6 becomes 600,
        // and the cast drops any fraction left after the multiplication.
        FNOrderInfo orderInfo = new FNOrderInfo(
                /*商品id*/
                param.getProductId()
                /*支付总金额，单位分*/
                , (int) (param.getPrice() * 100)
                /*订单号*/
                , param.getOrderID()
                /*商品名称*/
                , param.getProductName()
                /*商品描述*/
                , param.getProductDesc()
                /*服务器id*/
                , ""
                /*角色id*/
                , "");
        FNSdk.Pay(orderInfo,
                new FnPaymentNotifier() {
                    @Override
                    public void onSuccess(FNOrderResult paymentData) {
                        JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));// 支付成功
                    }

                    @Override
                    public void onCancel() {
                        JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付取消'}"));// 支付退出
                    }

                    @Override
                    public void onFailed(FNOrderResult paymentData, String msg) {
                        JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));// 支付退出
                    }
                });
    }

    /**
     * Reports role creation from PrileLorConfig.onCreateRoleInfo and does nothing when it is null.
     * The role and server ids must be numeric strings; otherwise Long.parseLong or
     * Integer.parseInt throws NumberFormatException.
     */
    public void createRole() {
        DcLogUtil.d(TAG, "创建日志上报");
        if (PrileLorConfig.onCreateRoleInfo != null) {
            // The role id is reduced to its last eight decimal digits so it fits an int:
            // 1234567890123 becomes 67890123.
            long id = Long.parseLong(PrileLorConfig.onCreateRoleInfo.getRoleId());
            FNRoleinfo roleinfo = new FNRoleinfo(
                    //服务器id
                    Integer.parseInt(PrileLorConfig.onCreateRoleInfo.getServerId())
                    //角色id
                    , (int) (id % 100000000L)
                    //角色等级
                    , PrileLorConfig.onCreateRoleInfo.getRoleLevel()
                    //角色名
                    , PrileLorConfig.onCreateRoleInfo.getRoleName()
                    //角色是否下线
                    , false);
            FNSdk.onCreateRole(roleinfo);
        }

    }

    /**
     * Same conversion as createRole, but it uses onEnterRoleInfo and reports through
     * FNSdk.onLogin.
     */
    public void enterGame() {
        DcLogUtil.d(TAG, "进入游戏日志上报");
        if (PrileLorConfig.onEnterRoleInfo != null) {
            long id = Long.parseLong(PrileLorConfig.onEnterRoleInfo.getRoleId());
            FNRoleinfo roleinfo = new FNRoleinfo(
                    //服务器id
                    Integer.parseInt(PrileLorConfig.onEnterRoleInfo.getServerId())
                    //角色id
                    , (int) (id % 100000000L)
                    //角色等级
                    , PrileLorConfig.onEnterRoleInfo.getRoleLevel()
                    //角色名
                    , PrileLorConfig.onEnterRoleInfo.getRoleName()
                    //角色是否下线
                    , false);
            FNSdk.onLogin(roleinfo);
        }
    }

    /**
     * Only the level is forwarded, and only when onLevelUpRoleInfo is set.
     */
    public void roleUpLevel() {
        DcLogUtil.d(TAG, "角色升级日志上报");
        if (PrileLorConfig.onLevelUpRoleInfo != null) {
            FNSdk.onLevelUp(PrileLorConfig.onLevelUpRoleInfo.getRoleLevel());
        }
    }

    public void applicationOnCreate(Context paramContext) {

    }

    public void attachBaseContext(Context paramContext) {

    }

    public void onCreate() {
        DcLogUtil.d(TAG, "onCreate");
    }

    public void onStart() {
        DcLogUtil.d(TAG, "onStart");
    }

    public void onResume() {
        DcLogUtil.d(TAG, "onResume");
    }

    /**
     * Restart, new intent, activity result and permission results are forwarded to
     * FNLifecycleBroadcast; the other lifecycle methods here only log.
     */
    public void onRestart() {
        DcLogUtil.d(TAG, "onRestart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityRestart();

    }

    /**
     * Always returns true after logging, whatever the state of the game.
     */
    public boolean onBackPressed() {
        DcLogUtil.d(TAG, "onBackPressed");
        return true;
    }

    public void onNewIntent(Intent intent) {

        DcLogUtil.d(TAG, "onNewIntent");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
    }

    public void onPause() {
        DcLogUtil.d(TAG, "onPause");
    }

    public void onStop() {
        DcLogUtil.d(TAG, "onStop");

    }

    /**
     * The destroy broadcast is sent before System.exit(0) ends the process.
     */
    public void onDestroy() {
        DcLogUtil.d(TAG, "onDestroy");
        FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d(TAG, "onActivityResult");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DcLogUtil.d(TAG, "onRequestPermissionsResult");
        FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
