/*
 * Lays its children out in one row from the left, separated by a gap of mDistance pixels (50 until
 * setDistance changes it). onMeasure measures every child, sums their widths plus the gaps into
 * minWidth, and chooses the bar's own size from the parent's spec modes. onLayout then places each
 * child at the top edge, in child order, using those measured widths.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TabBar extends ViewGroup {

    // ------------------------------------param---------------------------------------------------

    private String TAG = "TabBar";
    private int minWidth;
    private int mRealWidth;
    private int mRealHeight;
    private int indicatorTop;
    private int indicatorLeft;
    private int indicatorRight;
    private int indicatorBottom;
    private int mDistance = 50;

    // -----------------------------init method-----------------------------------------

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int mChildCounts = getChildCount();
        int left = 0;
        for (int i = 0; i < mChildCounts; i++) {
            // Children sit in a row from the left, mDistance apart, as onMeasure counts them.
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            // The gap is also added after the last child, but no further child uses that position.
            left += child.getMeasuredWidth() + mDistance;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sets an interim size only; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int maxChildHeight = 0;
        minWidth = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Each child gets the parent's own specs, so one child may ask for the full available
            // width.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int mWidth = childView.getMeasuredWidth();
            int mChildHeight = childView.getMeasuredHeight();
            // Tag holds the child's zero-based position and is rewritten on every measure pass.
            childView.setTag(i);

            // Example: widths 100, 80 and 120 with a gap of 50 give 300 + 2 * 50 = 400.
            minWidth += mWidth;
            maxChildHeight = Math.max(maxChildHeight, mChildHeight);
        }

        // Guard keeps an empty bar at width 0 instead of minus one gap.
        if (childCount != 0) {
            minWidth += (childCount - 1) * mDistance;
        }

        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
                // AT_MOST takes all available width, not the content width.
                mRealWidth = widthSpecSize;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                // resolveSize returns the spec size for EXACTLY and minWidth for UNSPECIFIED.
                mRealWidth = resolveSize(minWidth, widthMeasureSpec);
                break;
        }

        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
                // AT_MOST shrinks to the tallest child even when the parent allows more.
                mRealHeight = maxChildHeight;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                mRealHeight = resolveSize(maxChildHeight, heightMeasureSpec);
                break;
        }

        setMeasuredDimension(mRealWidth, mRealHeight);
    }

    // -------------------------------------interface-------------------------------------

    public void setDistance(int distance) {
        // The new gap is used on the next measure and layout pass.
        this.mDistance = distance;
    }


}
