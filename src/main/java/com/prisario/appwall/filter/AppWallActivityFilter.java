package com.prisario.appwall.filter;

import android.app.Activity;

/**
 * Decides over which activities the app wall may show.
 */
public interface AppWallActivityFilter {
    boolean accept(Activity activity);
}
