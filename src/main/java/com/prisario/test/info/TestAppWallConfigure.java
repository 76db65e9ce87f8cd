/*
 * Parcelable snapshot of two app-wall flags, logging and whether the wall is on. loadFrom copies
 * them from an AppWallConfig so they can travel in a Parcel and be printed with toString.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.appwall.AppWallConfig;

public class TestAppWallConfigure implements Parcelable {
	private boolean logEnabled;
	/**
	 * Stays true until loadFrom or the parcel replaces it.
	 */
	private boolean appWallEnabled = true;

	public TestAppWallConfigure() {
	}

	protected TestAppWallConfigure(Parcel in) {
		// Each flag is one byte, 1 for true. The read order must match writeToParcel.
		logEnabled = in.readByte() != 0;
		appWallEnabled = in.readByte() != 0;
	}

	public void loadFrom(AppWallConfig config) {
		logEnabled = config.isLogEnabled();
		appWallEnabled = config.isAppWallEnabled();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "TestAppWallConfigure{" +
				"isLogEnabled=" + logEnabled +
				", isAppWallEnable=" + appWallEnabled +
				"}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (logEnabled ? 1 : 0));
		dest.writeByte((byte) (appWallEnabled ? 1 : 0));
	}

	public static final Creator<TestAppWallConfigure> CREATOR = new Creator<TestAppWallConfigure>() {
		@Override
		public TestAppWallConfigure createFromParcel(Parcel in) {
			return new TestAppWallConfigure(in);
		}

		@Override
		public TestAppWallConfigure[] newArray(int size) {
			return new TestAppWallConfigure[size];
		}
	};
}
