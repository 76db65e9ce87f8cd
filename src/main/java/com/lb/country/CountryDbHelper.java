/*
 * Opens a prebuilt country SQLite database that ships in the app's assets instead of being built
 * by SQL. Both getters first run ensureDatabaseCopied, which copies the asset into the app's
 * database directory on first use. The normal SQLiteOpenHelper open runs only after that succeeds;
 * otherwise the getter returns null.
 */
package com.lb.country;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.util.library.IoUtils;
import com.util.library.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 国家数据库拷贝
 */
public class CountryDbHelper extends SQLiteOpenHelper {

	private Context context;

	public CountryDbHelper(Context context) {
		// The name must match the asset and target file used in ensureDatabaseCopied, because the
		// helper opens the copied file by this name.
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
		// The bundled database is copied from assets only when no file exists yet. The copy is
		// written to a temporary file and moved into place only once it is complete.
		File dbFile = context.getDatabasePath("country_v2.db");
		if (!dbFile.exists()) {
			InputStream src = null;
			FileOutputStream dst = null;
			File tmpFile = new File(dbFile.getPath() + ".tmp");
			try {
				src = context.getAssets().open("country_v2.db");
				dst = new FileOutputStream(tmpFile);
				IoUtils.copyStreamWithProgress(src, dst, null, null);
				// Closed before the rename so every byte is flushed to the temp file first.
				dst.close();
				if (!tmpFile.renameTo(dbFile)) {
					throw new IOException("rename failed: " + tmpFile);
				}
			} catch (Exception e) {
				// On any failure the partial temp file is deleted, so the next call retries the
				// whole copy.
				Logger.error("CountryDBHelper", e);
				IoUtils.closeQuietly(dst);
				tmpFile.delete();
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
