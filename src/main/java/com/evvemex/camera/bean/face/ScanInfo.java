/*
 * The list constructor copies its argument, so later edits to the caller's list don't reach it,
 * and a null list throws NullPointerException. The getter and setter share the stored list with no
 * copy.
 */
package com.evvemex.camera.bean.face;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a scan was made on: the paths of the scanned photos, the first being the one the report
 * shows.
 */
public class ScanInfo implements Serializable {
    private ArrayList<String> imgList = new ArrayList<>();

    public ScanInfo() {
    }

    public ScanInfo(List<String> imgList) {
        this.imgList = new ArrayList<>(imgList);
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }
}
