package com.fensatec;

import com.fensatec.missions.FNMissions;

/**
 * Asks the server whether a text the player wrote may be shown.
 */
public class FNMsgCheck {
    public interface MsgCheckHandler {
        /**
         * ret 0 with the content when it passed, otherwise the server's ret (-1000 for an
         * unreadable answer, -1002 for none) and "".
         */
        void onResponse(int ret, String content);
    }

    public static MsgCheckHandler msgCheckHandler;

    public static void check(String content, MsgCheckHandler handler) {
        msgCheckHandler = handler;
        FNMissions.addMsgCheckMission(content);
    }
}
