/*
 * Keeps a row of dots in step with a ViewPager: setViewPager builds the dots and registers
 * pageChangeListener, and each page selection moves the selected dot. The row is rebuilt first
 * when the adapter's page count no longer matches the number of dots. selectedPosition guards
 * against reselecting the dot already marked.
 */
package com.ws.areon.CustomViews.CircleIndictorView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Dot indicator for a ViewPager: one dot per page, the current page's dot selected.
 */
public class CircleIndicator extends BaseCircleIndicator {

    public ViewPager viewPager;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            createIndicators();
            // Removing first keeps a repeated setViewPager call from registering the same listener
            // twice.
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Syncs to the current page. Right after createIndicators this returns early, because
            // selectedPosition already equals the current item.
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    public void createIndicators() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // An empty or missing adapter leaves the row with no dots.
        if (count <= 0) {
            return;
        }
        addIndicators(count, viewPager.getCurrentItem());
        selectedPosition = viewPager.getCurrentItem();
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // The adapter may have changed its page count since the dots were made.
            if (getChildCount() != viewPager.getAdapter().getCount()) {
                createIndicators();
            }
            // Skips selectIndicator when the page is already the marked one, for example right
            // after a rebuild.
            if (position == selectedPosition) {
                return;
            }
            selectIndicator(position);
            selectedPosition = position;
        }
    };
}
