package com.hihonor.magicvoice.app;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Implementations are created by reflection, so each needs a public no-argument constructor.
 */
public interface IModuleApplication {
    /**
     * Life cycle of the module Application, called when the process is created
     *
     * @param application module Application
     */
    void onCreate(Application application);

    /**
     * callback of configuration changed
     *
     * @param newConfig Configuration object
     */
    void onConfigurationChanged(Configuration newConfig);
}
