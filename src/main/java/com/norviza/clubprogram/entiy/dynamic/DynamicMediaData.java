/*
 * Carries one media entry (size, hide flag, live and video flags, local path, photo id and URL)
 * and moves it between Android components as a Parcelable. A Parcel stores values without names,
 * so writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * CREATOR is the static hook the platform uses to rebuild instances.
 */
package com.norviza.clubprogram.entiy.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicMediaData implements Parcelable {

    private int height;
    private int isHide;
    private boolean live;
    private String path;
    private String photoId;
    private String url;
    private boolean video;
    private int width;

    /**
     * Android looks up this exact static field when unparceling; newArray returns an array of
     * nulls for the platform to fill.
     */
    public static final Creator<DynamicMediaData> CREATOR = new Creator<DynamicMediaData>() {
        @Override
        public DynamicMediaData createFromParcel(Parcel in) {
            return new DynamicMediaData(in);
        }

        @Override
        public DynamicMediaData[] newArray(int size) {
            return new DynamicMediaData[size];
        }
    };

    public DynamicMediaData() {
    }

    /**
     * Reads height, isHide, live, path, photoId, url, video, width: the order writeToParcel writes
     * them. Adding or moving a field in one method without the other shifts every later value.
     */
    protected DynamicMediaData(Parcel in) {
        height = in.readInt();
        isHide = in.readInt();
        // Booleans travel as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        live = in.readByte() != 0;
        path = in.readString();
        photoId = in.readString();
        url = in.readString();
        video = in.readByte() != 0;
        width = in.readInt();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(height);
        dest.writeInt(isHide);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(path);
        dest.writeString(photoId);
        dest.writeString(url);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeInt(width);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled contents hold no file descriptors.
        return 0;
    }
}
