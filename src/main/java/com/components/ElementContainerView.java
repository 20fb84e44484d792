/*
 * Keeps an ordered list of elements, each shown as a child view placed at the top-left of its
 * bounds, and turns touches into selection and drag. A down on an element makes it both touched
 * and selected, and moves shift it by the finger's delta. Up or cancel reports a click when
 * nothing moved, then clears the selection when needAutoUnSelect is set. Listeners are iterated
 * over a copy of the list, so a listener may add or remove listeners during a callback.
 */
package com.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import defaultpackage.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds elements laid over a picture. A touch on an element selects it and dragging moves it;
 * the selected element is framed. Listeners hear of every change.
 */
public class ElementContainerView extends FrameLayout {

    public interface ElementListener {
        void onElementClicked(BaseElement element);

        void onElementUnselected(BaseElement element);

        void onElementAdded(BaseElement element);

        void onElementMoved(BaseElement element);

        void onElementTouchDown(BaseElement element);

        void onElementTouchUp(BaseElement element);

        void onElementDeleted(BaseElement element);

        void onElementRotated(BaseElement element);

        void onElementTransformed(BaseElement element);

        void onElementSelected(BaseElement element);

        void onElementDoubleClicked(BaseElement element);

        void onElementScaled(BaseElement element);
    }

    protected final List<BaseElement> elements = new ArrayList<>();
    protected final List<ElementListener> listeners = new ArrayList<>();
    /**
     * The element framed in dispatchDraw; it stays selected after release only when
     * needAutoUnSelect is false.
     */
    protected BaseElement selectedElement;
    /**
     * Set only between a down on an element and the following up or cancel.
     */
    protected BaseElement touchedElement;
    private boolean needAutoUnSelect = true;
    private boolean moved;
    private float lastX;
    private float lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ElementContainerView(Context context) {
        this(context, null);
    }

    public ElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void addElementListener(ElementListener listener) {
        listeners.add(listener);
    }

    public void setNeedAutoUnSelect(boolean needAutoUnSelect) {
        this.needAutoUnSelect = needAutoUnSelect;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public void addElement(BaseElement element) {
        elements.add(element);
        // The child view is sized to the element's width and height, then placed at the top-left
        // of its bounds.
        addView(element.obtainView(), new LayoutParams(element.getWidth(), element.getHeight()));
        element.setOffset(element.getBounds().left, element.getBounds().top);
        for (ElementListener l : new ArrayList<>(listeners)) {
            l.onElementAdded(element);
        }
    }

    public void deleteElement(BaseElement element) {
        // Removing an element the container doesn't hold does nothing and notifies no one.
        if (!elements.remove(element)) {
            return;
        }
        if (selectedElement == element) {
            selectedElement = null;
        }
        removeView(element.getView());
        for (ElementListener l : new ArrayList<>(listeners)) {
            l.onElementDeleted(element);
        }
        // Released only after the listeners were told, so they can still read the element.
        element.release();
    }

    /**
     * Clears the selection so no frame is drawn. Returns false while an element is being dragged.
     */
    public boolean unSelectElement() {
        if (touchedElement != null) {
            return false;
        }
        if (selectedElement != null) {
            BaseElement old = selectedElement;
            selectedElement = null;
            invalidate();
            for (ElementListener l : new ArrayList<>(listeners)) {
                l.onElementUnselected(old);
            }
        }
        return true;
    }

    public void refreshElements() {
        for (BaseElement element : elements) {
            RectF bounds = element.getBounds();
            // Re-places each view at its element's current bounds, for when the bounds were
            // changed outside a drag.
            element.setOffset(bounds.left, bounds.top);
        }
        invalidate();
    }

    protected BaseElement findElement(float x, float y) {
        // Searches from the last added element, which is drawn on top, so on overlap the topmost
        // element wins.
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).getBounds().contains(x, y)) {
                return elements.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch away from the child views, so all gestures are handled in
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedElement = findElement(x, y);
                moved = false;
                lastX = x;
                lastY = y;
                if (touchedElement == null) {
                    unSelectElement();
                    // Returning false on empty space means the rest of this gesture is not sent
                    // here.
                    return false;
                }
                for (ElementListener l : new ArrayList<>(listeners)) {
                    l.onElementTouchDown(touchedElement);
                }
                // onElementSelected fires only when the selection changes, not on a second touch
                // of the same element.
                if (selectedElement != touchedElement) {
                    selectedElement = touchedElement;
                    for (ElementListener l : new ArrayList<>(listeners)) {
                        l.onElementSelected(touchedElement);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedElement != null) {
                    // Moves by the change since the last event: going from (100,100) to (110,95)
                    // moves the element by (10,-5).
                    touchedElement.moveBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    moved = true;
                    invalidate();
                    for (ElementListener l : new ArrayList<>(listeners)) {
                        l.onElementMoved(touchedElement);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                BaseElement element = touchedElement;
                // Cleared before unSelectElement, which refuses to run while an element is
                // touched.
                touchedElement = null;
                if (element != null) {
                    for (ElementListener l : new ArrayList<>(listeners)) {
                        l.onElementTouchUp(element);
                        // Any move event in between, however small, turns the touch into a drag
                        // and suppresses the click.
                        if (!moved) {
                            l.onElementClicked(element);
                        }
                    }
                    // The subclass hook runs after the listeners and before the auto unselect.
                    onElementReleased(element);
                    if (needAutoUnSelect) {
                        unSelectElement();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    protected void onElementReleased(BaseElement element) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the frame sits on top of them.
        if (selectedElement != null) {
            canvas.drawRect(selectedElement.getBounds(), framePaint);
        }
    }
}
