/*
 * Draws a full grey ring and, over it, a round-capped arc in the main colour. The arc sweeps
 * mProgress percent of 360 degrees, starting at the top. setProgress stores the value and
 * invalidates, so the next onDraw shows it.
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

/**
 * 播放语音时的环形进度条：从顶部开始顺时针画出 0–100 的进度
 */
public class MyProgressView extends View {

    private Paint mBgPaint;
    private Paint mProgressPaint;
    private RectF mRect = new RectF();
    /**
     * 进度 0–100
     */
    private int mProgress;

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = getResources().getDimension(R.dimen.dp_2);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(strokeWidth);
        mBgPaint.setColor(Color.parseColor("#E3E3E3"));

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.colorMain));
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        // The stroke is centred on the path, so insetting by half the stroke keeps it inside the
        // view. Example: a 100x60 view with a 4 px stroke gives size 60 and a rect from (22, 2) to
        // (78, 58).
        mRect.set(left, top, left + size - half * 2, top + size - half * 2);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        if (mProgress > 0) {
            // -90 degrees is the top. Progress 25 sweeps 90 degrees clockwise, ending at the right
            // side.
            canvas.drawArc(mRect, -90, mProgress * 360f / 100, false, mProgressPaint);
        }
    }
}
