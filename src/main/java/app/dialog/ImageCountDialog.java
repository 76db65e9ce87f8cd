/*
 * Confirms an operation on a list of images with a message whose wording depends on how many
 * images there are and on whether the alternate wording applies. The count and that flag are fixed
 * in the constructor. Confirm closes the dialog and then forwards the click to the supplied
 * listener; cancel only closes.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.storage.ScopedStorageChecker;
import app.gallery.LayoutIds;
import app.gallery.ResourceIds;
import app.gallery.ResourceIds2;
import app.gallery.storage.DisplayDefaults;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class ImageCountDialog extends BaseDialog {
    private final int count;
    private final boolean hasNoPermission;
    private final View.OnClickListener listener;

    /**
     * images must be non-null here because its size is read directly; the list itself is not kept.
     */
    public ImageCountDialog(Context context, List<ImageEntity> images, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.count = images.size();
        this.hasNoPermission = checkNeedPermission(images);
    }

    @Override
    protected View createView() {
        View root = LayoutInflater.from(context).inflate(LayoutIds.imageCountDialog, null);
        TextView messageView = root.findViewById(ResourceIds.dialogMessage);
        boolean isMultiple = this.count > 1;
        // Picks one of four strings: for example, 3 images with the flag set give
        // imageCountAltMultiple, and 1 image without it gives imageCountSingle.
        int messageResId = this.hasNoPermission
            ? (isMultiple ? ResourceIds2.imageCountAltMultiple : ResourceIds2.imageCountAltSingle)
            : (isMultiple ? ResourceIds2.imageCountMultiple : ResourceIds2.imageCountSingle);
        messageView.setText(context.getString(messageResId, this.count));
        root.findViewById(ResourceIds.dialogConfirmButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        root.findViewById(ResourceIds.dialogCancelButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        return root;
    }

    public boolean checkNeedPermission(List<ImageEntity> data) {
        // True if any of three conditions holds: API 30 or later without ScopedStorageChecker
        // permission, a recentLimit of zero, or isDirectDelete on the first image of a non-empty
        // list. Only that first image is checked.
        return Build.VERSION.SDK_INT >= 30 && !ScopedStorageChecker.hasPermission() || DisplayDefaults.recentLimit == 0 || (data != null && !data.isEmpty() && data.get(0).isDirectDelete());
    }
}
