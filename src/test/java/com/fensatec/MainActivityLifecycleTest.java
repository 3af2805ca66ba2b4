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

    /** The provider's lifecycle calls so far, without the log events beside them. */
    private String lifecycle() {
        List<String> lifecycle = new ArrayList<>(provider.calls);
        lifecycle.removeIf(call -> call.startsWith("logEvent"));
        return lifecycle.toString();
    }

    @Test
    public void theMainActivitysLifecycleReachesEveryProviderAndPlugin() {
        gameController.pause().stop();
        // Another activity's lifecycle is not the game's.
        Robolectric.buildActivity(FNDialog.class).setup().pause();
        assertEquals("[applicationCreate, create, start, resume, pause, stop]", lifecycle());
        assertEquals("[pause]", plugin.toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        FNAnalysis analysis = FNContext.getInstance().getAnalysis();
        assertTrue(analysis.gameLaunchTime > 0);
        assertTrue(analysis.lastResumeTime > 0 && analysis.lastPauseTime >= analysis.lastResumeTime);

        // A recreated main activity, as after a rotation, is followed as the first was.
        provider.calls.clear();
        gameController.resume().recreate().pause();
        assertEquals("[start, resume, pause, stop, create, start, resume, pause]", lifecycle());
        assertEquals("[pause, pause, pause]", plugin.toString());
    }

    @Test
    public void theOnlineTimerReportsTheTimePlayedLessPauses() throws Exception {
        // The first resume came with no pause before it: nothing was paused yet.
        assertTrue(FNOnlineTimer.pausedTime < 60_000);
        int before = durations().size();
        FNOnlineTimer.start(5000);
        // Played 1.2 s, then to the background; the period ends there.
        Thread.sleep(1200);
        gameController.pause();
        Thread.sleep(1200);
        assertEquals("1", nextDuration(before));
        // A period spent wholly in the background.
        Thread.sleep(1200);
        assertEquals("0", nextDuration(before + 1));
        // Back in the game: the pause is not taken off again.
        gameController.resume();
        Thread.sleep(1200);
        assertEquals("1", nextDuration(before + 2));
        waitFor(() -> provider.calls.contains("onlineTime 1"));
    }

    private String nextDuration(int count) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        waitFor(() -> durations().size() > count);
        return durations().get(count);
    }

    private static List<String> durations() {
        List<String> values = new ArrayList<>();
        for (Map<String, String> report : server.received("/box/stats_sdk_new")) {
            if ("duration".equals(report.get("report_type"))) {
                values.add(report.get("value"));
            }
        }
        return values;
    }
}
