/*
 * Builds, groups and orders the gallery's album and image lists, and resolves content URIs to file
 * paths and media rows. loadAlbums starts with the built-in albums from createDefaultAlbums and
 * adds the visible bucket albums from ImageDatabaseManager. sortAlbums then overlays stored
 * records through applyAlbumSettings, takes pinned albums out, orders the rest by the album sort
 * preference and puts the pinned block back in front. getAlbums does similar work for the images
 * returned by HideDatabaseManager: it groups them by album name and orders the groups through
 * applyAlbumOrder. Sort choices are read from AppPreferences on every call, and the lists handed
 * to the sorting methods are reordered in place.
 */
package app.gallery.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.storage.PathUtils;
import app.gallery.ResourceIds2;
import photo.database.ImageDatabaseManager;
import photo.database.ImageCursorReader;
import app.hide.database.HideDatabaseManager;
import app.gallery.storage.DateLabelFormatter;
import app.gallery.storage.FileUtils;
import app.gallery.storage.DisplayDefaults;
import app.gallery.storage.AppPreferences;
import app.language.LanguageUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.util.library.ActivityStack;
import com.util.library.CollectionUtils;
import com.util.library.IoUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AlbumHelper {
    public static List<GroupEntity> groups;
    /**
     * Fixed folder paths under the primary external storage root, built once when the class loads.
     * cameraPath, screenshotsPath and collagesPath become the album paths of built-in albums, and
     * picturesPath is compared against album paths in the default album order.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    /**
     * Unlike the paths above, this one comes from the public Downloads directory call rather than
     * from string concatenation on the storage root.
     */
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * Resolves a URI to a file path. A file URI returns its own path. Any other URI is queried,
     * and the _data value of the first row is returned, with a name-and-size fallback when that
     * column is absent. Returns null when the query gives no row, lacks the needed columns or
     * throws an Exception, and the cursor is closed before each return.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        int columnIndex;
        try {
            try {
                if ("file".equals(uri.getScheme())) {
                    String path = uri.getPath();
                    IoUtils.closeQuietly(cursor);
                    return path;
                }
                // A null projection asks for every column, so the same row can be probed both for
                // _data and for the display-name and size pair.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    columnIndex = cursor.getColumnIndex("_data");
                    // getColumnIndex gives -1 when the provider does not expose _data, which sends
                    // the lookup to the fallback below.
                    if (columnIndex != -1) {
                        String dataPath = cursor.getString(columnIndex);
                        IoUtils.closeQuietly(cursor);
                        return dataPath;
                    }
                    // No data column: look the file up by its display name and size
                    int displayNameIndex = cursor.getColumnIndex("_display_name");
                    int sizeIndex = cursor.getColumnIndex("_size");
                    // Both columns are needed to match a media-store row. If either is missing
                    // there is nothing to search by, and null is returned.
                    if (displayNameIndex != -1 && sizeIndex != -1) {
                        String displayName = cursor.getString(displayNameIndex);
                        long size = cursor.getLong(sizeIndex);
                        String foundPath = queryPathByNameAndSize(context, displayName, size);
                        IoUtils.closeQuietly(cursor);
                        return foundPath;
                    }
                    IoUtils.closeQuietly(cursor);
                    return null;
                }
                IoUtils.closeQuietly(cursor);
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                IoUtils.closeQuietly(cursor);
                return null;
            }
        } catch (Throwable th) {
            IoUtils.closeQuietly(cursor);
            throw th;
        }
    }

    /**
     * Searches only the external images collection for a row with this exact display name and byte
     * size and returns its _data path. Returns null when nothing matches or the query throws, so a
     * video URI that reaches this fallback gives null.
     */
    private static String queryPathByNameAndSize(Context context, String fileName, long fileSize) {
        Cursor cursor = null;
        try {
            try {
                // The size is bound as a string argument. When several files share the same name
                // and size, the first row the provider returns wins.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_display_name=? and _size = ?", new String[]{fileName, String.valueOf(fileSize)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Index 0 is _data, because the projection asks for that column alone.
                    String path = cursor.getString(0);
                    IoUtils.closeQuietly(cursor);
                    return path;
                }
                IoUtils.closeQuietly(cursor);
                return null;
            } catch (Exception exception) {
                exception.printStackTrace();
                IoUtils.closeQuietly(cursor);
                return null;
            }
        } catch (Throwable throwable) {
            IoUtils.closeQuietly(cursor);
            throw throwable;
        }
    }

    /**
     * Makes one GroupEntity for each run of equal album names among the images from
     * HideDatabaseManager.queryVisible(false). Each group holds its image count and uses its first
     * image's path as both path and album path, and the result is then reordered by
     * applyAlbumOrder. Images with a null or empty album name are left out.
     */
    public static List<GroupEntity> getAlbums() {
        List<ImageEntity> visibleImages = HideDatabaseManager.getInstance().queryVisible(false);
        List<ImageEntity> images = new ArrayList<>();
        List<GroupEntity> albums = new ArrayList<>();
        for (ImageEntity imageEntity : visibleImages) {
            if (!TextUtils.isEmpty(imageEntity.getAlbumName())) {
                images.add(imageEntity);
            }
        }
        // Names are compared ignoring case in this sort, while the grouping loop below matches
        // names with exact equals.
        Collections.sort(images, new Comparator< ImageEntity>() { 

            @Override 
            public int compare(ImageEntity imageEntity, ImageEntity imageEntity2) {
                return imageEntity.getAlbumName().compareToIgnoreCase(imageEntity2.getAlbumName());
            }
        });
        // Images are sorted by album name, so each run of equal names becomes one album
        GroupEntity groupEntity = null;
        for (ImageEntity imageEntity : images) {
            String albumName = imageEntity.getAlbumName();
            // count is 1 when a new album starts; otherwise it is the current album's count plus
            // one. For example, three consecutive images named Trip leave one GroupEntity whose
            // count goes 1, 2, 3.
            int count = 1;
            if (groupEntity == null || !albumName.equals(groupEntity.getBucketName())) {
                groupEntity = new GroupEntity();
                // Sort stays -1 unless applyAlbumOrder finds a stored record with the same name.
                // Under the stored-sort order such albums therefore come before any album with a
                // sort of 0 or more.
                groupEntity.setSort(-1);
                groupEntity.setBucketName(albumName);
                // The cover is the first image of the run in sorted order.
                groupEntity.setPath(imageEntity.getPath());
                groupEntity.setAlbumPath(groupEntity.getPath());
                albums.add(groupEntity);
            } else {
                count = 1 + groupEntity.getCount();
            }
            groupEntity.setCount(count);
        }
        // applyAlbumOrder mutates the entities and reorders this same list, which is then
        // returned.
        applyAlbumOrder(albums);
        return albums;
    }

    /**
     * Splits images into titled groups and sorts the given list in place. When the privacy sort
     * preference is 2, images are ordered by date taken and grouped by formatted date label.
     * Otherwise they are ordered by bucket and grouped by runs of equal bucket id, each group
     * titled with its bucket name. Null or empty input gives an empty list.
     */
    public static ArrayList<com.prisario.gallery.entity.ImageGroupEntity> groupImages(List<com.prisario.gallery.entity.ImageEntity> images) {
        int groupMode = AppPreferences.getInstance().getPrivacySortType();
        ArrayList<com.prisario.gallery.entity.ImageGroupEntity> imageGroups = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            int lastBucketId = 0;
            com.prisario.gallery.entity.ImageGroupEntity imageGroupEntity = null;
            if (groupMode == 2) {
                Collections.sort(images, new Comparator< com.prisario.gallery.entity.ImageEntity>() { 

                    @Override 
                    public int compare(com.prisario.gallery.entity.ImageEntity imageEntity, com.prisario.gallery.entity.ImageEntity imageEntity2) {
                        // The comparator reads the second argument's date first. When
                        // DisplayDefaults.hideFolders is false, a later date on the second item
                        // returns 1, so newer items come first. When it is true the direction
                        // flips to oldest first.
                        long dateTaken = imageEntity2.getDateTaken();
                        long dateTaken2 = imageEntity.getDateTaken();
                        if (dateTaken > dateTaken2) {
                            return !DisplayDefaults.hideFolders ? 1 : -1;
                        } else if (imageEntity2.getDateTaken() == imageEntity.getDateTaken()) {
                            return 0;
                        } else {
                            return DisplayDefaults.hideFolders ? 1 : -1;
                        }
                    }
                });
                // Consecutive images with the same label share a group. For example, labels A, A,
                // B in sorted order give two groups holding two images and one image.
                DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(ActivityStack.getInstance().getApplication());
                String lastLabel = null;
                for (com.prisario.gallery.entity.ImageEntity imageEntity : images) {
                    String formatDate = dateLabelFormatter.formatDate(imageEntity.getDateTaken());
                    // The null check opens the first group, even if its label were to match the
                    // initial null lastLabel.
                    if (imageGroupEntity == null || !formatDate.equals(lastLabel)) {
                        imageGroupEntity = new com.prisario.gallery.entity.ImageGroupEntity();
                        imageGroups.add(imageGroupEntity);
                        imageGroupEntity.setTitle(formatDate);
                        lastLabel = formatDate;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            } else {
                // The first pass sorts by bucket id, and the name sort that follows is stable.
                // Buckets that share a name therefore stay in ascending id order and still split
                // into separate groups below.
                Collections.sort(images, new Comparator< com.prisario.gallery.entity.ImageEntity>() { 

                    @Override 
                    public int compare(com.prisario.gallery.entity.ImageEntity imageEntity, com.prisario.gallery.entity.ImageEntity imageEntity2) {
                        return Integer.valueOf(imageEntity.getBucketId()).compareTo(Integer.valueOf(imageEntity2.getBucketId()));
                    }
                });
                // The collator uses English when the English collation preference is set and the
                // app's current language otherwise, so titles sort by locale rules rather than raw
                // character codes.
                final java.text.Collator collator = java.text.Collator.getInstance(AppPreferences.getInstance().isEnglishCollation() ? Locale.ENGLISH : LanguageUtils.getCurrentLocale());
                Collections.sort(images, new Comparator< com.prisario.gallery.entity.ImageEntity>() { 


                    @Override 
                    public int compare(com.prisario.gallery.entity.ImageEntity imageEntity, com.prisario.gallery.entity.ImageEntity imageEntity2) {
                        // Camera is checked on the second argument first, and two Camera items
                        // compare as equal. Camera still ends up ahead of every
                        // other bucket.
                        if ("Camera".equals(imageEntity2.getBucketName())) {
                            return "Camera".equals(imageEntity.getBucketName()) ? 0 : 1;
                        }
                        if ("Camera".equals(imageEntity.getBucketName())) {
                            return -1;
                        }
                        // Once Camera is handled, empty names go first: with only the first name
                        // empty, Boolean.compare(false, true) gives -1. Two empty names compare as
                        // 0.
                        if (TextUtils.isEmpty(imageEntity.getBucketName()) || TextUtils.isEmpty(imageEntity2.getBucketName())) {
                            return Boolean.compare(TextUtils.isEmpty(imageEntity2.getBucketName()), TextUtils.isEmpty(imageEntity.getBucketName()));
                        }
                        return collator.compare(imageEntity.getBucketName(), imageEntity2.getBucketName());
                    }
                });
                for (com.prisario.gallery.entity.ImageEntity imageEntity : images) {
                    int bucketId = imageEntity.getBucketId();
                    // A group also starts whenever lastBucketId is 0. Because lastBucketId is then
                    // set to the item's id, each item with bucket id 0 gets a group of its own.
                    if (imageGroupEntity == null || lastBucketId == 0 || bucketId != lastBucketId) {
                        imageGroupEntity = new com.prisario.gallery.entity.ImageGroupEntity();
                        imageGroups.add(imageGroupEntity);
                        imageGroupEntity.setTitle(imageEntity.getBucketName());
                        lastBucketId = bucketId;
                    }
                    imageGroupEntity.getImages().add(imageEntity);
                }
            }
        }
        return imageGroups;
    }

    /**
     * Orders the albums in place. Stored settings are applied, and pinned albums are taken out and
     * ordered newest pin first. The rest are ordered by the album sort preference: 1 by name, 2 by
     * count, 7 by last modify, 3 by date taken, 4 by stored sort, and any other value puts system
     * albums first. The rest can then be reversed, after which the pinned block goes back in
     * front. The reverse flag never touches pinned albums.
     */
    private static void sortAlbums(List<GroupEntity> albums) {
        // applyAlbumSettings copies pin time, sort and album type from stored records, so it has
        // to run before those values are read below.
        applyAlbumSettings(albums);
        final List<GroupEntity> pinnedAlbums = new ArrayList<>();
        for (GroupEntity groupEntity : albums) {
            if (groupEntity.isPin()) {
                // Pinned albums get album type 2, the same type given to built-in and system
                // albums.
                groupEntity.setAlbumType(2);
                pinnedAlbums.add(groupEntity);
            }
        }
        if (!pinnedAlbums.isEmpty()) {
            // Taking the pinned albums out keeps the sorts and the reverse below from moving them.
            albums.removeAll(pinnedAlbums);
            Collections.sort(pinnedAlbums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getPinTime() == groupEntity2.getPinTime()) {
                        return 0;
                    }
                    // Larger pin time first, so the album pinned last ends up at the top.
                    return groupEntity.getPinTime() > groupEntity2.getPinTime() ? -1 : 1;
                }
            });
        }
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        if (sortType == 1) {
            // Each of the next modes first sorts by bucket id and then stably by its own key, so
            // ties on the key keep ascending bucket id order.
            Collections.sort(albums, ( groupEntity,  groupEntity2) -> {
                return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
            });
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    // Empty names come first. Other names are compared ignoring case with plain
                    // string comparison, not with a locale collator.
                    if (TextUtils.isEmpty(groupEntity.getBucketName()) || TextUtils.isEmpty(groupEntity2.getBucketName())) {
                        return Boolean.compare(TextUtils.isEmpty(groupEntity2.getBucketName()), TextUtils.isEmpty(groupEntity.getBucketName()));
                    }
                    return groupEntity.getBucketName().compareToIgnoreCase(groupEntity2.getBucketName());
                }
            });
        } else if (sortType == 2) {
            Collections.sort(albums,  (groupEntity,  groupEntity2) -> {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
            });
            Collections.sort(albums, new Comparator< GroupEntity>() { 
                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    // Descending count. For example, comparing a 10-item album with a 3-item one
                    // gives 3 - 10 = -7, so the larger album goes first.
                    return groupEntity2.getCount() - groupEntity.getCount();

                }
            });
        } else if (sortType == 7) {
            Collections.sort(albums,  (groupEntity,  groupEntity2) -> {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
            });
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    // Newest last modify first; equal values keep the bucket id order from the
                    // previous pass.
                    if (groupEntity.getLastModify() == groupEntity2.getLastModify()) {
                        return 0;
                    }
                    return groupEntity.getLastModify() > groupEntity2.getLastModify() ? -1 : 1;
                }
            });
        } else if (sortType == 3) {
            Collections.sort(albums,  (groupEntity,  groupEntity2) -> {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
            });
            Collections.sort(albums, new Comparator<GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    // Newest date taken first; equal values keep the bucket id order from the
                    // previous pass.
                    if (groupEntity.getDateTaken() == groupEntity2.getDateTaken()) {
                        return 0;
                    }
                    return groupEntity.getDateTaken() > groupEntity2.getDateTaken() ? -1 : 1;
                }
            });
        } else if (sortType == 4) {
            // This mode has no bucket id pass, so albums with equal stored sort keep their
            // incoming order, with the built-in albums from loadAlbums first.
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getSort() == groupEntity2.getSort()) {
                        return 0;
                    }
                    return groupEntity.getSort() < groupEntity2.getSort() ? -1 : 1;
                }
            });
        } else {
            // Default order: system albums first, then the stored order of the rest
            List<GroupEntity> systemAlbums = new ArrayList<>();
            for (GroupEntity album : albums) {
                // An album counts as system when isSystemAlbum matches its id, or when its album
                // path is picturesPath and the preference makes that folder a system album. System
                // albums get type 2 and all others type 1.
                if ((isSystemAlbum(album) || (album.getAlbumPath().equals(picturesPath) && AppPreferences.getInstance().isPicturesSystemAlbum()))) {
                    album.setAlbumType(2);
                    systemAlbums.add(album);
                } else {
                    album.setAlbumType(1);
                }
            }
            albums.removeAll(systemAlbums);
            // No comparator runs in this mode. System albums keep their relative order at the
            // front, and the others keep the order they arrived in.
            albums.addAll(0, systemAlbums);
            // Only this default mode passes the resulting order to
            // ImageDatabaseManager.insertAlbums.
            ImageDatabaseManager.getInstance().insertAlbums(albums);
        }
        // In the default mode, reversing also moves the system albums to the end.
        if (AppPreferences.getInstance().isAlbumSortReversed()) {
            Collections.reverse(albums);
        }
        if (!pinnedAlbums.isEmpty()) {
            albums.addAll(0, pinnedAlbums);
        }
    }

    /**
     * Copies date taken, sort and cover path from the HideDatabaseManager album records that have
     * the same bucket name. It then orders by the private folder preference: 3 by date taken
     * newest first, 1 by collated name, 2 by count descending, 4 by stored sort ascending. Other
     * values keep the incoming order. The list can then be reversed.
     */
    private static void applyAlbumOrder(List<GroupEntity> albums) {
        List<GroupEntity> storedAlbums = HideDatabaseManager.getInstance().queryAlbums();
        for (GroupEntity groupEntity : albums) {
            // Every album is checked against every record. When several records share a name, the
            // last one read overwrites the earlier ones.
            for (GroupEntity record : storedAlbums) {
                if (record.getBucketName().equals(groupEntity.getBucketName())) {
                    groupEntity.setDateTaken(record.getDateTaken());
                    groupEntity.setSort(record.getSort());
                    groupEntity.setCoverPath(record.getCoverPath());
                }
            }
        }
        int sortType = AppPreferences.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getDateTaken() == groupEntity2.getDateTaken()) {
                        return 0;
                    }
                    return groupEntity.getDateTaken() > groupEntity2.getDateTaken() ? -1 : 1;
                }
            });
        } else if (sortType == 1) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                // The collator is created once for each comparator instance and reused on every
                // comparison of this sort.
                private java.text.Collator instance = java.text.Collator.getInstance(AppPreferences.getInstance().isEnglishCollation() ? Locale.ENGLISH : LanguageUtils.getCurrentLocale());

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    // Empty-named albums come first.
                    if (TextUtils.isEmpty(groupEntity.getBucketName()) || TextUtils.isEmpty(groupEntity2.getBucketName())) {
                        return Boolean.compare(TextUtils.isEmpty(groupEntity2.getBucketName()), TextUtils.isEmpty(groupEntity.getBucketName()));
                    }
                    return this.instance.compare(groupEntity.getBucketName(), groupEntity2.getBucketName());
                }
            });
        } else if (sortType == 2) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    return groupEntity2.getCount() - groupEntity.getCount();
                }
            });
        } else if (sortType == 4) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getSort() == groupEntity2.getSort()) {
                        return 0;
                    }
                    return groupEntity.getSort() < groupEntity2.getSort() ? -1 : 1;
                }
            });
        }
        if (AppPreferences.getInstance().isPrivacyFolderSortReverse()) {
            Collections.reverse(albums);
        }
    }

    /**
     * Sorts in place by the private grid preference. 6 shuffles, 1 orders by bucket name with
     * Camera first, 3 by size ascending, 4 by date added newest first, 5 by last modified newest
     * first. Any other value orders by date taken, with the direction set by hideFolders.
     */
    public static void sortImages(List<ImageEntity> imageEntityList) {
        final int sortType = AppPreferences.getInstance().getPrivateGridSortType();
        final boolean reversed = AppPreferences.getInstance().isPrivacyGridSortReverse();
        if (sortType == 6) {
            Collections.shuffle(imageEntityList);
        } else if (sortType == 1) {
            // This collator follows the device default locale, unlike the collators in groupImages
            // and applyAlbumOrder, which follow the English-collation preference.
            final Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort(imageEntityList, new Comparator<ImageEntity>() { 

                @Override 
                public int compare(ImageEntity imageEntity, ImageEntity imageEntity2) {
                    if ("Camera".equals(imageEntity2.getBucketName())) {
                        return "Camera".equals(imageEntity.getBucketName()) ? 0 : 1;
                    }
                    if ("Camera".equals(imageEntity.getBucketName())) {
                        return -1;
                    }
                    if (TextUtils.isEmpty(imageEntity.getBucketName()) || TextUtils.isEmpty(imageEntity2.getBucketName())) {
                        return Boolean.compare(TextUtils.isEmpty(imageEntity2.getBucketName()), TextUtils.isEmpty(imageEntity.getBucketName()));
                    }
                    return collator.compare(imageEntity.getBucketName(), imageEntity2.getBucketName());
                }
            });
        } else {
            Collections.sort(imageEntityList, new Comparator<ImageEntity>() { 

                @Override 
                public int compare(ImageEntity imageEntity, ImageEntity imageEntity2) {
                    // The preference is captured once as a final value, and the comparator
                    // branches on it for every pair.
                    int i = sortType;
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                if (imageEntity2.getDateTaken() > imageEntity.getDateTaken()) {
                                    return !DisplayDefaults.hideFolders ? 1 : -1;
                                } else if (imageEntity2.getDateTaken() == imageEntity.getDateTaken()) {
                                    return 0;
                                } else {
                                    return DisplayDefaults.hideFolders ? 1 : -1;
                                }
                            } else if (imageEntity.getLastModified() > imageEntity2.getLastModified()) {
                                return -1;
                            } else {
                                return imageEntity.getLastModified() == imageEntity2.getLastModified() ? 0 : 1;
                            }
                        } else if (imageEntity.getDateAdded() > imageEntity2.getDateAdded()) {
                            return -1;
                        } else {
                            return imageEntity.getDateAdded() == imageEntity2.getDateAdded() ? 0 : 1;
                        }
                    } else if (imageEntity.getSize() > imageEntity2.getSize()) {
                        return 1;
                    } else {
                        return imageEntity.getSize() == imageEntity2.getSize() ? 0 : -1;
                    }
                }
            });
        }
        // A shuffle has no direction, so the reverse flag is ignored after one.
        if (reversed && sortType != 6) {
            Collections.reverse(imageEntityList);
        }
    }
    /**
     * Builds the built-in albums, with ids 1, 3, 2, 7, 6 and 4, each filled with a cover and count
     * for the given page. Only albums with at least one item are returned.
     */
    private static List<GroupEntity> createDefaultAlbums(Context context, int page) {
        List<GroupEntity> albums = new ArrayList<>();
        // Each built-in album gets an id, a localized title and a path. Camera, Screenshots and
        // Collages use folder paths, while Videos, Favorites and Locations use plain names.
        GroupEntity cameraAlbum = new GroupEntity(1, context.getString(ResourceIds2.camera), cameraPath);
        GroupEntity videosAlbum = new GroupEntity(3, context.getString(ResourceIds2.videos), "Videos");
        GroupEntity favoritesAlbum = new GroupEntity(2, context.getString(ResourceIds2.favorites), "Favorites");
        GroupEntity screenshotsAlbum = new GroupEntity(7, context.getString(ResourceIds2.screenshots), screenshotsPath);
        GroupEntity locationsAlbum = new GroupEntity(6, context.getString(ResourceIds2.locations), "Locations");
        GroupEntity collagesAlbum = new GroupEntity(4, context.getString(ResourceIds2.collages), collagesPath);
        // fillAlbumCover fills each album for the requested page, and the counts read below decide
        // which albums are kept.
        ImageDatabaseManager.getInstance().fillAlbumCover(cameraAlbum, page);
        ImageDatabaseManager.getInstance().fillAlbumCover(videosAlbum, page);
        ImageDatabaseManager.getInstance().fillAlbumCover(favoritesAlbum, page);
        ImageDatabaseManager.getInstance().fillAlbumCover(screenshotsAlbum, page);
        ImageDatabaseManager.getInstance().fillAlbumCover(locationsAlbum, page);
        ImageDatabaseManager.getInstance().fillAlbumCover(collagesAlbum, page);
        // lastSort holds the last sort slot handed out. Camera takes 0 and Videos 1; the others take the
        // next free slot. For example, without Videos, Favorites gets 1 and Screenshots gets 2.
        int lastSort = 0;
        if (cameraAlbum.getCount() > 0) {
            cameraAlbum.setAlbumType(2);
            cameraAlbum.setSort(0);
            albums.add(cameraAlbum);
        }
        if (videosAlbum.getCount() > 0) {
            videosAlbum.setAlbumType(2);
            videosAlbum.setSort(1);
            albums.add(videosAlbum);
            lastSort = 1;
        }
        if (favoritesAlbum.getCount() > 0) {
            lastSort++;
            favoritesAlbum.setAlbumType(2);
            favoritesAlbum.setSort(lastSort);
            albums.add(favoritesAlbum);
        }
        if (screenshotsAlbum.getCount() > 0) {
            lastSort++;
            screenshotsAlbum.setAlbumType(2);
            screenshotsAlbum.setSort(lastSort);
            albums.add(screenshotsAlbum);
        }
        if (collagesAlbum.getCount() > 0) {
            // Collages and Locations get type 2 and a sort slot only when the album sort type is
            // 4. Otherwise they keep whatever type and sort the GroupEntity constructor gave them.
            if (AppPreferences.getInstance().getAlbumSortType() == 4) {
                lastSort++;
                collagesAlbum.setAlbumType(2);
                collagesAlbum.setSort(lastSort);
            }
            albums.add(collagesAlbum);
        }
        if (AppPreferences.getInstance().isLocationsAlbumShown() && locationsAlbum.getCount() > 0) {
            if (AppPreferences.getInstance().getAlbumSortType() == 4) {
                locationsAlbum.setAlbumType(2);
                // Locations takes lastSort + 1 without advancing lastSort. For example, with
                // Camera, Videos and Collages present in mode 4, Collages gets 2 and Locations
                // gets 3.
                locationsAlbum.setSort(lastSort + 1);
            }
            albums.add(locationsAlbum);
        }
        return albums;
    }
    /**
     * Loads one page of the album's items and orders them by the album image sort preference. 1
     * sorts by file name, 2 by size ascending, 5 by full path, 7 by date added newest first, 6
     * shuffles, and any other value sorts by last modified newest first. The reverse flag applies
     * except after a shuffle.
     */
    public static List<ImageEntity> getAlbumImages(GroupEntity groupEntity, int page) {
        List<ImageEntity> images = ImageDatabaseManager.getInstance().queryImagesByGroup(groupEntity, page);
        final int sortType = AppPreferences.getInstance().getAlbumImageSortType();
        final boolean reversed = AppPreferences.getInstance().isAlbumImageSortReverse();
        if (sortType == 6) {
            Collections.shuffle(images);
        } else {
            Collections.sort(images, (imageEntity, imageEntity2) -> {
                if (sortType == 1) {
                    // PathUtils.getFileName reduces each path to its file name, so items in
                    // different folders are compared by name alone, ignoring case.
                    return PathUtils.getFileName(imageEntity.getPath()).compareToIgnoreCase(PathUtils.getFileName(imageEntity2.getPath()));
                } else if (sortType == 2) {
                    if (imageEntity.getSize() > imageEntity2.getSize()) {
                        return 1;
                    }
                    return imageEntity.getSize() == imageEntity2.getSize() ? 0 : -1;
                } else if (sortType == 5) {
                    // Full path comparison ignoring case groups items by folder before file name.
                    return imageEntity.getPath().compareToIgnoreCase(imageEntity2.getPath());
                } else {
                    if (sortType == 7) {
                        if (imageEntity.getDateAdded() > imageEntity2.getDateAdded()) {
                            return -1;
                        }
                        return imageEntity.getDateAdded() == imageEntity2.getDateAdded() ? 0 : 1;
                    } else if (imageEntity.getLastModified() > imageEntity2.getLastModified()) {
                        return -1;
                    } else {
                        return imageEntity.getLastModified() == imageEntity2.getLastModified() ? 0 : 1;
                    }
                }
            });
        }
        if (reversed && sortType != 6) {
            Collections.reverse(images);
        }
        return images;
    }

    public static List<GroupEntity> getAlbumsExceptLocations(Context context, int page) {
        List<GroupEntity> albums = loadAlbums(context, page);
        CollectionUtils.removeIf(albums, new CollectionUtils.Condition<GroupEntity>() { 

            @Override 
            public boolean matches(GroupEntity groupEntity) {
                // Id 6 is the Locations album built by createDefaultAlbums.
                return groupEntity.getId() == 6;
            }
        });
        return albums;
    }

    public static List<GroupEntity> getAlbumsExceptSpecial(Context context) {
        List<GroupEntity> albums = loadAlbums(context, DisplayDefaults.lastPage);
        CollectionUtils.removeIf(albums, new CollectionUtils.Condition< GroupEntity>() { 

            @Override 
            public boolean matches(GroupEntity groupEntity) {
                // Uses the page from DisplayDefaults.lastPage and drops the built-in Videos (3),
                // Locations (6) and Favorites (2) albums.
                return groupEntity.getId() == 3 || groupEntity.getId() == 6 || groupEntity.getId() == 2;
            }
        });
        return albums;
    }

    /**
     * Concatenates each group's images in group order. Null input gives a new empty list.
     */
    public static List<ImageEntity> flattenImageGroups(List<com.prisario.gallery.entity.ImageGroupEntity> imageGroups) {
        List<ImageEntity> images = new ArrayList<>();
        if (imageGroups == null) {
            return images;
        }
        for (int i = 0; i < imageGroups.size(); i++) {
            images.addAll(imageGroups.get(i).getImages());
        }
        return images;
    }

    /**
     * Built-in albums go into the list before the queried ones. That order is what stored-sort
     * ties and the default mode keep.
     */
    public static List<GroupEntity> loadAlbums(Context context, int page) {
        List<GroupEntity> albums = createDefaultAlbums(context, page);
        albums.addAll(ImageDatabaseManager.getInstance().queryVisibleAlbums(page));
        sortAlbums(albums);
        return albums;
    }

    public static int getAlbumCount() {
        return ImageDatabaseManager.getInstance().countBuckets() + 5;
    }

    /**
     * Resolves the URI to a path and looks that path up in the external files collection, limited
     * to media_type 1 or 3, the MediaStore image and video types. The first row is read into a new
     * ImageEntity. Returns null when the path can't be resolved, no row matches or the query
     * throws.
     */
    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        ImageEntity imageEntity = null;
        if (path == null) {
            return null;
        }
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data=? AND media_type in (1, 3)", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    imageEntity = new ImageEntity();
                    ImageCursorReader.readImage(cursor, imageEntity);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageEntity;
    }

    /**
     * Tries the localized new-album label followed by a space and the numbers 1 to 999, and
     * returns the first name not used exactly as a bucket name in albums. For example, with labels
     * numbered 1 and 2 taken it returns number 3, and with all 999 taken it returns an empty
     * string.
     */
    public static String createNewAlbumName(Context context, List<GroupEntity> albums) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds2.newAlbum) + " " + i;
            if (!containsBucketName(name, albums)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Orders the albums from queryVideoAlbums by the other-album sort preference. 2 sorts by count
     * descending, 7 by last modify newest first, 3 by date taken newest first, and 4 by stored
     * sort ascending. Other values keep the query order, and the whole list can then be reversed.
     */
    public static List<GroupEntity> getSortedAlbums() {
        List<GroupEntity> albums = ImageDatabaseManager.getInstance().queryVideoAlbums();
        int sortType = AppPreferences.getInstance().getOtherAlbumSortType();
        if (sortType == 2) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
                }
            });
            Collections.sort(albums, new Comparator<GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    return groupEntity2.getCount() - groupEntity.getCount();
                }
            });
        } else if (sortType == 7) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
                }
            });
            Collections.sort(albums, new Comparator<GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getLastModify() == groupEntity2.getLastModify()) {
                        return 0;
                    }
                    return groupEntity.getLastModify() > groupEntity2.getLastModify() ? -1 : 1;
                }
            });
        } else if (sortType == 3) {
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    return Integer.valueOf(groupEntity.getBucketId()).compareTo(Integer.valueOf(groupEntity2.getBucketId()));
                }
            });
            Collections.sort(albums, new Comparator< GroupEntity>() { 

                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getDateTaken() == groupEntity2.getDateTaken()) {
                        return 0;
                    }
                    return groupEntity.getDateTaken() > groupEntity2.getDateTaken() ? -1 : 1;
                }
            });
        } else if (sortType == 4) {
            // Stored sort values are present only after applyAlbumSettings, so it runs just before
            // the stored-sort comparator. The other modes don't read stored records at all.
            applyAlbumSettings(albums);
            Collections.sort(albums, new Comparator< GroupEntity>() { 


                @Override 
                public int compare(GroupEntity groupEntity, GroupEntity groupEntity2) {
                    if (groupEntity.getSort() == groupEntity2.getSort()) {
                        return 0;
                    }
                    return groupEntity.getSort() < groupEntity2.getSort() ? -1 : 1;
                }
            });
        }
        if (AppPreferences.getInstance().isOtherAlbumSortReverse()) {
            Collections.reverse(albums);
        }
        return albums;
    }

    /**
     * Matches stored album records to albums by exact album path. Sort fields, pin time and album
     * type are copied from the record. Its cover path replaces the display path only when it is
     * non-empty and the file exists. When several records match one album, the last one read wins.
     */
    private static void applyAlbumSettings(List<GroupEntity> albums) {
        List<GroupEntity> records = ImageDatabaseManager.getInstance().queryAlbumRecords();
        for (GroupEntity groupEntity : albums) {
            for (GroupEntity record : records) {
                if (record.getAlbumPath().equals(groupEntity.getAlbumPath())) {
                    if (!TextUtils.isEmpty(record.getCoverPath()) && com.util.library.FileUtils.exists2(record.getCoverPath())) {
                        groupEntity.setPath(record.getCoverPath());
                        groupEntity.setCoverPath(record.getCoverPath());
                    }
                    groupEntity.setSort(record.getSort());
                    groupEntity.setPhotoAlbumSort(record.getPhotoAlbumSort());
                    groupEntity.setVideoAlbumSort(record.getVideoAlbumSort());
                    groupEntity.setDefaultSort(record.getDefaultSort());
                    groupEntity.setPinTime(record.getPinTime());
                    groupEntity.setAlbumType(record.getAlbumType());
                }
            }
        }
    }

    /**
     * Checks the albums from queryBucketAlbums(false) for an exact album path match.
     */
    public static boolean hasAlbum(String albumPath) {
        return containsAlbumPath(ImageDatabaseManager.getInstance().queryBucketAlbums(false), albumPath);
    }

    /**
     * Returns true only for a non-empty list in which no item reports isImage. Null or empty input
     * gives false.
     */
    public static boolean isAllVisible(List<ImageEntity> images) {
        if (images == null || images.isEmpty()) {
            return false;
        }
        for (ImageEntity imageEntity : images) {
            if (imageEntity.isImage()) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsAlbumPath(List<GroupEntity> albums, String albumPath) {
        for (GroupEntity groupEntity : albums) {
            // Exact, case-sensitive path match; the loop stops at the first hit.
            if (groupEntity.getAlbumPath().equals(albumPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one item is not an image, or is a GIF or SVG according to FileUtils. An
     * empty list gives false.
     */
    public static boolean hasVisibleImage(List<ImageEntity> images) {
        for (ImageEntity imageEntity : images) {
            if (!imageEntity.isImage() || FileUtils.isGifEntity(imageEntity) || FileUtils.isSvg(imageEntity)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSystemAlbum(GroupEntity groupEntity) {
        // Matches ids 1, 2, 3, 4, 6, 7, 8 and 9. The built-in albums from createDefaultAlbums use
        // 1, 2, 3, 4, 6 and 7.
        return groupEntity.getId() == 3 || groupEntity.getId() == 7 || groupEntity.getId() == 6 || groupEntity.getId() == 2 || groupEntity.getId() == 4 || groupEntity.getId() == 1 || groupEntity.getId() == 9 || groupEntity.getId() == 8;
    }

    public static boolean containsBucketName(String name, List<GroupEntity> albums) {
        for (GroupEntity groupEntity : albums) {
            // Exact, case-sensitive comparison, so createNewAlbumName treats names that differ
            // only in case as free.
            if (groupEntity.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultBucket(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        // Compares the bucket id against four static ids held by ImageDatabaseManager.
        return bucketId == ImageDatabaseManager.cameraBucketId || bucketId == ImageDatabaseManager.favoriteBucketId || bucketId == ImageDatabaseManager.downloadBucketId || bucketId == ImageDatabaseManager.screenshotBucketId;
    }

    /**
     * The sort slot for a new album: one past the highest stored sort, 0 when no album is stored.
     */
    public static int getNextSort() {
        int next = 0;
        for (GroupEntity groupEntity : ImageDatabaseManager.getInstance().queryAlbumRecords()) {
            // For example, stored sorts 0, 3 and 1 give 4. Negative stored sorts never push the
            // result below 0.
            next = Math.max(next, groupEntity.getSort() + 1);
        }
        return next;
    }

    /**
     * True when every item lies on the internal storage, none on a removable card.
     */
    public static boolean isAllLocal(List<ImageEntity> images) {
        for (ImageEntity imageEntity : images) {
            // Each path is checked with StoragePaths.isOnInternalStorage, and the first miss
            // returns false. An empty list returns true.
            if (!app.storage.StoragePaths.isOnInternalStorage(imageEntity.getPath())) {
                return false;
            }
        }
        return true;
    }
}
