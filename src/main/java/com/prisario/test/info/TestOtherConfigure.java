/*
 * Parcelable snapshot of assorted debug and setup values: flags, URLs, a version string, preload
 * ad names and the names of admob ID groups. Setters and the two list builders fill it, and
 * toString prints every field. writeToParcel and the parcel constructor must list the fields in
 * the same order, lists included.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.request.AdmobIdGroup;
import com.util.library.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestOtherConfigure implements Parcelable {
	private boolean debug;
	private boolean hideEnterAd;
	private boolean hideAllAds;
	private boolean statisticsSdkPreInited;
	private boolean statisticsSdkInited;
	private String admobVersion;
	private String assetUrl;
	private String assetChineseUrl;
	private String httpUrl;
	private String httpChineseUrl;
	/**
	 * Both lists start empty so the add methods can append to them. The parcel constructor
	 * replaces them with the lists it reads back.
	 */
	private List<String> preloadAds = new ArrayList<>();
	private List<String> admobGroupNames = new ArrayList<>();

	public TestOtherConfigure() {
	}

	/**
	 * The order must match writeToParcel: three flags, the two string lists, two more flags, then
	 * five strings.
	 */
	protected TestOtherConfigure(Parcel in) {
		debug = in.readByte() != 0;
		hideEnterAd = in.readByte() != 0;
		hideAllAds = in.readByte() != 0;
		preloadAds = in.createStringArrayList();
		admobGroupNames = in.createStringArrayList();
		statisticsSdkPreInited = in.readByte() != 0;
		statisticsSdkInited = in.readByte() != 0;
		admobVersion = in.readString();
		assetUrl = in.readString();
		assetChineseUrl = in.readString();
		httpUrl = in.readString();
		httpChineseUrl = in.readString();
	}

	/**
	 * Appends the map's keys in key-set iteration order. Calling again appends them again, so
	 * names can repeat.
	 */
	public void addAdmobGroupNames(Map<String, AdmobIdGroup> admobIdGroupMap) {
		admobGroupNames.addAll(admobIdGroupMap.keySet());
	}

	public void setAdmobVersion(String admobVersion) {
		this.admobVersion = admobVersion;
	}

	public void setAssetChineseUrl(String assetChineseUrl) {
		this.assetChineseUrl = assetChineseUrl;
	}

	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setHideAllAds(boolean hideAllAds) {
		this.hideAllAds = hideAllAds;
	}

	public void setHideEnterAd(boolean hideEnterAd) {
		this.hideEnterAd = hideEnterAd;
	}

	public void setHttpChineseUrl(String httpChineseUrl) {
		this.httpChineseUrl = httpChineseUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	/**
	 * Fills the list only while it is still empty, and only when ArrayUtils.size reports entries.
	 * Once it holds values, later calls are ignored, so the first non-empty array is the one kept.
	 */
	public void setPreloadAds(String[] preloadAds) {
		if (this.preloadAds.isEmpty()) {
			if (ArrayUtils.size(preloadAds) > 0) {
				Collections.addAll(this.preloadAds, preloadAds);
			}
		}
	}

	public void setStatisticsSdkInited(boolean statisticsSdkInited) {
		this.statisticsSdkInited = statisticsSdkInited;
	}

	@Override
	public String toString() {
		return "TestOtherConfigure{" +
				"mDebug=" + debug +
				", mHideEnterAd=" + hideEnterAd +
				", mHideAllAds=" + hideAllAds +
				", mStatisticsSdkPreInited=" + statisticsSdkPreInited +
				", mStatisticsSdkInited=" + statisticsSdkInited +
				", mAdmobVersion='" + admobVersion + '\'' +
				", mPreloadAds=" + preloadAds +
				", mAdmobGroupNames=" + admobGroupNames +
				", mAssetUrl='" + assetUrl + '\'' +
				", mAssetChineseUrl='" + assetChineseUrl + '\'' +
				", mHttpUrl='" + httpUrl + '\'' +
				", mHttpChineseUrl='" + httpChineseUrl + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (debug ? 1 : 0));
		dest.writeByte((byte) (hideEnterAd ? 1 : 0));
		dest.writeByte((byte) (hideAllAds ? 1 : 0));
		// The lists sit between the third and fourth flags. createStringArrayList in the parcel
		// constructor reads them at the same position.
		dest.writeStringList(preloadAds);
		dest.writeStringList(admobGroupNames);
		dest.writeByte((byte) (statisticsSdkPreInited ? 1 : 0));
		dest.writeByte((byte) (statisticsSdkInited ? 1 : 0));
		dest.writeString(admobVersion);
		dest.writeString(assetUrl);
		dest.writeString(assetChineseUrl);
		dest.writeString(httpUrl);
		dest.writeString(httpChineseUrl);
	}

	public static final Creator<TestOtherConfigure> CREATOR = new Creator<TestOtherConfigure>() {
		@Override
		public TestOtherConfigure createFromParcel(Parcel in) {
			return new TestOtherConfigure(in);
		}

		@Override
		public TestOtherConfigure[] newArray(int size) {
			return new TestOtherConfigure[size];
		}
	};
}
