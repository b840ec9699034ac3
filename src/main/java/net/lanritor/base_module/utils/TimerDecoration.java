/*
 * Draws a timeline beside the rows of a RecyclerView. getItemOffsets insets every row on the left
 * to make room. onDrawOver runs after the rows are drawn and paints, for each row, a thin vertical
 * line on its left edge, a short tick level with its tvTime child and two circles level with its
 * tvDate child. Positions are read from the direct children of each row, so every row root must be
 * a ViewGroup holding those views.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.lanritor.base_module.R;

/**
 *
 * **自定义itemDecoration**
 *
 * **/

public class TimerDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private final int mOutCircleRadius;

    private final int mInCircleRadius ;

    Paint paint = new Paint();

    public TimerDecoration(Context context) {
        this.context = context;
        mOutCircleRadius = (int)context.getResources().getDimension(R.dimen.dp_7);
        mInCircleRadius = (int)context.getResources().getDimension(R.dimen.dp_4);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set((int) context.getResources().getDimension(R.dimen.overallPadding) , 0, 0, 0);

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int childTotal = parent.getChildCount();
        paint.setColor(context.getResources().getColor(R.color.colorLightBlue));
            for (int i = 0; i<childTotal;i++){
                ViewGroup view = (ViewGroup)  parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int dateTop = 0;
                int dateBottom = 0;
                boolean isDateShow = true;

                int title_height =  (int) context.getResources().getDimension(R.dimen.dp_19);
                // Base y for the tick and circles: the row's top plus its top padding, raised by
                // title_height. Child tops are relative to the row, so adding them gives canvas y.
                // For example, a row at top 200 with padding 10 and title_height 19 gives 191, and
                // a tvDate spanning 20 to 60 centres the circles at 191 + 20 + 20 = 231.
                int top = view.getTop() + view.getPaddingTop()- title_height;
                int lineRight = (int)(view.getLeft()+context.getResources().getDimension(R.dimen.dp_0_5));
                int lineLeft = view.getLeft();
                paint.setColor(context.getResources().getColor(R.color.colorPartitionLine));

                int timeTop = 0;
                int timeBottom = 0;
                boolean isTimeShow = true;
                // Only direct children are scanned. If a row lacks tvTime or tvDate, its flag
                // stays true and its top and bottom stay 0, so the tick or circles are still drawn
                // at the base y.
                for (int j = 0; j< view.getChildCount();j++){
                    View childView = view.getChildAt(j);
                    if (childView.getId() == R.id.tvTime){
                        timeTop = childView.getTop();
                        timeBottom = childView.getBottom();
                        if (childView.getVisibility() == View.GONE){
                            isTimeShow = false;
                        }else {
                            isTimeShow = true;
                        }
                    }
                    if (childView.getId() == R.id.tvDate){
                        TextView dateTv = (TextView)childView;
                        isDateShow = childView.getVisibility() == View.VISIBLE;
                        dateTop = childView.getTop();
                        dateBottom = childView.getBottom();
                    }
                }
                int circleMarginTop = top+dateTop+(dateBottom-dateTop)/2;
                paint.setColor(context.getResources().getColor(R.color.colorPartitionLine));

                Rect lineRect = new Rect();
                // Each line starts at canvas y 0 rather than the row top and ends dp_0_5 below the
                // row bottom, so rows sharing a left edge overlap into one unbroken line.
                lineRect.set(lineLeft ,0,lineRight, (int) (view.getBottom()+context.getResources().getDimension(R.dimen.dp_0_5)));
                c.drawRect(lineRect,paint);
                if (isTimeShow){
                    // Half the tvTime height, divided as integers before widening to float, places
                    // the dp_1-thick tick at the vertical middle of the time text.
                    float marginHeight = (timeBottom-timeTop)/2;
                    //时间旁的短横线
                    c.drawRect((float) view.getLeft(), top + timeTop + marginHeight, (float) view.getLeft() + context.getResources().getDimension(R.dimen.dp_10), top + timeTop + context.getResources().getDimension(R.dimen.dp_1)+marginHeight, paint);
                }
                if (isDateShow){
                    paint.setColor(Color.parseColor("#2BFFEB00"));
                    // Both circles share one centre, the middle of the line's width at the date's
                    // midpoint; the larger is drawn first so the smaller sits on top.
                    float outCircleCenterX = lineLeft+((lineRight-lineLeft)/2);
                    float outCircleCenterY = circleMarginTop;
                    c.drawCircle(outCircleCenterX,outCircleCenterY,mOutCircleRadius,paint);
                    paint.setColor(context.getResources().getColor(R.color.colorMain));
                    c.drawCircle(outCircleCenterX,outCircleCenterY,mInCircleRadius,paint);
                }
            }
    }
}
