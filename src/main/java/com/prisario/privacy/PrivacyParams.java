package com.prisario.privacy;

/**
 * Where the privacy policy is: an asset file (and one in Chinese), and its address online.
 */
public class PrivacyParams {
    String privacyFile;
    String privacyFileCn;
    String privacyUrl;
    String privacyUrlCn;

    public PrivacyParams setPrivacyFile(String privacyFile) {
        this.privacyFile = privacyFile;
        return this;
    }

    public PrivacyParams setPrivacyFileCn(String privacyFileCn) {
        this.privacyFileCn = privacyFileCn;
        return this;
    }

    public PrivacyParams setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public PrivacyParams setPrivacyUrlCn(String privacyUrlCn) {
        this.privacyUrlCn = privacyUrlCn;
        return this;
    }
}
