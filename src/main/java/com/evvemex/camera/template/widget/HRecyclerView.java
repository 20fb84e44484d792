/*
 * RecyclerView that always lays out its items in one horizontal, non-reversed row through a
 * LinearLayoutManager set at construction.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal list.
 */
public class HRecyclerView extends RecyclerView {

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Jumps to the position without scrolling through the items in between.
     */
    public void setSelectionNoAni(int position) {
        // scrollToPosition moves instantly, unlike smoothScrollToPosition.
        scrollToPosition(position);
    }
}
