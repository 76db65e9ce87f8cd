/*
 * Static file helpers for the gallery: path splitting, album-directory lookup and cleanup,
 * extension-based media checks, a free-space check before copying, and clearing Glide's memory
 * cache. Album locations all derive from StoragePaths.getAlbumPath(). newFolderName also consults
 * the image database's bucket albums to avoid names already in use. Each method works only on its
 * arguments and global services.
 */
package app.gallery.storage;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.gallery.ResourceIds2;
import app.gallery.album.AlbumHelper;
import photo.database.ImageDatabaseManager;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.util.library.ActivityStack;
import com.util.library.ThreadUtils;
import com.util.library.ToastUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * 文件工具类
 * 提供文件操作、媒体类型判断、存储空间检查等功能
 */
public class FileUtils {

    /**
     * 删除相册根目录下的子目录（只有空目录会被删除）
     */
    public static void deleteEmptyDirs() {
        // listFiles returns null when the album root is missing or unreadable, which the null
        // check below covers. File.delete removes a directory only when it is empty, so folders
        // with content survive.
        File[] files = new File(StoragePaths.getAlbumPath()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (files != null && files.length != 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 从文件路径获取父目录路径
     * @param path 文件路径
     * @return 父目录路径
     */
    public static String getParentPath(String path) {
        // Null input yields an empty string, but a path with no parent component, such as "a.jpg",
        // makes File.getParent return null.
        if (path == null) {
            return "";
        }
        return new File(path).getParent();
    }

    /**
     * 获取相册根目录下的指定目录
     * @param path 目录名
     * @return 文件对象
     */
    public static File getAlbumDir(String path) {
        return new File(StoragePaths.getAlbumPath(), path + File.separator);
    }

    /**
     * 获取文件所在目录的最后修改时间
     * @param path 文件路径
     * @return 最后修改时间
     */
    public static long getFolderModified(String path) {
        // The path must have a parent component, or new File(null) throws. lastModified returns 0
        // when the folder does not exist.
        String parent = new File(path).getParent();
        return new File(parent).lastModified();
    }

    /**
     * 获取未被占用的新相册名称
     * @param context 上下文
     * @return 新的相册名称，全部被占用时返回空字符串
     */
    public static String newFolderName(Context context) {
        List groups = ImageDatabaseManager.getInstance().queryBucketAlbums(false);
        String albumName;
        // Tries the prefix plus " 1" up to " 999" and returns the first name whose full album path
        // no bucket album uses yet. After 999 taken names it returns the empty string, which
        // callers must check for.
        for (int i = 1; i < 1000; i++) {
            albumName = context.getString(ResourceIds2.newAlbumPrefix) + " " + i;
            if (!AlbumHelper.containsAlbumPath(groups, StoragePaths.getAlbumPath() + albumName)) {
                return albumName;
            }
        }
        return "";
    }

    /**
     * 从文件路径获取文件名
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * 检查存储空间是否足够，不足时提示
     * @param context 上下文
     * @param imageList 图片列表
     * @param targetPath 目标路径
     * @return 是否有足够空间
     */
    public static boolean checkTargetPath(Context context, List<ImageEntity> imageList, String targetPath) {
        long totalSize = 0;
        for (ImageEntity image : imageList) {
            totalSize += image.getFileSize();
        }
        String volumePath = targetPath;
        List<String> internalStoragePaths = com.util.library.FileUtils.getStorageVolumes(ActivityStack.getInstance().getApplication());
        // Picks the storage volume root contained in the target path, so free space is measured on
        // that volume. If several roots match, the last one in the list wins; if none match, the
        // target path itself is queried.
        for (String path : internalStoragePaths) {
            if (targetPath.contains(path)) {
                volumePath = path;
            }
        }
        com.util.library.FileUtils.StorageInfo storageInfo = com.util.library.FileUtils.getStorageInfo(volumePath);
        // The comparison is strictly greater, so available space equal to the total counts as not
        // enough. With 500 MB to write and 300 MB free, the toast shows both sizes uppercased and
        // false is returned. An empty list totals 0 and passes whenever any space is free.
        boolean hasEnoughSpace = storageInfo.availableBytes > totalSize;
        if (!hasEnoughSpace) {
            String formattedTotalSize = Formatter.formatFileSize(context, totalSize).toUpperCase();
            String formattedAvailableSize = Formatter.formatFileSize(context, storageInfo.availableBytes).toUpperCase();
            ToastUtils.showShort(context, context.getString(ResourceIds2.notEnoughSpaceFormat, formattedTotalSize, formattedAvailableSize));
        }
        return hasEnoughSpace;
    }

    /**
     * 检查图片是否为GIF
     * @param image 图片实体
     * @return 是否为GIF
     */
    public static boolean isGifEntity(ImageEntity image) {
        if (!image.isImage()) {
            return false;
        }
        // Private or trashed entries are judged by their original path, others by their current
        // file path; lowercasing makes ".GIF" match too.
        String path = (image.isPrivate() || image.isTrashed()) ? image.getOriginalPath() : image.getFilePath();
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    /**
     * 检查路径是否指向GIF文件
     * @param path 文件路径
     * @return 是否为GIF
     */
    public static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }

    /**
     * 检查图片是否为SVG
     * @param image 图片实体
     * @return 是否为SVG
     */
    public static boolean isSvg(ImageEntity image) {
        if (!image.isImage()) {
            return false;
        }
        String path = (image.isPrivate() || image.isTrashed()) ? image.getOriginalPath() : image.getFilePath();
        return path != null && path.toLowerCase().endsWith(".svg");
    }

    /**
     * 检查路径是否指向SVG文件
     * @param path 文件路径
     * @return 是否为SVG
     */
    public static boolean isSvgPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".svg");
    }

    /**
     * 检查路径是否指向TIFF文件
     * @param path 文件路径
     * @return 是否为TIFF
     */
    public static boolean isTifPath(String path) {
        // Only the ".tif" suffix is matched; a name ending in ".tiff" returns false.
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".tif");
    }

    /**
     * 更新文件或目录的最后修改时间
     * @param path 文件路径
     * @return 是否成功
     */
    public static boolean updateLastModified(String path) {
        try {
            // setLastModified returns false when the time cannot be set, and any exception thrown,
            // such as a SecurityException, is also reported as false.
            return new File(path).setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the in-memory renderings Glide holds, so views showing the file decode it again. Runs
     * on the main thread, as Glide requires.
     */
    public static void clearCache(String path) {
        ThreadUtils.getInstance().post(() -> Glide.get(ActivityStack.getInstance().getContext()).clearMemory());
    }
}
