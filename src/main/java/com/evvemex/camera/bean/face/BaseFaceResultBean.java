/*
 * Lets every report result travel through one Parcelable type. The writer and CREATOR must keep
 * the same order, name string first and JSON second, or the reader takes the JSON as a class name.
 * Gson walks the whole hierarchy and refuses two fields of one name, so a subclass may not declare
 * imgList or type.
 */
package com.evvemex.camera.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Base of what a scan hands to a report screen: the scanned image paths and the effect type.
 * It is parcelled as its class name plus its fields in JSON, so a subclass comes back as itself
 * through this one CREATOR.
 */
public class BaseFaceResultBean implements Parcelable {

    private ArrayList<String> imgList = new ArrayList<>();
    private int type;

    public BaseFaceResultBean() {
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    /**
     * After setImgList(null), a parcel round trip yields an empty list, not null. Gson skips null
     * fields when writing, and the field initializer supplies the list when reading.
     */
    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public static final Creator<BaseFaceResultBean> CREATOR = new Creator<BaseFaceResultBean>() {
        @Override
        public BaseFaceResultBean createFromParcel(Parcel in) {
            try {
                // An unknown class name surfaces as IllegalStateException, never as a null result.
                Class<?> type = Class.forName(in.readString(), true, BaseFaceResultBean.class.getClassLoader());
                return (BaseFaceResultBean) new Gson().fromJson(in.readString(), type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseFaceResultBean[] newArray(int size) {
            return new BaseFaceResultBean[size];
        }
    };
}
