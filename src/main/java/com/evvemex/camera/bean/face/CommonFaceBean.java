/*
 * Crosses a Parcel as one JSON string and comes back through Gson. No class name is written
 * because the type is fixed, so a subclass would be read back as a plain CommonFaceBean and lose
 * its extra fields.
 */
package com.evvemex.camera.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The landmarks of one face, one point list per part, in image pixels. Every list starts empty,
 * never null. It is also the shape of a face contour in the face server's scan reply.
 */
public class CommonFaceBean implements Parcelable {

    /**
     * Thirteen independent lists; nothing in this class ties their lengths or point order to one
     * another.
     */
    public List<FacePoint> faceOval = new ArrayList<>();
    public List<FacePoint> leftEyeBrowTop = new ArrayList<>();
    public List<FacePoint> leftEyeBrowBottom = new ArrayList<>();
    public List<FacePoint> rightEyeBrowTop = new ArrayList<>();
    public List<FacePoint> rightEyeBrowBottom = new ArrayList<>();
    public List<FacePoint> leftEye = new ArrayList<>();
    public List<FacePoint> rightEye = new ArrayList<>();
    public List<FacePoint> upperLipTop = new ArrayList<>();
    public List<FacePoint> upperLipBottom = new ArrayList<>();
    public List<FacePoint> lowLipTop = new ArrayList<>();
    public List<FacePoint> lowLipBottom = new ArrayList<>();
    public List<FacePoint> noseBridge = new ArrayList<>();
    public List<FacePoint> noseBottom = new ArrayList<>();

    public CommonFaceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes each FacePoint as an object with x and y, not through Java serialization, so
        // FacePoint's Serializable mark plays no part here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CommonFaceBean> CREATOR = new Creator<CommonFaceBean>() {
        @Override
        public CommonFaceBean createFromParcel(Parcel in) {
            // A list missing from the JSON keeps the empty list from its initializer, because Gson
            // builds the bean through the no-arg constructor.
            return new Gson().fromJson(in.readString(), CommonFaceBean.class);
        }

        @Override
        public CommonFaceBean[] newArray(int size) {
            return new CommonFaceBean[size];
        }
    };
}
