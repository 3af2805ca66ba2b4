// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// its start, which reads the game's ids from the platform config.
package com.dcproxy.framework;

import com.dcproxy.framework.util.PlatformConfig;

public class DcInit {
    private static final DcInit instance = new DcInit();

    public static DcInit getInstance() {
        return instance;
    }

    public void beginInit() {
        PrileLorConfig.JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = PlatformConfig.getInstance().getData("JYSL_CHANNEL_ID", "");
    }
}
