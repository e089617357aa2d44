/*
 * Static shortcut that resolves a color resource id to its color value through ContextCompat.
 */
package app.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtil {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
