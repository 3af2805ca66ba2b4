// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// a toast.
package com.dcproxy.framework.util;

import android.app.Activity;
import android.widget.Toast;

public class DcToast {
    public static void showMessage(Activity activity, String msg) {
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }
}
