// Stand-in for ByteDance's AppLog (not served by any registry here): the game events, logged
// through AppLog.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("log_in " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.log("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.log("update_level " + level);
    }

    public static void onEventAccessAccount(String type, boolean isSuccess) {
        AppLog.log("access_account " + type + " " + isSuccess);
    }

    public static void onEventQuest(String questId, String questType, String questName, int questNo,
                                    boolean isSuccess, String desc) {
        // Only the id, number and outcome reach the log here, and the type, name and description
        // are dropped, while ByteDance's helper sends them with the event as parameters.
        AppLog.log("quest " + questId + " " + questNo + " " + isSuccess);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean isVirtual,
                                       String virtualCurrency, String currency, boolean isSuccess, int amount) {
        AppLog.log("check_out " + id + " " + amount + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.log("purchase " + id + " " + amount + " " + currency + " " + isSuccess);
    }
}
