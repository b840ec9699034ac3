/*
 * Applies the "DIN-Medium.otf" asset font to a `TextView`.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
    public static void setFont(Context context, TextView textView) {
        // A new `Typeface` is loaded from assets on every call; the asset must exist or creation
        // fails.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "DIN-Medium.otf");
        textView.setTypeface(typeFace);
    }
}
