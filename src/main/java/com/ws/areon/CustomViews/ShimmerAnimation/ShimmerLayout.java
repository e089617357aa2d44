/*
 * startShimmerAnimation builds one animator that fades the whole layout's alpha from 1 to 0.4 over
 * 800 ms and back, repeating forever, so a full pulse takes 1.6 s. stopShimmerAnimation cancels it
 * and restores full opacity, and detaching from the window stops it too.
 */
package com.ws.areon.CustomViews.ShimmerAnimation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Loading placeholder: its content pulses (alpha) while the shimmer runs.
 */
public class ShimmerLayout extends FrameLayout {

    public ObjectAnimator animator;

    public ShimmerLayout(Context context) {
        super(context);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startShimmerAnimation() {
        // A second start while running does nothing, so repeated calls do not stack animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Cancel leaves alpha at its mid-pulse value, so it is set back to 1 here.
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }
}
