/*
 * Wraps ViewPager so swiping between pages can be turned off at runtime: while pagingEnabled is
 * false, touch interception and touch handling both return false, so drag gestures neither move
 * the pager nor are claimed by it.
 */
package com.ws.areon.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
     */
    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    // Call this method to enable or disable swipe
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
