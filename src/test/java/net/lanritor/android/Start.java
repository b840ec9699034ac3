/*
 * Drives a first launch end to end and prints what each screen shows. It builds the guide
 * activity, moves its pager to the last page and clicks the one visible next button. It then
 * launches each intent the previous screen started: the splash, and after the splash's 1.5 s
 * delay, MainActivity. Finally it draws MainActivity's decor view into a bitmap and writes it as a
 * PNG. The order is fixed because each launch reads the intent started by the click or delay just
 * before it.
 */
package net.lanritor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.lanritor.android.startup.ui.activity.NavigationActivity;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (see README): Robolectric hosts the app against the backend replacement,
 * launches the launcher activity and goes on as a user does on a first launch, printing each
 * screen and writing a screenshot of MainActivity to target/start-main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestBase {

    @Test
    public void start() throws IOException {
        Activity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        settle();
        print(guide);
        ViewPager pager = guide.findViewById(R.id.vp);
        // The last index is the page count minus one; with three guide pages the pager moves to
        // item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        print(guide);
        View next = null;
        // The pager keeps neighbouring pages as children, and each one inflates a next button;
        // only the last page shows it, so the loop keeps the visible one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.next);
            if (button.getVisibility() == View.VISIBLE) next = button;
        }
        next.performClick();

        // The click queued the splash intent on the guide's shadow; launch builds the activity
        // from that intent.
        Activity splash = launch(shadowOf(guide).getNextStartedActivity());
        settle();
        print(splash);
        // Advances the main looper's clock by 1500 ms so the splash's delayed start of
        // MainActivity runs without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        settle();
        print(main);

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the laid-out decor size, which the configured qualifiers fix at 360 by
        // 640 dp at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + main.getClass().getSimpleName() + ": target/start-main.png");
    }

    /** Lets answers and images that change the screen arrive for 600 ms. */
    private static void settle() {
        // The deadline is wall-clock time, so the condition turns true only after 600 real
        // milliseconds, whatever waitUntil does meanwhile.
        long end = System.currentTimeMillis() + 600;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static void print(Activity activity) {
        // The class name comes first, then each entry of shown(activity) on its own indented line.
        System.out.println("== " + activity.getClass().getName() + "\n   " + String.join("\n   ", shown(activity)));
    }
}
