/*
 * Static helpers used across the locker: PNG encoding, rasterising drawables, sort keys for app
 * names, navigation bar height and building an AppItem from a package name. isPermissionGranted
 * checks an app-ops grant only on MIUI. createAppInfo returns null instead of throwing, so callers
 * such as LockService must test the result.
 */
package com.prisario.lock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

import com.prisario.lock.model.AppItem;
import com.util.library.DensityUtil;
import com.util.library.PatternUtils;
import app.system.RomDetector;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import net.sourceforge.pinyin4j.PinyinHelper;

public class LockUtils {

    /**
     * bitmap 转成 png 格式的byte dat
     *
     * @param pngBitmap bitmap
     * @return png的字节数组
     */
    public static byte[] bitmapToPng(Bitmap pngBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        pngBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * 是否获得权限
     *
     * @param context context
     * @return 是否获得权限
     */
    public static boolean isPermissionGranted(Context context) {
        // On any ROM other than MIUI this returns true without checking anything.
        if (RomDetector.isMiui()) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 通过反射调用 checkOpNoThrow 查询操作码 10021 的授权状态
                Method opPostNotificationValue = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class,
                        int.class, String.class);
                Integer result = (Integer) opPostNotificationValue.invoke(appOpsManager, 10021, Process.myUid(),
                        context.getPackageName());
                // The op is granted only when checkOpNoThrow returns MODE_ALLOWED. A missing
                // method or a failing call falls into the catch and counts as not granted.
                return result != null && result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public static String getSortKey(String name) {
        // Null or empty names get an empty key.
        if (PatternUtils.isEmpty(name)) {
            return "";
        }
        char s = name.toCharArray()[0];
        String sortKey;
        // Only the first character is tested. If it is in the CJK range 0x4E00–0x9FA5, the key is
        // the first pinyin reading of that one character. Otherwise the whole name is lowercased,
        // so "Chrome" gives "chrome".
        if (s >= 0x4e00 && s <= 0x9fa5) {
            sortKey = PinyinHelper.toHanyuPinyinStringArray(s)[0];
        } else {
            sortKey = name.toLowerCase();
        }
        return sortKey;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as it is, so callers share it with the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            // The intrinsic width is used for both sides, so the result is always square.
            // Drawables with no intrinsic size, such as colors, are drawn at 196×196.
            int size = drawable.getIntrinsicWidth();
            if (size <= 0) {
                size = 196;
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
            canvas.setBitmap(null);
            return bitmap;
        }
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int result = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen",
                "android"));
        // A result of 0 falls back to 40 dp converted to pixels.
        return result != 0 ? result : DensityUtil.dp2px(context, 40.0F);
    }

    public static AppItem createAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String label = pm.getApplicationLabel(ai).toString();
            final Drawable icon = pm.getApplicationIcon(ai);
            return new AppItem(packageName, label, icon);
        } catch (Exception e) {
            return null;
        }
    }
}
