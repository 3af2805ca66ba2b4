/*
 * Checks three things. Game events reach both a registered provider, in call order, and the stats
 * endpoint. Report and push missions post to their own server paths. Message checks, the list
 * query and the account query answer the game's handlers.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNRfm;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameEventsTest extends SdkTestBase {
    /**
     * Keeps the requests to the stats endpoint whose report_type matches, in arrival order.
     */
    private List<Map<String, String>> stats(String reportType) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : server.received("/box/stats_sdk_new")) {
            if (reportType.equals(r.get("report_type"))) list.add(r);
        }
        return list;
    }

    @Test
    public void gameEventsReachEveryProviderAndTheServer() throws Exception {
        guestLogin();
        String uid = FNUserinfo.getInstance().FnUid;
        RecordingProvider provider = RecordingProvider.register();
        FNRoleinfo role = new FNRoleinfo(3, 20001, 1, "Hero", false);
        // These counts are taken before the calls, so the new openId and level records are read at
        // these indexes and earlier ones are skipped.
        int openIds = stats("openId").size();
        int levels = stats("normal").size();

        FNSdk.onCreateRole(role);
        FNSdk.onLogin(role);
        FNSdk.onLevelUp(7);
        FNSdk.onLogEvent(5);
        FNContext.getInstance().onLoadingComplete();
        // There are two loading-complete calls: both reach the provider, but only one loadtime
        // record is expected.
        FNContext.getInstance().onLoadingComplete();
        FNContext.getInstance().onPlayerRegister("1", uid);
        FNContext.getInstance().onPlayerLogout();

        // The list starts with applicationCreate even though the provider was registered after
        // login.
        assertEquals("[applicationCreate, createRole 20001 3 Hero, login " + uid + " level 1 zone 3 role 20001, levelUp 7, "
                + "logEvent 5, loadingComplete, loadingComplete, register " + uid + ", logout]", provider.calls.toString());
        // onLevelUp also updates the shared role's level.
        assertEquals(7, FNUserinfo.getRoleinfo().Level);
        // Waits until the single loadtime record and the analytics record for event 5 have both
        // arrived.
        waitFor(() -> stats("loadtime").size() == 1 && stats("analytics").stream().anyMatch(r -> "5".equals(r.get("sub_type"))));
        Map<String, String> openId = stats("openId").get(openIds);
        assertEquals(uid, openId.get("open_id"));
        assertEquals("20001", openId.get("role_id"));
        Map<String, String> level = stats("normal").get(levels);
        // The level report carries type 16, with the new level as extra.
        assertEquals("16", level.get("type"));
        assertEquals("7", level.get("extra"));
        assertTrue(Long.parseLong(stats("loadtime").get(0).get("value")) >= 0);
    }

    @Test
    public void gameReportsReachTheServer() throws Exception {
        FNMissions.addAdVideoPlayStartReportMission("shop", "adv1");
        FNMissions.addInstantPushMission(new JSONObject().put("template_id", "t1"));
        FNMissions.addDelayPushMission("openid1", "t2", new JSONObject().put("n", 1), 60);
        FNMissions.addPayFailReportMission(-2, 1);
        FNMissions.reportActivityBehavior(new JSONObject().put("activity_id", "a1"), "/app/activity/behavior");

        // Each mission posts one request to its own path.
        assertEquals("t1", received("/box/app/push/fire", 1).get(0).get("template_id"));
        assertEquals("60", received("/box/app/push/report", 1).get(0).get("delay"));
        // The pay-fail report's first argument is sent as errCode.
        assertEquals("-2", received("/box/app/payfail", 1).get(0).get("errCode"));
        assertEquals("a1", received("/box/app/activity/behavior", 1).get(0).get("activity_id"));
        // The ad video report goes to the stats endpoint, not to a path of its own.
        assertTrue(stats("normal").stream().anyMatch(r -> "shop".equals(r.get("video_sence")) && "adv1".equals(r.get("extra"))));
    }

    @Test
    public void serverChecksAnswerTheGamesHandlers() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        FNMsgCheck.check("hello", (ret, content) -> answers.add(ret + ":" + content));
        waitFor(() -> answers.size() == 1);
        FNMsgCheck.check("sell cheat codes", (ret, content) -> answers.add(ret + ":" + content));
        waitFor(() -> answers.size() == 2);
        // Accepted text returns 0 with the text; rejected text returns 87014 with no content.
        assertEquals("[0:hello, 87014:]", answers.toString());

        guestLogin();
        // The list query follows a login; an empty list answers as 0:[].
        FNRfm.getList(new JSONObject().put("page", 1), (ret, list) -> answers.add(ret + ":" + list));
        waitFor(() -> answers.size() == 3);
        assertEquals("0:[]", answers.get(2));

        // The privacy read is kept for the device, and the next account query says so.
        FNMissions.addReadPrivacyMission();
        received("/box/app/v1/privacy_read", 1);
        // Resetting the flag makes the account query run again.
        FNMissions.isAccountFinished = false;
        FNMissions.addQueryAccountInfoMission(ok -> answers.add("account:" + ok));
        waitFor(() -> answers.size() == 4);
        assertEquals("account:true", answers.get(3));
        // FNContext.isReadPrivacy ends true after the query.
        assertTrue(FNContext.isReadPrivacy);
    }
}
