/*
 * Holds indicator settings; its defaults apply unchanged when no attributes are given, and a -1
 * size marks a value that applyConfig replaces with 5dp.
 */
package com.ws.areon.CustomViews.CircleIndictorView;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.ws.areon.R;

public class IndicatorConfig {
    public int indicatorMargin = -1;
    public int indicatorWidth = -1;
    public int indicatorHeight = -1;
    public int animatorInRes = R.anim.scale_with_alpha;
    public int animatorOutRes = 0;
    public int selectedDrawable = R.drawable.blue_radius;
    public int unselectedDrawable;
    public int orientation = LinearLayout.HORIZONTAL;
    public int gravity = Gravity.CENTER;

}
