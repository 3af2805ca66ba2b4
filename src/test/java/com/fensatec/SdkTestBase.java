package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.AdjustFactory;
import com.fensatec.example.ExampleRun;
import com.fensatec.example.GameActivity;
import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FNNotiBroadcast;
import com.fensatec.user.FNUserinfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import server.SdkServer;

/**
 * Starts the SDK as the host does: the game's meta-data pointing at the server replacement, the
 * SDK's content providers, then the game's main activity; waits for the account query.
 */
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected static Properties settings;
    protected static int port;
    protected ActivityController<GameActivity> gameController;
    protected GameActivity game;
    /** What the game's login notifier heard, e.g. "success:U1001", "failed:-1000", "cancel". */
    protected final List<String> loginEvents = new ArrayList<>();

    protected void configure(Bundle metaData) {
    }

    /** Runs once the SDK has started, before the game's main activity is created. */
    protected void beforeGameStarts() {
    }

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            settings = SdkServer.loadSettings();
            server = new SdkServer(settings);
            port = server.start(0);
        }
        Bundle metaData = metaData();
        metaData.putString("FN_CGI_PREFIX", "http://127.0.0.1:" + port);
        metaData.putString("DC_SERVER_URL", "http://127.0.0.1:" + port);
        configure(metaData);
        AdjustFactory.setBaseUrl("http://127.0.0.1:" + port);
        FNNotiBroadcast.loginNotifier = null;
        // Each test is a new phone.
        FNUserinfo.getInstance().initDeviceinfo(null, null, false);
        FNUserinfo.getInstance().FnUid = null;
        ExampleRun.grantInstallPermissions(RuntimeEnvironment.getApplication());
        startProviders();
        beforeGameStarts();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        waitFor(() -> FNMissions.isAccountRequestFinished);
    }

    /** The game's meta-data, as the SDK reads it. */
    protected static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    /** The host's start of the SDK: a fresh FNContext, then the SDK's content providers. */
    protected static void startProviders() {
        if (FNContext.getInstance().getApplicationContext() != null) {
            FNContext.destroyInstance();
        }
        FNMissions.isAccountFinished = false;
        FNMissions.isAccountRequestFinished = false;
        Robolectric.setupContentProvider(com.fensatec.libweixinpay.InitializeContentProvider.class, "com.fensatec.sdk.fnpay.init");
        Robolectric.setupContentProvider(com.fensatec.libtoutiao.InitializeContentProvider.class, "com.fensatec.sdk.toutiao.init");
        Robolectric.setupContentProvider(analytics.adjust.InitializeContentProvider.class, "com.fensatec.sdk.adjust.init");
    }

    protected FNLoginNotifier loginNotifier() {
        return new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo user) {
                loginEvents.add("success:" + user.Uid + ":" + user.Token);
            }

            @Override
            public void onCancel() {
                loginEvents.add("cancel");
            }

            @Override
            public void onFailed(String code, String msg) {
                loginEvents.add("failed:" + code);
            }
        };
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** The requests of one path that the server has taken so far, after waiting for count. */
    protected static List<Map<String, String>> received(String path, int count) throws Exception {
        waitFor(() -> server.received(path).size() >= count);
        return server.received(path);
    }

    /** The last request of one path that the server has taken. */
    protected static Map<String, String> lastReceived(String path) {
        List<Map<String, String>> requests = server.received(path);
        return requests.get(requests.size() - 1);
    }

    /** Logs in as a guest and waits for the player's uid. */
    protected static void guestLogin() throws Exception {
        FNLogin.Login(FNLogin.GuestLogin, null);
        waitFor(() -> FNUserinfo.getInstance().FnUid != null);
    }

    /** Creates the activity that was started last, after checking its class. */
    protected <T extends Activity> T started(Class<T> activityClass) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
