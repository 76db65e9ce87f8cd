package com.prisario.appwall;

/**
 * A promoted app of the app wall, with the counts of how often each place has shown it.
 */
public class GiftEntity {
    private final String packageName;
    private final String title;
    private final String description;
    private final String iconPath;
    private String posterPath;
    private String tag;
    private int index;
    private boolean installed;
    private int bannerCount;
    private int dialogCount;
    private int interstitialCount;
    private int rateCount;

    /**
     * @param iconPath the local file of the app's icon, null while it has not been fetched
     */
    public GiftEntity(String packageName, String title, String description, String iconPath) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.iconPath = iconPath;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The package started when the app is installed.
     */
    public String getLaunchPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * The local file of the app's poster, null when it has none.
     */
    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public boolean isPosterEnabled() {
        return posterPath != null;
    }

    /**
     * The icon has been fetched, so the app can be shown.
     */
    public boolean isResourceReady() {
        return iconPath != null;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The position in the app wall's list.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }
}
