/*
 * Draws a mirrored level meter: a row of mTotal thin bars, a text label, then a second row of
 * mTotal bars. setProportion sets how many bars per side are lit. The left row lights from its
 * right end and the right row from its left end, so the lit part grows outward from the label.
 * onMeasure stores mRealHeight, which onDraw uses to centre the bars and the label vertically.
 * setShowGird(false) paints every bar transparent, leaving only the label.
 */
package net.lanritor.create_module.time_record.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.lanritor.create_module.R;

public class DecibelView extends View {


    int mGridWidth;
    int mGridHeight;
    int mGridDistance;
    int mGridSelectColor;
    int mGridNotSelectColor;
    int mTextWidth;
    Context mContext;
    private Paint bgPaint;
    /**
     * Bars per side; onMeasure's fixed count of 20 bars matches two sides of 10.
     */
    int mTotal = 10;
    /**
     * Lit bars per side. A value of mTotal or more lights every bar, and 0 or less lights none.
     */
    int mProportion;
    String mTextStr = "点击录音";
    int mTextHeight;
    int mRealHeight;
    Paint mGridPaint,mTextPaint;
    int mRealWidth;
    boolean isShowGird = false;

    public DecibelView(Context context) {
        this(context, null);
    }

    public DecibelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecibelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mGridPaint = new Paint();
        mTextPaint=new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.colorTitle));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.sp_16));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        this.mGridNotSelectColor = Color.parseColor("#E3E3E3");
        this.mGridSelectColor = getResources().getColor(R.color.colorCaveat);
        this.mGridDistance = (int) getResources().getDimension(R.dimen.dp_4);
        this.mGridWidth = (int) getResources().getDimension(R.dimen.dp_2);
        this.mGridHeight = (int) getResources().getDimension(R.dimen.dp_13);
        this.mTextHeight = (int) getResources().getDimension(R.dimen.dp_25);
        this.mTextWidth = (int) getResources().getDimension(R.dimen.dp_80);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startY = 0;
        int finalEndY = this.mGridHeight;
        // Centres the bars vertically: a measured height of 25 and a bar height of 13 give bars
        // from y 6 to y 19. If the view is no taller than a bar, the bars start at the top.
        if (this.mRealHeight > this.mGridHeight) {
            startY = (this.mRealHeight - this.mGridHeight) / 2;
            finalEndY += startY;
        }
        int startX = 0;
        int endX;
        for (int i = 0; i < this.mTotal; ++i) {
            // With mTotal 10 and mProportion 3, indices 7, 8 and 9 are lit, which are the three
            // bars nearest the label.
            if (i >= this.mTotal - this.mProportion) {
                this.mGridPaint.setColor(this.mGridSelectColor);
            } else {
                this.mGridPaint.setColor(this.mGridNotSelectColor);
            }
            // Checked after the colour is chosen, so hiding the bars overrides the lit state.
            if (!isShowGird){
                this.mGridPaint.setColor(Color.TRANSPARENT);
            }
            if (i != 0) {
                // Bar i starts at i × (width + gap). With width 2 and gap 4, the tenth bar spans
                // 54 to 56.
                startX += this.mGridWidth + this.mGridDistance;
            }
            endX = startX + this.mGridWidth;
            canvas.drawRect(startX,startY,endX, finalEndY, this.mGridPaint);
        }
        // Moves to the right edge of the last left bar, so in the example above the label starts
        // at 56 and spans mTextWidth. The right row then begins where the label ends.
        startX = endX = startX + this.mGridWidth;
        drawText(canvas,endX,mRealHeight);
        startX+=mTextWidth;
        for(int i = 0; i < this.mTotal; ++i) {
            // Mirror of the left row: indices 0 to mProportion − 1, next to the label, are lit.
            if(i < this.mProportion) {
                this.mGridPaint.setColor(this.mGridSelectColor);
            } else {
                this.mGridPaint.setColor(this.mGridNotSelectColor);
            }
            if (!isShowGird){
                this.mGridPaint.setColor(Color.TRANSPARENT);
            }
            if(i != 0) {
                startX += this.mGridWidth + this.mGridDistance;
            }
            endX = startX + this.mGridWidth;
            canvas.drawRect(startX, startY, endX, finalEndY, this.mGridPaint);
        }
    }

    public void setProportion(int mProportion) {
        // Triggers a redraw so the new lit count shows; the value is not clamped (see
        // mProportion).
        this.mProportion = mProportion;
        this.invalidate();
    }

    public String getTextStr() {
        return mTextStr;
    }

    public void setTextStr(String mTextStr) {
        this.postInvalidate();
        this.mTextStr = mTextStr;
    }

    public boolean isShowGird() {
        return isShowGird;
    }

    public void setShowGird(boolean showGird) {
        isShowGird = showGird;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch(widthMode) {
            // Without an exact size, width is 20 bars, 20 gaps and the label; bar 2, gap 4 and
            // label 80 give 40 + 80 + 80 = 200. Drawing uses only 18 gaps, leaving two gaps of
            // space at the right.
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                this.mRealWidth = this.mGridWidth * 20 + this.mGridDistance * 20+mTextWidth;
                break;
            case MeasureSpec.EXACTLY:
                this.mRealWidth = width;
                break;
        }
        switch(heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Takes the taller of the bar and label heights; onDraw then uses this as
                // mRealHeight for centring.
                this.mRealHeight = this.mGridHeight <= this.mTextHeight ? this.mTextHeight : this.mGridHeight;
                break;
            case MeasureSpec.EXACTLY:
                this.mRealHeight = height;
        }
        this.setMeasuredDimension(this.mRealWidth, this.mRealHeight);
    }
    private void drawText(Canvas canvas,int startX,int mRealHeight) {
        // The label box is filled with bgPaint, which is transparent, so it hides nothing drawn
        // beneath it.
        RectF bgRect=new RectF(startX,0,startX+mTextWidth,mRealHeight);
        canvas.drawRect(bgRect,bgPaint);
       // Centre alignment makes the x passed to drawText the middle of the box rather than its
       // left edge, replacing the LEFT alignment set in init.
       mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // 此处baseline定位在View的中间位置, 如下
        // 因为Paint.FontMetrics定义了字体相对于baseline的上下边缘距离
        // 所以用baseline加上上边距与下边距的高度差值的一半即可求得中间位置.
        float baseline = ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
                + bgRect.centerY();

        //  text  Y值取baseline
        canvas.drawText(mTextStr, bgRect.centerX(), baseline, mTextPaint);
    }
}
