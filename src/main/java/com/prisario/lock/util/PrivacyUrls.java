package com.prisario.lock.util;

/**
 * Where the privacy policy is read: the policy texts bundled in the app's assets.
 */
public class PrivacyUrls {

    public static String getPrivacyUrl() {
        return "file:///android_asset/AppPrivacy.txt";
    }

    public static String getPrivacyUrlCn() {
        return "file:///android_asset/AppPrivacy_cn.txt";
    }
}
