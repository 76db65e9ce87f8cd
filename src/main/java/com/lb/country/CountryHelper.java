/*
 * Maps a network country code to a country tag by querying the bundled country table through one
 * shared database helper.
 */
package com.lb.country;

import android.content.Context;
import android.database.Cursor;

import com.util.library.IoUtils;
import com.util.library.Logger;
import com.lb.library.database.DatabaseProxy;

import java.util.Locale;

public class CountryHelper {
	private final static String TABLE_NAME = "country";
	private final static String KEY_COUNTRY_TAG = "tag";
	private final DatabaseProxy dbHelper;
	private static volatile CountryHelper instance;

	private CountryHelper(Context context) {
		dbHelper = new DatabaseProxy(new CountryDbHelper(context));
	}

	/**
	 * Double-checked locking on the volatile field builds a single instance. Only the application
	 * context is kept, so no Activity stays referenced.
	 */
	public static CountryHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (CountryHelper.class) {
				if (instance == null) {
					instance = new CountryHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	// 根据Network Country获取相应的国家tag
	public String getCountryTag(String id) {
		// The code is lowercased with Locale.ROOT so matching does not depend on the device
		// locale. The same value is tried against both code columns, and the first row's tag wins.
		if (id != null) {
			id = id.toLowerCase(Locale.ROOT);
		}
		Cursor cursor = null;
		try {
			cursor = dbHelper.acquire().query(TABLE_NAME, new String[] { KEY_COUNTRY_TAG }, "iso2 = ? or iso3 = ?", new String[] { id, id }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.error("CountryHelper", e);
		} finally {
			IoUtils.closeQuietly(cursor);
			dbHelper.release();
		}
		// Returned when no row matches or the query throws.
		return "default";
	}

}
