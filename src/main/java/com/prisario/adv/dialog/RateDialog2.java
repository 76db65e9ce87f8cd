/*
 * Shows a bottom-anchored rating dialog with a row of stars, an emoji preview, confirm and later
 * buttons, and optionally one app-wall gift entry. The constructor picks the portrait or landscape
 * layout, and setupContent builds, binds and themes it. setupContent runs again whenever the
 * orientation changes, replacing the whole view tree. Star picks from RateStarGroup arrive in
 * onStarSelected, and button and gift taps arrive in onClick; each rating path records the outcome
 * through AdRules and AdConfig, dismisses the dialog and reports to the OnRateListener. A static
 * field holds the dialog opened by showRate so the static dismiss helpers can close it from
 * anywhere.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdAgent;
import com.prisario.adv.AdIds;
import com.prisario.adv.AdLayouts;
import com.prisario.adv.AdManager;
import com.prisario.adv.AdStrings;
import com.prisario.adv.AdStyle;
import com.prisario.adv.config.AdRules;
import com.prisario.adv.request.AdConfig;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.strategy.rule.RateGiftStrategy;
import com.prisario.appwall.util.WallHelper;
import com.lb.library.configuration.OnConfigurationChangeListener;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.util.library.DisplayUtil;
import com.util.library.ColorUtils;
import com.util.library.DensityUtil;
import com.util.library.DrawableUtils;
import com.util.library.ToastUtils;
import com.util.library.StateDrawableUtils;
import com.util.library.ViewUtils;
import com.util.library.Logger;
import com.lb.library.progress.ProgressUtils;

import java.util.LinkedList;

public class RateDialog2 extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        RateStarGroup.OnStarSelectListener, DialogInterface.OnShowListener, OnConfigurationChangeListener {


    /**
     * Indexed by star index 0 to 4, so the fifth star shows rateEmoji5.
     */
    private final int[] ratingImages = new int[] { AdStyle.rateEmoji1, AdStyle.rateEmoji2,
            AdStyle.rateEmoji3, AdStyle.rateEmoji4, AdStyle.rateEmoji5 };

    /**
     * Set by showRate and cleared by onDismiss and dismissCurrent; only one dialog is tracked at a
     * time, so a second showRate replaces the reference without closing the first dialog.
     */
    private static RateDialog2 current;
    private final Activity activity;
    /**
     * Orientation the current content was built for; it is compared against fresh readings to
     * decide whether to rebuild.
     */
    private boolean landscape;
    private TextView confirmButton;
    private ImageView emojiView;

    private final boolean hasGift;
    private final GiftEntity gift;
    private RateStarGroup starGroup;

    private final OnRateListener rateListener;
    private ScaleAnimation showAnimation;

    private boolean darkTheme;
    /**
     * When true, declining a rating leaves ad requests disabled.
     */
    private boolean skipRequest;

    public interface OnRateListener {
        /**
         * rate is true when the user picked a high star or pressed confirm; later is true only for
         * the later button.
         */
        void onRateFinished(boolean rate, boolean later);
    }

    public RateDialog2(Activity context, OnRateListener listener, boolean darkTheme, boolean showGift, boolean skipRequest) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.rateListener = listener;
        this.activity = context;
        this.darkTheme = darkTheme;
        // The gift is shown only if the caller asks for it and the app wall is enabled; otherwise
        // gift stays null and setupContent skips the stub.
        this.hasGift = showGift && AppWall.getInstance().getConfig().isAppWallEnabled();
        this.skipRequest = skipRequest;
        this.gift = hasGift ? AppWall.getInstance().selectGift(new RateGiftStrategy(true)) : null;
        // Must be set before setupContent, which chooses the layout from it.
        this.landscape = DisplayUtil.isLandscape(activity.getResources().getConfiguration());
        setupContent(darkTheme);
        setOnDismissListener(this);
        setOnShowListener(this);
    }


    // Walks the whole view tree and applies the theme colors to every view that has an id
    private void styleViewTree(ViewGroup viewGroup, boolean darkTheme) {
        // Breadth-first walk with the LinkedList used as a queue: each dequeued group is styled,
        // then its children are styled and child groups are queued, so views at any depth are
        // reached without recursion.
        LinkedList<ViewGroup> views = new LinkedList<>();
        views.add(viewGroup);
        ViewGroup itemGroup;
        View childView;
        while (!views.isEmpty()) {
            itemGroup = views.remove(0);
            if (itemGroup.getId() != 0) {
                styleView(itemGroup, itemGroup.getId(), darkTheme);
            }
            for (int i = 0, size = itemGroup.getChildCount(); i < size; i++) {
                childView = itemGroup.getChildAt(i);
                if (childView.getId() != 0) {
                    styleView(childView, childView.getId(), darkTheme);
                }
                if (childView instanceof ViewGroup) {
                    views.add((ViewGroup) childView);
                }
            }
        }
    }


    private void styleView(View view, int id, boolean isDarkStyle) {
        if (id == AdIds.rateCornerLabel) {
            GradientDrawable selector = new GradientDrawable();
            selector.setColor(isDarkStyle ? 0x1affffff: 0x1a000000);
            int radius = DensityUtil.dpToPx(view.getContext(), 10);
            // radii holds x,y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. Landscape fills indices 0 and 1 to round only the top-left corner, and
            // portrait fills 2 and 3 to round only the top-right, each with a 10 dp radius.
            float[] radii = new float[8];
            if (landscape) {
                radii[0] = radius;
                radii[1] = radius;
            } else {
                radii[2] = radius;
                radii[3] = radius;
            }
            selector.setCornerRadii(radii);
            ViewUtils.setBackground(view, selector);
            ((TextView) view).setTextColor(isDarkStyle ? 0x66ffffff: 0xffffffff);
            return;
        }
        if (id == AdIds.giftName) {
            int color = ColorUtils.getColor(view.getContext(), isDarkStyle ? AdAgent.textPrimaryDark : AdAgent.textPrimaryLight);
            ((TextView) view).setTextColor(color);
            return;
        }
        if (id == AdIds.giftDescription) {
            int color = ColorUtils.getColor(view.getContext(), isDarkStyle ? AdAgent.textSecondaryDark : AdAgent.textSecondaryLight);
            ((TextView) view).setTextColor(color);
            return;
        }
        if (id == AdIds.rateRoundButton) {
            int radius = DensityUtil.dpToPx(view.getContext(), 40);
            int color = ColorUtils.getColor(view.getContext(), isDarkStyle ? AdAgent.buttonDark : AdAgent.buttonLight);
            // The pressed state overlays 0x26ffffff on the theme button color, with a 40 dp corner
            // radius.
            ViewUtils.setBackground(view, StateDrawableUtils.createPressedDrawable(color, 0x26ffffff, radius));
            return;
        }
        if (id == AdIds.rateTitle) {
            int color = ColorUtils.getColor(view.getContext(), isDarkStyle ? AdAgent.textPrimaryDark : AdAgent.textPrimaryLight);
            ((TextView) view).setTextColor(color);
            return;
        }
        if (id == AdIds.rateMessage) {
            int color = ColorUtils.getColor(view.getContext(), isDarkStyle ? AdAgent.textSecondaryDark : AdAgent.textSecondaryLight);
            ((TextView) view).setTextColor(color);
            return;
        }
        // Both buttons share one style: a light gray fill in the light theme or translucent white
        // in the dark theme, with text that fades while pressed.
        if (id == AdIds.rateConfirm || id == AdIds.rateLater) {
            ViewUtils.setBackground(view, StateDrawableUtils.createPressedDrawable(
                    isDarkStyle ? 0x1affffff : 0xffeeeeee,
                    isDarkStyle ? 0x1affffff : 0x1a000000, DensityUtil.dpToPx(activity, 8)));
            ((TextView) view).setTextColor(isDarkStyle ? StateDrawableUtils.createPressedColorList(0xffffffff, 0x80ffffff) : StateDrawableUtils.createPressedColorList(0xff4d4d4d, 0x604d4d4d));
            return;
        }
    }


    private void configureWindow(Window window) {
        // The transparent background is replaced at the end by the theme drawable. The attributes
        // set in between anchor the dialog to the bottom at full width with a 0.6 dim behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(darkTheme ? AdStyle.rateDialogBackgroundDark : AdStyle.rateDialogBackground);
    }


    private void setupContent(boolean isDarkStyle) {
        // setContentView discards the previous tree, so every lookup, listener and the star group
        // below are rebuilt, and any star already picked is lost on an orientation change.
        setContentView(landscape ? AdLayouts.rateDialogLandscape : AdLayouts.rateDialog);
        emojiView = findViewById(AdIds.rateEmojiImage);
        starGroup = new RateStarGroup((ViewGroup) findViewById(AdIds.rateStarLayout));
        starGroup.setListener(this);
        confirmButton = findViewById(AdIds.rateConfirm);
        TextView cancelButton = findViewById(AdIds.rateLater);
        // Confirm stays disabled until a star is picked in onStarSelected.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ConfigurationLinearLayout mainView = findViewById(AdIds.rateMainLayout);
        mainView.setOnConfigurationChangeListener(this);
        // When called from the constructor, landscape was just taken from this same configuration,
        // so this call finds no change and only logs.
        onConfigurationChanged(this.activity.getResources().getConfiguration());

        // config gift
        if (gift != null) {
            ViewStub viewStub = findViewById(AdIds.giftStub);
            // A stub with no parent has already been inflated; this check keeps the gift from
            // being inflated twice into the same tree.
            if (viewStub != null && viewStub.getParent() != null) {
                View giftView = viewStub.inflate();
                if (giftView != null) {
                    bindGift(gift, giftView);
                }
            }
        }
        // Theming runs last so the gift views inflated above get their colors too.
        styleViewTree(mainView, isDarkStyle);
    }

    private void bindGift(GiftEntity gift, View view) {
        ImageView iconImageView = view.findViewById(AdIds.giftIcon);
        TextView nameTextView = view.findViewById(AdIds.giftName);
        TextView promptTextView = view.findViewById(AdIds.giftDescription);
        ImageLoader.display(iconImageView, gift.getIconPath());
        nameTextView.setText(gift.getTitle());
        promptTextView.setText(gift.getDescription());
        // The gift is stored as a tag on the clicked view, and onClick reads it back to open it.
        view.setTag(AdIds.giftIcon, gift);
        view.setOnClickListener(this);
    }


    // -------------------Interfaces Implement ---------------------

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        boolean newLand = DisplayUtil.isLandscape(newConfiguration);
        if (Logger.debugEnabled) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + newLand);
        }
        // Rebuild only on a real orientation switch. Updating landscape first means a repeated
        // notification for the same orientation does nothing.
        if (landscape != newLand) {
            landscape = newLand;
            setupContent(darkTheme);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && activity != null) {
            // Orientation is rechecked when focus returns, which catches a rotation that happened
            // while the dialog was not focused.
            boolean newLand = DisplayUtil.isLandscape(activity);
            if (Logger.debugEnabled) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + newLand);
            }
            if (landscape != newLand) {
                landscape = newLand;
                setupContent(darkTheme);
            }
        }
    }

    private Animation createShowAnimation() {
        if (showAnimation == null) {
            // Scales from 0 to full size around the view's own center; pivot type 1 is relative to
            // self.
            showAnimation = new ScaleAnimation(0, 1, 0, 1, 1, 0.5f, 1, 0.5f);
            showAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The 300 ms run is split at its midpoint, and each half is mapped separately
                    // through ProgressUtils.
                    if (input < 0.5) {
                        return ProgressUtils.evaluate(1.0f, 0.5f, ProgressUtils.fraction(0,
                                0.5f, input));
                    }
                    return ProgressUtils.evaluate(0.5f, 1f, ProgressUtils.fraction(0.5f,
                            1f, input));
                }
            });
            // Built once and reused for every star pick.
            showAnimation.setDuration(300);
        }
        return showAnimation;
    }

    @Override
    public void onStarSelected(int index) {
        if (WallHelper.isLogEnabled()) {
            Log.i("RateDialog", "onRate index:" + index);
        }
        // A negative index falls back to the last emoji. The modulo keeps any larger index inside
        // the five images; for example, index 6 shows ratingImages[1].
        int imageId = ratingImages[4];
        if (index >= 0)
            imageId = ratingImages[index % ratingImages.length];
        emojiView.setImageResource(imageId);
        emojiView.startAnimation(createShowAnimation());
        confirmButton.setEnabled(true);
        Context context = getContext();
        // Index 3 or 4, the fourth or fifth star, counts as a successful rating: the result is
        // stored, ad requests are turned off, the dialog closes at once, and the listener gets
        // rate true. Lower picks only update the emoji and enable confirm.
        if (index >= 3) {
            AdRules.setRateResult(true);
            AdConfig.onRateSuccess();
            AdConfig.setAdRequestEnabled(false);
            AdManager.getInstance().onRated(context);
            dismissCurrent();
            if (rateListener != null) {
                rateListener.onRateFinished(true, false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (AdIds.rateLater == v.getId()) { // 后面评价
            // A decline is recorded, with a toast, only when a star was picked. Tapping later with
            // nothing selected just closes the dialog and reports later.
            boolean gotoStore = starGroup.getSelectedIndex() >= 0;
            if (gotoStore) {
                ToastUtils.showShort(getContext(), AdStrings.rateToast);
                AdRules.setRateResult(false);
                AdConfig.onRateDeclined();
                // Ad requests come back on unless the caller passed skipRequest.
                AdConfig.setAdRequestEnabled(!skipRequest);
            }
            dismissCurrent();
            if (rateListener != null) {
                rateListener.onRateFinished(false, true);
            }
        } else if (AdIds.rateConfirm == v.getId()) { // 确定评价
            // Confirm can only be reached after a low star pick, because high picks close the
            // dialog in onStarSelected. It records a decline like the later path but reports rate
            // true to the listener.
            ToastUtils.showShort(getContext(), AdStrings.rateToast);
            AdRules.setRateResult(false);
            AdConfig.onRateDeclined();
            AdConfig.setAdRequestEnabled(!skipRequest);
            dismissCurrent();
            if (rateListener != null) {
                rateListener.onRateFinished(true, false);
            }
        } else {
            // Any other clicked view is the gift row bound in bindGift; views without a GiftEntity
            // tag are ignored.
            Object object = v.getTag(AdIds.giftIcon);
            if (object instanceof GiftEntity) {
                GiftEntity giftEntity = (GiftEntity) object;
                AppWall.getInstance().openGift(giftEntity);
            }
        }
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show so they land on the window being shown.
        super.show();
        if (getWindow() != null) {
            configureWindow(getWindow());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdConfig.onRateDialogDismissed();
        // Clearing here covers dismissals from a back press or an outside touch, as well as those
        // from dismissCurrent.
        current = null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig.onRateDialogShown();
    }

    public static void showRate(Activity activity,
                                OnRateListener listener, boolean blackBar, boolean lightStatusBar, boolean showGift, boolean skipRequest) {
        // A null or finishing activity shows nothing and leaves current unchanged; blackBar
        // becomes the dark-theme flag.
        if (activity != null && !activity.isFinishing()) {
            current = new RateDialog2(activity, listener, blackBar, showGift, skipRequest);
            current.show();
        }
    }


    public static void dismissCurrent() {
        // current is cleared in the finally block, so a failed dismiss still drops the reference.
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        } finally {
            current = null;
        }
    }


    public static void dismissForActivity(Activity activity) {
        try {
            // Closes the dialog only if it belongs to the given activity, so one activity
            // finishing cannot close a dialog shown over another.
            if (current != null && current.activity == activity) {
                current.dismiss();
                current = null;
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        }
    }
}
