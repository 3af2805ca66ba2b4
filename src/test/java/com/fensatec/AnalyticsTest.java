/*
 * Drives one scripted play session through the SDK under Robolectric and checks what the analytics
 * providers receive. Adjust is observed through a package handler that records packages instead of
 * sending them, and TouTiao through its AppLog log lines. configure runs for each test and chooses
 * its setup by method name, so the names carry meaning. Tests starting with "adjust" get a fresh
 * Adjust install with the recorder, and tests containing "StaysOff" set FN_TT_ENABLED.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustTestOptions;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.SessionParameters;
import com.adjust.sdk.network.IActivityPackageSender;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends SdkTestBase {
    @Rule
    public TestName testName = new TestName();

    /** What Adjust built to send: its package handler keeps each package in place of sending it. */
    private final List<ActivityPackage> adjustPackages = new CopyOnWriteArrayList<>();

    @Override
    protected void configure(Bundle metaData) {
        // The test expects "yes" to leave TouTiao off.
        if (testName.getMethodName().contains("StaysOff")) {
            metaData.putString("FN_TT_ENABLED", "yes");
        }
        if (testName.getMethodName().startsWith("adjust")) {
            // Adjust outlives a test in this JVM: a fresh install for it too.
            AdjustTestOptions options = new AdjustTestOptions();
            options.context = RuntimeEnvironment.getApplication();
            options.teardown = true;
            Adjust.setTestOptions(options);
            AdjustFactory.setPackageHandler(new IPackageHandler() {
                @Override public void init(IActivityHandler handler, Context context, boolean startsSending, IActivityPackageSender sender) { }
                @Override public void addPackage(ActivityPackage activityPackage) { adjustPackages.add(activityPackage); }
                @Override public void sendFirstPackage() { }
                @Override public void pauseSending() { }
                @Override public void resumeSending() { }
                @Override public void updatePackages(SessionParameters sessionParameters) { }
                @Override public void flush() { }
                @Override public void teardown() { }
            });
        }
    }

    /**
     * Collects the message of every ShadowLog entry under one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * True when any message under the tag starts with the prefix.
     */
    private static boolean logged(String tag, String prefix) {
        return logs(tag).stream().anyMatch(m -> m.startsWith(prefix));
    }

    /** A new player: registers, creates and logs in a role, levels up, plays a period and pays. */
    private void play() throws Exception {
        guestLogin();
        FNRoleinfo role = new FNRoleinfo(3, 20001, 1, "Hero", false);
        // Creating and logging in the role, then levelling to 7, gives the providers the role
        // events checked later.
        FNSdk.onCreateRole(role);
        FNSdk.onLogin(role);
        FNSdk.onLevelUp(7);
        // Advances the main looper by three minutes of fake time so delayed work runs before
        // paying, such as the online-time tracking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180_000));
        // Amount 600 is in fen, so 6 yuan. The notifier does nothing because only the providers'
        // view is checked.
        FNOrderMgr.Order(new FNOrderInfo("gem60", 600, "cp-9", "60 gems", "", "3", "20001"), new FnPaymentNotifier() {
            @Override
            public void onSuccess(FNOrderResult paymentData) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(FNOrderResult paymentData, String msg) {
            }
        });
        // A successful result settles the order with the providers.
        FNOrderMgr.PayResult(true, "paid");
    }

    @Test
    public void adjustStartsAndTracksEachEventThatHasAToken() throws Exception {
        // An empty token means no create-role event is sent, which is why the four events below
        // lack one.
        FNAdjustInfo.createRoleToken = "";
        play();
        // Five packages are expected: the session start plus the four events that have tokens.
        waitFor(() -> adjustPackages.size() >= 5);
        List<String> events = new ArrayList<>();
        for (ActivityPackage sent : adjustPackages) {
            Map<String, String> params = sent.getParameters();
            assertEquals("abcdefghijkl", params.get("app_token"));
            assertEquals("sandbox", params.get("environment"));
            events.add(sent.getActivityKind() + " " + params.get("event_token") + " " + params.get("revenue") + " " + params.get("currency"));
        }
        // The session package comes first; only the event packages are sorted.
        assertEquals("session null null null", events.remove(0));
        // The online time and the pay reach Adjust from different threads.
        Collections.sort(events);
        // Revenue of 600 fen reads as 6.00000 CNY.
        assertEquals("[event act001 null null, event pay001 6.00000 CNY, event reg001 null null, event time01 null null]",
                events.toString());
    }

    @Test
    public void touTiaoGetsTheGamesEvents() throws Exception {
        play();
        // setUserUniqueID marks the point the test waits for before reading the AppLog lines.
        waitFor(() -> logged("AppLog", "setUserUniqueID"));
        List<String> appLog = logs("AppLog");
        // Initialisation must be the first AppLog line; the rest are only checked for presence.
        assertEquals("init appId:200001 channel:example", appLog.get(0));
        assertTrue(appLog.contains("register wechat true"));
        assertTrue(appLog.contains("create_gamerole 20001"));
        assertTrue(appLog.contains("log_in 1 true"));
        assertTrue(appLog.contains("update_level 7"));
        assertTrue(appLog.contains("check_out gem60 600 true"));
        assertTrue(appLog.contains("purchase gem60 600 ¥ true"));
    }

    @Test
    public void touTiaoStaysOffUnlessEnabled() {
        for (IAnalysisProvider p : FNContext.getInstance().getAnalysis().getProviders()) {
            // Provider classes are recognised by a TouTiao name prefix.
            assertFalse(p.getClass().getSimpleName().startsWith("TouTiao"));
        }
        // No init line shows that AppLog was never started.
        assertFalse(logged("AppLog", "init"));
    }
}
