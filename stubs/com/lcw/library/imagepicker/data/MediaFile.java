// Stand-in for the lcw ImagePicker media item: not the real library; a picked file's path, kind and size.
package com.lcw.library.imagepicker.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {

    private final String path;
    private final boolean video;
    private final int width;
    private final int height;

    public MediaFile(String path, boolean video, int width, int height) {
        this.path = path;
        this.video = video;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(video ? 1 : 0);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString(), in.readInt() == 1, in.readInt(), in.readInt());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
