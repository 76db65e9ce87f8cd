package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.file.entity.FileEntity;

import java.io.File;

/**
 * One photo or video: a row of the image table (gallery), of the hide table (vault) or of
 * MediaStore. Media type 1 is an image and 3 a video. A vault item carries its hide time
 * (encryptTime) and the path it was hidden from (originalPath); a trashed item carries its trash
 * time. Two entities are equal when they name the same path.
 */
public class ImageEntity implements FileEntity, Parcelable, Cloneable {
    private long id;
    private long mediaId;
    private String path;
    private String originalPath;
    private String targetPath;
    private int bucketId;
    private String bucketName;
    private String originalBucketName;
    private String tempEncryptAlbum;
    private long dateTaken;
    private long lastModify;
    private long size;
    private int width;
    private int height;
    private int orientation;
    private long duration;
    private int mediaType;
    private double latitude;
    private double longitude;
    private String address;
    private String fullAddress;
    private String country;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private long collectTime;
    private long trashTime;
    private long excludeTime;
    private long encryptTime;
    private int groupId;
    private String groupTitle;

    public ImageEntity() {
    }

    public ImageEntity copy() {
        try {
            return (ImageEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The MediaStore id of the file. */
    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mediaId = mediaStoreId;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    /** The file-system path, or null for an entity built from a content uri. */
    public String getRealPath() {
        return path != null && path.startsWith(File.separator) ? path : null;
    }

    /** Where a vault or trash item came from. */
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    /** The file name shown for the item; a vault item shows the name it had before hiding. */
    public String getTitle() {
        String name = originalPath != null && !originalPath.isEmpty() ? originalPath : path;
        return name == null ? null : new File(name).getName();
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

    public void setOriginalBucketName(String originalBucketName) {
        this.originalBucketName = originalBucketName;
    }

    /** The vault album the item belongs to; empty for the Default Folder. */
    public String getTempEncryptAlbum() {
        return tempEncryptAlbum;
    }

    public void setTempEncryptAlbum(String tempEncryptAlbum) {
        this.tempEncryptAlbum = tempEncryptAlbum;
    }

    public String getAlbumName() {
        return tempEncryptAlbum;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDate() {
        return dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getLastModified() {
        return lastModify;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFileSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isImage() {
        return mediaType == 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** The place name; the image table calls it address, the hide table location. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return address;
    }

    public void setLocation(String location) {
        this.address = location;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddressCountry() {
        return country;
    }

    public void setAddressCountry(String country) {
        this.country = country;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getAddressAdminArea() {
        return adminArea;
    }

    public void setAddressAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getAddressSubAdminArea() {
        return subAdminArea;
    }

    public void setAddressSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getAddressLocality() {
        return locality;
    }

    public void setAddressLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getAddressSubLocality() {
        return subLocality;
    }

    public void setAddressSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getAddressThoroughfare() {
        return thoroughfare;
    }

    public void setAddressThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    /** When the item was marked favorite; 0 when it is not. */
    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public boolean isCollected() {
        return collectTime > 0;
    }

    public boolean isFavorite() {
        return collectTime > 0;
    }

    /** When the item went to the trash (delete_time of the image table, trashTime of the hide table); 0 when it is not there. */
    public long getTrashTime() {
        return trashTime;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }

    public long getDeleteTime() {
        return trashTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.trashTime = deleteTime;
    }

    public boolean isTrashed() {
        return trashTime > 0;
    }

    /** A trashed item is deleted for good, not moved to the trash again. */
    public boolean isDirectDelete() {
        return isTrashed();
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    /** When the item was hidden in the vault; 0 for an item that is not hidden. */
    public long getEncryptTime() {
        return encryptTime;
    }

    public void setEncryptTime(long encryptTime) {
        this.encryptTime = encryptTime;
    }

    public void setHideTime(long hideTime) {
        this.encryptTime = hideTime;
    }

    /** When the item was added to the vault. */
    public long getDateAdded() {
        return encryptTime;
    }

    public boolean isHidden() {
        return encryptTime > 0;
    }

    public boolean isPrivate() {
        return isHidden();
    }

    public boolean isPrivacy() {
        return isHidden();
    }

    /** An item without a file path (opened from a content uri) offers no file actions. */
    public boolean isRestricted() {
        return getRealPath() == null;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /** Changes whenever the file, its date or its rotation change, so cached renderings are not reused. */
    public Object getSignature() {
        return path + "_" + lastModify + "_" + orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        String other = ((ImageEntity) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(targetPath);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(originalBucketName);
        dest.writeString(tempEncryptAlbum);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(country);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeLong(collectTime);
        dest.writeLong(trashTime);
        dest.writeLong(excludeTime);
        dest.writeLong(encryptTime);
        dest.writeInt(groupId);
        dest.writeString(groupTitle);
    }

    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        originalPath = in.readString();
        targetPath = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        originalBucketName = in.readString();
        tempEncryptAlbum = in.readString();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
        duration = in.readLong();
        mediaType = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        fullAddress = in.readString();
        country = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        collectTime = in.readLong();
        trashTime = in.readLong();
        excludeTime = in.readLong();
        encryptTime = in.readLong();
        groupId = in.readInt();
        groupTitle = in.readString();
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
