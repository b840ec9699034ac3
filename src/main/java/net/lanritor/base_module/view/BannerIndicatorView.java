/*
 * Draws a row of banner page indicators, one per banner, and highlights the current page as a
 * rounded bar or a circle. Callers set the count, radius and spacing, then call setCurrBannerId as
 * the page changes. onMeasure sizes the view from these values, and onDraw places each indicator
 * left to right with the same arithmetic. Only setCurrBannerId requests layout, so the other
 * setters need to be called before the view is measured.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.lanritor.base_module.R;
import net.lanritor.base_module.utils.Logger;

public class BannerIndicatorView extends View{

    /**
     * Indicator radius in pixels; it stays 0 until setRadius is called.
     */
    private int mRadius;
    private int mCurrBannerId = 0;
    private int mCircleSpac;
    private Paint mPaint;
    private int mRealWidth;
    private int mRealHeight;
    private int mBannerCount;
    /**
     * Read from resources when the field is initialised; setSelectedColor overrides it.
     */
    private int selectedColor = getResources().getColor(R.color.colorLightBlue);
    private static String TAG = BannerIndicatorView.class.getSimpleName();
    /**
     * By default the selected indicator is a rounded bar and the unselected ones are circles.
     */
    private boolean isSelectedOval = true;
    private boolean isNotSelectedOval = false;

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedOval(boolean selectedOval) {
        isSelectedOval = selectedOval;
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BannerIndicatorView(Context context) {
        this(context, null);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Presets mRealHeight to dp_4. Because it is then non-zero, both height branches in onMeasure
     * keep it; mRealWidth is always replaced in onMeasure.
     */
    private void init() {
        mPaint = new Paint();
        mRealHeight = (int) getResources().getDimension(R.dimen.dp_4);
        mRealWidth = (int) getResources().getDimension(R.dimen.dp_12);
    }

    public void setBannerCount(int bannerCount) {
        this.mBannerCount = bannerCount;
    }

    /**
     * The only setter that asks for a new layout pass.
     */
    public void setCurrBannerId(int currBannerId) {
        this.mCurrBannerId = currBannerId;
        requestLayout();
    }
    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public void setCircleSpac(int circleSpac) {
        this.mCircleSpac = circleSpac;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                mRealWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Adds 2*radius of padding on each side of the indicators. With 3 banners, radius
                // 4 and spacing 6: 8*3 + 6*2 + 16 = 52 px.
                mRealWidth = mRadius*2 * mBannerCount + mCircleSpac * (mBannerCount - 1) + 2 * mRadius * 2;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // Used only when mRealHeight is still 0, which init already prevents.
                if (mRealHeight == 0) {
                    mRealHeight = heightSize;
                }
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (mRealHeight == 0 ) {
                    // Falls back to the circle diameter, capped at 100 px.
                    mRealHeight = Math.min(mRadius * 2, 100);
                }
                break;
        }

        Logger.e(TAG,"width = " + mRealWidth + "     height = " + mRealHeight);

        setMeasuredDimension(mRealWidth, mRealHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mBannerCount; i++) {
            // Centres are spaced 2*radius + spacing apart, starting at 3*radius. With radius 4 and
            // spacing 6 that gives 12, 26, 40.
            int circleX = 2 * mRadius * i + mCircleSpac * i + mRadius + 2 * mRadius;
            if (mCurrBannerId == i) {
                if (isSelectedOval) {
                    // The bar is 4*radius wide, centred on circleX, fills the full height and has
                    // 10 px corner radii.
                    RectF rectF = new RectF(circleX - 2 * mRadius, 0, circleX + 2 * mRadius, mRealHeight);
                    // Reset clears the previous colour so each shape starts from a default fill
                    // paint.
                    mPaint.reset();
                    mPaint.setColor(selectedColor);
                    canvas.drawRoundRect(rectF, 10, 10, mPaint);
                } else {
                    mPaint.reset();
                    mPaint.setColor(selectedColor);
                    // The circle is centred vertically, using integer half height.
                    canvas.drawCircle(circleX, mRealHeight / 2, mRadius, mPaint);
                }
            } else {
                if (isNotSelectedOval) {
                    RectF rectF = new RectF(circleX - 2 * mRadius, 0, circleX + 2 * mRadius, mRealHeight);
                    mPaint.reset();
                    // The unselected bar colour is fixed and has no setter.
                    mPaint.setColor(Color.parseColor("#D8DBE0"));
                    canvas.drawRoundRect(rectF, 10, 10, mPaint);
                } else {
                    mPaint.reset();
                    mPaint.setColor(getResources().getColor(R.color.colorBackground));
                    canvas.drawCircle(circleX, mRealHeight / 2, mRadius, mPaint);
                }
            }
        }
    }

    public void setNotSelectedOval(boolean notSelectedOval) {
        isNotSelectedOval = notSelectedOval;
    }
}
