/*
 * Holds a list of Graphic items and has each draw itself onto the canvas on every redraw. add and
 * clear both schedule a redraw. All three methods lock the same monitor, so the list cannot change
 * while onDraw walks it.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws detection graphics over a camera preview.
 */
public class GraphicOverlay extends View {

    private final List<Graphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Graphic {
        void draw(Canvas canvas);
    }

    /**
     * postInvalidate lets add and clear be called off the UI thread. The lock keeps the list
     * consistent with a draw in progress.
     */
    public synchronized void clear() {
        graphics.clear();
        postInvalidate();
    }

    public synchronized void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Graphics draw in the order they were added, so later ones paint over earlier ones.
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
