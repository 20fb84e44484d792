/*
 * Compound view that shows an icon, a title and a block of text split across two text views. The
 * first view gets as many lines as fit in its height, and the second view gets the remainder. The
 * child layout is inflated in onFinishInflate, so the setters only work after inflation. The split
 * needs measured sizes, so setContent defers it to the first view's next layout change and then
 * removes that listener.
 */
package com.components;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;

public class ImageTextView extends ConstraintLayout {
    private ImageView palmTypeIcon;
    private TextView titleView;
    private TextView contentView1;
    private TextView contentView2;

    private int lineIndex = -1;
    private long delayMillis = 300;
    /**
     * A starting value only; setContent overwrites it from the measured height before using it.
     */
    private int maxLines = 3;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The children are attached here, so the four fields below stay null until inflation
        // completes.
        inflate(getContext(), R.layout.view_image_text, this);

        palmTypeIcon = findViewById(R.id.iv_palm_type);
        titleView = findViewById(R.id.tv_palm_title);
        contentView1 = findViewById(R.id.tv_palm_content_1);
        contentView2 = findViewById(R.id.tv_palm_content_2);
    }

    public void setIvPalmLine(int res) {
        palmTypeIcon.setImageResource(res);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Null or empty content is ignored and leaves the current text. Each call adds a new listener,
     * and each listener removes only itself.
     */
    public void setContent(final String content) {
        if (content == null || TextUtils.isEmpty(content)) {
            return;
        }
        contentView1.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                TextPaint paint = contentView1.getPaint();
                // Lays out the whole text at the view's width with a line spacing multiplier of
                // 1.2, matching no view setting, just to find line breaks.
                StaticLayout layout = new StaticLayout(content, paint, contentView1.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, true);
                // The line count comes from the first line's height: a 300 px view with 50 px
                // lines gives 6.
                maxLines = contentView1.getHeight() / (layout.getLineBottom(0) - layout.getLineTop(0));
                int startIndex, endIndex, count;
                try {
                    // If lastLine - 1 is out of range, for example when maxLines computes to 0,
                    // the catch measures from the start of the text.
                    int lastLine = layout.getLineCount() > maxLines ? maxLines : layout.getLineCount();
                    startIndex = layout.getLineStart(lastLine - 1);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    startIndex = 0;
                }
                // Shorten the part that fits on the last visible line back to a separator character
                count = paint.breakText(content, startIndex, content.length(), true, contentView1.getWidth(), null);
                // Trims back until the last kept character is a space, comma, period, question
                // mark or exclamation mark. If there is none, the split falls at the start of that
                // line. Content that fits to its end is kept whole.
                while (!(count == 0 || startIndex + count == content.length() || isSeparator(content.toCharArray()[startIndex + count - 1]))) {
                    count--;
                }
                // With startIndex 40 and a trimmed count of 12, the first view shows characters 0
                // to 51 and the second shows the rest from 52.
                endIndex = startIndex + count;
                String firstPart = content.substring(0, endIndex);
                String rest = content.substring(endIndex);

                contentView1.setText(firstPart);
                contentView2.setText(rest);

                // Removing the listener makes the split run once; later layouts keep the text
                // already set.
                contentView1.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Each character is compared as a one-character string against the five separators.
     */
    private boolean isSeparator(char c) {
        String s = c + "";
        return TextUtils.equals(s, " ") || TextUtils.equals(s, ",") || TextUtils.equals(s, ".") || TextUtils.equals(s, "?") || TextUtils.equals(s, "!");
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
