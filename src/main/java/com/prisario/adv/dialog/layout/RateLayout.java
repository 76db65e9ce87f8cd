package com.prisario.adv.dialog.layout;

import android.app.Activity;
import android.view.View;

/**
 * The body of the rate sheet (RateDialog): an ad, a promoted app, or both.
 */
public abstract class RateLayout {
    protected final Activity activity;

    protected RateLayout(Activity activity) {
        this.activity = activity;
    }

    /**
     * The body for the orientation; built again on each change. Null for no body.
     */
    public abstract View createView(boolean landscape);
}
