/*
 * Checks that IntercepterView lays out a MATCH_PARENT child at the view's full size and calls its
 * listener once for each drag over that child. A 300×200 layout must fill a nested text view. Then
 * two gestures each move 50 px down, one ending with ACTION_CANCEL and one with ACTION_UP, and
 * each must add exactly one to the counter.
 */
package net.lanritor.create_module.time_record.ui.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container that turns a drag over its child into one call per gesture. */
@RunWith(RobolectricTestRunner.class)
public class IntercepterViewTest {

    @Test
    public void theChildFillsTheViewAndEveryDragIsReportedOnceHoweverItsGestureEnds() {
        Context context = RuntimeEnvironment.getApplication();
        IntercepterView view = new IntercepterView(context);
        LinearLayout child = new LinearLayout(context);
        TextView text = new TextView(context);
        child.addView(text, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        view.addView(child, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        assertEquals(300, text.getWidth());
        assertEquals(200, text.getHeight());

        // A one-element array lets the lambda change the count.
        int[] drags = {0};
        view.setListener(() -> drags[0]++);
        for (int end : new int[]{MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 20, end, 10, 60, 0));
        }
        // Two gestures, two calls: neither kind of ending may drop a report or double it.
        assertEquals(2, drags[0]);
    }
}
