/*
 * Shows a bottom-sheet menu with four options. Each option is routed through the dialog's single
 * onClick to the matching MenuListener callback, after which the dialog closes.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;

import com.prisario.gallery.base.BaseDialog;

public class MenuDialog extends BaseDialog implements View.OnClickListener {
    private final MenuListener listener;

    public MenuDialog(Context context, MenuListener menuListener) {
        super(context);
        this.listener = menuListener;
    }

    @Override
    protected View createView() {
        // All four options share this dialog as their click handler, and onClick tells them apart
        // by view id.
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_menu, null);
        ((TextView) view.findViewById(ResourceIds.menu_option_first)).setOnClickListener(this);
        TextView settingsButton = view.findViewById(ResourceIds.menu_option_second);
        settingsButton.setOnClickListener(this);
        TextView albumButton = view.findViewById(ResourceIds.menu_option_third);
        albumButton.setOnClickListener(this);
        // Below Android 7.0 (API 24) the second and third options are hidden, so only the first
        // and fourth can be tapped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            settingsButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
        }
        view.findViewById(ResourceIds.menu_option_fourth).setOnClickListener(this);
        return view;
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // With no listener, a tap does nothing and the dialog stays open.
        if (this.listener == null) {
            return;
        }
        if (view.getId() == ResourceIds.menu_option_first) {
            this.listener.onFirstOption();
        } else if (view.getId() == ResourceIds.menu_option_second) {
            this.listener.onSecondOption();
        } else if (view.getId() == ResourceIds.menu_option_third) {
            this.listener.onThirdOption();
        } else if (view.getId() == ResourceIds.menu_option_fourth) {
            this.listener.onFourthOption();
        }
        // Dismissal comes after the callback, and any exception it throws is discarded.
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * There is one callback per menu row, each named by the row's position.
     */
    public interface MenuListener {
        void onFirstOption();
        void onFourthOption();
        void onSecondOption();
        void onThirdOption();
    }
}
