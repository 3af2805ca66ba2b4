// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the game's ids, the logged-in user and the roles the game reported.
package com.dcproxy.framework;

import com.dcproxy.framework.bean.DcRoleParam;

public class PrileLorConfig {
    private static final PrileLorConfig instance = new PrileLorConfig();
    public static String JYSL_GAMEID, JYSL_PARTNERID, JYSL_CHANNEL_ID;
    public static String sUid, sAccount, sNewUid, sToken, sUserName;
    public static DcRoleParam onCreateRoleInfo, onEnterRoleInfo, onLevelUpRoleInfo;
    private boolean isInit, isLogin;

    public static PrileLorConfig getInstance() {
        return instance;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
