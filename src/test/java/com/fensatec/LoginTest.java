/*
 * Drives the login screens under Robolectric against the test server held in `server`. Each test
 * starts a login through `FNSdk.Login` or `FNLogin.Login`, clicks views it finds by resource name,
 * and polls until `loginEvents` fills. The helpers open the chooser with the consent box already
 * set, look up views and strings by name, and flush the main looper before they read the latest
 * toast. Guest, phone, WeChat and QQ logins are each checked two ways: for the success entry,
 * which carries the uid and token from `FNUserinfo`, and for their failure codes. The tests also
 * check the request that reached `/box/app/login`.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.libweixinpay.FNLoginActivity;
import com.fensatec.libweixinpay.FNTelLoginActivity;
import com.fensatec.libweixinpay.FNWebActivity;
import com.fensatec.libweixinpay.WXEntryActivity;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {
    /**
     * Resolves the id name at run time through `ResourceUtil` against the given screen's
     * resources, then finds the view in that screen.
     */
    private View view(Activity screen, String id) {
        return screen.findViewById(ResourceUtil.getResourcesIdByName(screen, "id", id));
    }

    /**
     * Reads the game activity's string by name, so assertions compare against the same text the
     * screens show.
     */
    private String string(String name) {
        return game.getString(ResourceUtil.getResourcesIdByName(game, "string", name));
    }

    /**
     * Starts a login with the recording notifier, takes the `FNLoginActivity` it opened and sets
     * the consent box. Callers click login buttons only after this, because the screen checks the
     * box on each click.
     */
    private FNLoginActivity openLogin(boolean agree) {
        FNSdk.Login(loginNotifier());
        FNLoginActivity screen = started(FNLoginActivity.class);
        ((CheckBox) view(screen, "checkBox")).setChecked(agree);
        return screen;
    }

    /**
     * Toasts go through the main looper, so it is idled first; otherwise the latest toast could
     * still be an earlier one.
     */
    private String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginScreenAsksForPrivacyConsentFirst() throws Exception {
        // With consent off, a guest click only shows the privacy message and leaves the button
        // clickable, so no login was started.
        FNLoginActivity screen = openLogin(false);
        view(screen, "guest_login_mask").performClick();
        assertEquals(string("fn_privacy_msg"), lastToast());
        assertTrue(view(screen, "guest_login_mask").isClickable());

        // The policy link starts `FNWebActivity` with the address in its `url` extra, taken from
        // the game activity's started intents.
        view(screen, "login_privacy_policy_url").performClick();
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(FNWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/privacy.html", web.getStringExtra("url"));

        assertEquals(View.VISIBLE, view(screen, "fn_add_group").getVisibility());
        view(screen, "fn_add_group").performClick();
        // The group button's intent is taken from the application's shadow, not the game's, and
        // its data must equal the configured group URL.
        Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(settings.getProperty("qq_group_url"), group.getDataString());

        ((CheckBox) view(screen, "checkBox")).setChecked(true);
        // Once consent is given, one guest click makes the other buttons unclickable while the
        // login runs. Back then restores them and leaves the screen open.
        view(screen, "guest_login_mask").performClick();
        assertFalse(view(screen, "wx_login_mask").isClickable());
        screen.onBackPressed();
        assertTrue(view(screen, "wx_login_mask").isClickable());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theQqGroupButtonHidesWithoutAGroupUrl() {
        // An empty group URL set before the screen opens gives `INVISIBLE`, not `GONE`, so the
        // button keeps its space in the layout.
        FNQqGroup.qqGroupUrl = "";
        assertEquals(View.INVISIBLE, view(openLogin(true), "fn_add_group").getVisibility());
    }

    @Test
    public void guestLoginTellsTheGameItsUidAndToken() throws Exception {
        FNLoginActivity screen = openLogin(true);
        view(screen, "guest_login_mask").performClick();
        // The login finishes asynchronously against the test server, so the test polls instead of
        // asserting at once.
        waitFor(() -> !loginEvents.isEmpty());
        // A guest uid starts with "U", exactly one success entry is recorded, and the server saw
        // `login_type` 1.
        assertTrue(FNUserinfo.getInstance().FnUid.startsWith("U"));
        assertEquals("[success:" + FNUserinfo.getInstance().FnUid + ":" + FNUserinfo.getInstance().Token + "]",
                loginEvents.toString());
        Map<String, String> login = lastReceived("/box/app/login");
        assertEquals("1", login.get("login_type"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedGuestLoginGivesTheButtonsBack() throws Exception {
        FNLoginActivity screen = openLogin(true);
        // Overwriting the stored token makes the server refuse this device. The game hears -1000,
        // the failure toast shows, the button is usable again and the screen stays.
        FNUserinfo.getInstance().Token = "not-this-device";
        view(screen, "guest_login_mask").performClick();
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("[failed:-1000]", loginEvents.toString());
        assertEquals(string("fn_login_failed"), lastToast());
        assertTrue(view(screen, "guest_login_mask").isClickable());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneLoginWithTheCodeTheServerSent() throws Exception {
        FNLoginActivity login = openLogin(true);
        // Choosing phone login closes the chooser and opens `FNTelLoginActivity`.
        view(login, "tel_login_mask").performClick();
        assertTrue(login.isFinishing());
        FNTelLoginActivity screen = started(FNTelLoginActivity.class);
        TextView getCode = (TextView) view(screen, "get_code_txt");
        EditText tel = (EditText) view(screen, "tel_login_phone");
        EditText code = (EditText) view(screen, "tel_login_verification_code");

        // A five-digit number is refused on the screen with the invalid-phone toast.
        tel.setText("12345");
        getCode.performClick();
        assertEquals(string("fn_tel_invalid"), lastToast());

        // The server unreachable: no code was sent, so no countdown.
        metaData().putString("FN_CGI_PREFIX", "http://127.0.0.1:1");
        tel.setText("13911472608");
        getCode.performClick();
        waitFor(() -> "验证码发送失败".equals(lastToast()) && getCode.isClickable());
        assertEquals(string("fn_tel_get_code"), getCode.getText().toString());
        metaData().putString("FN_CGI_PREFIX", "http://127.0.0.1:" + port);

        tel.setText("13800138000");
        getCode.performClick();
        // After a real send the label starts at "60s" and the button is disabled. The test then
        // reads the code the server issued for that number.
        waitFor(() -> "60s".contentEquals(getCode.getText()));
        assertFalse(getCode.isClickable());
        String sent = server.codeFor("13800138000");

        // A three-digit code is refused on the screen, before any request.
        code.setText("123");
        view(screen, "tel_login_txt").performClick();
        assertEquals(string("fn_code_invalid"), lastToast());

        // Picks a six-digit code that cannot equal the sent one, so the server rejects it. No
        // login event is recorded and the login button returns.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        view(screen, "tel_login_txt").performClick();
        waitFor(() -> string("fn_login_failed").equals(lastToast()) && view(screen, "tel_login_txt").isClickable());
        assertTrue(loginEvents.isEmpty());

        // The code the server sent logs in and closes the phone screen.
        code.setText(sent);
        view(screen, "tel_login_txt").performClick();
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("success:" + FNUserinfo.getInstance().FnUid + ":" + FNUserinfo.getInstance().Token, loginEvents.get(0));
        assertTrue(screen.isFinishing());
        // The countdown runs out after the screen has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(string("fn_tel_get_code"), getCode.getText().toString());
    }

    @Test
    public void phoneScreenBackReopensTheLoginScreen() {
        // Back on the phone screen finishes it, and the closing `started(FNLoginActivity.class)`
        // is the check that the chooser was opened again.
        view(openLogin(true), "tel_login_mask").performClick();
        FNTelLoginActivity screen = started(FNTelLoginActivity.class);
        view(screen, "tel_login_back").performClick();
        assertTrue(screen.isFinishing());
        started(FNLoginActivity.class);
    }

    @Test
    public void weChatLoginFailsWithoutWeChatAndLogsInWithItsAuthCode() throws Exception {
        FNLoginActivity screen = openLogin(true);
        // With no WeChat in the emulated device, the click fails with -110 and the button becomes
        // clickable again.
        view(screen, "wx_login_mask").performClick();
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("[failed:-110]", loginEvents.toString());
        assertTrue(view(screen, "wx_login_mask").isClickable());

        // WeChat answers the auth request with a code, to the app's WXEntryActivity.
        loginEvents.clear();
        // Builds the reply WeChat would send: a `SendAuth` response with an auth code and error 0,
        // written into extras. The message extras are added with a checksum computed by the WeChat
        // library's own routine from the content, SDK level and package.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "081aBcDe";
        resp.errCode = 0;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx0000000000000001";
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
        // Starting `WXEntryActivity` with that intent passes the code on; the server must get it
        // as `auth_code` with `login_type` 2.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("success:" + FNUserinfo.getInstance().FnUid + ":" + FNUserinfo.getInstance().Token, loginEvents.get(0));
        Map<String, String> login = lastReceived("/box/app/login");
        assertEquals("2", login.get("login_type"));
        assertEquals("081aBcDe", login.get("auth_code"));
    }

    /**
     * Passes null as the second argument; events still reach the notifier that the test set
     * through `FNSdk.Login`. The sign-in intent started for a result must target the QQ package,
     * and it is answered with the given result code and data.
     */
    private void qqAnswers(int resultCode, Intent data) {
        FNLogin.Login(FNLogin.QqLogin, null);
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", signIn.getPackage());
        shadowOf(game).receiveResult(signIn, resultCode, data);
    }

    @Test
    public void qqLoginAnswersThroughTheGamesActivityResult() throws Exception {
        FNSdk.Login(loginNotifier());
        // The openid in this response is what the server must receive as `qq_openid`.
        JSONObject response = new JSONObject().put("ret", 0).put("openid", "QQ0A1B2C").put("access_token", "tk")
                .put("pay_token", "pt").put("expires_in", 7776000).put("pf", "desktop_m_qq").put("pfkey", "pk")
                .put("login_cost", 10).put("query_authority_cost", 20).put("authority_cost", 30).put("expires_time", 1700000000);
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("key_response", response.toString()));
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("success:" + FNUserinfo.getInstance().FnUid + ":" + FNUserinfo.getInstance().Token, loginEvents.get(0));
        Map<String, String> login = lastReceived("/box/app/login");
        assertEquals("QQ0A1B2C", login.get("qq_openid"));

        loginEvents.clear();
        // The same token overwrite as in the guest test makes the QQ login fail with -1000.
        FNUserinfo.getInstance().Token = "not-this-device";
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("key_response", response.toString()));
        waitFor(() -> !loginEvents.isEmpty());
        assertEquals("[failed:-1000]", loginEvents.toString());

        loginEvents.clear();
        // An error code in the reply reaches the game as `failed:-6` with no `waitFor`, so this
        // path reports synchronously.
        qqAnswers(Activity.RESULT_OK, new Intent().putExtra("key_error_code", -6).putExtra("key_error_msg", "bad sign"));
        assertEquals("[failed:-6]", loginEvents.toString());

        loginEvents.clear();
        // A cancelled result with no data becomes a single cancel entry.
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("[cancel]", loginEvents.toString());
    }
}
