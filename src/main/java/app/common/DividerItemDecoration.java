/*
 * Draws a drawable as a horizontal divider across the RecyclerView's padded width, under each
 * currently attached child except the last.
 */
package app.common;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

        public Drawable divider;

        public DividerItemDecoration(Drawable divider) {

            this.divider = divider;

        }


    // Draws the divider below every child except the last one
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // With 5 attached children, i runs from 0 to 3, giving 4 dividers; with 0 or 1 child, none
        // are drawn. Only attached children count, so the last one on screen gets no divider even
        // if more items follow off screen.
        for (int i = 0; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
