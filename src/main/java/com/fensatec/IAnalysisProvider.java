/*
 * Callback contract for analytics and channel providers. It has no default methods, so every
 * implementer must supply each one. FNLifecycleBroadcast relays only some of them.
 * getRequiredPermissions, getOptionalPermissions, onBindAccount, onOrderStatusChanged, exit,
 * onAntiAddict, onAntiAddictBan, onFcmFinished and onGuideFinish are not relayed by it.
 */
package com.fensatec;

import android.content.Intent;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;

/**
 * What every provider made by an FNAnalysis factory receives. FNLifecycleBroadcast hands each call
 * to all providers.
 */
public interface IAnalysisProvider {
    String[] getRequiredPermissions();
    String[] getOptionalPermissions();

    void onPlayerRegister(String loginType, String playerID);
    void onOrder(FNOrderResult orderResult);
    void onPlayerLevelUp(int lvl);
    void onSettle(FNOrderResult orderResult);
    /**
     * Argument order is level, zoneId, roleId. The broadcast passes them in this order.
     */
    void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs);
    void onPlayerLogout();
    void onAccountRequestFinished();
    void onLogEvent(int subType, JSONObject args);

    void onLifecycleLaunchActivityDestroy();
    void onBindAccount(String uid, boolean bind);
    void onLoadingComplete();
    void onCreateRole(String roleId, int zoneId, String nick);
    void onOrderStatusChanged(FNOrderResult orderResult);
    void onPayCanceled(FNOrderResult orderResult);
    void onPayFail(FNOrderResult orderResult);
    void exit(FNUserinfo userInfo);
    void doLogin(int loginType);
    /**
     * Receives the payType handed to FNLifecycleBroadcast.doPay, under this parameter name.
     */
    void doPay(int loginType);
    void onDeviceActive();
    void onRegistration();
    void onReportOnlineTime(int onlineTime);
    void onAntiAddict();
    void onAntiAddictCountDown();
    void onAntiAddictBan();
    /**
     * Besides the broadcast, FNAnalysis.addAnalysisFactory calls this directly on a provider made
     * after the others.
     */
    void onLifecycleApplicationCreate();
    void onLifecycleActivityCreate();
    void onLifecycleActivityStart();
    void onLifecycleActivityResume();
    void onLifecycleActivityPause();
    void onLifecycleActivityStop();
    void onLifecycleActivityRestart();
    void onLifecycleActivityNewIntent(Intent intent);
    void onLifecycleActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);
    void onFcmFinished();
    void onGuideFinish();
}
