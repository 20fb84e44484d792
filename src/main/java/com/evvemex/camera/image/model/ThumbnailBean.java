/*
 * Holds one gallery entry's uri, path and date as fixed values, plus a mutable selection flag, and
 * takes its identity from the path alone.
 */
package com.evvemex.camera.image.model;

import android.net.Uri;

/**
 * One media-store entry shown in a gallery grid: its content uri, file path, date and whether the
 * user has it selected.
 */
public class ThumbnailBean {

    private final Uri uri;
    private final String path;
    private final long dateTaken;
    private boolean selected;

    public ThumbnailBean(Uri uri, String path, long dateTaken) {
        this.uri = uri;
        this.path = path;
        this.dateTaken = dateTaken;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Two thumbnails of the same file are equal. */
    @Override
    public boolean equals(Object o) {
        // Uri, date and the selected flag play no part here, so toggling selection never changes
        // where the bean sits in a HashSet. A bean with a null path compares unequal to
        // everything.
        return o instanceof ThumbnailBean && path != null && path.equals(((ThumbnailBean) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
