/*
 * Adds a frequency cap to DefaultAdShower. A static intervalCount, shared by every instance,
 * counts the shows skipped since an ad was last used or opened. canShow allows a show once that
 * count reaches the limit AdRules gives for this placement and type, with a default of 5 for
 * "main" and 3 otherwise. show raises the count each time it passes on a no-show.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.AdManager;
import com.prisario.adv.config.AdRules;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.reward.InterstitialAdAgent;
import com.util.library.Logger;
import com.util.library.ToastUtils;

public class LimitAdShower extends DefaultAdShower {
    /**
     * -1 means nothing has been counted yet; the field is static, so all placements share one
     * count.
     */
    private static int intervalCount = -1;
    public static boolean debugEnabled = false;
    private String placement;
    private String type;
    private int maxCount;
    private boolean limitEnabled = true;

    public LimitAdShower(Activity context, String placement, String type) {
        super(context);
        this.placement = placement;
        this.type = type;
        this.maxCount = "main".equals(type) ? 5 : 3;
    }

    public static int getIntervalCount() {
        return intervalCount;
    }

    /**
     * Limit from AdRules, with maxCount as the fallback.
     */
    private int getMaxCount() {
        return "main".equals(this.type) ? AdRules.getLimit(this.placement, this.type, this.maxCount) : AdRules.getLimit(this.placement, this.type, this.maxCount);
    }

    public static void setIntervalCount(int count) {
        intervalCount = count;
    }

    @Override
    public void onAdUsed() {
        super.onAdUsed();
        setIntervalCount(0);
    }

    @Override
    public boolean canShow() {
        boolean result = false;
        if (Logger.debugEnabled) {
            Log.v("LimitShower", "sIntervalCount:" + intervalCount + " max:" + getMaxCount());
        }
        boolean allowed = this.limitEnabled && super.canShow();
        if (allowed) {
            // Before any count exists and while AdManager reports ads not enabled, a show is
            // allowed regardless of the limit.
            if (intervalCount < 0 && !AdManager.getInstance().isAdEnabled()) {
                return allowed;
            }
            // Example with a limit of 3: three skipped shows raise the count from 0 to 3, and the
            // fourth call may show.
            if (intervalCount >= getMaxCount()) {
                result = allowed;
            }
        }
        return result;
    }

    @Override
    public void show(InterstitialAdAgent interstitialAdAgent, boolean showAppWall) {
        boolean shouldShow;
        boolean canShow = false;
        AdConfig.recordShowAttempt();
        // With the limit on, the caller's flag decides; with it off, the same count rule as
        // canShow decides.
        if (this.limitEnabled) {
            shouldShow = showAppWall;
        } else {
            if (intervalCount < 0 && !AdManager.getInstance().isAdEnabled()) {
                canShow = true;
            } else if (intervalCount >= getMaxCount()) {
                canShow = true;
            }
            shouldShow = canShow;
        }
        if (!shouldShow) {
            // Counting starts from at least 0, so -1 becomes 1 and 2 becomes 3.
            setIntervalCount(Math.max(0, intervalCount) + 1);
        }
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append("间隔次数:").append(intervalCount).append(shouldShow ? "应该展示广告" : "不展示广告");
            ToastUtils.showShort(this.activity, sb.toString());
        }
        // shouldShow reaches the parent as its showAppWall flag, so it only gates the gift
        // fallback; a given agent is shown either way.
        super.show(interstitialAdAgent, shouldShow);
    }

    public int getMaxCountValue() {
        return this.maxCount;
    }

    public String getPlacement() {
        return this.placement;
    }

    public String getType() {
        return this.type;
    }

    public boolean isLimitEnabled() {
        return this.limitEnabled;
    }

    public LimitAdShower setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        setIntervalCount(0);
    }

    public LimitAdShower setCloseCallback2(Runnable runnable) {
        // The cast holds because the parent setter returns this.
        return (LimitAdShower) super.setCloseCallback(runnable);
    }

    public LimitAdShower setShowAppWall2(boolean showAppWall) {
        return (LimitAdShower) super.setShowAppWall(showAppWall);
    }

    public LimitAdShower setLimitEnabled(boolean limitEnabled) {
        this.limitEnabled = limitEnabled;
        return this;
    }
}
