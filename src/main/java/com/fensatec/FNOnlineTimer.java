package com.fensatec;

import android.util.Log;

import com.fensatec.missions.FNMissions;

import java.util.Date;

/**
 * Every period reports the time played since the last report, less the time the main activity
 * spent paused (pausedTime, kept by FNActivityLifecycleCallbacks).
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
        // A pause that began in an earlier period can be longer than this one.
        long played = Math.max(0, now - lastReportTime - pausedTime);
        Log.d(Tag, "OnlineTimer->run played:" + played);
        lastReportTime = now;
        pausedTime = 0;
        FNMissions.addEventReportGameTime(played);
        FNContext.getInstance().getUiThreadHandler().postDelayed(this, period);
    }
}
