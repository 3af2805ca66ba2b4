// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// takes the user that logged in.
package com.dcproxy.framework.plugin;

import com.dcproxy.framework.util.DcLogUtil;

import org.json.JSONObject;

public class DcPublicPlugin {
    private static final DcPublicPlugin instance = new DcPublicPlugin();

    public static DcPublicPlugin getInstance() {
        return instance;
    }

    public void loginSuccessData(JSONObject data) {
        DcLogUtil.d("DcPublicPlugin", "login success: " + data);
    }
}
