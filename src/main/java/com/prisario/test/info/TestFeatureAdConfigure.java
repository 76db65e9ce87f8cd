/*
 * Parcelable snapshot of a feature-ad setup taken from a DefaultAdShower. Two flags come from any
 * shower, and four interval values are filled only when the shower is a LimitAdShower.
 * writeToParcel and the parcel constructor carry the seven fields across a Parcel in the same
 * order.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.shower.DefaultAdShower;
import com.prisario.adv.shower.LimitAdShower;

public class TestFeatureAdConfigure implements Parcelable {
	private String name;
	private boolean finishActivityWhenAdOpened;
	private boolean showGiftAdWhenFailed;
	private String intervalClassify;
	private String intervalType;
	private boolean showInterstitialAd;
	private int defaultIntervalCount;

	public TestFeatureAdConfigure() {
	}

	protected TestFeatureAdConfigure(Parcel in) {
		// The order must match writeToParcel: the name, two byte flags, two strings, one byte
		// flag, then the int. Null strings survive the round trip.
		name = in.readString();
		finishActivityWhenAdOpened = in.readByte() != 0;
		showGiftAdWhenFailed = in.readByte() != 0;
		intervalClassify = in.readString();
		intervalType = in.readString();
		showInterstitialAd = in.readByte() != 0;
		defaultIntervalCount = in.readInt();
	}

	public void loadFrom(String name, DefaultAdShower shower) {
		this.name = name;
		this.finishActivityWhenAdOpened = shower.isFinishOnClose();
		this.showGiftAdWhenFailed = shower.isShowAppWall();
		// Only a LimitAdShower supplies the four interval values. For any other shower they keep
		// what they held before, which on a fresh instance is null, null, false and 0.
		if (shower instanceof LimitAdShower) {
			this.intervalClassify = ((LimitAdShower) shower).getPlacement();
			this.intervalType = ((LimitAdShower) shower).getType();
			this.showInterstitialAd = ((LimitAdShower) shower).isLimitEnabled();
			this.defaultIntervalCount = ((LimitAdShower) shower).getMaxCountValue();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "TestFeatureAdConfigure{" +
				"mName='" + name + '\'' +
				", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
				", mShowGiftAdWhenFailed=" + showGiftAdWhenFailed +
				", mIntervalClassify='" + intervalClassify + '\'' +
				", mIntervalType='" + intervalType + '\'' +
				", mShowInterstitialAd=" + showInterstitialAd +
				", mDefaultIntervalCount=" + defaultIntervalCount +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte) (finishActivityWhenAdOpened ? 1 : 0));
		dest.writeByte((byte) (showGiftAdWhenFailed ? 1 : 0));
		dest.writeString(intervalClassify);
		dest.writeString(intervalType);
		dest.writeByte((byte) (showInterstitialAd ? 1 : 0));
		dest.writeInt(defaultIntervalCount);
	}

	public static final Creator<TestFeatureAdConfigure> CREATOR = new Creator<TestFeatureAdConfigure>() {
		@Override
		public TestFeatureAdConfigure createFromParcel(Parcel in) {
			return new TestFeatureAdConfigure(in);
		}

		@Override
		public TestFeatureAdConfigure[] newArray(int size) {
			return new TestFeatureAdConfigure[size];
		}
	};
}
