/*
 * A dimmed, bottom-anchored dialog that shows the latest anonymous-access record kept in
 * AppSettings. It shows the image at the stored file path, the stored new-record count, the icon
 * and label of the stored package, and the image file's modification time. All content is read
 * once, in the constructor, so a new instance is needed to show later settings. Confirm opens
 * AnonymousAccessActivity, and every way of dismissing resets the stored count to zero.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockUtils;
import com.util.library.DisplayUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tool.app.safe.applocker.R;

public class AnonymousAccessDialog {
    private final Context context;

    private final AlertDialog dialog;

    /**
     * Month/day/year with 24-hour time, using the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

    public AnonymousAccessDialog(Context context) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createContentView());
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether by the close button, confirm, or a touch
                // outside, so the count shown next time starts from zero.
                AppSettings.getInstance().putInt("anonymous_access_new_count", 0);
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0.3f;
            // FLAG_DIM_BEHIND is needed for dimAmount to take effect, and the content behind the
            // dialog is darkened by 0.3.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_anonymous_access, null);

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started before the dismissal, and the dismissal then resets the
                // count.
                context.startActivity(new Intent(context, AnonymousAccessActivity.class));
                dismissDialog();
            }
        });

        ImageView imageView = dialogView.findViewById(R.id.image);
        String imageFilePath = AppSettings.getInstance().getString("anonymous_access_new_file", "");
        Glide.with(context).load(imageFilePath).into(imageView);
        TextView countView = dialogView.findViewById(R.id.count);
        countView.setText(String.valueOf(AppSettings.getInstance().getInt("anonymous_access_new_count", 0)));
        AppCompatImageView icon = dialogView.findViewById(R.id.app_icon);
        TextView title = dialogView.findViewById(R.id.app_title);
        TextView date = dialogView.findViewById(R.id.date);
        AppItem appInfo = LockUtils.createAppInfo(context, AppSettings.getInstance().getString("anonymous_access_package", ""));
        // createAppInfo can return null, and then the icon and title keep whatever the layout
        // gives them.
        if (appInfo != null) {
            // An app entry without a drawable falls back to the app's own launcher icon.
            if (appInfo.getIcon() == null) {
                icon.setImageResource(R.mipmap.ic_launcher_app_locker);
            } else {
                icon.setImageDrawable(appInfo.getIcon());
            }
            title.setText(appInfo.getLabel());
        }
        // File.lastModified returns 0 for a missing file, so the date then shows the start of the
        // epoch in local time.
        date.setText(dateFormat.format(new Date(new File(imageFilePath).lastModified())));
        return dialogView;
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setDialogWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = DisplayUtil.getDialogWidth(context, 1.0f);
            window.setAttributes(lp);
        }
    }

    public void show() {
        // Returns early if already showing, so a repeated show() does not re-show or resize the
        // window.
        if (isShowing()) {
            return;
        }
        dialog.show();
        // The width is set after dialog.show(), so it applies to the window that show has set up,
        // at the full dialog width that DisplayUtil gives for a factor of 1.0.
        setDialogWidth();
    }
}
