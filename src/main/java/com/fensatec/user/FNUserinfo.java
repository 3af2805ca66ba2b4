/*
 * Keeps one shared instance of device and account fields, filled by initDeviceinfo and
 * initUserInfo. A static role sits beside it: initRole swaps it and LevelUp edits it.
 */
package com.fensatec.user;

/**
 * The device and the player as the server knows them, and the role that logged in.
 */
public class FNUserinfo {
    private static final FNUserinfo instance = new FNUserinfo();
    /**
     * A zeroed role with an empty name, so getRoleinfo never returns null before initRole.
     */
    private static FNRoleinfo roleinfo = new FNRoleinfo(0, 0, 0, "", false);

    public String FnDeviceId, Token, FnUid, Openid, UnionId, MiniOpenid;
    public int LoginType;
    public boolean IsNewDevice;

    public static FNUserinfo getInstance() {
        return instance;
    }

    /**
     * Zeros until a role logs in.
     */
    public static FNRoleinfo getRoleinfo() {
        return roleinfo;
    }

    public void initDeviceinfo(String fnDeviceId, String token, boolean isNewDevice) {
        FnDeviceId = fnDeviceId;
        // This Token is the one the login handler passes on to the game.
        Token = token;
        IsNewDevice = isNewDevice;
    }

    public void initUserInfo(String fnDeviceId, String fnUid, String nick, String avatar, String channelId,
                             String platDeviceId, String platId, String openid, String unionId, String miniOpenid,
                             int loginType, long loginAt, boolean isNew) {
        FnDeviceId = fnDeviceId;
        FnUid = fnUid;
        Openid = openid;
        UnionId = unionId;
        MiniOpenid = miniOpenid;
        LoginType = loginType;
    }

    public void initRole(FNRoleinfo role) {
        roleinfo = role;
    }

    /**
     * Changes the held role object in place, so the FNRoleinfo given to initRole shows the new
     * level too.
     */
    public void LevelUp(int level) {
        roleinfo.Level = level;
    }
}
