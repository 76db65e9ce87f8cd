package app.menu;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

/**
 * Sub-menu of a screen's main menu. The kind picks the activity's list: 1 the extra items (view
 * as), 2 the selected items (sort), 3 the top items, 4 the bottom items.
 */
public class ImageMenuPopup extends ActionPopup {
    private final int kind;

    public ImageMenuPopup(BaseActivity activity, int kind, ItemMenuListener listener) {
        super(activity, listener);
        this.kind = kind;
    }

    @Override
    protected List<MenuItem2> buildOptions() {
        switch (kind) {
            case 1:
                return activity.getExtraItems();
            case 2:
                return activity.getSelectedItems();
            case 3:
                return activity.getTopItems();
            default:
                return activity.getBottomItems();
        }
    }
}
