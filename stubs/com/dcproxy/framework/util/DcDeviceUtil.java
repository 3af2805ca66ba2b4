// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the game's version.
package com.dcproxy.framework.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dcproxy.openapi.JyslSDK;

public class DcDeviceUtil {
    public static String getVersionCode() {
        Activity activity = JyslSDK.getInstance().getActivity();
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
