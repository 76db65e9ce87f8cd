/*
 * Helps with files and storage paths: creating files and deleting them recursively, splitting the
 * extension and base name out of a path string, locating the primary external storage and paths
 * relative to it, and reading total and free space. The path parsers work only on strings with the
 * platform separator and never touch the disk. The external storage root is looked up once and
 * kept in a static field guarded by pathLock.
 */
package com.util.library;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtils {

    private static final byte[] JPEG_HEADER = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
    /**
     * Shared by every createFile call, so that the exists, delete and create steps of one call do
     * not interleave with another's in this process.
     */
    private static final Object lock = new Object();

    /**
     * 创建文件
     */
    public static void createFile(String targetFilePath, boolean deleteOldFile) {
        synchronized (lock) {
            File file = new File(targetFilePath);
            // A trailing separator, as in "cache/thumbs/", asks for a directory instead of a
            // regular file.
            boolean isDirectory = targetFilePath.endsWith(File.separator);
            if (file.exists()) {
                if (deleteOldFile) {
                    file.delete();
                } else {
                    return;
                }
            }

            // Missing parent directories are made first, because createNewFile throws IOException
            // when the parent is absent; the path needs a parent component, since getParentFile()
            // is dereferenced.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                if (isDirectory) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                Logger.error("FileUtil", e);
            }
        }
    }

    /**
     * 删除文件或目录
     */
    public static void deleteRecursively(File file) {
        // Entries that are missing or not writable are skipped, together with everything under
        // them.
        if (file != null && file.exists() && file.canWrite()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (null != files) {
                    // Children go first because File.delete cannot remove a directory that still
                    // has entries.
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
            }
            file.delete();
        }
    }

    public static boolean exists2(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获取文件扩展名
     *
     * @param filePathName    文件路径
     * @param containExtraDot 是否带点
     */
    public static String getFileExtension(String filePathName, boolean containExtraDot) {
        if (TextUtils.isEmpty(filePathName)) {
            return "";
        }

        // A path ending in a separator or a dot has no extension; e.g. "notes." gives "".
        if (filePathName.endsWith(File.separator) || filePathName.endsWith(".")) {
            return "";
        }

        int extraDot = filePathName.lastIndexOf('.');
        if (extraDot < 0) {
            return "";
        }
        int filePosi = filePathName.lastIndexOf(File.separatorChar);
        // Gives "" when the last separator comes after the last dot, as in "a.b/c", or when the
        // dot starts the name: for "/sdcard/.nomedia" the separator is at 7, the pre-increment
        // makes 8, and the dot is at 8. For "/sdcard/a.TXT" the dot is at 9 and the result is
        // "txt", or ".txt" with containExtraDot, always lower-cased.
        if (filePosi > extraDot || ++filePosi == extraDot) {
            return "";
        }
        return filePathName.substring(containExtraDot ? extraDot : extraDot + 1).toLowerCase();
    }

    /**
     * 获取文件名,不包括扩展名
     */
    public static String getFileNameWithoutExtension(String filePathName) {
        return getFileName(filePathName, false);
    }

    /**
     * 获取文件名
     *
     * @param filePathName    文件路径
     * @param containExtraDot 是否包含后缀
     */
    public static String getFileName(String filePathName, boolean containExtraDot) {
        if (TextUtils.isEmpty(filePathName)) {
            return "";
        }

        if (filePathName.endsWith(File.separator)) {
            return "";
        }
        int filePosi = filePathName.lastIndexOf(File.separatorChar);
        if (filePosi < 0) {
            filePosi = -1;
        } else if (filePosi == filePathName.length() - 1) {
            filePosi = 0;
        }
        // Worked through "/sdcard/a.txt": the separator is at 7 and the dot at 9, so substring(8,
        // 9) gives "a"; with containExtraDot the end is the string length and the result is
        // "a.txt".
        int extraDot = containExtraDot ? filePathName.length() : filePathName.lastIndexOf(".");
        // With no dot in the name, such as "/sdcard/README", lastIndexOf gives -1 or a dot inside
        // a directory, neither past the separator, so the whole name is returned.
        if (extraDot <= filePosi) {
            extraDot = filePathName.length();
        }
        return filePathName.substring(filePosi + 1, extraDot);
    }

    private static final byte[] pathLock = new byte[0];
    private static String cachedExternalPath;

    /**
     * 获得外部存储器
     */
    public static String getExternalStoragePath() {
        // The root is read on the first call only; every later call returns the cached string.
        if (cachedExternalPath == null) {
            synchronized (pathLock) {
                if (cachedExternalPath == null) {
                    cachedExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
        }
        return cachedExternalPath;
    }

    /**
     * 获取相对于总存储器的路径
     *
     * @param filePath 文件路径
     */
    public static String getRelativeDirectory(String filePath) {
        if (filePath == null) {
            return filePath;
        }
        // Unlike getExternalStoragePath, this looks the root up on every call; a path outside that
        // root comes back unchanged.
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (!filePath.startsWith(externalPath)) {
            return filePath;
        }
        int startIndex = externalPath.length();
        int lastIndex = filePath.lastIndexOf(File.separatorChar);
        // With root "/storage/emulated/0/", "/storage/emulated/0/DCIM/Camera/a.jpg" yields
        // "DCIM/Camera", the folders between root and file name. A file directly in the root, like
        // "/storage/emulated/0/a.jpg", has its last separator at 19, not past startIndex 20, so
        // the input is returned whole.
        if (lastIndex <= startIndex) {
            return filePath;
        } else {
            return filePath.substring(startIndex, lastIndex);
        }
    }

    /**
     * 获取存储器列表
     */
    public static List<String> getStorageVolumes(Context context) {
        return StorageHelper.getStoragePaths(context);
    }

    /**
     * 是否不在外部存储器上
     *
     * @param filePath 文件路径
     */
    public static boolean isOutsideExternalStorage(String filePath) {
        String externalStorage = getExternalStoragePath();
        // filePath must not be null. The test is a plain string prefix, so any path not starting
        // with the cached root counts as outside.
        return externalStorage != null && !filePath.startsWith(externalStorage);
    }

    /**
     * 是否不在外部存储器上
     *
     * @param filePath 文件路径
     */
    @Deprecated
    public static boolean isOutsideExternalStorageLegacy(Context context, String filePath) {
        String externalStorage = getExternalStoragePath();
        // Same prefix test as isOutsideExternalStorage.
        return externalStorage != null && !filePath.startsWith(externalStorage);
    }

    /**
     * 磁盘信息
     */
    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = new StorageInfo();
        try {
            StatFs statFs = new StatFs(path);
            // The int block counts are widened to long when multiplied by blockSize, so byte
            // totals above 2 GB do not overflow; used space is total minus available.
            long blockSize = statFs.getBlockSize();
            info.availableBytes = statFs.getAvailableBlocks() * blockSize;
            info.totalBytes = statFs.getBlockCount() * blockSize;
            info.usedBytes = info.totalBytes - info.availableBytes;
        } catch (Exception e) {
            // If StatFs throws, the returned info keeps all three fields at 0.
            Logger.error("FileUtil", e);
        }
        return info;
    }

    public static class StorageInfo {
        public long totalBytes;//总空间
        public long availableBytes;//可用空间
        public long usedBytes;//已用空间
    }
}
