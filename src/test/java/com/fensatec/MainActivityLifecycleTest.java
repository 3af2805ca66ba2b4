package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLifecycleTest extends SdkTestBase {
    private RecordingProvider provider;
    private final List<String> plugin = new ArrayList<>();

    @Override
    protected void beforeGameStarts() {
        provider = RecordingProvider.register();
        FNContext.getInstance().addPlugin(() -> plugin.add("pause"));
        FNOrentation.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @After
    public void resetOrientation() {
        FNOrentation.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @Test
    public void theMainActivitysLifecycleReachesEveryProviderAndPlugin() {
        gameController.pause().stop();
        // Another activity's lifecycle is not the game's.
        Robolectric.buildActivity(FNDialog.class).setup().pause();
        List<String> lifecycle = new ArrayList<>(provider.calls);
        lifecycle.removeIf(call -> call.startsWith("logEvent"));
        assertEquals("[applicationCreate, create, start, resume, pause, stop]", lifecycle.toString());
        assertEquals("[pause]", plugin.toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        FNAnalysis analysis = FNContext.getInstance().getAnalysis();
        assertTrue(analysis.gameLaunchTime > 0);
        assertTrue(analysis.lastResumeTime > 0 && analysis.lastPauseTime >= analysis.lastResumeTime);
    }

    @Test
    public void theOnlineTimerReportsTheTimePlayedLessPauses() throws Exception {
        // The first resume came with no pause before it: nothing was paused yet.
        assertTrue(FNOnlineTimer.pausedTime < 60_000);
        int before = server.received("/box/stats_sdk_new").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180_000));
        Map<String, String> report = received("/box/stats_sdk_new", before + 1).get(before);
        assertEquals("duration", report.get("report_type"));
        int seconds = Integer.parseInt(report.get("value"));
        assertTrue(seconds >= 0 && seconds <= 180);
        waitFor(() -> provider.calls.contains("onlineTime " + seconds));

        // A pause longer than the period never makes a negative duration.
        FNOnlineTimer.pausedTime = 600_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180_000));
        assertEquals("0", received("/box/stats_sdk_new", before + 2).get(before + 1).get("value"));
    }
}
