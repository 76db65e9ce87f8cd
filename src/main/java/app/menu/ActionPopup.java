package app.menu;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.theme.StateStyle;
import app.theme.ThemeManager;

import com.prisario.gallery.base.BaseActivity;
import com.util.library.DensityUtil;

import java.util.List;

import tool.app.safe.applocker.R;

/**
 * Drop-down menu under an anchor view. The rows come from buildOptions each time it is shown; a
 * tap closes the menu and hands the row and the anchor to the listener.
 */
public abstract class ActionPopup {

    public interface ItemMenuListener {
        default void onMenuItemClick(MenuItem2 item, View anchor) {
            onItemClick(item, anchor);
        }

        default void onItemClick(MenuItem2 item, View anchor) {
        }
    }

    protected final BaseActivity activity;
    private final ItemMenuListener listener;
    private PopupWindow window;

    public ActionPopup(BaseActivity activity, ItemMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    protected abstract List<MenuItem2> buildOptions();

    public void show(final View anchor) {
        List<MenuItem2> items = buildOptions();
        if (items == null || items.isEmpty()) {
            return;
        }
        StateStyle style = ThemeManager.getInstance().getStyle();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(activity, 12);
        for (final MenuItem2 item : items) {
            TextView row = new TextView(activity);
            row.setText(item.getText(activity));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setMinWidth(DensityUtil.dp2px(activity, 180));
            row.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
            row.setTextColor(item.isChecked() ? style.getAccentColor() : style.getTextColor());
            if (item.isChecked() || item.isSubMenu()) {
                row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        item.isChecked() ? R.drawable.gallery_menu_checked : R.drawable.gallery_menu_sub, 0);
            }
            row.setEnabled(item.isEnabled());
            row.setAlpha(item.isEnabled() ? 1f : 0.4f);
            row.setOnClickListener(v -> {
                onDismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item, anchor);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(style.getSelectedBackground());
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
    }

    /** Closes the menu if it is showing. */
    public void onDismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
