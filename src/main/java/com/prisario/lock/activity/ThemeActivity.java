/*
 * Shows a three-column grid of lock screen themes, the number or pattern set depending on the
 * stored password_model. While open it sets LockManager's skip-update flag and, 150 ms after each
 * resume, hides the lock overlay; onBackPressed cancels any pending hide, clears the flag and
 * shows the overlay again. A LockConfigListener event reloads the theme list for the current
 * model.
 */
package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.bus.Subscribe;

import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.adapter.ThemeStyleAdapter;
import com.prisario.lock.base.LockConfigListener;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.manager.LockOverlayManager;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.view.SpaceItemDecoration;
import com.util.library.DensityUtil;
import com.lb.library.thread.TokenHandler;

import tool.app.safe.applocker.R;

public class ThemeActivity extends BaseLockActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity, which
     * Android requires in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ThemeStyleAdapter themeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected boolean shouldObserveConfig() {
        return true;
    }

    /**
     * Empty body, so showLockIfNeeded does nothing on this screen.
     */
    @Override
    public void showLockIfNeeded() {

    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        // Set here and cleared only in onBackPressed.
        LockManager.getInstance().setSkipUpdate(true);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.main_theme);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 2.0F)));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Password model 1000 selects number themes with adapter mode 0; any other value selects
        // pattern themes with mode 1. The same test repeats when the config changes.
        int type = AppSettings.getInstance().getInt("password_model", 1000);
        recyclerView.setAdapter(themeAdapter = new ThemeStyleAdapter(this, type == 1000 ? 0 : 1));
        themeAdapter.setThemes(type == 1000 ? ThemeConfigLoader.getInstance().getNumberItems() : ThemeConfigLoader.getInstance().getPatternItems());
    }

    @Subscribe
    public void onEvent(LockConfigListener listener) {
        // Only the theme list is replaced; the adapter mode passed at construction in
        // onContentReady is kept.
        int type = AppSettings.getInstance().getInt("password_model", 1000);
        themeAdapter.setThemes(type == 1000 ? ThemeConfigLoader.getInstance().getNumberItems() : ThemeConfigLoader.getInstance().getPatternItems());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏锁屏界面
        TokenHandler.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockOverlayManager.getInstance().hideView();
            }
        }, 150);
    }

    @Override
    public void onBackPressed() {
        // Cancelling the token first stops a hide posted by onResume from running after showView
        // and hiding the overlay again.
        TokenHandler.cancel("HideOverlayView");
        LockManager.getInstance().setSkipUpdate(false);
        LockOverlayManager.getInstance().showView();
        super.onBackPressed();
    }
}
