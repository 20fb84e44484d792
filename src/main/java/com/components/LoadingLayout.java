/*
 * A frame that shows a centred progress spinner over a translucent black background. All three
 * constructors chain to the last, which sets everything up in code, so no layout XML or attributes
 * are needed.
 */
package com.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A translucent layer with a centred spinner that covers the screen while a result loads. It
 * swallows touches so nothing underneath is tapped meanwhile.
 */
public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 0x66 is 102 of 255, about 40 percent black over the content.
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        // A clickable view consumes the touches it receives, so they do not fall through to views
        // beneath.
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner keeps its natural size and is centred by the frame's gravity.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
