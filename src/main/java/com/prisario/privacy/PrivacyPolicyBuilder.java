package com.prisario.privacy;

import android.graphics.drawable.Drawable;

/**
 * The privacy policy and how PrivacyPolicyActivity shows it.
 */
public class PrivacyPolicyBuilder extends PrivacyParams {
    Drawable logo;
    int textColor = 0xff000000;
    Drawable background;
    int titleBarColor = 0xff000000;
    String title;

    @Override
    public PrivacyPolicyBuilder setPrivacyFile(String privacyFile) {
        super.setPrivacyFile(privacyFile);
        return this;
    }

    @Override
    public PrivacyPolicyBuilder setPrivacyFileCn(String privacyFileCn) {
        super.setPrivacyFileCn(privacyFileCn);
        return this;
    }

    @Override
    public PrivacyPolicyBuilder setPrivacyUrl(String privacyUrl) {
        super.setPrivacyUrl(privacyUrl);
        return this;
    }

    @Override
    public PrivacyPolicyBuilder setPrivacyUrlCn(String privacyUrlCn) {
        super.setPrivacyUrlCn(privacyUrlCn);
        return this;
    }

    /**
     * The image beside the title; null for none.
     */
    public PrivacyPolicyBuilder setLogo(Drawable logo) {
        this.logo = logo;
        return this;
    }

    public PrivacyPolicyBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * The page's background; null keeps the screen's own.
     */
    public PrivacyPolicyBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyBuilder setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
        return this;
    }

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
