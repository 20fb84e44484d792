/*
 * Mutable holder for one expression item. It records where to draw the item on a face (center,
 * rotation, face width, frontal flag), plus its preview, background and animation URLs, a type, an
 * id and a selection flag for lists.
 */
package com.evvemex.camera.bean;

/**
 * There is no equals or hashCode override, so list lookups and removals compare instances by
 * identity.
 */
public class EmotionBean {

    private int emotType;
    /**
     * Coordinates are kept exactly as given, with no unit conversion or range check.
     */
    private float centerX;            //表情中心点坐标
    private float centerY;
    /**
     * Passed through unchanged, with no normalization into a fixed range.
     */
    private float degree;             //旋转角度
    private float headWidth;          //脸部宽度
    private boolean isVip;            //是否VIP
    private String emotPreviewUrl;    //表情预览图地址
    private String emotBgUrl;         //背景图地址
    private String emotAnimUrl;       //动画地址
    /**
     * Selection state lives in the bean itself, so a list that shares instances shares their
     * selection.
     */
    private boolean isSelect;         //是否选中标志位

    public boolean isHeadFront() {
        return isHeadFront;
    }

    public void setHeadFront(boolean headFront) {
        isHeadFront = headFront;
    }

    /**
     * Declared after its accessors but works like the other fields, starting as false.
     */
    private boolean isHeadFront;      //人脸是否正对镜头

    /**
     * Null until setId is called, since no constructor sets it.
     */
    private String id;

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }


    public float getHeadWidth() {
        return headWidth;
    }

    public void setHeadWidth(float headWidth) {
        this.headWidth = headWidth;
    }

    public boolean isVip() {
        return isVip;
    }

    // 不修改VIP标志
    public void setVip(boolean vip) {
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getEmotAnimUrl() {
        return emotAnimUrl;
    }

    public void setEmotAnimUrl(String emotAnimUrl) {
        this.emotAnimUrl = emotAnimUrl;
    }

    public String getEmotBgUrl() {
        return emotBgUrl;
    }

    public void setEmotBgUrl(String emotBgUrl) {
        this.emotBgUrl = emotBgUrl;
    }

    public String getEmotPreviewUrl() {
        return emotPreviewUrl;
    }

    public void setEmotPreviewUrl(String emotPreviewUrl) {
        this.emotPreviewUrl = emotPreviewUrl;
    }

    public int getEmotType() {
        return emotType;
    }

    public void setEmotType(int emotType) {
        this.emotType = emotType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
