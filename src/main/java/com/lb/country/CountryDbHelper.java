package com.lb.country;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.util.library.IoUtils;
import com.util.library.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 国家数据库拷贝
 */
public class CountryDbHelper extends SQLiteOpenHelper {

	/**
	 * Used to find the database path and the assets when the first copy is made.
	 */
	private Context context;

	public CountryDbHelper(Context context) {
		super(context, "country_v2.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 确保数据库已从 assets 拷贝
	private boolean ensureDatabaseCopied() {
		// The bundled database is copied from assets only when no file exists yet. A partial copy
		// left after a failure is not removed and will be taken as present next time.
		File dbFile = context.getDatabasePath("country_v2.db");
		if (!dbFile.exists()) {
			InputStream src = null;
			FileOutputStream dst = null;
			try {
				src = context.getAssets().open("country_v2.db");
				dst = new FileOutputStream(dbFile);
				IoUtils.copyStreamWithProgress(src, dst, null, null);
			} catch (Exception e) {
				Logger.error("CountryDBHelper", e);
				return false;
			} finally {
				IoUtils.closeQuietly(src);
				IoUtils.closeQuietly(dst);
			}
		}
		return true;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Returns null instead of opening an empty database if the copy failed; callers must check
		// for null.
		if (!ensureDatabaseCopied()) {
			return null;
		}
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (!ensureDatabaseCopied()) {
			return null;
		}
		return super.getWritableDatabase();
	}
}
