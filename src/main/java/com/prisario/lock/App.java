/*
 * Sets up process-wide state when the application starts, and re-applies the language setting
 * whenever the configuration changes. onCreate first turns debug logging off and registers the
 * application with ActivityStack and ContextHolder, then installs the main and extra lock
 * policies. It goes on to configure the shared HTTP client without caching, start the countdown
 * timer, install the theme provider and initialize image limits and services. It ends by
 * registering how the language choice is read, reloading the installed-app list and starting the
 * lock service.
 */
package com.prisario.lock;

import android.content.res.Configuration;

import com.android.passwordui.util.CountdownManager;
import com.prisario.base.activity.BApplication;
import com.prisario.lock.config.AppConfig;
import com.prisario.lock.filter.LockPolicyManager;
import com.prisario.lock.filter.MainLockPolicy;
import com.prisario.lock.filter.extra.ExtraLockPolicyManager;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.util.AppSettings;
import com.util.library.ActivityStack;
import com.util.library.AndroidUtil;
import com.util.library.ContextHolder;
import com.util.library.Logger;

import app.image.loader.ImageLoaders;
import app.gallery.storage.DisplayDefaults;
import app.language.LanguageUtils;
import lib.common.service.init.ServiceInitializer;
import app.theme.ThemeManager;
import lib.net.http.HttpClient;
import lib.net.http.cache.CacheMode;

public class App extends BApplication {

    /**
     * The language is re-applied before the base class handles the new configuration, so later
     * handling sees the chosen language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 配置变化时重新应用语言设置
        LanguageUtils.onApplicationConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debugEnabled = false;
        // This must run before the HTTP client setup below, which takes its application from
        // ActivityStack.
        ActivityStack.getInstance().init(this);
        ContextHolder.getInstance().init(this);
        AndroidUtil.setup(this, -1094754378);
        // 设置主过滤策略
        LockPolicyManager.getInstance().setPolicy(new MainLockPolicy());
        // The AppConfig instance becomes the extra policy; ThemeStyleAdapter reads its
        // showResourceName flag when binding theme names.
        ExtraLockPolicyManager.getInstance().setPolicy(new AppConfig());
        HttpClient.getInstance().init(ActivityStack.getInstance().getApplication());
        HttpClient.getInstance().setCacheMode(CacheMode.NO_CACHE);
        CountdownManager.getInstance().createTimer();
        DisplayDefaults.lastPage = 0;

        ThemeManager.getInstance().setProvider(new app.theme2.ThemeManager(), true);
        ImageLoaders.initSizeLimits(this);
        // Both optional arguments are passed as null.
        ServiceInitializer.init(this, null, null);
        // 支持多语言
        LanguageUtils.setStateProvider(() -> AppSettings.getInstance().getBoolean("save_use_english", false));

        // The installed-app list is reloaded before the lock service starts, and the search list's
        // re-sorting works on that list.
        InstalledAppManager.getInstance().reload(false);
        LockService.startLockService();
    }



}
