// Stand-in for Google Mobile Ads' RewardedInterstitialAdLoadCallback (the ad service is not part of this build).
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
