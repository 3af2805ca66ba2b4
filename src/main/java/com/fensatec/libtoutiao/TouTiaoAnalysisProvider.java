/*
 * Forwards game and payment events from the FN framework to the ByteDance AppLog SDK.
 * onLifecycleApplicationCreate reads the app id, channel and debug options from application
 * meta-data, builds an InitConfig and calls AppLog.init. It also writes the Hume channel into the
 * shared static FNContext.subChannelId. Each other callback logs under the TouTiao tag and maps
 * one framework event onto one GameReportHelper or AppLog call. Order callbacks take content type,
 * title, product id and amount from the FNOrderResult they receive.
 */
package com.fensatec.libtoutiao;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

public class TouTiaoAnalysisProvider extends BaseAnalysisProvider {
    private static final String TAG = "TouTiao";

    public TouTiaoAnalysisProvider(FNContext fnCtx) {
        super(fnCtx);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        // Overwrites the static subChannelId each time this runs, using the channel HumeSDK reads
        // from the application context.
        FNContext.subChannelId = HumeSDK.getChannel(FNContext.getInstance().getApplicationContext());
        String appId = FNUtils.getApplicationMetaData("FN_TT_APP_ID");
        String channel = FNUtils.getApplicationMetaData("FN_TT_CHANNEL_ID");
        // The value "default", in any letter case, falls back to the general FN_CHANNEL_ID key, so
        // "Default" gives FN_CHANNEL_ID's value.
        if ("default".equalsIgnoreCase(channel)) {
            channel = FNUtils.getApplicationMetaData("FN_CHANNEL_ID");
        }

        // A null or empty result from either key becomes "", so InitConfig always receives a
        // non-null channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        final InitConfig config = new InitConfig(appId, channel);

        // 0 selects the default URI configuration
        config.setUriConfig(0);
        Log.d(TAG, "Using url UriConfig.DEFAULT");
        config.setEnablePlay(true);
        Log.d(TAG, "Enable heartbeat");

        String debugOpt = FNUtils.getApplicationMetaData("FN_TT_DEBUG");
        // Only "true", ignoring case, gives true; a missing key or any other text gives false. The
        // flag is only logged below, and the logger is installed in both cases.
        final boolean debug = "true".equalsIgnoreCase(debugOpt);
        config.setLogger((s, throwable) -> Log.d(TAG, s, throwable));
        Log.d(TAG, "Enable DEBUG Log: " +  debug);
        config.setAutoStart(true);
        Log.d(TAG, "AppLog.init -> {appId:" + appId + ", channel:" + channel + "}");
        AppLog.init(appCtx, config);
    }

    @Override
    public void onPlayerRegister(String loginType, String playerID) {
        Log.d(TAG, "onPlayerRegister -> " + loginType + "," + playerID);
        GameReportHelper.onEventRegister(loginType, true);
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
        // Ties later AppLog events to the framework user id once the account request has finished.
        AppLog.setUserUniqueID(FNUserinfo.getInstance().FnUid);
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
        // Resume and pause are both reported with the application context rather than the resumed
        // or paused activity.
        AppLog.onResume(FNContext.getInstance().getApplicationContext());
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
        AppLog.onPause(FNContext.getInstance().getApplicationContext());
    }

    @Override
    public void onRegistration() {
        Log.d(TAG, "onRegistration -> ");
        // The register method is always reported as "wechat", whichever method the player used.
        GameReportHelper.onEventRegister("wechat", true);
    }

    @Override
    public void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs) {
        Log.d(TAG, "onPlayerLogin -> " + loginType + "," + openid);
        // Only loginType reaches the report; openid is only logged, and level, zone, role and isGs
        // are not used.
        GameReportHelper.onEventLogin(loginType, true);
    }

    @Override
    public void onCreateRole(String roleId, int zoneId, String nick) {
        Log.d(TAG, "onCreateRole -> " + roleId + "," + nick);
        GameReportHelper.onEventCreateGameRole(roleId);
    }

    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(TAG, "onPlayerLevelUp -> " + level);
        GameReportHelper.onEventUpdateLevel(level);
    }

    @Override
    public void onBindAccount(String accountType, boolean status) {
        Log.d(TAG, "onBindAccount -> " + accountType + "," + status);
        GameReportHelper.onEventAccessAccount(accountType, status);
    }

    @Override
    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish -> ");
        // Guide completion is sent as a quest event with empty strings, 0 and true as its
        // remaining arguments.
        GameReportHelper.onEventQuest("", "", "", 0, true, "");
    }


    @Override
    public void onOrder(FNOrderResult result) {
        Log.d(TAG, "onOrder -> " + result.toString());
        // Quantity is fixed at 1 and the amount is the order's Amount; the other literals are
        // passed as they stand.
        GameReportHelper.onEventCheckOut(result.info.ContentType, result.info.Title, result.info.Pid, 1, true, "", "", true, result.info.Amount);
    }

    @Override
    public void onSettle(FNOrderResult result) {
        Log.d(TAG, "onSettle -> " + result.toString());
        // Reported as a successful purchase with currency "¥" and the pay method taken from the
        // result.
        GameReportHelper.onEventPurchase(result.info.ContentType, result.info.Title, result.info.Pid, 1, result.payMethod, "¥", true, result.info.Amount);
    }

    @Override
    public void onPayFail(FNOrderResult result) {
        Log.d(TAG, "onPayFail -> " + result.toString());
        // Same report as onSettle but with success false, so a failed payment appears as an
        // unsuccessful purchase.
        GameReportHelper.onEventPurchase(result.info.ContentType, result.info.Title, result.info.Pid, 1, result.payMethod, "¥", false, result.info.Amount);
    }

    @Override
    public void onPayCanceled(FNOrderResult result) {
        // A cancellation is only logged and is not reported to AppLog.
        Log.d(TAG, "onPayCanceled -> " + result.toString());
    }

}
