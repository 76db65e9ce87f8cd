/*
 * Parcelable snapshot of an exit-ad setup: a name, seven flags and one int, all copied from an
 * ExitAdShower by loadFrom. The field initialisers are the values a snapshot holds before loading.
 * writeToParcel and the parcel constructor must list the fields in the same order.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.shower.ExitAdShower;

public class TestExitAdConfigure implements Parcelable {
	private String name;
	private boolean showInterstitialAd = false;
	private boolean showRateDialog = true;
	private boolean showExitDialog = true;
	/**
	 * The only int among the fields; it is written with writeInt and holds 2000 until loaded.
	 */
	private int leavingDialogDuration = 2000;
	private boolean blackTheme = false;
	private boolean largeIcon = false;
	private boolean showLeavingText = true;
	private boolean showRateGift = true;

	public TestExitAdConfigure() {
	}

	/**
	 * The order must match writeToParcel: the name, three byte flags, the int, then four more byte
	 * flags. Any shift in this order misreads every later field.
	 */
	protected TestExitAdConfigure(Parcel in) {
		name = in.readString();
		showInterstitialAd = in.readByte()!=0;
		showRateDialog = in.readByte()!=0;
		showExitDialog = in.readByte()!=0;
		leavingDialogDuration = in.readInt();
		blackTheme = in.readByte()!=0;
		largeIcon = in.readByte()!=0;
		showLeavingText = in.readByte()!=0;
		showRateGift = in.readByte()!=0;
	}
	
	/**
	 * Overwrites every field, including the initialised defaults, with values read from the shower
	 * at this moment, each taken from the getter assigned to it below. The name may be null.
	 */
	public void loadFrom(String name, ExitAdShower shower) {
		this.name = name;
		this.showInterstitialAd = shower.isShown();
		this.showRateDialog = shower.isExitEnabled();
		this.showExitDialog = shower.isInterstitialEnabled();
		this.leavingDialogDuration = shower.getDelay();
		this.blackTheme = shower.isUseGift();
		this.largeIcon = shower.isUseNativeAd();
		this.showLeavingText = shower.isOnce();
		this.showRateGift =shower.isAppWallEnabled();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "TestExitAdConfigure{" +
				"mName='" + name + '\'' +
				", mShowInterstitialAd=" + showInterstitialAd +
				", mShowRateDialog=" + showRateDialog +
				", mShowExitDialog=" + showExitDialog +
				", mLeavingDialogDuration=" + leavingDialogDuration +
				", mBlackTheme=" + blackTheme +
				", mLargeIcon=" + largeIcon +
				", mShowLeavingText=" + showLeavingText +
				", mShowRateGift=" + showRateGift +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte) (showInterstitialAd?1:0));
		dest.writeByte((byte) (showRateDialog?1:0));
		dest.writeByte((byte) (showExitDialog?1:0));
		dest.writeInt(leavingDialogDuration);
		dest.writeByte((byte) (blackTheme?1:0));
		dest.writeByte((byte) (largeIcon?1:0));
		dest.writeByte((byte) (showLeavingText?1:0));
		dest.writeByte((byte) (showRateGift?1:0));
	}

	public static final Creator<TestExitAdConfigure> CREATOR = new Creator<TestExitAdConfigure>() {
		@Override
		public TestExitAdConfigure createFromParcel(Parcel in) {
			return new TestExitAdConfigure(in);
		}

		@Override
		public TestExitAdConfigure[] newArray(int size) {
			return new TestExitAdConfigure[size];
		}
	};
}
