package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * View ids of the rate dialogs.
 */
public final class AdIds {
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_card_background = R.id.ad_card_background;
    public static final int ad_headline = R.id.ad_headline;
    public static final int button_divider = R.id.button_divider;
    public static final int cancel_button = R.id.cancel_button;
    public static final int card_background = R.id.card_background;
    public static final int confirm_button = R.id.confirm_button;
    public static final int content_container = R.id.content_container;
    public static final int dialog_background = R.id.dialog_background;
    public static final int empty_view = R.id.empty_view;
    public static final int giftDescription = R.id.rate_gift_description;
    public static final int giftIcon = R.id.rate_gift_icon;
    public static final int giftName = R.id.rate_gift_name;
    public static final int giftStub = R.id.rate_gift_stub;
    public static final int gift_action = R.id.gift_action;
    public static final int gift_description = R.id.gift_description;
    public static final int gift_name = R.id.gift_name;
    public static final int message_text = R.id.message_text;
    public static final int rateCenterStar = R.id.rate_center_star;
    public static final int rateConfirm = R.id.rate_confirm;
    public static final int rateCornerLabel = R.id.rate_corner_label;
    public static final int rateEmojiImage = R.id.rate_emoji_image;
    public static final int rateLater = R.id.rate_later;
    public static final int rateMainLayout = R.id.rate_main_layout;
    public static final int rateMessage = R.id.rate_message;
    public static final int rateRoundButton = R.id.rate_round_button;
    public static final int rateStarLayout = R.id.rate_star_layout;
    public static final int rateTitle = R.id.rate_title;
    public static final int title = R.id.title;
    public static final int title_divider = R.id.title_divider;
}
