/*
 * Carries one picked medium's uri, path, kind, length, size and rotation between components by
 * writing its eight fields into a Parcel. The Parcel constructor, reached through CREATOR, reads
 * them back in exactly the order writeToParcel writes them.
 */
package com.evvemex.camera.image.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked medium handed between screens: where it is and what it is. mediaType is 0 for a
 * photo, 1 for an animated image and 4 for a video; type 1 marks a GIF file.
 */
public class BitmapBean implements Parcelable {

    public Uri uri;
    public String path;
    public int mediaType;
    public int type;
    public long duration;
    public int width;
    public int height;
    public int degree;

    public BitmapBean() {
    }

    public BitmapBean(String path, Uri uri, int mediaType) {
        this.path = path;
        this.uri = uri;
        this.mediaType = mediaType;
    }

    /**
     * The reads must follow writeToParcel field for field, uri first and degree last. Swapping two
     * int reads would not fail; it would silently put, say, width into mediaType.
     */
    protected BitmapBean(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        mediaType = in.readInt();
        type = in.readInt();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        degree = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written even when it is still 0 or null, so the reader can always consume
        // the full sequence. A null uri is written and read back as null.
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(mediaType);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(degree);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BitmapBean> CREATOR = new Creator<BitmapBean>() {
        @Override
        public BitmapBean createFromParcel(Parcel in) {
            return new BitmapBean(in);
        }

        @Override
        public BitmapBean[] newArray(int size) {
            return new BitmapBean[size];
        }
    };
}
