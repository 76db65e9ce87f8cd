package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: a MediaStore bucket, a built-in group (ids 1 Camera, 2 Favorites, 3 Videos, 4 Collages,
 * 6 Locations, 7 Screenshots, 8 a time range; 100 the vault's Default Folder) or a vault album,
 * with its cover, counts and stored sort settings.
 */
public class GroupEntity implements Parcelable {
    private int id;
    private int bucketId;
    private String bucketName;
    private String path;
    private String albumPath;
    private int albumType;
    private int dataType;
    private String coverPath;
    private int count;
    private int imageCount;
    private int videoCount;
    private long size;
    private long dateTaken;
    private long lastModify;
    private long startTime;
    private long endTime;
    private int orientation;
    private int sort;
    private int defaultSort;
    private int photoAlbumSort;
    private int videoAlbumSort;
    private long pinTime;
    private boolean hide;
    private boolean selected;

    public GroupEntity() {
    }

    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    public GroupEntity(int id, String bucketName, String albumPath) {
        this(id, bucketName);
        this.albumPath = albumPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /** The cover file: the newest item of the album, or the chosen cover. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The folder of the album. */
    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    /** 1 for an ordinary album, 2 for a system album (Camera, Videos, ...) or a pinned one. */
    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    /** Start of the time range of a time group (id 8). */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** End of the time range of a time group (id 8); -1 means up to now. */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    /** When the album was pinned to the top; 0 when it is not pinned. */
    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPin() {
        return pinTime > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(path);
        dest.writeString(albumPath);
        dest.writeInt(albumType);
        dest.writeInt(dataType);
        dest.writeString(coverPath);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(orientation);
        dest.writeInt(sort);
        dest.writeInt(defaultSort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeLong(pinTime);
        dest.writeInt(hide ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }

    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        path = in.readString();
        albumPath = in.readString();
        albumType = in.readInt();
        dataType = in.readInt();
        coverPath = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        orientation = in.readInt();
        sort = in.readInt();
        defaultSort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        pinTime = in.readLong();
        hide = in.readInt() != 0;
        selected = in.readInt() != 0;
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
