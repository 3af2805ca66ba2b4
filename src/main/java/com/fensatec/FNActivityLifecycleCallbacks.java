/*
 * Narrows the application's activity callbacks to the one activity whose manifest meta-data flags
 * it as main. It republishes that activity's create, start, resume, pause, stop and destroy as a
 * Lifecycle that observers can follow. It keeps a weak reference to that activity and writes
 * launch, start, pause and resume timestamps into the shared analysis object. It also adds each
 * resume gap to the online timer's paused total. The main activity alone drives the lifecycle
 * events and pause accounting, but the start of any activity refreshes the start time.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class FNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleOwner {
    private static String Tag = "FNActLifecb";
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Weak, so these long-lived callbacks do not hold a destroyed activity in memory. It is set on
     * the main activity's create and nulled on its destroy.
     */
    WeakReference<Activity> curMainActivity;
    /**
     * Cached after the first scan that finds a flagged activity; while it stays empty, every
     * isMainActivity call scans again.
     */
    private String mainActivityClassName;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(Tag, "On Activity lifecycle: ON_CREATE");
        if (isMainActivity(activity)) {
            Log.d(Tag, "On Activity lifecycle: ON_CREATE(main)");
            curMainActivity = new WeakReference<>(activity);
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            // Both timestamps are written only while still zero, so recreating the main activity
            // keeps the first launch time. gameStartTime is still overwritten by every later
            // start.
            if(FNContext.getInstance().getAnalysis().gameStartTime ==0){
                FNContext.getInstance().getAnalysis().gameStartTime =new Date().getTime();
            }
            if(FNContext.getInstance().getAnalysis().gameLaunchTime ==0){
                FNContext.getInstance().getAnalysis().gameLaunchTime =new Date().getTime();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_START");
        if (isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_START(main)");
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        // Runs for every activity, not only the main one, so starting any activity resets the
        // start time.
        FNContext.getInstance().getAnalysis().gameStartTime =new Date().getTime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_RESUME");
        if (isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_RESUME(main)");
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

            // Re-applies the orientation held in FNOrentation when it is specified and differs
            // from what the activity currently requests. It reaches the activity through the
            // reference set in onActivityCreated.
            if (FNOrentation.orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED &&
                    curMainActivity.get().getRequestedOrientation() != FNOrentation.orientation) {
                Log.d(Tag, "On Activity lifecycle: onActivityResumed: ON_RESUME" + FNOrentation.orientation);
                curMainActivity.get().setRequestedOrientation(FNOrentation.orientation);
            }
            // The resume time is stored before the gap is computed, so the subtraction below uses
            // this resume and the latest pause.
            FNContext.getInstance().getAnalysis().lastResumeTime =new Date().getTime();
            // Adds the gap since the last pause to the paused total. Example: paused at 10000 ms
            // and resumed at 13000 ms adds 3000. The first resume follows no pause.
            if (FNContext.getInstance().getAnalysis().lastPauseTime > 0) {
                FNOnlineTimer.pausedTime += FNContext.getInstance().getAnalysis().lastResumeTime - FNContext.getInstance().getAnalysis().lastPauseTime;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_PAUSE");
        if (isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_PAUSE(main)");
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            // Only the main activity's pauses are stamped, so pauses of other activities never add
            // to the paused total.
            FNContext.getInstance().getAnalysis().lastPauseTime =new Date().getTime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_STOP");
        if (isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_STOP(main)");
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(Tag, "On Activity lifecycle: ON_DESTROY");
        if (isMainActivity(activity)) {
            Log.d(Tag, "Game Activity lifecycle: ON_DESTROY(main)");
            // Once cleared and nulled, the context's getGameActivity returns null until the main
            // activity is created again.
            curMainActivity.clear();
            curMainActivity = null;
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    ////////////////////// PRIVATE METHODS ////////////////////
    private boolean isMainActivity(Activity activity) {
        // Lists every activity in this package, reads each one's meta-data, and takes the first
        // one whose boolean FN_MAIN_ACTIVITY is true. A failed meta-data read is logged and that
        // activity is skipped. If none is flagged, the name stays empty and every activity
        // compares false. Example: with activities A and B where only B is flagged, the name
        // becomes B and later calls just compare against it.
        if (TextUtils.isEmpty(mainActivityClassName)) {
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(activity.getPackageName());
            List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            Bundle metaData;
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo ri = activities.get(i);
                String activityClassName = ri.activityInfo.name;
                metaData = null;
                try {
                    ComponentName cn = new ComponentName(activity.getApplicationContext(), activityClassName);
                    ActivityInfo actInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                    metaData = actInfo.metaData;
                } catch (Throwable t) {
                    Log.d(Tag, "get metadata fail"+t.toString());
                }
                if (metaData != null && metaData.getBoolean("FN_MAIN_ACTIVITY")) {
                    mainActivityClassName = ri.activityInfo.name;
                    Log.d(Tag, "Main activity class: " + mainActivityClassName);
                    break;
                }
            }
        }
        // Compares the runtime class name exactly, so a subclass of the flagged activity does not
        // match.
        return activity.getClass().getName().equals(mainActivityClassName);
    }
}
