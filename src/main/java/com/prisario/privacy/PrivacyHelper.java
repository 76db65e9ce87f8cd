package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.util.library.DensityUtil;
import com.util.library.DrawableUtils;

import tool.app.safe.applocker.R;

/**
 * The privacy notice of the first start: it shows until the user agrees to the policy.
 */
public class PrivacyHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("prisario_privacy", Context.MODE_PRIVATE);
    }

    public static boolean needShowPrivacy(Activity activity) {
        return !getPreferences(activity).getBoolean("privacy_agreed", false);
    }

    /**
     * Shows the notice in anchor, a layout at the bottom of the screen. Agreeing saves the consent,
     * takes the notice away and calls onAgreed; declining closes the activity; the link opens the
     * policy.
     *
     * @param dark       light text on a dark card
     * @param themeColor the colour of the agree button, the link and the policy's title bar
     */
    public static void showPrivacyView(Activity activity, View anchor, boolean dark, int themeColor,
                                       PrivacyCallback callback) {
        ViewGroup container = (ViewGroup) anchor;
        View notice = activity.getLayoutInflater().inflate(R.layout.privacy_notice, container, false);
        notice.setBackgroundColor(dark ? 0xff202124 : 0xffffffff);
        ((TextView) notice.findViewById(R.id.privacy_notice_message)).setTextColor(dark ? 0xb3ffffff : 0x8a000000);
        TextView link = notice.findViewById(R.id.privacy_notice_link);
        link.setTextColor(themeColor);
        link.setOnClickListener(v -> {
            PrivacyParams params = callback.createParams();
            PrivacyPolicyActivity.start(activity, new PrivacyPolicyBuilder()
                    .setPrivacyFile(params.privacyFile).setPrivacyFileCn(params.privacyFileCn)
                    .setPrivacyUrl(params.privacyUrl).setPrivacyUrlCn(params.privacyUrlCn)
                    .setTitleBarColor(themeColor).setTextColor(0xde000000)
                    .setBackground(DrawableUtils.createRoundRect(0, 0xffffffff)));
        });
        View agree = notice.findViewById(R.id.privacy_notice_agree);
        agree.setBackground(DrawableUtils.createRoundRectRipple(themeColor, 0x33ffffff,
                DensityUtil.dp2px(activity, 20)));
        agree.setOnClickListener(v -> {
            getPreferences(activity).edit().putBoolean("privacy_agreed", true).apply();
            container.removeView(notice);
            callback.onAgreed();
        });
        TextView decline = notice.findViewById(R.id.privacy_notice_decline);
        decline.setTextColor(dark ? 0xb3ffffff : 0x8a000000);
        decline.setOnClickListener(v -> activity.finish());
        container.addView(notice);
        container.setVisibility(View.VISIBLE);
    }
}
