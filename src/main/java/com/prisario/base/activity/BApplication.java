package com.prisario.base.activity;

import android.app.Application;

/**
 * Base of the app's Application class.
 */
public class BApplication extends Application {
}
