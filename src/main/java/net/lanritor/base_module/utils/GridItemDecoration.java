/*
 * Gives each RecyclerView item spacing offsets and paints divider lines into that space with one
 * Paint. computeOffsets is the single source of the sizes: getItemOffsets uses it to reserve
 * space, and onDraw calls it again for each visible child to know which strips to fill, so layout
 * and drawing stay in step. Horizontal linear lists get only a right gap, while grids and vertical
 * lists get bottom gaps between rows and the vertical span shared out across columns. All settings
 * are fixed once the Builder builds the decoration.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表/网格分割线
 * horizontalSpan:行与行之间横线的高度;verticalSpan:列与列之间竖线的宽度
 * padding:横线左右缩进(left,right),竖线上下缩进(top,bottom)
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    private final int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;
    private final boolean mShowLastLine;
    private final Paint mPaint = new Paint();
    /**
     * Reused on every onDraw pass so drawing allocates no Rects per frame.
     */
    private final Rect mBounds = new Rect();
    private final Rect mOffsets = new Rect();

    private GridItemDecoration(Builder builder) {
        // Spans are rounded to whole pixels once, for example 1.5f becomes 2, so the offsets and
        // the painted strips use the same integer.
        mHorizontalSpan = Math.round(builder.horizontalSpan);
        mVerticalSpan = Math.round(builder.verticalSpan);
        mPaddingLeft = builder.paddingLeft;
        mPaddingRight = builder.paddingRight;
        mPaddingTop = builder.paddingTop;
        mPaddingBottom = builder.paddingBottom;
        mShowLastLine = builder.showLastLine;
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        computeOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    private void computeOffsets(Rect outRect, int position, RecyclerView parent) {
        // Cleared first because RecyclerView reuses the Rect; an item with no adapter position or
        // with no adapter gets no gap.
        outRect.set(0, 0, 0, 0);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it is excluded explicitly; only a
        // plain horizontal linear list takes this branch, and a horizontal grid falls through to
        // the grid math below.
        if (!(manager instanceof GridLayoutManager) && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            // 横向列表:每个条目右侧留竖线
            outRect.right = (position < count - 1 || mShowLastLine) ? mVerticalSpan : 0;
            return;
        }
        // Anything that is not a grid, including a vertical list or a missing layout manager, is
        // treated as one column.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // The column comes from the position alone, so each item counts as exactly one span wide.
        int column = position % spanCount;
        // Size of the last row: a count of 7 with 3 spans gives 1, so only position 6 is in the
        // last row; a count of 6 gives 3, so positions 3 to 5 are.
        int lastRowSize = count % spanCount == 0 ? spanCount : count % spanCount;
        boolean isLastRow = position >= count - lastRowSize;
        // 竖线宽度平分到左右两侧,保证每列宽度相同
        outRect.left = column * mVerticalSpan / spanCount;
        // With 3 columns and a verticalSpan of 30, column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, and column 2 gets 20 and 0. Each column gives up 20 px and neighbouring
        // gaps add up to 30. With one column both sides are 0.
        outRect.right = mVerticalSpan - (column + 1) * mVerticalSpan / spanCount;
        // Adds a bottom gap under every row except the last, where showLastLine, true by default,
        // decides.
        outRect.bottom = (!isLastRow || mShowLastLine) ? mHorizontalSpan : 0;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A fully transparent paint would draw nothing, so the loop is skipped; the offsets still
        // leave blank gaps.
        if (Color.alpha(mPaint.getColor()) == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            computeOffsets(mOffsets, parent.getChildAdapterPosition(child), parent);
            // The bounds include offsets and margins, so the reserved strips lie inside them;
            // translation is added so the lines follow items during animations.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            int top = mBounds.top + Math.round(child.getTranslationY());
            int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            int left = mBounds.left + Math.round(child.getTranslationX());
            int right = mBounds.right + Math.round(child.getTranslationX());
            if (mOffsets.bottom > 0) {
                // The horizontal line fills the bottom offset, inset by paddingLeft and
                // paddingRight.
                c.drawRect(left + mPaddingLeft, bottom - mOffsets.bottom, right - mPaddingRight, bottom, mPaint);
            }
            if (mOffsets.left > 0) {
                // Vertical strips run from top plus paddingTop down to above the bottom strip
                // minus paddingBottom, so they never overlap the horizontal line.
                c.drawRect(left, top + mPaddingTop, left + mOffsets.left, bottom - mOffsets.bottom - mPaddingBottom, mPaint);
            }
            if (mOffsets.right > 0) {
                c.drawRect(right - mOffsets.right, top + mPaddingTop, right, bottom - mOffsets.bottom - mPaddingBottom, mPaint);
            }
        }
    }

    public static class Builder {

        private final Context mContext;
        private float horizontalSpan;
        private float verticalSpan;
        /**
         * Transparent by default, which leaves gaps but draws no lines until a color is set.
         */
        private int color = Color.TRANSPARENT;
        private boolean showLastLine = true;
        private int paddingLeft, paddingRight, paddingTop, paddingBottom;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param horizontalSpan 横线高度(px)
         */
        public Builder setHorizontalSpan(float horizontalSpan) {
            this.horizontalSpan = horizontalSpan;
            return this;
        }

        /**
         * @param horizontalSpan 横线高度的尺寸资源
         */
        public Builder setHorizontalSpan(@DimenRes int horizontalSpan) {
            // Java picks this overload for any int argument, so setHorizontalSpan(2) reads
            // resource id 2; pass 2f for pixels. getDimension returns pixels already scaled for
            // the display.
            this.horizontalSpan = mContext.getResources().getDimension(horizontalSpan);
            return this;
        }

        /**
         * @param verticalSpan 竖线宽度(px)
         */
        public Builder setVerticalSpan(float verticalSpan) {
            this.verticalSpan = verticalSpan;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorResource(@ColorRes int colorRes) {
            this.color = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        /**
         * 最后一行下面是否画横线
         */
        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        /**
         * 横线的左右缩进(px)
         */
        public Builder setPadding(int left, int right) {
            // The vertical-line insets are reset to 0 by this form.
            return setPadding(left, right, 0, 0);
        }

        /**
         * 横线的左右缩进、竖线的上下缩进(px)
         */
        public Builder setPadding(int left, int right, int top, int bottom) {
            this.paddingLeft = left;
            this.paddingRight = right;
            this.paddingTop = top;
            this.paddingBottom = bottom;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
