/*
 * Shows a bottom-sheet tip without background dimming. It closes itself three seconds after show,
 * or earlier when its action is tapped. show posts dismissTask on the dialog view, and the dismiss
 * listener removes that task so it does not run after the dialog is gone.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;

public class TipDialog extends BaseDialog {
    /**
     * Exceptions from dismiss are printed and swallowed, and the action button uses the same
     * guard.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            try {
                TipDialog.this.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog_tip, null);
        view.findViewById(ResourceIds.tip_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    TipDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After closing, the tap opens an ActionDialog when DisplayDefaults.showCounts is
                // set. Otherwise it calls ThemeConstants.applyStatusBar, which needs the context
                // to be a BaseActivity for the cast to succeed.
                if (DisplayDefaults.showCounts) {
                    new ActionDialog(TipDialog.this.context).show();
                    return;
                }
                ThemeConstants.applyStatusBar((BaseActivity) TipDialog.this.context);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (TipDialog.this.dialogView != null) {
                    TipDialog.this.dialogView.removeCallbacks(TipDialog.this.dismissTask);
                }
            }
        });
        return view;
    }

    @Override
    protected float getDimAmount() {
        return 0.0f;
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        View view = this.dialogView;
        // Nothing is scheduled if BaseDialog has not produced a view, and the tip then stays open
        // until it is closed by hand.
        if (view != null) {
            // Dismiss automatically after three seconds
            view.postDelayed(this.dismissTask, 3000L);
        }
    }
}
