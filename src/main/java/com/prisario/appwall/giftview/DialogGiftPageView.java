/*
 * Builds the content view of a gift dialog and handles its clicks. createView inflates the dialog
 * layout, fills icon, title and formatted description from the gift, styles the download button,
 * and makes this object the click listener of five views. onClick then dismisses the dialog and,
 * for anything except the close button, records a click and opens the gift through AppWall.
 */
package com.prisario.appwall.giftview;

import android.content.Context;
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
import com.prisario.appwall.util.GiftUtils;
import com.util.library.DensityUtil;
import com.util.library.DrawableUtils;
import com.util.library.ViewUtils;

public class DialogGiftPageView extends GiftViewBase implements View.OnClickListener {

    public DialogGiftPageView(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    protected View createView(boolean dark) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        ImageView iconView = dialogView.findViewById(R.id.dialog_gift_icon);
        ImageLoader.display(iconView, gift.getIconPath());
        TextView title = dialogView.findViewById(R.id.dialog_gift_title);
        title.setText(gift.getTitle());
        TextView desp = dialogView.findViewById(R.id.dialog_gift_description);
        desp.setText(GiftUtils.formatDialogDescription(context, gift.getDescription(), R.dimen.dialog_gift_description));
        TextView btn = dialogView.findViewById(R.id.dialog_gift_download);
        // The button background is a rounded-rectangle ripple built from the gift_button color
        // resource, with a 3 dp corner radius converted to pixels for this context.
        ViewUtils.setBackground(btn, DrawableUtils.createRoundRectRipple(context.getResources().getColor(R.color.gift_button), 0x33ffffff, DensityUtil.dp2px(context, 3f)));

        btn.setOnClickListener(this);
        iconView.setOnClickListener(this);
        title.setOnClickListener(this);
        desp.setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_gift_close).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        // Every click, the close button included, dismisses the dialog first.
        GiftDialogHelper.dismiss();
        // Any other registered view (button, icon, title or description) counts as a click on the
        // gift; close only dismisses.
        if (v.getId() != R.id.dialog_gift_close) {
            Context context = v.getContext();
            GiftStatistics.recordClick(context, 0, 1);
            AppWall.getInstance().openGift(gift);
        }
    }

}
