/*
 * Draws a row of rounded-rectangle banner indicator dots, one per banner, with the dot at the
 * current index in selectedColor and the rest in the colorBackground resource. onMeasure sizes the
 * view from the dot count, dot width and spacing under wrap_content, or takes the parent's exact
 * size. onDraw then places dot i at i*(ovalWidth+mCircleSpac), spanning the measured height.
 * Callers set the count and spacing first; setmCurrBannerId then triggers a new layout and redraw.
 */
package net.lanritor.home_module.recommend.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.lanritor.base_module.R;

//轮播图小圆点
public class BannerView extends View {


    /**
     * Written by every onMeasure pass, so a value set through setmRealWidth lasts only until the
     * next measure.
     */
    private int mRealWidth;         //测量+真实的宽度
    private int mRealHeight ;  //测量+真实的高度
    /**
     * Defaults to the dp_3 dimension in pixels and also serves as the dot's horizontal corner
     * radius.
     */
    private int ovalWidth;                //小圆点矩形的宽
    private int mBannerCount;             //轮播图数量
    private int mCurrBannerId = 0;        //当前轮播图索引
    /**
     * Stays 0 until setmCircleSpac is called, so the dots touch by default.
     */
    private int mCircleSpac; //圆点间距
    /**
     * Field initializers run after the View super constructor returns, so getResources() is usable
     * here.
     */
    private int selectedColor = getResources().getColor(R.color.colorBackground);


    /**
     * One Paint is shared by all dots and reset before each one.
     */
    private Paint mPaint = new Paint();

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context,
                      AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors funnel here, so the default dot width is set however the view is
        // created.
        ovalWidth = (int) context.getResources().getDimension(net.lanritor.home_module.R.dimen.dp_3);
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //宽度设置
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {//wrap_content
            //设置宽度为小圆点个数*小圆点宽度+间距*（圆点个数-1）=总宽度
            mRealWidth = (mBannerCount ) * ovalWidth + (mBannerCount - 1)*mCircleSpac;
        } else if (widthMode == MeasureSpec.EXACTLY) {//match_parent
            mRealWidth = widthSize;
        }
        //高度设置
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {//wrap_content
            // The wrap_content height is twice the dot width, capped at 100 px; a dot width of 9
            // gives 18.
            mRealHeight = Math.min(ovalWidth * 2, 100);
        } else if (heightMode == MeasureSpec.EXACTLY) {//match_parent
            mRealHeight = heightSize;
        }

        // mRealHeight is kept because onDraw uses it as the height of each dot.
        setMeasuredDimension(mRealWidth, mRealHeight);
    }

    /**
     * Each dot's left edge is i*(ovalWidth+mCircleSpac); index 2 with width 6 and spacing 20
     * starts at 52.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //遍历圆点
        for (int i = 0; i < mBannerCount ; i++) {
            //计算每个矩形位置左边位置
            int left = ovalWidth * i+mCircleSpac*i;
            //如果是当前轮播图索引就为选中的样式
            if (mCurrBannerId==i){
                //计算矩形的位置
                RectF rectF = new RectF(left, 0, left + ovalWidth, mRealHeight);
                mPaint.reset();
                mPaint.setColor(selectedColor);
                // ry is ovalWidth/2 with integer division, so a width of 5 gives a vertical radius
                // of 2.
                canvas.drawRoundRect(rectF,ovalWidth,ovalWidth/2,mPaint);
                // Skips the unselected drawing below so the current dot is painted only once.
                continue;
            }
            //计算矩形的位置
            RectF rectF = new RectF(left, 0, left + ovalWidth, mRealHeight);
            mPaint.reset();
            //设置画笔颜色
            mPaint.setColor(getResources().getColor(R.color.colorBackground));
            canvas.drawRoundRect(rectF,ovalWidth,ovalWidth/2,mPaint);


        }
    }

    public Paint getmPaint() {
        return mPaint;
    }

    /**
     * A replacement Paint is still reset before every dot, so only the object is kept, not its
     * settings.
     */
    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public int getmRealWidth() {
        return mRealWidth;
    }

    public int getOvalWidth() {
        return ovalWidth;
    }

    public void setOvalWidth(int ovalWidth) {
        this.ovalWidth = ovalWidth;
    }

    public void setmRealWidth(int mRealWidth) {
        this.mRealWidth = mRealWidth;
    }

    public int getmRealHeight() {
        return mRealHeight;
    }

    public void setmRealHeight(int mRealHeight) {
        this.mRealHeight = mRealHeight;
    }

    public int getmBannerCount() {
        return mBannerCount;
    }

    /**
     * Takes effect only at the next measure and draw; nothing is requested here.
     */
    public void setmBannerCount(int mBannerCount) {
        this.mBannerCount = mBannerCount;
    }

    public int getmCurrBannerId() {
        return mCurrBannerId;
    }

    /**
     * The index is not range-checked; one outside 0..count-1 leaves every dot unselected.
     */
    public void setmCurrBannerId(int mCurrBannerId) {
        this.mCurrBannerId = mCurrBannerId;
        //轮播图索引改变，请求重新布局并重绘
        requestLayout();
        invalidate();
    }

    public int getmCircleSpac() {
        return mCircleSpac;
    }

    /**
     * Like the count setter, this does not trigger a layout or redraw.
     */
    public void setmCircleSpac(int mCircleSpac) {
        this.mCircleSpac = mCircleSpac;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Applied on the next onDraw, which this setter does not request.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
