package com.prisario.adv.filter;

import android.app.Activity;

/**
 * Decides over which activities an app-open ad may show.
 */
public interface AdActivityFilter {
    boolean accept(Activity activity);
}
