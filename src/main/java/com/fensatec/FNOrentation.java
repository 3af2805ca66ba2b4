package com.fensatec;

import android.content.pm.ActivityInfo;

/**
 * The orientation the game wants; applied to the main activity on each resume once set.
 */
public class FNOrentation {
    public static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
