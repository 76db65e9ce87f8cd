package app.gallery.core;

import tool.app.safe.applocker.R;

/**
 * Attributes of FastBarRecyclerView.
 */
public final class StyleableIds {
    public static final int[] fastBarRecyclerView = R.styleable.FastBarRecyclerView;
    public static final int alwaysScrollToTop = R.styleable.FastBarRecyclerView_fbAlwaysScrollToTop;
    public static final int fastIconSize = R.styleable.FastBarRecyclerView_fbFastIconSize;
    public static final int fastScrollBottomIcon = R.styleable.FastBarRecyclerView_fbFastScrollBottomIcon;
    public static final int fastScrollTopIcon = R.styleable.FastBarRecyclerView_fbFastScrollTopIcon;
    public static final int iconHideDelayed = R.styleable.FastBarRecyclerView_fbIconHideDelayed;
    public static final int scrollBarHeight = R.styleable.FastBarRecyclerView_fbScrollBarHeight;
    public static final int scrollBarIcon = R.styleable.FastBarRecyclerView_fbScrollBarIcon;
    public static final int scrollBarWidth = R.styleable.FastBarRecyclerView_fbScrollBarWidth;
    public static final int textColor = R.styleable.FastBarRecyclerView_fbTextColor;
    public static final int textSize = R.styleable.FastBarRecyclerView_fbTextSize;
    public static final int toastBg = R.styleable.FastBarRecyclerView_fbToastBg;
}
