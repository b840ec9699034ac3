/*
 * Draws a row of mCount fixed-size bars like a level meter: the first mCurHertz bars use the show
 * colour and the rest the default colour. startFakeHertzAnim posts a runnable on mHandler that
 * picks a random level, redraws and reposts itself every second. stopHertzAnim clears the flag and
 * every queued callback. Detaching from the window calls it, so the loop ends with the view.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import net.lanritor.base_module.R;

public class ContentAudioHertzView extends View {
    private Paint mPaint;
    //每个子View的宽高
    private int mChildWidth = 5;
    /**
     * Bar width, height and gap in pixels.
     */
    private int mChildHeight = 10;
    private int mChildSpac = 5;
    /**
     * Number of lit bars, from 0 to mCount.
     */
    private int mCurHertz;
    private int mCount = 11;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler();
    private boolean isPlaying;
    private int mDefaultColor;
    private int mShowColor;

    public ContentAudioHertzView(Context context) {
        this(context, null);
    }

    public ContentAudioHertzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentAudioHertzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // showColor and defaultColor from XML, with white and gray as defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentAudioHertzView, defStyleAttr, 0);

        mDefaultColor = typedArray.getColor(R.styleable.ContentAudioHertzView_defaultColor, Color.GRAY);
        mShowColor = typedArray.getColor(R.styleable.ContentAudioHertzView_showColor, Color.WHITE);

        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // With the defaults: 5*11 + 5*10 = 105 px.
                widthSize = mChildWidth * mCount + mChildSpac * (mCount - 1);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Bars are drawn from the top-left at their fixed size even when an EXACTLY spec
                // gives a larger area.
                heightSize = mChildHeight;
                break;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mCount; i++) {
            // mCurHertz 0 leaves every bar in the default colour, and 11 lights all of them.
            if (i < mCurHertz) {
                mPaint.setColor(mShowColor);
            } else {
                mPaint.setColor(mDefaultColor);
            }
            // Bar i spans i*(width+gap) to that plus width; i = 2 gives 20 to 25.
            int left = i * mChildWidth + i * mChildSpac;
            int top = 0;
            int right = left + mChildWidth;
            int bottom = mChildHeight;

            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    public void startFakeHertzAnim() {
        // Prevents a second self-reposting loop while one is running.
        if (isPlaying ) {
            return;
        }
        isPlaying = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();

                // nextInt(mCount + 1) returns 0 to 11 inclusive, so both the empty and the full
                // level can occur.
                mCurHertz = random.nextInt(mCount + 1);
                postInvalidate();
                // Reposting itself keeps the loop going until the Handler's queue is cleared.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    public void stopHertzAnim() {
        isPlaying = false;
        // A null token removes all callbacks and messages, including the pending reposted
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopHertzAnim();
    }
}
