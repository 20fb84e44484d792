/*
 * Extends ScrollView with a flag. While the flag is false, both intercepting and handling touches
 * return false, so the view neither steals gestures from its children nor scrolls.
 */
package com.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that stops scrolling while it is locked, so a sticker inside can be dragged.
 */
public class LockScrollView extends ScrollView {
    private boolean scrollEnable = true;

    public LockScrollView(Context context) {
        super(context);
    }

    public LockScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, super is never called, so a drag that starts on a child stays with the
        // child.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled also skips super's scroll handling for touches that reach
        // the view itself.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
