/*
 * Draws a horizontal row of equal circles, one per page, with the current page in the selector
 * colour and the others in the default colour. Colours and radius come from styled attributes, and
 * the gap between circles comes from a dimension resource. setTotal recomputes the minimum row
 * width and requests a layout. onMeasure sizes the view around that width, onDraw centres the row
 * inside the measured size, and setCurrentIndicationPosition only triggers a redraw.
 */
package com.luck.picture.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.luck.picture.lib.R;

public class TopImagesPreViewIndicatorView extends View {
    private int mTotal;
    private int mCurrentIndicationPosition;
    private int mDefaultColor;
    private int mSeletorColor;
    private float mCircleRadius;

    int mRealWidth = 0;
    int mRealHeight = 0;
    private int mCircleDistance; //两个圆形之间的距离
    private int mMinWidth;
    private int mMinHeight;
    Paint mCirclePaint;

    public TopImagesPreViewIndicatorView(Context context) {
        this(context, null);
    }

    public TopImagesPreViewIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopImagesPreViewIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获得自定义样式属性
        TypedArray array =
                context.obtainStyledAttributes(attrs, R.styleable.TopImagesPreViewIndicatorView);
        mDefaultColor =
                array.getColor(R.styleable.TopImagesPreViewIndicatorView_defaultCircleColor, Color.GRAY);
        mSeletorColor =
                array.getColor(R.styleable.TopImagesPreViewIndicatorView_selectorCircleColor, Color.WHITE);
        mCircleRadius = array.getDimension(
                R.styleable.TopImagesPreViewIndicatorView_circleRadius,
                getResources().getDimension(R.dimen.dp_5));
        mCircleDistance = (int) getResources().getDimension(R.dimen.dp_10);


        // mTotal is still 0 at this point, so this gives the negative of the gap. A real width
        // appears only after setTotal; for example, radius 5, gap 10 and 3 circles give 30 + 20 =
        // 50.
        mMinWidth = (int) (mCircleRadius * 2 * mTotal + mCircleDistance * (mTotal - 1));
        mMinHeight = (int) (mCircleRadius * 2);

        // 初始化画笔
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        switch (widthModel) {
            case MeasureSpec.EXACTLY:
                mRealWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                // Uses the larger of the offered size and the row width, so under AT_MOST the view
                // is never narrower than its circles.
                mRealWidth = Math.max(widthSize, mMinWidth);
                break;
            default:
                mRealWidth = mMinWidth;

        }

        switch (heightModel) {
            case MeasureSpec.EXACTLY:
                mRealHeight = heightSize;
                break;
            // Only an exact height is honoured; AT_MOST and UNSPECIFIED both use the circle
            // diameter.
            case MeasureSpec.AT_MOST:
                mRealHeight = (int) (mCircleRadius * 2);
                break;
            case MeasureSpec.UNSPECIFIED:
                mRealHeight = (int) (mCircleRadius * 2);
                break;
        }

        setMeasuredDimension(mRealWidth, mRealHeight);
    }

    public void setTotal(int total) {
        mTotal = total;
        mMinWidth = (int) (mCircleRadius * 2 * mTotal + mCircleDistance * (mTotal - 1));
        requestLayout();//宽和高可能会变的时候调用；如果只是内容变化，高宽不变，调用invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int widthStart = getWidthStart();
        int heightStart = getHeightStart();

        for (int i = 0; i < mTotal; i++) {
            // The centre x skips i diameters and i gaps from the left offset. For example, radius
            // 5, gap 10 and i = 2 give 5 + 20 + 20 = 45 past widthStart, and y sits one radius
            // below heightStart.
            float circleX = mCircleRadius + (mCircleRadius * 2 * i) + mCircleDistance * i + widthStart;
            if (i == mCurrentIndicationPosition) {
                mCirclePaint.setColor(mSeletorColor);
            } else {
                mCirclePaint.setColor(mDefaultColor);
            }
            canvas.drawCircle(circleX, heightStart + mCircleRadius, mCircleRadius, mCirclePaint);
        }

    }

    public void setCurrentIndicationPosition(int position) {
        mCurrentIndicationPosition = position;
        // postInvalidate schedules the redraw through the view's message queue, so this can be
        // called from a non-UI thread. The size does not change, so no layout pass is requested.
        postInvalidate();
    }

    private int getWidthStart() {
        // Returns the left offset that centres the row; for example, width 100 and minimum 50 give
        // 25. A row as wide as the view or wider starts at 0.
        return mRealWidth <= mMinWidth ? 0 : (mRealWidth - mMinWidth) / 2;
    }

    private int getHeightStart() {
        // Centres the row when there is spare height; otherwise it starts at the top edge.
        return mRealHeight <= mMinHeight ? 0 : (mRealHeight - mMinHeight) / 2;
    }
}
