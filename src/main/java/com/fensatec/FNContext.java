/*
 * Holds the process-wide singleton: a background HandlerThread with its Handler, a main-thread
 * Handler, the plugin list and the analysis object. Static fields hold login, real-name, update
 * and device-id settings. onLifecycleApplicationCreate must run first: it stores the Application,
 * registers the activity callbacks and observes their Lifecycle, reads device ids, runs the OAID
 * lookup on the worker thread, adds analysis providers and starts the online timer. Game events go
 * to the lifecycle broadcast, and all except role creation also go to the analysis object. destroy
 * unregisters the callbacks and stops the worker thread.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.Minor;
import com.fensatec.util.ProcessUtil;
import com.fensatec.util.device_id.drm.DrmDevideId;
import com.fensatec.util.device_id.guid.GuidHelper;
import com.fensatec.util.device_id.oaid.OAIDHelper;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;

public class FNContext implements LifecycleObserver {
    static String Tag = FNContext.class.getSimpleName();
    public static boolean is_emulator = false;
    public static boolean isDebug =false;
    public static int fcmSwitch;
    public static boolean needRealName = false;
    public static boolean isRealNamed = false;
    public static boolean canLogin = true;
    public static int cutdown=-1;
    public static Minor minorLevel=Minor.ADULT;
    public static  boolean isReadPrivacy = false;
    public static String MandatoryUpdateVersion;
    public static String UpdateUrl;
    public static String ReleaseNote;

    public static String guid, oaid, aaid, vaid, drmid;
    public static String cnAdid;

    /**
     * Callback that forEachPlugin invokes on each registered plugin in insertion order.
     */
    public interface IPluginHandler {
        void handlePlugin(IFNPlugin plugin);
    }

    public static boolean isLoginCbHolded = false;
    public static String subChannelId = "";

    private FNActivityLifecycleCallbacks activityLifecycleCallbacks;
    Application application;

    /**
     * Kept free of duplicates by addPlugin. getPlugins returns this same list, so changes made
     * through it affect what forEachPlugin visits.
     */
    private List<IFNPlugin> plugins = new ArrayList<>();

    private static FNContext smInstance;
    private HandlerThread bgWorkerThread;
    private Handler bgThreadHandler;
    private Handler uiThreadHandler;


    private boolean isInitialized;

    private FNAnalysis analysis;

    private FNContext() {
        bgWorkerThread = new HandlerThread("FNAnalysisWorkerThread");
        bgWorkerThread.start();

        // The thread was started just above because its looper exists only once the thread runs.
        // This handler then queues work onto that thread.
        bgThreadHandler = new Handler(bgWorkerThread.getLooper());
        uiThreadHandler = new Handler(Looper.getMainLooper());
        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "FNContext background thread started");
            }
        });
        analysis = new FNAnalysis(this);
        Log.d(Tag, "FNContext Singleton instance created");
    }

    /**
     * Double-checked lazy creation: the first call builds the instance under the class lock, and
     * later calls return it without locking.
     */
    public static FNContext getInstance() {
        if (smInstance == null) {
            synchronized (FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNContext();
                }
            }
        }
        return smInstance;
    }

    /**
     * After this, the next getInstance builds a fresh context with a new worker thread and
     * analysis object.
     */
    public static void destroyInstance() {
        if (smInstance != null) {
            smInstance.destroy();
            smInstance = null;
        }
    }

    ///////////////////////////// PUBLIC APIs
    public void forEachPlugin(IPluginHandler h) {
        for (int i = 0; i < plugins.size(); i++) {
            h.handlePlugin(plugins.get(i));
        }
    }

    public void addPlugin(IFNPlugin p) {
        // A plugin already in the list, by its equals, is not added again.
        if (!plugins.contains(p)) plugins.add(p);
    }

    /**
     * Returns null before the main activity is created, after it is destroyed, or once its weak
     * reference has been cleared.
     */
    public Activity getGameActivity() {
        if (activityLifecycleCallbacks != null && activityLifecycleCallbacks.curMainActivity != null) {
            return activityLifecycleCallbacks.curMainActivity.get();
        }
        return null;
    }

    /**
     * Requires the application set in onLifecycleApplicationCreate. quitSafely lets messages
     * already due run on the worker thread before it stops.
     */
    public void destroy() {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        bgWorkerThread.quitSafely();
    }

    ///////////////////// ENTRIES OF LIFECYCLE EVENTS
    // 首屏加载结束
    public void onLoadingComplete() {
        Log.d(Tag, "onLoadingComplete");
        FNLifecycleBroadcast.getInstance().onLoadingComplete();
        // 分析统计插桩
        analysis.onLoadingComplete();
    }

    // 角色创建完成
    public void onCreateRole(String roleId, int zoneId, String nick) {
        Log.d(Tag, "onCreateRole(" + roleId + ", " + zoneId + ", " + nick + ")");
        FNLifecycleBroadcast.getInstance().onCreateRole(roleId, zoneId, nick);
    }

    // 角色登录
    public void onLogin(FNRoleinfo roleinfo) {
        Log.d(Tag, "onLogin( + " + roleinfo.RoleId + ", " + roleinfo.ZoneId + ")");
        FNUserinfo.getInstance().initRole(roleinfo);
        // Uses the account uid and login type stored in the user info, after initRole has recorded
        // the role. The analysis call below takes zone and role before level, unlike the
        // broadcast.
        FNLifecycleBroadcast.getInstance().onPlayerLogin(FNUserinfo.getInstance().LoginType + "", FNUserinfo.getInstance().FnUid, roleinfo.Level, roleinfo.ZoneId,
                roleinfo.RoleId, roleinfo.IsGs);
        analysis.onPlayerLogin(FNUserinfo.getInstance().LoginType + "", FNUserinfo.getInstance().FnUid, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.Level, roleinfo.IsGs);
    }

    // 账号注册成功
    public void onPlayerRegister(String loginType, String playerID) {
        Log.d(Tag, "onPlayerRegister(" + loginType + ", " + playerID + ")");
        FNLifecycleBroadcast.getInstance().onPlayerRegister(loginType, playerID);

        // 分析统计插桩
        analysis.onPlayerRegister(loginType, playerID);
    }

    // 角色升级成功
    public void onPlayerLevelUp(int lvl) {
        Log.d(Tag, "onPlayerLevelUp(" + lvl + ")");
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(lvl);
        // 分析统计插桩
        analysis.onPlayerLevelUp(lvl);
        // The user info level changes only after the broadcast and analysis are told, so they see
        // the new level only through the argument.
        FNUserinfo.getInstance().LevelUp(lvl);
    }

    // 角色登出
    public void onPlayerLogout() {
        Log.d(Tag, "onPlayerLogout()");
        FNLifecycleBroadcast.getInstance().onPlayerLogout();

        // 分析统计插桩
        analysis.onPlayerLogout();
    }

    ////////////////////// LIFE CYCLE EVENTS /////////////////
    //应用创建周期
    void onLifecycleApplicationCreate(final Application app) {
        // The unlocked check skips the lock on repeat calls; the check inside the lock stops two
        // threads from both initializing.
        if (isInitialized) return;
        Log.d(Tag, "FNContext onLifecycleApplicationCreate");
        synchronized (this) {
            if (isInitialized) return;
            isInitialized = true;
            Log.d("FNContext", "FNContext initialize");
            application = app;
            // In a process other than the package's main one, the context is marked initialized
            // and setup stops here. That process gets no callbacks, device ids, providers or
            // timer.
            if (!FNUtils.getPackageName().equals(ProcessUtil.getCurrentProcessName(app.getApplicationContext()))) {
                Log.d(Tag, "isNotMmainThread:" +  ProcessUtil.getCurrentProcessName(app.getApplicationContext()));

                return;
            }
            // 注册 Activity/Fragment Lifecycle 回调
            activityLifecycleCallbacks = new FNActivityLifecycleCallbacks();
            // Observing this Lifecycle routes the main activity's events into the annotated
            // methods below.
            activityLifecycleCallbacks.getLifecycle().addObserver(this);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

            // 获取设备标识和模拟器信息
            drmid = DrmDevideId.getMd5DeviceId(FNUtils.getApplicationMetaData("FN_APP_ID"));
            is_emulator = EmulatorDetectUtil.isEmulator(application.getApplicationContext());
            isDebug= "true".equals(FNUtils.getApplicationMetaData("FN_DEBUG"));
            // 模拟器上使用guid
            if (is_emulator) {
                // On an emulator a guid is generated at once, whatever the OAID lookup later
                // returns.
                guid = GuidHelper.getPrefixedGuid(application);
            }
            // The OAID lookup runs on the worker thread, and its listener fills the three static
            // ids later. Readers on other threads may still see them unset.
            this.getBgThreadHandler().post(() -> {
                int ret = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsValid(String const_oaid, String const_aaid, String const_vaid) {
                        oaid = const_oaid;
                        aaid = const_aaid;
                        vaid = const_vaid;
                    }
                }).getDeviceIds(app);
                Log.d(Tag, "FNContext oaid ret" + ret);
                // Falls back to a guid only when the return code is not 1008614 and both the OAID
                // and the DRM id are empty.
                if (ret != 1008614 && TextUtils.isEmpty(oaid) && TextUtils.isEmpty(drmid)) {
                    // 如果未能成功获取到oaid和drmid，用guid顶上
                    Log.d(Tag, "oaid drmid empty2");
                    guid = GuidHelper.getPrefixedGuid(application);
                }

                // 查询账号信息
                if (ret != 1008614) {
                    // Queued under the same return-code test, whether or not the guid fallback
                    // ran.
                    FNMissions.addQueryAccountInfoMission(null);
                }
            });

            // Providers are added after the application is stored, so they can read the
            // application context when they are built.
            this.analysis.addProviderFromFactory();

            // 执行插件的生命周期回调
            FNLifecycleBroadcast.getInstance().onLifecycleApplicationCreate();
            // 开始统计游戏在线时长
            FNOnlineTimer.start(180000L);
        }
    }

    /**
     * Recomputes the DRM-based id when it is null or empty and caches it in the static field.
     */
    public static String getDeviceId() {
        if (drmid == null || "".equals(drmid)) {
            drmid = DrmDevideId.getMd5DeviceId(FNUtils.getApplicationMetaData("FN_APP_ID"));
        }
        return drmid;
    }

    /**
     * Sends the same create broadcast as a real create, because there is no separate new-intent
     * event.
     */
    public void onLifecycleLaunchActivityNewIntent() {
        Log.d(Tag, "onLifecycleLaunchActivityNewIntent");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    //启动Activity创建周期

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onLifecycleLaunchActivityCreate() {
        Log.d(Tag, "onLifecycleLaunchActivityCreate");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    //启动Activity开始周期
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onLifecycleLaunchActivityStart() {
        Log.d(Tag, "onLifecycleLaunchActivityStart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStart();
    }

    //启动Activity重返周期
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onLifecycleLaunchActivityResume() {
        Log.d(Tag, "onLifecycleLaunchActivityResume");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResume();
    }

    //启动Activity暂停周期
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onLifecycleLaunchActivityPause() {
        Log.d(Tag, "onLifecycleLaunchActivityPause");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityPause();
        // Pause is sent both through the broadcast and straight to each plugin.
        forEachPlugin((IFNPlugin p) -> {
            p.onLifecycleActivityPause();
        });
    }

    //启动Activity停止周期
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onLifecycleLaunchActivityStop() {
        Log.d(Tag, "onLifecycleLaunchActivityStop");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStop();
    }

    public static boolean isEmulator() {
        return is_emulator;
    }

    /**
     * Real-name entry is needed only when it is required and not yet done.
     */
    public static boolean isNeedShowRealName() {
        return needRealName && !isRealNamed;
    }

    public static boolean isRealNameValid() {
        return canLogin;
    }

    // PUBLIC INTERFACE FUNCTIONS
    public String generateStandAloneGameUID() {
        // Always returns an empty string.
        return "";
    }

    public FNAnalysis getAnalysis() {
        return analysis;
    }

    /**
     * Null until onLifecycleApplicationCreate has stored the application.
     */
    public Context getApplicationContext() {
        return application;
    }

    public Handler getBgThreadHandler() {
        return bgThreadHandler;
    }

    public List<IFNPlugin> getPlugins() {
        return plugins;
    }

    public Handler getUiThreadHandler() {
        return uiThreadHandler;
    }
}
