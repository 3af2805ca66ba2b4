// Stand-in for ByteDance's AppLog (not served by any registry here): its start-up settings.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoStart(boolean autoStart) {
    }
}
