/*
 * Wraps one list of FaceRectBean; with no initializer, the list is null until setList is called.
 */
package com.evvemex.camera.bean.face;

import com.evvemex.base.framework.BaseEntity;

import java.util.List;

/**
 * The face boxes of one image, handed from the camera screen to the scan.
 */
public class FaceDetectRectBean extends BaseEntity {

    private List<FaceRectBean> list;

    public List<FaceRectBean> getList() {
        return list;
    }

    public void setList(List<FaceRectBean> list) {
        this.list = list;
    }
}
