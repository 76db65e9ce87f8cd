package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * The main menu of a screen: the activity's menu items.
 */
public class AlbumMenu extends ActionPopup {

    public AlbumMenu(BaseActivity activity, ItemMenuListener listener) {
        super(activity, listener);
    }

    @Override
    protected List<MenuItem2> buildOptions() {
        return activity.getMenuItems();
    }
}
