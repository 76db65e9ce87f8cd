package app.gallery.main;

import tool.app.safe.applocker.R;

/**
 * View ids of the add-to-private screen.
 */
public final class ViewIds {
    public static final int add_select_all_area = R.id.add_select_all_area;
    public static final int iv_back = R.id.iv_back;
    public static final int loading_view = R.id.loading_view;
    public static final int pager = R.id.pager;
    public static final int pager_tab = R.id.pager_tab;
    public static final int tv_done = R.id.tv_done;
    public static final int tv_select_all = R.id.tv_select_all;
    public static final int tv_title = R.id.tv_title;
}
