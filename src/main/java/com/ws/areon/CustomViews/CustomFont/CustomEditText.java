/*
 * On each finger lift, onTouchEvent asks findDrawable which compound drawable lies under the touch
 * point. If one does and a listener is set, it passes that position to the listener instead of
 * letting the text field handle the touch. Other touches, and all touches while no listener is
 * set, go to the normal EditText handling.
 */
package com.ws.areon.CustomViews.CustomFont;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import listener.DrawableClickListener;

/**
 * EditText that reports taps on its compound drawables (left, top, right, bottom).
 */
public class CustomEditText extends AppCompatEditText {

    public DrawableClickListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so one tap gives one callback.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition position = findDrawable((int) event.getX(), (int) event.getY());
            if (position != null) {
                drawableClickListener.onClick(position);
                // This UP is not passed to super; its action is rewritten to cancel before
                // returning false, so the field does not handle the drawable tap as its own.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    // Which compound drawable, if any, lies under the point (view coordinates).
    public DrawableClickListener.DrawablePosition findDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0], top = drawables[1], right = drawables[2], bottom = drawables[3];
        // The right drawable is tested first, so where areas overlap RIGHT wins, then LEFT, TOP
        // and BOTTOM. Example: width 300, right padding 10 and a drawable 40 wide make any x from
        // 250 up return RIGHT.
        if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (left != null && x <= getPaddingLeft() + left.getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (top != null && y <= getPaddingTop() + top.getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (bottom != null && y >= getHeight() - getPaddingBottom() - bottom.getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
