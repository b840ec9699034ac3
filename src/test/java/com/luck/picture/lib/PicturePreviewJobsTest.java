/*
 * Drives the photo preview screen end to end under Robolectric. Two tests reach it from other
 * screens: from a record's details page to check paging and saving to the camera folder, and from
 * the edit screen to check deleting a photo and returning the result. Another test launches it
 * directly with one missing and one real URL to show each save reports its own toast. A last test
 * draws the page indicator onto a recording Canvas to check its circles. Saves run off the main
 * thread, so the tests poll the camera folder and wait for toasts rather than asserting right
 * after a click.
 */
package com.luck.picture.lib;

import static net.lanritor.base_module.details.activity.DetailsJobsTest.fromHomePage;
import static net.lanritor.base_module.details.activity.DetailsJobsTest.popup;
import static net.lanritor.base_module.details.activity.DetailsJobsTest.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.widget.TopImagesPreViewIndicatorView;

import net.lanritor.base_module.data.URLConstant;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo preview (J21), opened from a record's photos and from the photos of an item being edited. */
@Config(qualifiers = "w360dp-h640dp")
public class PicturePreviewJobsTest extends AppTestBase {

    @Test
    public void swipeThroughARecordsPhotosAndSaveOne() {
        User author = loginAs("13830000301");
        // The two JSON contents hold one and two photos, so the preview counts three.
        record(author, "花", 0, "{\"contentPhoto\":[{\"photoPath\":\"" + upload(author, "image", png(0xcc3333)) + "\"}]}",
                "{\"contentPhoto\":[{\"photoPath\":\"" + upload(author, "image", png(0x33cc33)) + "\"},{\"photoPath\":\""
                        + upload(author, "image", png(0x3333cc)) + "\"}]}");
        // The details are viewed as a second account, not as the author.
        loginAs("13830000302");
        TimeRecordDetailsActivity details = fromHomePage(author);
        row(section(details, 1), 0).findViewById(net.lanritor.base_module.R.id.image).performClick();
        // The click starts the preview asynchronously, so the test waits until an activity start
        // is recorded.
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity preview = next(details, RuShiPicturePreviewActivity.class);

        TextView position = preview.findViewById(R.id.tv_position);
        assertEquals("1/3", position.getText().toString());
        ((ViewPager) preview.findViewById(R.id.preview_pager)).setCurrentItem(2);
        // Paging to index 2 updates the position text at once, shown as 3/3.
        assertEquals("3/3", position.getText().toString());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder may already hold files from earlier runs, and list() on a missing folder
        // would return null, so the test takes a baseline count.
        int before = camera.exists() ? camera.list().length : 0;
        preview.findViewById(R.id.tv_download).performClick();
        waitUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The save adds exactly one file to the camera folder.
        assertEquals(before + 1, camera.list().length);
    }

    /** Two saves in a row, the first of a photo the server no longer has: each reports its own result. */
    @Test
    public void twoSavesInARowEachReportTheirOwn() throws InterruptedException {
        String photo = URLConstant.BASE_URL + "files/" + upload(register("13830000321"), "image", png(0x3333cc));
        // The first URL names a file never uploaded, so only the second save can succeed;
        // open_download shows the save button.
        Activity preview = launch(new Intent(RuntimeEnvironment.getApplication(), RuShiPicturePreviewActivity.class)
                .putExtra("imagesList", new ArrayList<>(Arrays.asList(URLConstant.BASE_URL + "files/gone.png", photo)))
                .putExtra("open_download", true));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int before = camera.exists() ? camera.list().length : 0;
        preview.findViewById(R.id.tv_download).performClick();
        Thread.sleep(1000); // that save fails; its toast waits for the main looper, run by waitUntil below
        ((ViewPager) preview.findViewById(R.id.preview_pager)).setCurrentItem(1);
        preview.findViewById(R.id.tv_download).performClick();
        // Polls up to 500 × 20 ms, about 10 s, for the second save's file to appear.
        for (int i = 0; i < 500 && (!camera.exists() || camera.list().length == before); i++) Thread.sleep(20);
        Thread.sleep(200);
        // showedToast checks every toast shown so far, so both the success and the earlier failure
        // can be found.
        waitUntil(() -> ShadowToast.showedToast("图片保存成功！"));
        assertTrue(ShadowToast.showedToast("图片保存失败！"));
    }

    /** The dots of a pinned item's photos: the layout's colours and radius, centred in a taller view. */
    @Test
    public void indicatorDrawsItsLayoutAttributesCentred() {
        // Builds the attributes as a layout would supply them.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.defaultCircleColor, "#ff0000")
                .addAttribute(R.attr.selectorCircleColor, "#00ff00")
                .addAttribute(R.attr.circleRadius, "8px").build();
        TopImagesPreViewIndicatorView indicator = new TopImagesPreViewIndicatorView(RuntimeEnvironment.getApplication(), attrs);
        indicator.setTotal(2);
        indicator.setCurrentIndicationPosition(1);
        // An exact 200 × 100 px size puts the vertical centre at 50.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        List<String> circles = new ArrayList<>();
        // This Canvas records each drawCircle call instead of drawing, as "cy radius colour".
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(cy + " " + radius + " " + Integer.toHexString(paint.getColor()));
            }
        });
        // Both circles sit at y 50 with radius 8; the first uses the default red and the second,
        // the selected position 1, uses green, with full alpha in the hex.
        assertEquals(Arrays.asList("50.0 8.0 ffff0000", "50.0 8.0 ff00ff00"), circles);
    }

    @Test
    public void deleteAPhotoOfAnItemBeingEdited() {
        User owner = loginAs("13830000311");
        record(owner, "草", 0, "{\"content\":\"两张\",\"contentPhoto\":[{\"photoPath\":\"" + upload(owner, "image", png(0xcc3333))
                + "\"},{\"photoPath\":\"" + upload(owner, "image", png(0x33cc33)) + "\"}]}");
        TimeRecordDetailsActivity details = fromHomePage(owner);
        // Opens the record's more-menu and picks Edit.
        row(section(details, 1), 0).findViewById(net.lanritor.base_module.R.id.ivMore).performClick();
        popup(net.lanritor.base_module.R.id.llEdit).performClick();
        CreateDetailsActivity edit = next(details, CreateDetailsActivity.class);
        RecyclerView photos = edit.findViewById(net.lanritor.create_module.R.id.recyclerView);
        // For this two-photo record the list settles at three children.
        waitUntil(() -> photos.getChildCount() == 3);
        // Child 1 is the second photo, hence 2/2 below.
        photos.getChildAt(1).findViewById(net.lanritor.create_module.R.id.image).performClick();

        // The edit screen only records the start for a result, so the test launches that intent
        // itself.
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity preview = launch(opened);
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_position)).getText().toString());
        preview.findViewById(R.id.tv_delete).performClick();
        // The left button dismisses the confirmation and the preview stays open; the right one
        // confirms and finishes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsLeftBtn).performClick();
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
        assertTrue(preview.isFinishing());
        // Feeds the preview's result back to the edit screen, which then shows one photo fewer.
        shadowOf(edit).receiveResult(opened, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        waitUntil(() -> photos.getChildCount() == 2);
    }
}
