/*
 * Relays lifecycle, player, account and pay events to the providers that FNAnalysis holds at the
 * moment of each call. Each public method wraps its arguments in a ProviderCall lambda, and
 * forEachProvider applies it to every provider in list order. The list is read afresh on every
 * call, so a provider added later gets events from then on. An exception from one provider
 * propagates to the caller, and the providers after it do not get that call.
 */
package com.fensatec;

import android.content.Intent;

import com.fensatec.pay.FNOrderResult;

import org.json.JSONObject;

/**
 * Hands each call to every provider of the FNAnalysis, in the order the providers were added.
 */
public class FNLifecycleBroadcast {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final FNLifecycleBroadcast instance = new FNLifecycleBroadcast();

    /**
     * Single-method type used only as the target of the lambdas below.
     */
    interface ProviderCall {
        void call(IAnalysisProvider provider);
    }

    public static FNLifecycleBroadcast getInstance() {
        return instance;
    }

    private void forEachProvider(ProviderCall c) {
        // getProviders returns a CopyOnWriteArrayList, which iterates over a snapshot. A provider
        // added during the loop is not called this round, and no ConcurrentModificationException
        // arises.
        for (IAnalysisProvider p : FNContext.getInstance().getAnalysis().getProviders()) {
            c.call(p);
        }
    }

    /**
     * A provider that FNAnalysis makes after its factories have run gets this call from
     * addAnalysisFactory, not from here.
     */
    public void onLifecycleApplicationCreate() { forEachProvider(p -> p.onLifecycleApplicationCreate()); }
    public void onLifecycleActivityCreate() { forEachProvider(p -> p.onLifecycleActivityCreate()); }
    public void onLifecycleActivityStart() { forEachProvider(p -> p.onLifecycleActivityStart()); }
    public void onLifecycleActivityResume() { forEachProvider(p -> p.onLifecycleActivityResume()); }
    public void onLifecycleActivityPause() { forEachProvider(p -> p.onLifecycleActivityPause()); }
    public void onLifecycleActivityStop() { forEachProvider(p -> p.onLifecycleActivityStop()); }
    public void onLifecycleActivityRestart() { forEachProvider(p -> p.onLifecycleActivityRestart()); }
    public void onLifecycleLaunchActivityDestroy() { forEachProvider(p -> p.onLifecycleLaunchActivityDestroy()); }
    /**
     * The same Intent object goes to every provider, so a change one provider makes is seen by the
     * providers after it.
     */
    public void onLifecycleActivityNewIntent(Intent intent) { forEachProvider(p -> p.onLifecycleActivityNewIntent(intent)); }
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        forEachProvider(p -> p.onLifecycleActivityResult(requestCode, resultCode, data));
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        forEachProvider(p -> p.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    public void onLoadingComplete() { forEachProvider(p -> p.onLoadingComplete()); }
    public void onCreateRole(String roleId, int zoneId, String nick) { forEachProvider(p -> p.onCreateRole(roleId, zoneId, nick)); }
    /**
     * The arguments are forwarded in the order level, zoneId, roleId, matching
     * IAnalysisProvider.onPlayerLogin.
     */
    public void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs) {
        forEachProvider(p -> p.onPlayerLogin(loginType, openid, level, zoneId, roleId, isGs));
    }
    public void onPlayerRegister(String loginType, String playerID) { forEachProvider(p -> p.onPlayerRegister(loginType, playerID)); }
    public void onPlayerLevelUp(int lvl) { forEachProvider(p -> p.onPlayerLevelUp(lvl)); }
    public void onPlayerLogout() { forEachProvider(p -> p.onPlayerLogout()); }
    /**
     * args is one shared JSONObject; providers see each other's edits in list order.
     */
    public void onLogEvent(int subType, JSONObject args) { forEachProvider(p -> p.onLogEvent(subType, args)); }

    public void onAccountRequestFinished() { forEachProvider(p -> p.onAccountRequestFinished()); }
    public void onDeviceActive() { forEachProvider(p -> p.onDeviceActive()); }
    public void onRegistration() { forEachProvider(p -> p.onRegistration()); }
    public void onAntiAddictCountDown() { forEachProvider(p -> p.onAntiAddictCountDown()); }
    public void onReportOnlineTime(int onlineTime) { forEachProvider(p -> p.onReportOnlineTime(onlineTime)); }

    /**
     * The int is forwarded unchanged; each provider decides for itself what a given loginType
     * means.
     */
    public void doLogin(int loginType) { forEachProvider(p -> p.doLogin(loginType)); }
    public void doPay(int payType) { forEachProvider(p -> p.doPay(payType)); }
    /**
     * The shared FNOrderResult object is passed to every provider rather than a copy for each.
     */
    public void onOrder(FNOrderResult result) { forEachProvider(p -> p.onOrder(result)); }
    public void onSettle(FNOrderResult result) { forEachProvider(p -> p.onSettle(result)); }
    public void onPayFail(FNOrderResult result) { forEachProvider(p -> p.onPayFail(result)); }
    public void onPayCanceled(FNOrderResult result) { forEachProvider(p -> p.onPayCanceled(result)); }
}
