/*
 * Shows a short toast from any thread by posting it to the UI thread handler.
 */
package com.fensatec.util;

import android.widget.Toast;

import com.fensatec.FNContext;

public class ToastUtil {
    public static void toast(final String msg) {
        FNContext.getInstance().getUiThreadHandler().post(
                () -> Toast.makeText(FNContext.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
