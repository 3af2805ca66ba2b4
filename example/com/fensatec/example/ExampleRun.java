/*
 * Drives the SDK end to end inside a Robolectric test, printing each step. It starts a local
 * SdkServer on port 8090, creates the SDK's content providers and the game activity, then plays
 * through login, role entry, a level-up and an Alipay purchase. Each screen the SDK launches is
 * taken from the shadow application's started-activity queue and built by hand. Taps go to views
 * looked up by resource name. Asynchronous steps are awaited with waitFor, which runs pending
 * main-looper work between checks. The server is stopped in finally, so it is released even when a
 * step throws.
 */
package com.fensatec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.openapi.JyslSDK;
import com.fensatec.util.ResourceUtil;
import com.prilelor.mengdan.ProxyPluginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.SdkServer;

/**
 * The example: Robolectric stands in for the phone, and this class does the proxy framework's part
 * (JyslSDK and the calls to ProxyPluginSDK) and the player's taps, printing what happens. Run it
 * with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private static void say(String what) {
        System.out.println("[example] " + what);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds with a 20 ms sleep each, so roughly ten seconds plus looper
        // work. If the condition never holds, it returns without an error and the test goes on.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // Robolectric holds tasks posted to the main looper until it is idled, so callbacks
            // posted by the SDK run only here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the screen the SDK started last, as the phone would. */
    private static Activity nextScreen() {
        // getNextStartedActivity also removes the intent from the queue, so each started screen is
        // opened once and a second call gets the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        say("screen opened: " + intent.getComponent().getShortClassName());
        try {
            // The screen class is loaded from the intent's component name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void tap(Activity screen, String id) {
        // Ids are resolved by name at run time through ResourceUtil rather than through a
        // generated R class.
        screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", id)).performClick();
    }

    /** The phone installs the app: it grants the manifest's permissions, all of them install-time ones. */
    public static void grantInstallPermissions(Application app) throws PackageManager.NameNotFoundException {
        // GET_PERMISSIONS makes requestedPermissions hold the manifest's list, which is then
        // granted in one call.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @Test
    public void run() throws Exception {
        // Started before any SDK code runs, so it is already listening when the providers and the
        // game activity start.
        SdkServer server = new SdkServer(SdkServer.loadSettings());
        server.start(8090);
        try {
            // The phone starts the app: the SDK's content providers, then the game's main activity.
            Application app = RuntimeEnvironment.getApplication();
            // Granted before the providers are created, as an installed app would already hold
            // them.
            grantInstallPermissions(app);
            // Each provider first adds its factory to FNAnalysis, then its base onCreate hands the
            // Application to FNContext.
            Robolectric.setupContentProvider(com.fensatec.libweixinpay.InitializeContentProvider.class, "com.fensatec.sdk.fnpay.init");
            Robolectric.setupContentProvider(com.fensatec.libtoutiao.InitializeContentProvider.class, "com.fensatec.sdk.toutiao.init");
            Robolectric.setupContentProvider(analytics.adjust.InitializeContentProvider.class, "com.fensatec.sdk.adjust.init");
            // The game activity is built only after all three providers, matching the phone's
            // order.
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // A plain one-second wait for start-up work on other threads; the main looper is not
            // idled here.
            Thread.sleep(1000);

            // The framework loads the plug-in.
            final int[] lastResult = {0};
            // lastResult is a one-element array so the lambda can write to it; it keeps only the
            // most recent code.
            JyslSDK.getInstance().init(game, (code, data) -> {
                lastResult[0] = code;
                say("result " + code + " " + data);
            });
            ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();
            plugin.initSDK();
            plugin.initChannelSDK();

            // The login screen's intent is queued here and opened by the nextScreen call that
            // follows.
            plugin.login();
            Activity login = nextScreen();
            ((CheckBox) login.findViewById(ResourceUtil.getResourcesIdByName(login, "id", "checkBox"))).setChecked(true);
            say("the player taps guest login");
            // The checkbox has already been ticked, so the guest button is clicked with it set.
            tap(login, "guest_login_mask");
            waitFor(() -> PrileLorConfig.getInstance().isLogin());
            say("logged in: uid " + PrileLorConfig.sUid + ", user " + PrileLorConfig.sUserName);

            // The role is placed in PrileLorConfig's static field before enterGame is called. The
            // level-up then reuses the same object.
            PrileLorConfig.onEnterRoleInfo = new DcRoleParam("20001", "3", 12, "Hero");
            plugin.enterGame();
            PrileLorConfig.onLevelUpRoleInfo = PrileLorConfig.onEnterRoleInfo;
            plugin.roleUpLevel();

            plugin.pay(new DcPayParam("gem60", "60 gems", "a bag of gems", 6f));
            // peekNextStartedActivity leaves the intent in the queue, so nextScreen can still take
            // it once it appears.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Activity pay = nextScreen();
            say("the player taps Alipay");
            tap(pay, "zhifu_ali_pay_mask");
            // Waits until the framework callback has delivered code 9 or 11, whichever comes
            // first.
            waitFor(() -> lastResult[0] == 9 || lastResult[0] == 11);
            // Waits until the server has logged at least four requests on /box/stats_sdk_new.
            waitFor(() -> server.received("/box/stats_sdk_new").size() >= 4);
        } finally {
            server.stop();
        }
    }
}
