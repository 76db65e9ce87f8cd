package com.prisario.gallery.module.hide.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import app.gallery.StringIds;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * The app's file provider (authority StringIds.fileProviderAuthority). A hidden file is served
 * under the name it had before hiding, carried in the uri, so that the receiving app sees the
 * original name and type.
 */
public class PrivacyProvider extends FileProvider {
    private static final String NAME = "name";

    public static Uri createUri(Context context, ImageEntity entity) {
        Uri uri = FileProvider.getUriForFile(context, context.getString(StringIds.fileProviderAuthority),
                new File(entity.getPath()));
        return uri.buildUpon().appendQueryParameter(NAME, entity.getTitle()).build();
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getQueryParameter(NAME);
        String extension = name == null ? null : MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name));
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : super.getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        String name = uri.getQueryParameter(NAME);
        if (name == null || !cursor.moveToFirst()) {
            return cursor;
        }
        String[] columns = cursor.getColumnNames();
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = OpenableColumns.DISPLAY_NAME.equals(columns[i]) ? name
                    : cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i) : cursor.getString(i);
        }
        cursor.close();
        MatrixCursor result = new MatrixCursor(columns, 1);
        result.addRow(row);
        return result;
    }
}
