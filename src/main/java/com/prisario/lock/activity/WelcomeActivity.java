/*
 * Splash screen that gates startup on privacy consent and then routes to password setup or the
 * lock screen. onContentReady prepares the ad helper, then either shows the privacy view, whose
 * onAgreed continues, or continues at once through initServicesThenNext. That step initializes
 * analytics and ads, waits 1500 ms and lets LockAdHelper.runAfterStartup run before goNextPage,
 * which opens the next screen and ends this one. When the app is already running, handleRestore
 * jumps straight to goNextPage.
 */
package com.prisario.lock.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.manager.LockAdHelper;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockIntents;
import com.prisario.lock.util.PrivacyUrls;
import com.prisario.privacy.PrivacyCallback;
import com.prisario.privacy.PrivacyHelper;
import com.prisario.privacy.PrivacyParams;
import com.util.library.ActivityStack;
import com.util.library.AndroidUtil;
import com.util.library.ThreadUtils;

import tool.app.safe.applocker.R;

public class WelcomeActivity extends BaseLockActivity {

    /**
     * Reached only from onAgreed or when no privacy view is needed, so analytics and
     * LockAdHelper.initialize start only after consent.
     */
    private void initServicesThenNext() {
        FirebaseAnalytics.getInstance(this);
        LockAdHelper.initialize(getApplicationContext());
        ThreadUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                LockAdHelper.runAfterStartup(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        goNextPage();
                    }
                });
            }
        }, 1500);
    }

    /**
     * A missing password reads as the empty default; only when both pattern and number passwords
     * are empty does it open password setup in init_password mode, otherwise the lock screen.
     * Either way it then ends this activity through AndroidUtil.end.
     */
    private void goNextPage() {
        String patternPassword = AppSettings.getInstance().getString("save_pattern_password", "");
        String numberPassword = AppSettings.getInstance().getString("save_number_password", "");

        if (TextUtils.isEmpty(patternPassword) && TextUtils.isEmpty(numberPassword)) {
            ALPasswordActivity.start(this, "init_password");
        } else {
            LockIntents.showLockScreen(this, true);
        }
        AndroidUtil.end(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onContentReady(View view, Bundle savedInstanceState) {
        super.onContentReady(view, savedInstanceState);
        // The layout flags let content draw behind the status and navigation bars; the bar color
        // setters need API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // prepare runs before the consent check, while initialize waits for initServicesThenNext.
        LockAdHelper.prepare(getApplicationContext());
        if (PrivacyHelper.needShowPrivacy(this)) {
            PrivacyHelper.showPrivacyView(this
                    , findViewById(R.id.bottom_view)
                    , false, getResources().getColor(R.color.welcome_theme), new PrivacyCallback() {
                        @Override
                        public PrivacyParams createParams() {
                            return new PrivacyParams().setPrivacyFile("AppPrivacy.txt").setPrivacyFileCn("AppPrivacy_cn.txt")
                                    .setPrivacyUrl(PrivacyUrls.getPrivacyUrl())
                                    .setPrivacyUrlCn(PrivacyUrls.getPrivacyUrlCn());
                        }

                        @Override
                        public void onAgreed() {
                            initServicesThenNext();
                        }
                    });
        } else {
            initServicesThenNext();
        }
    }

    @Override
    protected boolean handleRestore(Bundle savedInstanceState) {
        // When the app is already running the splash is skipped: goNextPage runs at once with no
        // transition animation and true is returned instead of the base result.
        if (ActivityStack.getInstance().isAppRunning()) {
            goNextPage();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.handleRestore(savedInstanceState);
    }
}
