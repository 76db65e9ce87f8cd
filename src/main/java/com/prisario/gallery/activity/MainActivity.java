/*
 * Declares a BaseActivity whose layout id is 0.
 */
package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseActivity;

public class MainActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
