/*
 * Checks the `ProxyPluginSDK` bridge. `JyslSDK` is initialised with a callback that records each
 * result as its code and data in `results`. The plug-in's login then goes through the SDK's own
 * guest login screen, after which `PrileLorConfig` holds the login flag and a uid. The tests read
 * the init ids and the token check sent to `/sdk/authlogin`. They also cover pay outcomes with
 * their order-id requests, and role reports that reach providers and the stats path.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.openapi.JyslSDK;
import com.fensatec.libweixinpay.FNLoginActivity;
import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.prilelor.mengdan.ProxyPluginSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProxyPluginTest extends SdkTestBase {
    /**
     * Each entry is the callback's code and data joined by one space, such as "1 " plus JSON for
     * init or "11 " plus data for a pay outcome.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final ProxyPluginSDK plugin = ProxyPluginSDK.getInstance();

    /** The framework loads the plug-in and the player logs in as a guest. */
    private void initAndLogin() throws Exception {
        // Clears the login flag and uid first, so the `waitFor` below waits for this login and not
        // for state left from an earlier one.
        PrileLorConfig.getInstance().setIsLogin(false);
        PrileLorConfig.sUid = null;
        JyslSDK.getInstance().init(game, (code, data) -> results.add(code + " " + data));
        plugin.initSDK();
        plugin.initChannelSDK();
        plugin.login();
        FNLoginActivity login = started(FNLoginActivity.class);
        ((CheckBox) login.findViewById(ResourceUtil.getResourcesIdByName(login, "id", "checkBox"))).setChecked(true);
        login.findViewById(ResourceUtil.getResourcesIdByName(login, "id", "guest_login_mask")).performClick();
        waitFor(() -> PrileLorConfig.getInstance().isLogin());
    }

    @Test
    public void initGivesTheIdsAndLoginPassesTheTokenCheck() throws Exception {
        initAndLogin();
        // The first result is init, with code 1. Its data after the two leading characters is JSON
        // holding the game, partner and channel ids.
        JSONObject init = new JSONObject(results.get(0).substring(2));
        assertTrue(results.get(0).startsWith("1 "));
        assertEquals("301", init.getString("game_id"));
        assertEquals("7", init.getString("partner_id"));
        assertEquals("12", init.getString("channel_id"));
        // The plug-in uid is "P" followed by the SDK uid, and the token check sends `FNUserinfo`'s
        // token as `mt_key`.
        assertEquals("P" + FNUserinfo.getInstance().FnUid, PrileLorConfig.sUid);
        Map<String, String> check = lastReceived("/sdk/authlogin");
        assertEquals(FNUserinfo.getInstance().Token, check.get("mt_key"));
    }

    @Test
    public void aRefusedTokenCheckStartsLoginAgainForH5() throws Exception {
        PrileLorConfig.getInstance().setIsLogin(false);
        JyslSDK.getInstance().init(game, (code, data) -> results.add(code + " " + data));
        // A forged key for a made-up uid is refused. The plug-in then opens `FNLoginActivity`
        // again and the login flag stays false.
        TreeMap<String, String> parm = new TreeMap<>();
        parm.put("appid", "301");
        parm.put("fn_uid", "U0");
        parm.put("mt_key", "forged");
        plugin.loginVerifyToken(parm);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        started(FNLoginActivity.class);
        assertFalse(PrileLorConfig.getInstance().isLogin());
    }

    @Test
    public void payGetsAnOrderIdAndItsOutcomeIsAResult() throws Exception {
        initAndLogin();
        // The float prices 6f, 6.48f and 0.01f must show as "6", "6.48" and "0.01", so the
        // conversion keeps at most two decimals.
        String[] shown = {"6", "6.48", "0.01"};
        float[] prices = {6f, 6.48f, 0.01f};
        for (int i = 0; i < prices.length; i++) {
            // Each round clears the results, waits for the pay screen, backs out and expects code
            // 11. The order-id request must carry the plug-in uid.
            results.clear();
            plugin.pay(new DcPayParam("gem60", "60 gems", "a bag of gems", prices[i]));
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            FNPayActivity screen = started(FNPayActivity.class);
            assertEquals(shown[i], ((TextView) screen.findViewById(
                    ResourceUtil.getResourcesIdByName(screen, "id", "zhifu_price"))).getText().toString());
            screen.onBackPressed();
            waitFor(() -> !results.isEmpty());
            assertTrue(results.get(0).startsWith("11 "));
            assertEquals(PrileLorConfig.sUid, lastReceived("/sdk/orderid").get("uid"));
        }
    }

    @Test
    public void roleReportsReachTheProvidersAndTheServer() throws Exception {
        initAndLogin();
        // Registered after login, the provider's only call so far is `applicationCreate`.
        RecordingProvider provider = RecordingProvider.register();
        int before = server.received("/box/stats_sdk_new").size();
        // Each role call reads its own static `PrileLorConfig` field, which is set just before
        // that call.
        PrileLorConfig.onEnterRoleInfo = null;
        PrileLorConfig.onCreateRoleInfo = new DcRoleParam("120000000123", "3", 1, "Hero");
        plugin.createRole();
        PrileLorConfig.onEnterRoleInfo = new DcRoleParam("120000000123", "3", 12, "Hero");
        plugin.enterGame();
        PrileLorConfig.onLevelUpRoleInfo = new DcRoleParam("120000000123", "3", 13, "Hero");
        plugin.roleUpLevel();
        // The role id 120000000123 reaches providers as 123 for both `createRole` and `login`,
        // with zone 3 and the level from the enter info.
        assertEquals("[applicationCreate, createRole 123 3 Hero, login " + FNUserinfo.getInstance().FnUid
                + " level 12 zone 3 role 123, levelUp 13]", provider.calls.toString());
        // Waits for two new stats reports, then looks for an `openId` report with role 123 and
        // zone 3 and a type 16 report whose `extra` is 13.
        List<Map<String, String>> reports = received("/box/stats_sdk_new", before + 2);
        boolean openId = false, level = false;
        for (Map<String, String> r : reports.subList(before, reports.size())) {
            openId |= "openId".equals(r.get("report_type")) && "123".equals(r.get("role_id")) && "3".equals(r.get("zone_id"));
            level |= "16".equals(r.get("type")) && "13".equals(r.get("extra"));
        }
        assertTrue(openId && level);
    }
}
