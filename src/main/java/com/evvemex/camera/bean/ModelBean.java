/*
 * Placement of one drawable layer: resource id, bounds, rotation, alpha, z order, sort index and
 * type id, all ints, with no setters, so values are fixed at construction. It implements
 * Parcelable so it can pass between Android components. writeToParcel and the Parcel constructor
 * handle the ten ints in one shared fixed order.
 */
package com.evvemex.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public class ModelBean implements Parcelable {
    /**
     * Lets lint check that only drawable resource ids are passed to the constructor.
     */
    @DrawableRes
    private int resId;
    private int left;
    private int top;
    private int width;
    private int height;
    private int rotation;
    private int alpha;
    private int zOrder;
    private int sortIndex;
    private int typeId;

    public ModelBean(int resId, int left, int top, int width, int height, int rotation, int alpha, int zOrder, int sortIndex, int typeId) {
        this.resId = resId;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.alpha = alpha;
        this.zOrder = zOrder;
        this.sortIndex = sortIndex;
        this.typeId = typeId;
    }

    /**
     * The read order must match writeToParcel exactly. If either side is reordered, every later
     * value shifts; for example, left would receive resId.
     */
    protected ModelBean(Parcel in) {
        resId = in.readInt();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        alpha = in.readInt();
        zOrder = in.readInt();
        sortIndex = in.readInt();
        typeId = in.readInt();
    }

    /**
     * The Parcelable mechanism looks up this static field by name to rebuild instances and arrays.
     */
    public static final Creator<ModelBean> CREATOR = new Creator<ModelBean>() {
        @Override
        public ModelBean createFromParcel(Parcel in) {
            return new ModelBean(in);
        }

        @Override
        public ModelBean[] newArray(int size) {
            return new ModelBean[size];
        }
    };

    /**
     * height, zOrder, sortIndex and typeId have no getters and are only stored and carried through
     * the parcel.
     */
    public int getResId() {
        return resId;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getRotation() {
        return rotation;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resId);
        parcel.writeInt(left);
        parcel.writeInt(top);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(rotation);
        parcel.writeInt(alpha);
        parcel.writeInt(zOrder);
        parcel.writeInt(sortIndex);
        parcel.writeInt(typeId);
    }
}
