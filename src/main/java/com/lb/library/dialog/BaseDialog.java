/*
 * Base for app dialogs that builds the window content from a Params object and keeps every live
 * dialog in a static map, keyed by a string derived from the Context and the params. Subclasses
 * supply the content through createContentView, which the constructor calls. The base wraps that
 * content in a layout that reports configuration changes, and applies size, dim, background and
 * keyboard settings each time show() runs. The static dismiss helpers remove map entries before
 * dismissing, and dismiss() removes the dialog's own key, so a key stays registered from
 * construction until dismissal.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.util.library.DisplayUtil;
import com.util.library.ThemeResources;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseDialog extends Dialog implements OnConfigurationChangeListener {

    /**
     * Keyed by Params.buildKey. Entries are added in the constructor and removed on dismiss, which
     * lets subclasses reuse a live dialog for the same key instead of opening a second one.
     */
    protected static final Map<String, BaseDialog> openDialogs = new HashMap<>();

    private String key;
    private Params params;
    private boolean smallScreen;

    public BaseDialog(Context context, Params params) {
        super(context, ThemeResources.THEME);
        this.params = params;
        this.key = this.params.buildKey(context);
        // buildKey caches its result in the params, so this second call yields the same string
        // already stored in key.
        openDialogs.put(this.params.buildKey(context), this);
        this.smallScreen = DisplayUtil.isSmallScreen(context);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ConfigurationFrameLayout frameLayout = new ConfigurationFrameLayout(context);
        frameLayout.setOnConfigurationChangeListener(this);
        // The content is wrapped in a ConfigurationFrameLayout so that onConfigurationChanged
        // below is called on this dialog. Its height comes from params.height, while its width
        // always fills the frame.
        frameLayout.addView(createContentView(context, this.params), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.params.height));
        setContentView(frameLayout);
        // This must follow setContentView, because only then does the frame have the window's
        // views as ancestors to walk.
        disableFitsSystemWindows(frameLayout);
        setCancelable(this.params.cancelable);
        setCanceledOnTouchOutside(this.params.cancelOnTouchOutside);
    }

    /**
     * Clears fitsSystemWindows on the view and on every ancestor that is itself a View, stopping
     * at the first parent that is not a View.
     */
    private void disableFitsSystemWindows(View view) {
        ViewParent parent;
        do {
            view.setFitsSystemWindows(false);
            parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        } while (view != null);
    }

    public static void dismissAll() {
        if (openDialogs.isEmpty()) {
            return;
        }

        // The map is copied and cleared before dismissing, so each dismiss() call, which removes
        // its own key, does not change the map being iterated.
        final Map<String, BaseDialog> values = new HashMap<>(openDialogs);
        openDialogs.clear();
        for (BaseDialog dialog : values.values()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissForActivity(Activity activity) {

        if (openDialogs.isEmpty()) {
            return;
        }

        // Keys start with the Context's toString, so the prefix match selects dialogs built with
        // this activity. Matches are collected and removed through the iterator first, because
        // dismiss() also removes from the map and would otherwise modify it during iteration.
        final String activityToString = activity.toString();
        final Iterator<String> i = openDialogs.keySet().iterator();
        final List<BaseDialog> dialogs = new ArrayList<BaseDialog>();
        while (i.hasNext()) {
            final String key = i.next();
            if (key.startsWith(activityToString)) {
                dialogs.add(openDialogs.get(key));
                i.remove();
            }
        }
        for (BaseDialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dialogs.clear();
    }

    public static void dismissForParams(Activity activity, Params params) {
        String key = params.buildKey(activity);
        dismissByKey(key);
    }


    public static void dismissByKey(String key) {
        if (openDialogs.isEmpty()) {
            return;
        }

        BaseDialog dialog = openDialogs.remove(key);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Window window = getWindow();
        // Only the -10 width (90% of the screen) is recomputed for the new configuration; fixed
        // widths are left as they were.
        if (window != null && params != null && params.width == -10) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            if (lp == null) return;
            lp.width = DisplayUtil.getWidthByRatio(getContext(), configuration, 0.9f);
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        try {
            // The dismiss listener runs before the window is dismissed. Any exception from the
            // listener or from the super call is caught and printed.
            openDialogs.remove(key);
            if (params != null && params.onDismissListener != null) {
                params.onDismissListener.onDismiss(this);
            }

            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract View createContentView(Context context, Params params);

    protected void applyWindowParams() {
        if (getWindow() == null || params == null) return;
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp == null) return;
        // A width of -10 becomes 90% of the screen width; any other value, including MATCH_PARENT
        // or WRAP_CONTENT, is used as given. A softInputMode of -1 leaves the window's mode
        // unchanged.
        lp.width = params.width == -10 ? DisplayUtil.getWidthByRatio(getContext(), 0.9f) : params.width;
        lp.height = params.height;
        lp.gravity = Gravity.CENTER;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = params.dimAmount;
        if (params.softInputMode != -1) {
            lp.softInputMode = params.softInputMode;
        }
        getWindow().setAttributes(lp);
        if (params.background != null) {
            getWindow().setBackgroundDrawable(params.background);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (params != null && params.onKeyListener != null && params.onKeyListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show(), so they are written to the showing
        // window on each show.
        super.show();
        applyWindowParams();
    }

    public static class Params {
        public Drawable background;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;
        public String tag;
        public int softInputMode = -1;
        public float dimAmount;
        protected String key;
        // -10 means 90% of the screen width
        public int width;
        public int height;
        public int paddingTop, paddingBottom, paddingLeft, paddingRight;
        public boolean touchable, allCaps;
        public String buildKey(Context context) {
            if (key == null) {
                // With a tag, the key is the Context's toString plus the tag. Without a tag, it
                // appends the hash of this object's toString, which depends on the params object's
                // hashCode. The key is computed once and cached, so later changes to tag or other
                // fields do not alter it.
                key = tag == null ? context.toString() + toString().hashCode() : context.toString() + tag;
            }
            return key;
        }
    }
}
