/*
 * Text button that always centres its label, in both code-built and XML-inflated instances.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A rectangular text button of the detail page.
 */
public class ChangeableRectButton extends TextView {

    public ChangeableRectButton(Context context) {
        this(context, null);
    }

    public ChangeableRectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gravity is set after super, so it overrides any gravity given in XML.
        setGravity(Gravity.CENTER);
    }
}
