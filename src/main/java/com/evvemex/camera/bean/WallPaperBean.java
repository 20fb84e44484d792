/*
 * Mutable record of one wallpaper entry. It holds a preview as a URL or local resource id, a large
 * URL, an image-or-video source type, a list position, lock and like state, and like and download
 * counts as strings. Being Serializable, the whole bean can be put into intents or bundles.
 */
package com.evvemex.camera.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and it changes
 * whenever fields are added or removed.
 */
public class WallPaperBean implements Serializable {
    /**
     * These are the values for srcType. Every constructor except the four-argument one leaves
     * srcType at SRC_TYPE_IMG.
     */
    public static final int SRC_TYPE_IMG = 0;
    public static final int SRC_TYPE_VIDEO = 1;

    /**
     * A separate category value from srcType; the two are never derived from each other here.
     */
    private int type;
    private String previewUrl;
    private int preViewResId;
    private String largeUrl;
    private int srcType = SRC_TYPE_IMG;
    private int position;
    private boolean locked;
    /**
     * Both counts are kept as strings and shown as given without parsing, and they are null until
     * set.
     */
    private String likeCount;
    private String downloadCount;
    private boolean like;


    /**
     * Leaves srcType at SRC_TYPE_IMG and every other field at its default, for callers that fill
     * the fields through setters.
     */
    public WallPaperBean(){

    }



    /**
     * The only constructor that sets preViewResId; the others leave it at 0 and rely on
     * previewUrl.
     */
    public WallPaperBean(int type, String previewUrl, int preViewResId, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.preViewResId = preViewResId;
        this.largeUrl = largeUrl;
    }

    public WallPaperBean(int type, String previewUrl, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
    }

    /**
     * Example: passing SRC_TYPE_VIDEO (1) marks the entry as a video source; the other
     * constructors always mean an image.
     */
    public WallPaperBean(int type, String previewUrl, String largeUrl, int srcType) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
        this.srcType = srcType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPreViewResId() {
        return preViewResId;
    }

    public void setPreViewResId(int preViewResId) {
        this.preViewResId = preViewResId;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public int getSrcType() {
        return srcType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
