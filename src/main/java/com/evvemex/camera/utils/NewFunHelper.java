/*
 * Holds one process-wide switch for the new functions, off until init runs. init turns it on and
 * posts a NewFunEvent on the default bus so listeners read the switch again. Both getters return
 * the same flag, and nothing turns it off.
 */
package com.evvemex.camera.utils;

import defaultpackage.EventBus;
import defaultpackage.NewFunEvent;

/**
 * The new functions (cartoon and cutout) need the resources that ResourceManager sets up; they are
 * offered once init has run after that set-up. init posts a NewFunEvent so the home page refreshes.
 */
public class NewFunHelper {
    private static final NewFunHelper instance = new NewFunHelper();
    /**
     * volatile so a read on another thread sees the write made by init.
     */
    private volatile boolean enabled;

    public static NewFunHelper getInstance() {
        return instance;
    }

    public static void init() {
        instance.enabled = true;
        EventBus.getDefault().post(new NewFunEvent());
    }

    public boolean isNewFunEnabled() {
        return enabled;
    }

    public boolean isNewFunVisible() {
        return enabled;
    }
}
