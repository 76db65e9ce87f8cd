/*
 * Presents a two-way choice and hands each button press to a ChoiceCallback whose boolean result
 * decides whether the dialog closes. Under a clipped theme style, colouring is turned off for both
 * option layouts.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.theme.ThemeManager;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorLinearLayout;

public class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * May be null, in which case both buttons do nothing and the dialog stays open.
     */
    private final ChoiceCallback callback;

    public ChoiceDialog(Context context, ChoiceCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(this.context).inflate(LayoutIds.choiceDialog, null);
        root.findViewById(ResourceIds.choiceRightButton).setOnClickListener(this);
        root.findViewById(ResourceIds.choiceLeftButton).setOnClickListener(this);
        ColorLinearLayout left = root.findViewById(ResourceIds.choiceLeftLayout);
        ColorLinearLayout right = root.findViewById(ResourceIds.choiceRightLayout);
        if (ThemeManager.getInstance().getStyle().isClipped()) {
            left.setColorEnabled(false);
            right.setColorEnabled(false);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (this.callback == null) {
            return;
        }
        // The left button id routes to onLeftChoice and any other clicked view to onRightChoice.
        // Returning false keeps the dialog showing, for example to reject the choice.
        if (v.getId() == ResourceIds.choiceLeftButton ? this.callback.onLeftChoice() : this.callback.onRightChoice()) {
            dismiss();
        }
    }

    public interface ChoiceCallback {
        boolean onLeftChoice();

        boolean onRightChoice();
    }
}
