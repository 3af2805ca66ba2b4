/*
 * An analysis provider for tests. `register()` adds a factory to `FNAnalysis`, each override
 * appends a short text to `calls`, and tests compare `calls.toString()` with the sequence they
 * expect.
 */
package com.fensatec;

import com.fensatec.pay.FNOrderResult;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A provider that notes each call it gets, registered through a factory as the SDK's own are.
 */
public class RecordingProvider extends BaseAnalysisProvider {
    /**
     * Entries are in arrival order, for example "order cp-2" then "settle cp-2". `logEvent`
     * entries are removed by the lifecycle test before it compares.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public RecordingProvider(FNContext ctx) {
        super(ctx);
    }

    /**
     * Returns the instance only because `addAnalysisFactory` runs the factory at once on a started
     * SDK, as `SdkStartTest` checks. The one-slot array carries it out of the lambda, and null is
     * returned if the factory was not run.
     */
    public static RecordingProvider register() {
        RecordingProvider[] made = new RecordingProvider[1];
        FNContext.getInstance().getAnalysis().addAnalysisFactory(ctx -> made[0] = new RecordingProvider(ctx));
        return made[0];
    }

    @Override public void onLifecycleApplicationCreate() { calls.add("applicationCreate"); }
    @Override public void onLifecycleActivityCreate() { calls.add("create"); }
    @Override public void onLifecycleActivityStart() { calls.add("start"); }
    @Override public void onLifecycleActivityResume() { calls.add("resume"); }
    @Override public void onLifecycleActivityPause() { calls.add("pause"); }
    @Override public void onLifecycleActivityStop() { calls.add("stop"); }
    @Override public void onReportOnlineTime(int onlineTime) { calls.add("onlineTime " + onlineTime); }
    @Override public void onLoadingComplete() { calls.add("loadingComplete"); }
    @Override public void onCreateRole(String roleId, int zoneId, String nick) { calls.add("createRole " + roleId + " " + zoneId + " " + nick); }
    @Override public void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs) {
        calls.add("login " + openid + " level " + level + " zone " + zoneId + " role " + roleId);
    }
    @Override public void onPlayerLevelUp(int lvl) { calls.add("levelUp " + lvl); }
    @Override public void onPlayerRegister(String loginType, String playerID) { calls.add("register " + playerID); }
    @Override public void onPlayerLogout() { calls.add("logout"); }
    /**
     * Only the subtype is recorded; the arguments are ignored.
     */
    @Override public void onLogEvent(int subType, JSONObject args) { calls.add("logEvent " + subType); }
    @Override public void onOrder(FNOrderResult orderResult) { calls.add("order " + orderResult.orderid); }
    @Override public void onSettle(FNOrderResult orderResult) { calls.add("settle " + orderResult.orderid); }
    @Override public void onPayFail(FNOrderResult orderResult) { calls.add("payFail " + orderResult.orderid); }
    @Override public void onPayCanceled(FNOrderResult orderResult) { calls.add("payCanceled " + orderResult.orderid); }
}
