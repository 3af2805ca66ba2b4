package com.fensatec;

/**
 * A plugin that the game adds with FNContext.addPlugin. Pause of the main activity reaches it
 * directly.
 */
public interface IFNPlugin {
    void onLifecycleActivityPause();
}
