package com.fensatec;

import android.util.Log;

import com.fensatec.missions.FNMissions;

import java.util.Date;

/**
 * Every period reports the time played since the last report, less the time the main activity
 * spent paused (pausedTime, kept by FNActivityLifecycleCallbacks, and a pause still running).
 */
public class FNOnlineTimer implements Runnable {
    private static final String Tag = FNOnlineTimer.class.getSimpleName();
    public static long pausedTime = 0;
    private static long lastReportTime;
    private static long period;
    private static final FNOnlineTimer timer = new FNOnlineTimer();

    public static void start(long periodMillis) {
        period = periodMillis;
        lastReportTime = new Date().getTime();
        pausedTime = 0;
        FNContext.getInstance().getUiThreadHandler().removeCallbacks(timer);
        FNContext.getInstance().getUiThreadHandler().postDelayed(timer, period);
    }

    @Override
    public void run() {
        long now = new Date().getTime();
        FNAnalysis analysis = FNContext.getInstance().getAnalysis();
        // A pause still running counts up to now. The resume later adds it whole to pausedTime, so
        // it is taken off in advance; that also cancels the part an earlier period already took.
        long running = analysis.lastPauseTime > analysis.lastResumeTime ? now - analysis.lastPauseTime : 0;
        long played = now - lastReportTime - pausedTime - running;
        Log.d(Tag, "OnlineTimer->run played:" + played);
        lastReportTime = now;
        pausedTime = -running;
        FNMissions.addEventReportGameTime(played);
        FNContext.getInstance().getUiThreadHandler().postDelayed(this, period);
    }
}
