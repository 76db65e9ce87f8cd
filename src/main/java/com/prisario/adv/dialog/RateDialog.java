/*
 * Shows a bottom-anchored rating prompt whose body depends on which content is available: a loaded
 * native ad, a gift chosen by AppWall, or both. showIfNeeded picks a RateLayout and opens the
 * dialog, or runs the caller's runnable at once when there is nothing to show. The body is rebuilt
 * on every configuration change from the holder's createView, then walked and recoloured for day
 * or night by view id. The static sCurrentDialog lets dismissCurrent close the open prompt, and
 * the show and dismiss callbacks report to AdConfig.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisario.adv.AdAgent;
import com.prisario.adv.AdDrawables;
import com.prisario.adv.AdIds;
import com.prisario.adv.AdLayouts;
import com.prisario.adv.AdManager;
import com.prisario.adv.dialog.layout.AdGiftRateLayout;
import com.prisario.adv.dialog.layout.AdRateLayout;
import com.prisario.adv.dialog.layout.GiftRateLayout;
import com.prisario.adv.dialog.layout.RateLayout;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.strategy.rule.RateGiftStrategy;
import com.util.library.ColorUtils;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.DrawableUtils;
import com.util.library.Logger;
import com.util.library.ViewUtils;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 评分dialog
 */
public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        DialogInterface.OnShowListener, OnConfigurationChangeListener {

    /**
     * Set by showIfNeeded and cleared by both dismissCurrent and onDismiss, so it is null whenever
     * no prompt is open.
     */
    private static RateDialog sCurrentDialog;
    private Activity activity;
    private ConfigurationFrameLayout rootLayout;
    private View emptyView;
    private RateLayout layoutHolder;
    private Runnable confirmAction;
    private boolean nightMode;

    public RateDialog(Activity activity, boolean nightMode, Runnable confirmAction,
                      RateLayout layoutHolder) {
        super(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.confirmAction = confirmAction;
        this.nightMode = nightMode;
        this.activity = activity;
        this.layoutHolder = layoutHolder;
        setContentView(AdLayouts.dialog_rate);

        emptyView = findViewById(AdIds.empty_view);
        rootLayout = findViewById(AdIds.content_container);
        rootLayout.setOnConfigurationChangeListener(this);
        // This runs before show so the initial content exists when the window appears. It must
        // come after rootLayout, emptyView and layoutHolder are assigned, because
        // onConfigurationChanged uses all three.
        onConfigurationChanged(activity.getResources().getConfiguration());
        findViewById(AdIds.cancel_button).setOnClickListener(this);
        findViewById(AdIds.confirm_button).setOnClickListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    /**
     * 遍历处理布局样式
     */
    private void applyThemeToViews(ViewGroup viewGroup, boolean nightMode) {
        // Breadth-first walk using the list as a queue. Views without an id (0) are not styled,
        // but their children are still visited.
        List<ViewGroup> groupList = new LinkedList<>();
        groupList.add(viewGroup);
        while (!groupList.isEmpty()) {
            viewGroup = groupList.remove(0);
            if (viewGroup.getId() != 0) {
                applyThemeToView(viewGroup, viewGroup.getId(), nightMode);
            }
            // 刷新子view
            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getId() != 0) {
                    applyThemeToView(child, child.getId(), nightMode);
                }
                if (child instanceof ViewGroup) {
                    groupList.add((ViewGroup) child);
                }
            }
        }
    }

    /**
     * 选择合适的颜色
     */
    private void applyThemeToView(View view, int viewId, boolean nightMode) {
        // Ids not matched below keep their layout styling. The ids that set text colour must
        // belong to TextViews because of the casts.
        if (viewId == AdIds.card_background || viewId == AdIds.ad_card_background) {
            view.setBackgroundResource(nightMode ? AdDrawables.rate_panel_night : AdDrawables.rate_panel_day);
        } else if (viewId == AdIds.title_divider) {
            view.setBackgroundColor(nightMode ? 0x1A000000 : -1);
        } else if (viewId == AdIds.title) {
            ((TextView) view).setTextColor(nightMode ? -1 : -16777216);
        } else if (viewId == AdIds.cancel_button || viewId == AdIds.confirm_button) {
            ((TextView) view).setTextColor(nightMode ? -1 : -16777216);
            Drawable drawable = DrawableUtils.createRectRipple(
                    0, nightMode ? 0x33ffffff : 0x1A000000);
            ViewUtils.setBackground(view, drawable);
        } else if (viewId == AdIds.button_divider) {
            view.setBackgroundColor(nightMode ? 0x26ffffff : 0x1A000000);
        } else if (viewId == AdIds.dialog_background) {
            // Pairing 0x99000000 for night and 0xfff1f1f1 for day keeps the exact values the
            // current theme uses.
            view.setBackgroundColor(nightMode ? 0x99000000 : 0xfff1f1f1);
        } else if (viewId == AdIds.message_text || viewId == AdIds.gift_name || viewId == AdIds.ad_headline) {
            ((TextView) view).setTextColor(ColorUtils.getColor(view.getContext(),
                    nightMode ? AdAgent.text_primary_night : AdAgent.text_primary_day));
        } else if (viewId == AdIds.gift_description || viewId == AdIds.ad_body) {
            ((TextView) view).setTextColor(ColorUtils.getColor(view.getContext(),
                    nightMode ? AdAgent.text_secondary_night : AdAgent.text_secondary_day));
        } else if (viewId == AdIds.gift_action || viewId == AdIds.ad_call_to_action) {
            // 40dp converted to pixels, so the action button's shape scales with screen density;
            // at density 2 this gives 80.
            int r = DensityUtil.dpToPx(view.getContext(), 40f);
            Drawable drawable = DrawableUtils.createRoundRectRipple(
                    ColorUtils.getColor(view.getContext(), nightMode ? AdAgent.button_night : AdAgent.button_day),
                    0x26ffffff,
                    r);
            ViewUtils.setBackground(view, drawable);
        }
    }

    /**
     * 关闭已弹出的dialog
     */
    public static void dismissCurrent() {
        // The finally block clears the reference even if dismiss throws, for example when the
        // window is already gone.
        try {
            if (sCurrentDialog != null) {
                sCurrentDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        } finally {
            sCurrentDialog = null;
        }
    }

    /**
     * 处理dialog窗口样式
     */
    private void applyWindowStyle(Window window) {
        // Attributes are applied after super.show. Width fills the screen, height wraps the
        // content, the panel sits at the bottom, and the area behind is dimmed by 0.6. The
        // background set last replaces the transparent one set first.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(nightMode ? AdDrawables.rate_window_night : AdDrawables.rate_window_day);
    }

    /**
     * 展示dialog
     */
    public static void showIfNeeded(Activity activity, boolean nightMode, boolean loadAd, Runnable runnable) {
        // When the prompt is disallowed or the activity is unusable, the runnable runs at once, so
        // the caller's follow-up never waits on a dialog that will not appear.
        if (!AdConfig.canShowRateDialog() || activity == null || activity.isFinishing()) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        AdManager manager = AdManager.getInstance();
        boolean hasCachedApp = manager.isAdLoaded("ADMOB_NATIVE");
        // A gift is looked up only when loadAd is true, so with loadAd false the only possible
        // layout is AdRateLayout.
        GiftEntity giftEntity = loadAd
                ? AppWall.getInstance().selectGift(new RateGiftStrategy(true)) : null;

        RateLayout holder = null;
        // Ad loaded plus gift gives AdGiftRateLayout; ad loaded alone gives AdRateLayout. With no
        // ad, a load is started for a later call, and only a gift can produce a layout. For
        // example, no ad and no gift leaves holder null, so the runnable runs at once.
        if (hasCachedApp) {
            if (giftEntity != null) {
                holder = new AdGiftRateLayout(activity, giftEntity);
            } else {
                holder = new AdRateLayout(activity);
            }
        } else {
            manager.loadAd("ADMOB_NATIVE");
            if (giftEntity != null) {
                holder = new GiftRateLayout(activity, giftEntity);
            }
        }
        if (holder != null) {
            // Here the runnable becomes the confirm action, so it runs only if the user taps
            // confirm, not on cancel or back.
            sCurrentDialog = new RateDialog(activity, nightMode, runnable, holder);
            sCurrentDialog.show();
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Old views are removed first so that rotating does not stack several copies of the
        // content.
        rootLayout.removeAllViews();
        View v = layoutHolder.createView(DisplayUtil.isLandscape(configuration));
        if (v != null) {
            rootLayout.addView(v, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Styling starts from the container's parent, so the parent and all its other
            // descendants are recoloured along with the new content.
            applyThemeToViews(((ViewGroup) rootLayout.getParent()), nightMode);
        }
        // The empty view shows only when the holder produced no view for this orientation.
        ViewUtils.setVisible(emptyView, v == null);
    }

    @Override
    public void onClick(View v) {
        if (AdIds.confirm_button == v.getId()) {
            // Dismisses before running the confirm action, so any screen the action opens is not
            // covered by the prompt.
            dismissCurrent();
            if (confirmAction != null) {
                confirmAction.run();
            }
        } else if (AdIds.cancel_button == v.getId()) {
            dismissCurrent();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every way of closing the prompt ends here, including a back-key cancel, which goes
        // through dismiss.
        AdConfig.onRateDialogDismissed();
        sCurrentDialog = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.onRateDialogShown();
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            applyWindowStyle(getWindow());
        }
    }
}
