package com.prisario.lock.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.LockUtils;
import com.util.library.ActivityStack;
import com.util.library.ArrayUtils;
import com.util.library.CollectionUtils;
import com.util.library.Logger;
import com.util.library.PatternUtils;
import com.util.library.ThreadUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.language.LanguageUtils;
import app.executor.BackgroundExecutor;
import tool.app.safe.applocker.R;

/**
 * Process-wide cache of launchable installed apps, loaded on a background thread and sorted with
 * locked apps first.
 */
public class InstalledAppManager {

    // MARK: 所有已经安装app的数据信息
    private final List<AppItem> appList;
    private String[] recommendPackages;
    private String[] socialPackages;

    // 加载所有已安装App的Listener
    private Listener listener;

    private List<String> excludedPackages;
    private Collator collator;

    /**
     * loading and reloadPending are only read and cleared on the ThreadUtils thread, except
     * loading, which reload sets to true before the worker is started.
     */
    private boolean loading = false;
    private boolean reloadPending = false;

    private volatile static InstalledAppManager instance;

    private InstalledAppManager() {
        loading = false;
        appList = new ArrayList<>();
    }

    public static InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a background thread and builds a new list, which is swapped into appList and sorted
     * on the ThreadUtils thread.
     */
    private void loadApps() {
        final List<AppItem> apps = new ArrayList<>();
        PackageManager manager = getContext().getPackageManager();
        for (PackageInfo info : manager.getInstalledPackages(0)) {
            Drawable image = info.applicationInfo.loadIcon(manager);
            String label = info.applicationInfo.loadLabel(manager).toString();
            String packageName = info.packageName;

            Intent intent = manager.getLaunchIntentForPackage(packageName);
            int flags = info.applicationInfo.flags;

            AppItem app = new AppItem(packageName, label, image, false, flags);
            // Keeps only apps that have a launcher intent and an icon, are not this app, and whose
            // label differs from the package name.
            if (intent != null && packageName != null && null != image && !PatternUtils.isEqual(packageName, "tool.app.safe.applocker")
                    && !PatternUtils.isEqual(label, packageName)) {
                apps.add(app);
            }
        }

        // Sorting is part of every load, so the list is always in locked-first order after a
        // reload.
        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                appList.clear();
                appList.addAll(apps);
                sortApps(null);
            }
        });
    }

    /**
     * Matches the key against app names ignoring case; key must not be null, and an empty key
     * matches every app.
     */
    public List<AppItem> search(String key) {
        List<AppItem> targetApps = new ArrayList<>();
        if (CollectionUtils.size(appList) > 0) {
            for (AppItem app : appList) {
                if (app.getLabel().toLowerCase().contains(key.toLowerCase())) {
                    targetApps.add(app);
                }
            }
        }
        return targetApps;
    }

    /**
     * Returns the live list, not a copy; it changes whenever a reload runs.
     */
    public List<AppItem> getAppList() {
        return appList;
    }

    /**
     * position 0 selects the recommended list and any other value the social list; both arrays are
     * read from resources once and kept.
     */
    public List<AppItem> getRecommendApps(int position) {
        if (recommendPackages == null) {
            recommendPackages = getContext().getResources().getStringArray(R.array.recommend_app_info);
        }
        if (socialPackages == null) {
            socialPackages = getContext().getResources().getStringArray(R.array.social_app_info);
        }
        String[] source = position == 0 ? recommendPackages : socialPackages;

        // Returns null, not an empty list, when no apps are loaded yet, so callers must check for
        // null.
        if (CollectionUtils.size(appList) == 0) {
            return null;
        }

        List<AppItem> targetApps = new ArrayList<>();
        for (AppItem app : appList) {
            // Apps are matched by their package name against the resource array entries.
            if (ArrayUtils.indexOf(source, app.getPackageName()) != -1) {
                targetApps.add(app);
            }
        }

        return targetApps;
    }

    /**
     * Returns null when nothing is loaded; otherwise the apps whose stored value has the
     * FLAG_SYSTEM bit.
     */
    public List<AppItem> getSystemApps() {
        if (CollectionUtils.size(appList) == 0) {
            return null;
        }
        List<AppItem> targetApps = new ArrayList<>();
        for (AppItem app : appList) {
            if ((app.getPosition() & ApplicationInfo.FLAG_SYSTEM) != 0) {
                targetApps.add(app);
            }
        }
        return targetApps;
    }

    public Context getContext() {
        return ActivityStack.getInstance().getApplication();
    }

    /**
     * 重新扫描全部已经安装的APP
     */
    public void reload(boolean force) {
        // Without force, a reload only happens while the cache is empty; otherwise the listener is
        // told at once that loading finished.
        if (force || CollectionUtils.size(appList) == 0) {

            // A request during a running load is not lost: one extra forced reload runs after the
            // current one ends, however many requests came in.
            if (loading) {
                reloadPending = true;
                Logger.debug("ZhangSanLog", "APP数据正在加载reloadEnable置为true");
                return;
            }

            // Set before the worker is started, so a reload called before this runs waits as a
            // pending reload.
            loading = true;
            BackgroundExecutor.get().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadApps();
                        // Results are handed back to the ThreadUtils thread, where the flag is
                        // cleared and the listener and overlay are told.
                        ThreadUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;
                                LockOverlayManager.getInstance().refreshIcon();

                                if (listener != null) {
                                    listener.onLoadFinished();
                                }

                                if (reloadPending) {
                                    reloadPending = false;
                                    Logger.debug("ZhangSanLog", "APP数据重新加载");
                                    reload(true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failed load still clears the flag and runs any pending reload, so one
                        // error does not block later loads.
                        ThreadUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                loading = false;

                                if (listener != null) {
                                    listener.onAppsChanged();
                                }

                                if (reloadPending) {
                                    reloadPending = false;
                                    Logger.debug("ZhangSanLog", "APP数据重新加载");
                                    reload(true);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoadFinished();
            }
        }
    }

    public void notifyLoadStart() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Removes at most the first app whose package name equals the given string.
     */
    public void removePackage(String packageName) {
        Iterator<AppItem> iter = appList.iterator();
        while (iter.hasNext()) {
            if (iter.next().getPackageName().equals(packageName)) {
                iter.remove();
                break;
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sorts apps in the locked set ahead of the rest, each group in locale order of its sort key;
     * favoriteApps may be null or empty.
     */
    public void sortApps(final List<AppItem> favoriteApps) {

        // The locked list is read again on each sort, so the order follows the database at the
        // time of sorting.
        excludedPackages = LockerDatabaseManager.getInstance().getAllLockedApps();
        collator = Collator.getInstance(LanguageUtils.getCurrentLocale());
        Comparator<AppItem> comparator = new Comparator<AppItem>() {
            @Override
            public int compare(AppItem appItem1, AppItem appItem2) {
                String pinyin1 = LockUtils.getSortKey(appItem1.getLabel());
                String pinyin2 = LockUtils.getSortKey(appItem2.getLabel());

                // Membership is tested on the package name, the same value that is stored in the
                // locked list.
                if (excludedPackages.contains(appItem1.getPackageName())) {
                    // 如果是已经加密过的应用那么就选择前移动
                    if (!excludedPackages.contains(appItem2.getPackageName())) {
                        return -1;
                    }
                } else { // 如果appItem1是没有加密过的
                    if (excludedPackages.contains(appItem2.getPackageName())) {
                        // 如果appItem2是一个已经加密过的应用
                        return 1;
                    }
                }

                return collator.compare(pinyin1, pinyin2);
            }
        };

        // A failed sort is ignored and the lists keep their previous order.
        try {
            Collections.sort(appList, comparator);

            if (CollectionUtils.size(favoriteApps) > 0) {
                Collections.sort(favoriteApps, comparator);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载所有已经安装应用的回调函数
     */
    public interface Listener {

        /**
         * 在加载所有已经安装App数据时调用的函数
         */
        void onLoadStart();

        /**
         * 加载手机已安装的App数据完毕监听器
         */
        void onLoadFinished();

        /**
         * 加载手机已安装的App数据失败
         */
        void onAppsChanged();
    }

}
