package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends SdkTestBase {
    @Rule
    public TestName testName = new TestName();

    @Override
    protected void configure(Bundle metaData) {
        if (testName.getMethodName().contains("StaysOff")) {
            metaData.putString("FN_TT_ENABLED", "yes");
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static boolean logged(String tag, String prefix) {
        return logs(tag).stream().anyMatch(m -> m.startsWith(prefix));
    }

    /** A new player: registers, creates and logs in a role, levels up, plays a period and pays. */
    private void play() throws Exception {
        FNLogin.Login(FNLogin.GustLogin, null);
        waitFor(() -> FNUserinfo.getInstance().FnUid != null);
        FNRoleinfo role = new FNRoleinfo(3, 20001, 1, "Hero", false);
        FNSdk.onCreateRole(role);
        FNSdk.onLogin(role);
        FNSdk.onLevelUp(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180_000));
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
        FNOrderMgr.PayResult(true, "paid");
    }

    @Test
    public void adjustStartsAndTracksEachEventThatHasAToken() throws Exception {
        waitFor(Adjust::isEnabled);
        FNAdjustInfo.createRoleToken = "";
        play();
        waitFor(() -> logged("d", "reportGameTime:"));
        assertTrue(logged("d", "init adjust :abcdefghijkl,sandbox"));
        assertTrue(logged("d", "reportActive:"));
        assertTrue(logged("d", "reportRegister:"));
        assertTrue(logged("d", "reportPay:"));
        assertFalse(logged("d", "reportCreateRole:"));
    }

    @Test
    public void touTiaoGetsTheGamesEvents() throws Exception {
        play();
        waitFor(() -> logged("AppLog", "setUserUniqueID"));
        List<String> appLog = logs("AppLog");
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
            assertFalse(p.getClass().getSimpleName().startsWith("TouTiao"));
        }
        assertFalse(logged("AppLog", "init"));
    }
}
