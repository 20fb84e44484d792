/*
 * Has no fields, so writeToParcel writes nothing and CREATOR reads nothing back, handing out a
 * fresh empty instance.
 */
package com.evvemex.camera.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The optional special-scan extra a report screen reads (EXTRA_KEY_SPECIAL_SCAN_BEAN).
 */
public class ScanInfoBean implements Parcelable {

    public ScanInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ScanInfoBean> CREATOR = new Creator<ScanInfoBean>() {
        @Override
        public ScanInfoBean createFromParcel(Parcel in) {
            // Reads no bytes, matching the empty writeToParcel; anything written there must be
            // read here in the same order.
            return new ScanInfoBean();
        }

        @Override
        public ScanInfoBean[] newArray(int size) {
            return new ScanInfoBean[size];
        }
    };
}
