/*
 * Builds a gift dialog view that shows the gift's poster image with icon, title and download
 * button, and also holds a plain DialogGiftPageView for the same gift. getView(true) returns that
 * plain dialog's view, while other requests go to the base class. Clicks on the poster layout
 * dismiss the dialog and, except for close, record a click and open the gift.
 */
package com.prisario.appwall.giftview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tool.app.safe.applocker.R;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.GiftStatistics;
import com.prisario.appwall.display.GiftDialogHelper;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.view.SquareImageView;
import com.util.library.DensityUtil;
import com.util.library.DrawableUtils;
import com.util.library.ViewUtils;

public class SquareGiftPageView extends GiftViewBase implements View.OnClickListener {
    /**
     * Created once in the constructor with the same context and gift, and used only when getView
     * asks for the dialog form.
     */
    private DialogGiftPageView dialogView;
    /**
     * May be null; setImageBitmap receives it as is and the ratio step is skipped.
     */
    private Bitmap posterBitmap;

    public SquareGiftPageView(Context context, GiftEntity gift, Bitmap posterBitmap) {
        super(context, gift);
        this.posterBitmap = posterBitmap;
        this.dialogView = new DialogGiftPageView(context, gift);
    }

    @Override
    public View getView(boolean dialog) {
        if (dialog) {
            return dialogView.getView(true);
        }
        // Non-dialog requests go through the base class with false.
        return super.getView(false);
    }

    @Override
    protected View createView(boolean dark) {

        // This local shadows the dialogView field and holds the poster layout, not the plain
        // dialog.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_poster, null);
        ImageView iconView = dialogView.findViewById(R.id.dialog_gift_icon);
        ImageLoader.display(iconView, gift.getIconPath());
        TextView title = dialogView.findViewById(R.id.dialog_gift_title);
        title.setText(gift.getTitle());
        TextView btn = dialogView.findViewById(R.id.dialog_gift_download);
        ViewUtils.setBackground(btn, DrawableUtils.createRoundRectRipple(context.getResources().getColor(R.color.gift_button), 0x33ffffff, DensityUtil.dp2px(context, 3f)));
        SquareImageView imageView = dialogView.findViewById(R.id.dialog_gift_poster);
        imageView.setImageBitmap(posterBitmap);
        // Sets the image's height-to-width ratio from the bitmap, so 1080 x 540 gives 0.5. The
        // width check avoids dividing by zero.
        if (posterBitmap != null && posterBitmap.getWidth() > 0) {
            imageView.setRatio((float) posterBitmap.getHeight() / posterBitmap.getWidth());
        }

        btn.setOnClickListener(this);
        imageView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        title.setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_gift_close).setOnClickListener(this);
        dialogView.findViewById(R.id.gift_download).setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View v) {
        // As in DialogGiftPageView, every click dismisses first, and only close skips recording
        // and opening.
        GiftDialogHelper.dismiss();
        if (v.getId() != R.id.dialog_gift_close) {
            Context context = v.getContext();
            GiftStatistics.recordClick(context, 0, 1);
            AppWall.getInstance().openGift(gift);
        }
    }

}
