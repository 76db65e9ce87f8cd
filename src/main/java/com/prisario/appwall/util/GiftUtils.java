package com.prisario.appwall.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.prisario.appwall.GiftEntity;

public class GiftUtils {

    /**
     * A gift can be shown once it has a title and its icon.
     */
    public static boolean isDisplayable(GiftEntity gift) {
        return !TextUtils.isEmpty(gift.getTitle()) && gift.isResourceReady();
    }

    /**
     * The description of a gift page; empty when the app has none.
     */
    public static CharSequence formatDescription(Context context, String description) {
        return description == null ? "" : description;
    }

    /**
     * The description of a gift dialog, in the text size of the dimension sizeId.
     */
    public static CharSequence formatDialogDescription(Context context, String description, int sizeId) {
        SpannableString text = new SpannableString(formatDescription(context, description));
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeId)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
