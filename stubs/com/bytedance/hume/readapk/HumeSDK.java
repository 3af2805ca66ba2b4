// Stand-in for ByteDance's HumeSDK (not served by any registry here): reads the sub-channel that a
// channel build writes into the APK; an APK built here carries none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
