package com.prisario.lock.detect;

import android.content.Context;

/**
 * Fallback for devices below API 22; it inherits the "NONE" result unchanged.
 */
public class DefaultAppDetector extends AbstractAppDetector {

    public DefaultAppDetector(Context context) {
        super(context);
    }

}
