/*
 * Holds no data of its own, so the JSON carries only a subclass's fields. The reader rebuilds that
 * exact subclass from the name written before the JSON, so both strings must stay in that order.
 */
package com.evvemex.camera.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Base of the per-face results of a scan. It is parcelled as its class name plus its fields in
 * JSON, so a subclass comes back as itself through this one CREATOR.
 */
public class BaseFaceScanBean implements Parcelable {

    public BaseFaceScanBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<BaseFaceScanBean> CREATOR = new Creator<BaseFaceScanBean>() {
        @Override
        public BaseFaceScanBean createFromParcel(Parcel in) {
            try {
                // Loaded through this class's loader; an unknown name becomes
                // IllegalStateException.
                Class<?> type = Class.forName(in.readString(), true, BaseFaceScanBean.class.getClassLoader());
                // A name outside this hierarchy gets through fromJson and then fails the cast with
                // ClassCastException.
                return (BaseFaceScanBean) new Gson().fromJson(in.readString(), type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseFaceScanBean[] newArray(int size) {
            return new BaseFaceScanBean[size];
        }
    };
}
