/*
 * Every constructor calls init, which installs an outline provider and turns on outline clipping,
 * so the image is drawn inside an oval the size of the view. A square view gives a circle, and a
 * 200 by 100 view a wide ellipse.
 */
package com.ws.areon.CustomViews.RoundedImageView;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to a circle (oval of its bounds).
 */
public class RoundedImageView extends AppCompatImageView {

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's current size at each call, so the oval follows resizes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without clipping the outline only shapes the shadow, and the image is not cropped.
        setClipToOutline(true);
    }
}
