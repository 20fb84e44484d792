/*
 * A RecyclerView that reports an upward finger drag on an expanded list to a DragListener and
 * collapses the list once the drag reaches expandHeight or the finger lifts after any net upward
 * movement. The touch-down height is recorded in dispatchTouchEvent and again in onTouchEvent.
 * Move events count only after passing the touch slop. A collapsed list ignores drags until
 * setExpand(true). Every event still reaches RecyclerView's own handling, so scrolling continues
 * alongside.
 */
package com.evvemex.camera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import defaultpackage.DensityUtils;

public class CallRecyclerView extends RecyclerView {
    /**
     * Upward distance, taken from DensityUtils.dp2px(78), at which a drag collapses the list; it
     * is static and not final, so it is shared by every instance and can be reassigned.
     */
    public static int expandHeight = DensityUtils.dp2px(78.0F);
    private DragListener listener;
    private boolean expanded = true;
    /**
     * Once set, small movements under the slop keep counting as a drag; only ACTION_UP clears it.
     */
    private boolean dragging;
    private float downY;
    /**
     * Zero until the first onTouchEvent, because neither constructor reads it.
     */
    private int touchSlop;

    public CallRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CallRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The down is recorded here because onTouchEvent does not see the down when a child view
        // consumes it, and the later move and up deltas need this starting height.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getRawY();
        }

        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchSlop == 0) {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        float moveY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = moveY;
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                // Any net upward movement collapses on release, even below the slop: a down at 500
                // and an up at 480 gives -20 and collapses.
                float netDeltaY = moveY - downY;
                if (expanded && netDeltaY < 0) {
                    collapse();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaY = moveY - downY;
                if (!expanded) {
                    //收缩状态，不处理拖动
                    break;
                }

                // With a slop of 16, a first move of -10 is ignored, while -20 starts the drag.
                if (!dragging && Math.abs(deltaY) <= touchSlop) {
                    //进入无效区域
                    break;
                }

                dragging = true;
                if (deltaY >= 0) {
                    //反向滑动，忽略
                    break;
                }

                // With expandHeight at 200, a delta of -250 collapses and later moves are ignored,
                // while -120 is passed to onDrag as -120.
                if (Math.abs(deltaY) >= expandHeight) {
                    collapse();
                    break;
                }

                if (listener != null) {
                    listener.onDrag(deltaY);
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    private void collapse() {
        expanded = false;
        if (listener != null) {
            listener.onCollapse();
        }
    }

    /**
     * Calling this with true re-arms drag handling after a collapse; it does not notify the
     * listener.
     */
    public void setExpand(boolean expand) {
        expanded = expand;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public interface DragListener {
        void onCollapse();

        void onDrag(float deltaY);
    }
}
