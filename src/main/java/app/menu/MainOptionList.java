/*
 * Popup menu whose options come from the owning activity's getFooterItems, supplied through the
 * ActionPopup buildOptions hook.
 */
package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * 选项列表弹出菜单，选项由所属活动提供
 */
public class MainOptionList extends ActionPopup {

    public MainOptionList(BaseActivity activity, ItemMenuListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItem2> buildOptions() {
        return activity.getFooterItems();
    }
}
