// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the game's settings, read from the application's meta-data.
package com.dcproxy.framework.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dcproxy.openapi.JyslSDK;

public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public String getData(String key, String defaultValue) {
        try {
            Activity activity = JyslSDK.getInstance().getActivity();
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
