package com.lb.library.configuration;

import android.content.res.Configuration;

/**
 * Told when the view it is set on sees a configuration change.
 */
public interface OnConfigurationChangeListener {

    void onConfigurationChanged(Configuration configuration);
}
