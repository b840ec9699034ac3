/*
 * Checks three custom views outside any real layout: the hertz view takes its colour from an
 * attribute and stops its redraws once detached, the radio button can be measured, laid out and
 * drawn, and the tab bar sizes and places its children in a row.
 */
package net.lanritor.base_module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import net.lanritor.base_module.R;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The base module's own views, used as a layout or a list row would use them. */
public class ViewsTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHertzBarsTakeTheLayoutsColourAndStopWhenTakenOffTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentAudioHertzView hertz = new ContentAudioHertzView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.defaultColor, "#ff0000").build());
        Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        hertz.draw(new Canvas(bitmap));
        // The attribute gives the colour as #ff0000, which is Color.RED, and pixel (2, 5) of the
        // 100×10 bitmap lies inside a bar drawn by draw().
        assertEquals(Color.RED, bitmap.getPixel(2, 5));

        activity.setContentView(hertz);
        hertz.startFakeHertzAnim();
        ((ViewGroup) hertz.getParent()).removeView(hertz);
        // The view has to be attached (setContentView) before the animation starts, so that
        // removing it runs its detach path; message what 0 is the redraw the test expects to be
        // cleared.
        assertFalse("no redraw stays queued", ((Handler) ReflectionHelpers.getField(hertz, "mHandler")).hasMessages(0));
    }

    @Test
    public void aRadioButtonWithoutAPictureIsDrawn() {
        CustomRadioButton button = new CustomRadioButton(Robolectric.buildActivity(Activity.class).setup().get());
        button.setText("推荐");
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        // There are no assertions: the test passes as long as measuring, laying out and drawing
        // with no picture throw nothing.
        button.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theTabBarLaysItsTabsInARowAsTallAsTheTallest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabBar bar = new TabBar(activity);
        bar.setDistance(10);
        bar.addView(new View(activity), new ViewGroup.LayoutParams(80, 60));
        bar.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        // An EXACTLY width of 300 is kept as given, while the AT_MOST height of 500 shrinks to the
        // tallest child, which is 60.
        assertEquals(List.of(300, 60), List.of(bar.getMeasuredWidth(), bar.getMeasuredHeight()));
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bar.measure(unspecified, unspecified);
        // Unspecified, the width is 80 + 10 + 100 = 190 (the children plus one distance between
        // them), and the height is again max(60, 40) = 60.
        assertEquals(List.of(190, 60), List.of(bar.getMeasuredWidth(), bar.getMeasuredHeight()));
        bar.layout(0, 0, 190, 60);
        // The second child starts after the first child and the gap, at 80 + 10 = 90, and ends at
        // 90 + 100 = 190.
        assertEquals(List.of(90, 190), List.of(bar.getChildAt(1).getLeft(), bar.getChildAt(1).getRight()));
    }
}
