/*
 * Adds no behaviour of its own: each constructor only passes its arguments to AppCompatButton, so
 * the view acts like a plain AppCompatButton wherever this class is named in a layout.
 */
package com.ws.areon.CustomViews.CustomFont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButtonView extends AppCompatButton {

    public CustomButtonView(Context context) {
        super(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
