/*
 * ViewGroup whose constructors all chain to the three-argument form and whose onLayout does
 * nothing, so it positions no children itself. mPaint is declared but never assigned.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BannerView extends ViewGroup {

    private Paint mPaint;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
