/*
 * Parcelable snapshot of one entry-ad setup: a name, two flags read from an ActivityFinishShower,
 * and the global executed flag from AdConfig. loadFrom fills it, and writeToParcel and the parcel
 * constructor carry it across a Parcel in the same order.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.request.AdConfig;
import com.prisario.adv.shower.ActivityFinishShower;

public class TestEnterAdConfigure implements Parcelable {
	private String name;
	private boolean finishActivityWhenAdOpened;
	/**
	 * Stays true until loadFrom or the parcel replaces it.
	 */
	private boolean showInterstitialAd = true;
	private boolean enterAdExecuted;

	public TestEnterAdConfigure() {
	}

	protected TestEnterAdConfigure(Parcel in) {
		// The order must match writeToParcel: the name string, then three one-byte flags. A null
		// name survives, because Parcel string reads and writes accept null.
		name = in.readString();
		finishActivityWhenAdOpened = in.readByte() != 0;
		showInterstitialAd = in.readByte() != 0;
		enterAdExecuted = in.readByte() != 0;
	}

	public void loadFrom(String name, ActivityFinishShower shower) {
		this.name = name;
		this.finishActivityWhenAdOpened = shower.isFinishOnClose();
		this.showInterstitialAd = shower.isEnabled();
		// Read from static AdConfig state rather than from the shower, so it records that global
		// value at the moment loadFrom runs.
		this.enterAdExecuted = AdConfig.isEnterAdExecuted();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "TestEnterAdConfigure{" +
				"mName='" + name + '\'' +
				", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
				", mShowInterstitialAd=" + showInterstitialAd +
				", mEnterAdExecuted=" + enterAdExecuted +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte) (finishActivityWhenAdOpened ? 1 : 0));
		dest.writeByte((byte) (showInterstitialAd ? 1 : 0));
		dest.writeByte((byte) (enterAdExecuted ? 1 : 0));
	}

	public static final Creator<TestEnterAdConfigure> CREATOR = new Creator<TestEnterAdConfigure>() {
		@Override
		public TestEnterAdConfigure createFromParcel(Parcel in) {
			return new TestEnterAdConfigure(in);
		}

		@Override
		public TestEnterAdConfigure[] newArray(int size) {
			return new TestEnterAdConfigure[size];
		}
	};
}
