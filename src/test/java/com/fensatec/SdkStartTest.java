/*
 * Checks what starting the SDK does. The tests cover the providers it creates and the query to
 * `/box/app/account` with the user and settings it fills. They also check that a second start
 * keeps the device, and that a process not named as the main one starts nothing. The rest cover a
 * factory added late still getting its provider, a failed account query being asked again, and a
 * login held back until the account query has finished.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.fensatec.example.GameActivity;
import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends SdkTestBase {
    /**
     * Lists the providers' simple class names in the order `getProviders` returns them.
     */
    private List<String> providerNames() {
        List<String> names = new ArrayList<>();
        for (IAnalysisProvider p : FNContext.getInstance().getAnalysis().getProviders()) {
            names.add(p.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void startMakesTheProvidersAndTheAccountQueryFillsTheUser() throws Exception {
        // Exactly three providers in this order. The account query sends `FNContext.guid`, and a
        // new device gets a device id starting with "D" and a non-empty token.
        assertEquals("[FNPayProvider, TouTiaoAnalysisProvider, AdjustAnalyticsProvider]", providerNames().toString());
        Map<String, String> query = lastReceived("/box/app/account");
        assertNotNull(FNContext.guid);
        assertEquals(FNContext.guid, query.get("guid"));
        assertTrue(FNUserinfo.getInstance().IsNewDevice);
        assertTrue(FNUserinfo.getInstance().FnDeviceId.startsWith("D"));
        assertFalse(FNUserinfo.getInstance().Token.isEmpty());
        assertEquals(settings.getProperty("qq_group_url"), FNQqGroup.qqGroupUrl);
        assertEquals(settings.getProperty("adjust_pay_token"), FNAdjustInfo.payToken);
        assertEquals(settings.getProperty("mandatory_update_version"), FNContext.MandatoryUpdateVersion);
    }

    @Test
    public void theSameDeviceIsKnownOnItsNextStart() throws Exception {
        String deviceId = FNUserinfo.getInstance().FnDeviceId;
        String guid = FNContext.guid;
        // Starting the providers again keeps the guid and device id and marks the device as not
        // new.
        startProviders();
        waitFor(() -> FNMissions.isAccountRequestFinished);
        assertEquals(guid, FNContext.guid);
        assertFalse(FNUserinfo.getInstance().IsNewDevice);
        assertEquals(deviceId, FNUserinfo.getInstance().FnDeviceId);
    }

    @Test
    public void aSecondaryProcessStartsNothing() throws Exception {
        // Gives this pid a process name other than the main one, so starting makes no providers
        // and a launched `GameActivity` is not recorded as the game activity.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.fensatec.sdk:push", android.os.Process.myPid(), null);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        startProviders();
        assertTrue(FNContext.getInstance().getAnalysis().getProviders().isEmpty());
        Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(null, FNContext.getInstance().getGameActivity());
    }

    @Test
    public void aFactoryAddedAfterStartStillGetsItsProvider() {
        // Registering after start still runs the factory at once: the provider received
        // `applicationCreate` and is in the provider list.
        RecordingProvider late = RecordingProvider.register();
        assertEquals("[applicationCreate]", late.calls.toString());
        assertTrue(FNContext.getInstance().getAnalysis().getProviders().contains(late));
    }

    @Test
    public void anAccountQueryThatGotNoAnswerIsAskedAgain() throws Exception {
        String prefix = metaData().getString("FN_CGI_PREFIX");
        // Port 1 makes the first query answer false; with the prefix restored, the second answers
        // true. `isAccountFinished` is reset so that the query is made again.
        metaData().putString("FN_CGI_PREFIX", "http://127.0.0.1:1");
        FNMissions.isAccountFinished = false;
        List<Boolean> answers = Collections.synchronizedList(new ArrayList<>());
        FNMissions.addQueryAccountInfoMission(answers::add);
        waitFor(() -> answers.size() == 1);
        metaData().putString("FN_CGI_PREFIX", prefix);
        FNMissions.addQueryAccountInfoMission(answers::add);
        waitFor(() -> answers.size() == 2);
        assertEquals("[false, true]", answers.toString());
    }

    @Test
    public void loginIsRefusedUntilTheAccountQueryHasFinished() throws Exception {
        // With the account query marked unfinished, a guest login must send nothing. The test
        // waits for one more stats report before checking that `/box/app/login` got no request.
        FNMissions.isAccountRequestFinished = false;
        FNLogin.Login(FNLogin.GuestLogin, null);
        FNMissions.addPlayerLevelReportMission(3);
        received("/box/stats_sdk_new", server.received("/box/stats_sdk_new").size() + 1);
        assertTrue(server.received("/box/app/login").isEmpty());
    }
}
