/*
 * Static calls for the game, each forwarding to FNContext, FNOrderMgr, FNMissions or
 * FNLifecycleBroadcast.
 */
package com.fensatec;

import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNNotiBroadcast;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.user.FNRoleinfo;

import org.json.JSONObject;

/**
 * The game's entry points.
 */
public class FNSdk {
    /**
     * Keeps the notifier and asks the providers to log in; 0 opens the login screen.
     */
    public static void Login(FNLoginNotifier notifier) {
        // Stored before doLogin runs, so a provider that answers during the call already finds the
        // notifier.
        FNNotiBroadcast.loginNotifier = notifier;
        FNLifecycleBroadcast.getInstance().doLogin(0);
    }

    public static void Pay(FNOrderInfo orderInfo, FnPaymentNotifier notifier) {
        // The order is registered with FNOrderMgr before doPay, so it is in place when providers
        // start paying.
        FNOrderMgr.Order(orderInfo, notifier);
        FNLifecycleBroadcast.getInstance().doPay(0);
    }

    public static void onCreateRole(FNRoleinfo roleinfo) {
        // The numeric RoleId is turned into a string by concatenation, for example 12 becomes
        // "12".
        FNContext.getInstance().onCreateRole("" + roleinfo.RoleId, roleinfo.ZoneId, roleinfo.Name);
    }

    public static void onLogin(FNRoleinfo roleinfo) {
        FNContext.getInstance().onLogin(roleinfo);
    }

    public static void onLevelUp(int level) {
        FNContext.getInstance().onPlayerLevelUp(level);
    }

    public static void onLogEvent(int subType) {
        FNLifecycleBroadcast.getInstance().onLogEvent(subType, new JSONObject());
        // The subType goes to providers with an empty JSONObject, and to the server mission as its
        // decimal text.
        FNMissions.addEventReportMission("" + subType);
    }
}
