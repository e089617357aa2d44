/*
 * A LinearLayout that shows one small view per position as a row or column of dots and animates
 * changes of selection. Construction reads styled attributes into an IndicatorConfig and applies
 * it, which settles sizes, drawables, direction and four animators. addIndicators must create the
 * children before selectIndicator can restyle them by index.
 */
package com.ws.areon.CustomViews.CircleIndictorView;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.ws.areon.R;

class BaseCircleIndicator extends LinearLayout {

    /**
     * Pixel sizes; -1 means unset until applyConfig replaces any negative value with a 5dp
     * default.
     */
    public int indicatorMargin = -1;
    public int indicatorWidth = -1;
    public int indicatorHeight = -1;

    public int selectedDrawable;
    public int unselectedDrawable;

    /**
     * animatorIn and animatorOut play on selection changes; selectedAnimator and
     * unselectedAnimator are separately inflated copies with duration 0, used when dots are added,
     * so that zero duration never touches the transition animators.
     */
    public Animator animatorIn;
    public Animator animatorOut;
    public Animator unselectedAnimator;
    public Animator selectedAnimator;

    /**
     * Index of the dot shown as selected; -1 means none, and selectIndicator then skips resetting
     * a previous dot.
     */
    public int selectedPosition = -1;

    public BaseCircleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Appends count dots after any existing children, e.g. count 3 with currentPosition 1 gives
     * unselected, selected, unselected; a position outside 0..count-1 leaves every new dot
     * unselected.
     */
    public void addIndicators(int count, int currentPosition) {
        int orientation = getOrientation();
        for (int i = 0; i < count; i++) {
            if (currentPosition == i) {
                addIndicator(orientation, selectedDrawable, selectedAnimator);
            } else {
                addIndicator(orientation, unselectedDrawable, unselectedAnimator);
            }
        }
    }

    public void addIndicator(int orientation, int backgroundDrawableId, Animator animator) {
        // One animator is shared by all dots of its kind, so a run still in progress is finished
        // before it is retargeted to the new view.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View indicator = new View(getContext());
        indicator.setBackgroundResource(backgroundDrawableId);
        // addView with a width and height creates LinearLayout.LayoutParams, so the cast below
        // holds; margins go only on the layout's own axis to space the dots along it.
        addView(indicator, indicatorWidth, indicatorHeight);
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        if (orientation == HORIZONTAL) {
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
        } else {
            params.topMargin = indicatorMargin;
            params.bottomMargin = indicatorMargin;
        }
        indicator.setLayoutParams(params);

        animator.setTarget(indicator);
        animator.start();
    }

    public final void init(Context context, AttributeSet attrs) {
        IndicatorConfig config = readAttributes(context, attrs);
        applyConfig(config);
    }

    /**
     * Without attributes the IndicatorConfig defaults stand; with them, missing sizes, orientation
     * and gravity read as -1, the in-animator falls back to scale_with_alpha and the unselected
     * drawable to the selected one.
     */
    public final IndicatorConfig readAttributes(Context context, AttributeSet attrs) {
        IndicatorConfig config = new IndicatorConfig();
        if (attrs == null) {
            return config;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseCircleIndicator);
        config.indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_margin, -1);
        config.indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_width, -1);
        config.indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.BaseCircleIndicator_ci_height, -1);
        config.animatorInRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator, R.anim.scale_with_alpha);
        config.animatorOutRes = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_animator_reverse, 0);
        config.selectedDrawable = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable, R.drawable.blue_radius);
        config.unselectedDrawable = typedArray.getResourceId(R.styleable.BaseCircleIndicator_ci_drawable_unselected, config.selectedDrawable);
        config.orientation = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_orientation, -1);
        config.gravity = typedArray.getInt(R.styleable.BaseCircleIndicator_ci_gravity, -1);
        typedArray.recycle();
        return config;
    }

    public void applyConfig(IndicatorConfig config) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 5dp in pixels, rounded to nearest, e.g. at density 1.5 this is 7.5 + 0.5 = 8 px.
        int defaultValue = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics) + 0.5f);

        indicatorWidth = config.indicatorWidth < 0 ? defaultValue : config.indicatorWidth;
        indicatorHeight = config.indicatorHeight < 0 ? defaultValue : config.indicatorHeight;
        indicatorMargin = config.indicatorMargin < 0 ? defaultValue : config.indicatorMargin;

        animatorIn = createAnimatorIn(config);
        animatorOut = createAnimatorOut(config);
        selectedAnimator = createAnimatorIn(config);
        selectedAnimator.setDuration(0);
        unselectedAnimator = createAnimatorOut(config);
        unselectedAnimator.setDuration(0);

        selectedDrawable = (config.selectedDrawable == 0) ? R.drawable.blue_radius : config.selectedDrawable;
        unselectedDrawable = (config.unselectedDrawable == 0) ? config.selectedDrawable : config.unselectedDrawable;

        // Any orientation other than VERTICAL, including -1 from unset attributes, becomes
        // HORIZONTAL; a negative gravity becomes CENTER.
        setOrientation(config.orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        setGravity(config.gravity < 0 ? Gravity.CENTER : config.gravity);
    }

    /**
     * Finishes any running transition, then gives the previous dot the unselected drawable and
     * out-animation and the dot at position the selected drawable and in-animation; getChildAt
     * returns null out of range, so such a position is skipped.
     */
    public void selectIndicator(int position) {
        if (animatorOut.isRunning()) {
            animatorOut.end();
            animatorOut.cancel();
        }
        if (animatorIn.isRunning()) {
            animatorIn.end();
            animatorIn.cancel();
        }

        View previousIndicator;
        if (selectedPosition >= 0
                && (previousIndicator = getChildAt(selectedPosition)) != null) {
            previousIndicator.setBackgroundResource(unselectedDrawable);
            animatorOut.setTarget(previousIndicator);
            animatorOut.start();
        }

        View selectedIndicator = getChildAt(position);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(selectedDrawable);
            animatorIn.setTarget(selectedIndicator);
            animatorIn.start();
        }
    }

    public Animator createAnimatorIn(IndicatorConfig config) {
        return AnimatorInflater.loadAnimator(getContext(), config.animatorInRes);
    }

    public Animator createAnimatorOut(IndicatorConfig config) {
        Animator animator;
        // With no reverse resource the in-animation is inflated again and played backwards through
        // ReverseInterpolator.
        if (config.animatorOutRes == 0) {
            animator = AnimatorInflater.loadAnimator(getContext(), config.animatorInRes);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(getContext(), config.animatorOutRes);
        }
        return animator;
    }

    // Runs an animation backwards
    public class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Mirrors progress, e.g. 0 maps to 1, 0.25 to 0.75 and 1 to 0.
            return Math.abs(1.0f - value);
        }
    }

}
