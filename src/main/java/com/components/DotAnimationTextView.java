/*
 * Shows a repeating one-to-three dot sequence in a text view, driven by delayed messages on a
 * Handler. startAnimation posts a start message that schedules a tick 500 ms later; each tick
 * advances the dots field one step and re-posts itself, so ticks keep coming every 500 ms.
 * stopAnimation posts a message that removes queued ticks and puts back three dots. The dots field
 * is the state shared by the handler and updateDots.
 */
package com.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DotAnimationTextView extends AppCompatTextView {

    private String dots;

    public DotAnimationTextView(Context context) {
        this(context, null);
    }

    public DotAnimationTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAnimationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    private Handler handler;

    private void initHandler() {
        dots = "...";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The start message only schedules the first tick, so nothing changes on
                    // screen until 500 ms after startAnimation.
                    case 10:
                        Message firstTick = handler.obtainMessage(11);
                        handler.sendMessageDelayed(firstTick, 500);
                        break;
                    case 11:
                        updateDots(dots);
                        Message nextTick = handler.obtainMessage(11);
                        handler.sendMessageDelayed(nextTick, 500);
                        break;
                    // Removing queued ticks breaks the self-reposting loop; the reset then shows
                    // three dots whatever step was on screen.
                    case 12:
                        removeMessages(11);
                        dots = "...";
                        setText(dots);
                        break;
                }
            }
        };
        // Before any animation the view shows three dots.
        setText(dots);
    }

    /**
     * Steps the cycle '...' to '.', '.' to '..', '..' to '...', so the text grows by one dot per
     * tick and wraps after three; any other string leaves the field as it is and it is redrawn
     * unchanged.
     */
    private void updateDots(String dots) {
        switch (dots) {
            case "...":
                this.dots = ".";
                break;
            case "..":
                this.dots = "...";
                break;
            case ".":
                this.dots = "..";
                break;
        }
        setText(this.dots);
    }

    public void startAnimation() {
        handler.sendEmptyMessage(10);
    }

    public void stopAnimation() {
        if (handler != null) {
            handler.sendEmptyMessage(12);
        }
    }
}
