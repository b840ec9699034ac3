/*
 * Lays out tag TextViews left to right and starts a new row when the next tag would pass the inner
 * width. mSpacing is the gap both between tags and between rows. setData inflates one tag per
 * string and routes clicks to the listener. onMeasure and onLayout apply the same wrap rule, so
 * the measured size matches the rows that are placed.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.lanritor.base_module.R;

import java.util.List;

/**
 * 流式标签布局:一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    /**
     * Read in px from the dp_10 dimension and used for both the horizontal and vertical gap.
     */
    private final int mSpacing;
    private OnChildClickListener mListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) context.getResources().getDimension(R.dimen.dp_10);
    }

    /**
     * Replaces every child. The item layout must inflate to a TextView, or the cast throws. Each
     * click reads mListener at click time, so setChildOnClick may be called before or after this.
     */
    public void setData(List<String> data) {
        removeAllViews();
        for (final String item : data) {
            TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flow_tag, this, false);
            tag.setText(item);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChildClick(item);
                    }
                }
            });
            addView(tag);
        }
    }

    public void setChildOnClick(OnChildClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the width is UNSPECIFIED there is no line limit, so all children stay on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The lineWidth > 0 test means a child wider than the line never leaves an empty row;
            // it sits alone on its own row. Example: limit 300, spacing 10, widths 120, 120, 100.
            // This gives 120, then 250, then 360 > 300 wraps, so width is 250 and a second row
            // starts.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        width = Math.max(width, lineWidth);
        // The last row adds its height with no trailing spacing.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // This is the same test as in onMeasure. x already includes the previous gap, so x +
            // childWidth > maxRight equals lineWidth + spacing + childWidth > maxLineWidth.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnChildClickListener {
        void onChildClick(String item);
    }
}
