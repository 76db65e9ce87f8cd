// Stand-in for Google Mobile Ads' RewardItem (the ad service is not part of this build).
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants; its callers read nothing from it, and without an ad service
 * none is ever granted.
 */
public interface RewardItem {
}
