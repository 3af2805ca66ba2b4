// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// its log.
package com.dcproxy.framework.util;

import android.util.Log;

public class DcLogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
