/*
 * Attaches a resource drawable, scaled to a given pixel size, to one side of a `TextView` chosen
 * by a 0–3 direction code.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DirectionDrawableUtils {
    static public int LEFT = 0;
    static public int TOP = 1;
    static public int RIGHT = 2;
    static public int BOTTOM = 3;

    public static void setDrawable(Context context, TextView textView,
                                   int drawableId, int x, int y, int direction) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // Compound drawables are drawn at their bounds, so `x` and `y` set the width and height in
        // pixels.
        drawable.setBounds(0, 0, x, y);
        //0左 1上 2右 3下
        if (LEFT == direction) {
            // Each call replaces all four compound drawables, so only the chosen side keeps one; a
            // direction outside 0–3 leaves the view unchanged.
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        if (RIGHT == direction) {
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        if (TOP == direction) {
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        if (BOTTOM == direction) {
            textView.setCompoundDrawables(null, null, null, drawable);
        }
    }
}
