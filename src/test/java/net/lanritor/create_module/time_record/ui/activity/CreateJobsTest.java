/*
 * Runs the record-creation and content-editing screens end to end under Robolectric against a test
 * server, then reads back through the server API what each flow saved. Each test logs in, opens
 * screens by replaying the intents that earlier screens started, and feeds results back by hand
 * with answer(), because Robolectric never returns a result by itself. The helpers at the bottom
 * stand in for the device. gallery() opens the picker, and picked() builds the picker's answer.
 * pickVideo() and video() supply a real mp4 together with the metadata the device would read from
 * it, drag() sends touch events, and keys() reads the grid's photo order. Media metadata has to be
 * registered before the gallery answer reaches a screen.
 */
package net.lanritor.create_module.time_record.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.Places;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import net.lanritor.android.MainActivity;
import net.lanritor.base_module.data.UploadCallbakBean;
import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.base_module.utils.videocompress.CompressManager;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.data.ImageDataBean;
import net.lanritor.create_module.time_record.ui.adapter.DragImageAdapter;
import net.lanritor.personal_module.my.ui.activity.TimeRecoderActivity;
import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs J22, J23, J25, J27, J28: a new record, its content items and what goes into them. */
public class CreateJobsTest extends AppTestBase {

    /**
     * Covers the new-record flow from the main screen. An empty title is refused, and a cover, a
     * title and one switch tap then create a record whose details screen opens. The server's copy
     * is checked, and a create attempt with no network must not leave a dialog open.
     */
    @Test
    public void newRecordWithCoverTitleAndVisibilityOpensItsDetails() throws Exception {
        User me = loginAs("13840000001");
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.ll_add).performClick();
        RecordBannerAndTitleActivity screen = launch(shadowOf(main).getNextStartedActivity());
        screen.findViewById(R.id.tvCreate).performClick();
        // The first create tap comes before any title is typed, so the latest toast is the title
        // prompt.
        assertEquals("请输入标题", latestToastText());

        IntentForResult gallery = gallery(screen, R.id.iv_cover);
        answer(screen, gallery, picked(0, image("cover", 0x3366cc)));
        ImageView cover = screen.findViewById(R.id.iv_cover);
        // The cover is loaded asynchronously after the gallery answer, so the test waits for the
        // drawable before going on.
        waitUntil(() -> cover.getDrawable() != null);
        type(screen, R.id.etTitle, "周末的海边");
        // A single click; the edit test below shows that a checked switch goes with openStatus 0,
        // which is what the server reports here.
        screen.findViewById(R.id.switchStatus).performClick();
        tap(screen.findViewById(R.id.tvCreate));
        waitUntil(screen::isFinishing);

        // The finishing screen starts the details screen, passing the new record's id in "id";
        // getLongExtra returns 0 only if the extra is missing.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        long id = opened.getLongExtra("id", 0);
        TimeRecordDetailsActivity details = launch(opened);
        waitUntil(() -> shown(details).contains("周末的海边"));
        // The record is read back with the owner's token, so the test checks what the server
        // stored and not just what the screen shows.
        JsonObject record = data(api(me.token, "GET", "memories/detail/" + id + "?refresh=1", null));
        assertEquals(0, record.get("openStatus").getAsInt());
        assertTrue(record.get("banner").getAsString().startsWith("image/"));

        // A fresh create screen is opened from the same main activity. The only check is that,
        // after the tap, no dialog is left showing.
        noNetwork();
        main.findViewById(R.id.ll_add).performClick();
        RecordBannerAndTitleActivity offline = launch(shadowOf(main).getNextStartedActivity());
        type(offline, R.id.etTitle, "山顶");
        tap(offline.findViewById(R.id.tvCreate));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * On the older create screen, creating a record starts an editor for a result. Cancelling that
     * editor must show the release and more controls, and picking a new cover must re-upload it
     * onto the record that already exists.
     */
    @Test
    public void theOlderCreateScreenOffersReleaseOnceItsRecordExistsAndTakesANewCover() throws Exception {
        User me = loginAs("13840002801");
        CreateTimeRecordActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), CreateTimeRecordActivity.class));
        type(screen, R.id.etTitle, "山里");
        tap(screen.findViewById(R.id.ll_create));
        waitForRequests();
        // The editor's intent carries the new record's id as "recordId"; the test reuses it below
        // to read the record.
        IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        // A RESULT_CANCELED answer with no data is enough to switch the screen into its
        // has-a-record state.
        shadowOf(screen).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_release).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMore).getVisibility());

        answer(screen, gallery(screen, R.id.iv_cover), picked(0, image("peak", 0x336699)));
        // The toast is the signal that the cover upload for the existing record has finished.
        waitUntil(() -> "已重新上传背景图".equals(latestToastText()));
        JsonObject record = data(api(me.token, "GET", "memories/detail/" + editor.intent.getLongExtra("recordId", 0) + "?refresh=1", null));
        assertEquals("山里", record.get("title").getAsString());
        assertTrue(record.get("banner").getAsString().startsWith("image/"));
        noNetwork();
        // Without network the second cover pick must not leave a dialog open.
        answer(screen, gallery(screen, R.id.iv_cover), picked(0, image("dusk", 0x996633)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownerEditsCoverTitleAndVisibilityOfARecord() throws Exception {
        User me = loginAs("13840000002");
        // The record helper is given status 0 here, and the settings screen shows the switch
        // checked for it.
        long recordId = record(me, "旧标题", 0);
        TimeRecordDetailsActivity details = details(recordId);
        details.findViewById(R.id.llMore).performClick();
        // The more menu is a PopupWindow, so its edit entry is found through the application
        // shadow's latest popup, not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llEdit).performClick();
        RecordBannerAndTitleActivity settings = launch(shadowOf(details).getNextStartedActivity());
        EditText title = settings.findViewById(R.id.etTitle);
        Switch open = settings.findViewById(R.id.switchStatus);
        // The settings screen fills in the current title asynchronously; the switch is read only
        // after that.
        waitUntil(() -> title.getText().toString().equals("旧标题"));
        assertTrue(open.isChecked());

        // Here the picker is opened from ll_replaceCover rather than from the cover image.
        IntentForResult gallery = gallery(settings, R.id.ll_replaceCover);
        answer(settings, gallery, picked(0, image("new", 0x669933)));
        ImageView cover = settings.findViewById(R.id.iv_cover);
        waitUntil(() -> cover.getDrawable() != null);
        title.setText("新标题");
        // Unchecking the switch is what turns openStatus 0 into 1 on the server.
        open.performClick();
        tap(settings.findViewById(R.id.tvCreate));
        waitUntil(settings::isFinishing);
        assertEquals("修改成功", latestToastText());
        // After saving, settings starts the record list screen with showType 1; since the default
        // passed is 0, the assertion also proves that the extra was set.
        Intent list = shadowOf(settings).getNextStartedActivity();
        assertEquals(TimeRecoderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("showType", 0));
        JsonObject record = data(api(me.token, "GET", "memories/detail/" + recordId + "?refresh=1", null));
        assertEquals("新标题", record.get("title").getAsString());
        assertEquals(1, record.get("openStatus").getAsInt());
        assertTrue(record.get("banner").getAsString().startsWith("image/"));
    }

    /**
     * A text and three photos are added, the first two photos are swapped by dragging, and the
     * test checks that the saved item keeps the grid's new photo order. Releasing an empty item is
     * refused first, with a toast and no dialog.
     */
    @Test
    public void textAndPhotosReorderedByDragAreSavedAndShownInTheDetails() throws Exception {
        User me = loginAs("13840000003");
        long recordId = record(me, "春天", 0);
        TimeRecordDetailsActivity details = details(recordId);
        IntentForResult open = openCreate(details);
        CreateDetailsActivity create = launch(open.intent);
        create.findViewById(R.id.tv_release).performClick();
        assertEquals("当前未编辑内容", latestToastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(create, R.id.editText, "樱花开了");
        IntentForResult gallery = gallery(create, R.id.btnImage);
        answer(create, gallery, picked(0, image("a", 0xcc3333), image("b", 0x33cc33), image("c", 0x3333cc)));
        RecyclerView grid = create.findViewById(R.id.recyclerView);
        // Three photos give four adapter items: besides the photos, the grid holds one more tile
        // until it is full (nine photos give nine items in the next test).
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        List<String> before = keys(create);
        // Swaps the first two tiles, so keys [a, b, c] become [b, a, c].
        drag(grid, 0, 1);
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), keys(create));

        create.findViewById(R.id.tv_release).performClick();
        waitUntil(create::isFinishing);
        // Release finishes the screen with CREATE_CONTENT_RESPONSE_CODE, which the details screen
        // receives next.
        assertEquals(CreateDetailsActivity.CREATE_CONTENT_RESPONSE_CODE, shadowOf(create).getResultCode());
        // Hands the create screen's result back to the details screen through the same request, as
        // the platform would on return.
        answer(details, open, create);
        idle();
        assertTrue(shown(details).contains("樱花开了"));
        JsonObject item = item(me, recordId, 0);
        List<String> saved = new ArrayList<>();
        item.getAsJsonArray("contentPhoto").forEach(p -> saved.add(p.getAsJsonObject().get("photoPath").getAsString()));
        // The server's photo order must equal the grid's order after the drag.
        assertEquals(keys(create), saved);
    }

    /**
     * Checks the text and photo limits: 1001 characters are cut to 1000 with a toast and a full
     * counter. The picker limit drops as photos are added, and after a drag, delete removes the
     * photo that was tapped rather than the one first placed at that position.
     */
    @Test
    public void ninePhotosAtMostTextUpToItsLimitAndADeleteAfterADragRemovesTheTappedPhoto() throws Exception {
        CreateDetailsActivity create = launch(openCreate(details(record(loginAs("13840000004"), "夏天", 0))).intent);
        EditText text = create.findViewById(R.id.editText);
        // new char[1001] gives 1001 NUL characters, and each one is replaced by a CJK character: a
        // text one over the limit.
        text.setText(new String(new char[1001]).replace('\0', '字'));
        assertEquals(1000, text.length());
        assertEquals("最多编辑1000字", latestToastText());
        assertTrue(shown(create).contains("1000/1000"));

        IntentForResult gallery = gallery(create, R.id.btnImage);
        // The picker's config singleton holds the limit that was set when the picker opened: 9
        // while no photo is chosen.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        answer(create, gallery, picked(0, image("d", 0x990000), image("e", 0x009900)));
        RecyclerView grid = create.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        List<String> before = keys(create);
        // Keys [d, e] become [e, d], so position 1 now holds d.
        drag(grid, 0, 1);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        assertEquals("确认删除本张图片？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsContent)).getText());
        confirm();
        // Deleting position 1 removes d and leaves only e, which was before.get(1).
        assertEquals(Arrays.asList(before.get(1)), keys(create));

        // Lets the grid rebind after the delete, before the tile at position 1 is looked up.
        idle();
        // With one photo left, position 1 is the extra tile, and its iv_upload opens the picker;
        // the limit is then 9 − 1 = 8.
        gallery = gallery(create, grid.findViewHolderForAdapterPosition(1).itemView, R.id.iv_upload);
        assertEquals(8, PictureSelectionConfig.getInstance().maxSelectNum);
        String[] eight = new String[8];
        // Each i adds a different step to opaque black, so the eight files differ.
        for (int i = 0; i < 8; i++) eight[i] = image("p" + i, 0xff000000 + i * 0x1f1f1f);
        answer(create, gallery, picked(0, eight));
        // 1 + 8 = 9 photos; the item count is then also 9, so the extra tile is gone at the limit,
        // and btnImage answers with a toast instead of opening the picker.
        waitUntil(() -> keys(create).size() == 9);
        assertEquals(9, grid.getAdapter().getItemCount());
        create.findViewById(R.id.btnImage).performClick();
        assertEquals("最多能选9张图片", latestToastText());
    }

    /**
     * Selection numbers in the preview follow the order of selection. Pages 0, 1, 0, 2 are tapped,
     * so page 0 is selected and then deselected. Page 1 ends up as "1", page 2 as "2", and page 0
     * shows an empty count.
     */
    @Test
    public void thePhotoPreviewNumbersTheChosenPhotosInOrder() throws Exception {
        ImagePreViewActivity empty = launch(new Intent(RuntimeEnvironment.getApplication(), ImagePreViewActivity.class).putExtra("maxImage", 3));
        // Without an "images" extra the count tap must simply not fail.
        empty.findViewById(R.id.tvCount).performClick();

        ArrayList<ImageDataBean> photos = new ArrayList<>();
        for (String name : new String[]{"x", "y", "z"}) {
            ImageDataBean photo = new ImageDataBean();
            photo.setUrl(image(name, 0x808080));
            photos.add(photo);
        }
        ImagePreViewActivity preview = launch(new Intent(RuntimeEnvironment.getApplication(), ImagePreViewActivity.class)
                .putExtra("images", photos).putExtra("maxImage", 3));
        ViewPager pager = preview.findViewById(R.id.vp);
        TextView count = preview.findViewById(R.id.tvCount);
        for (int page : new int[]{0, 1, 0, 2}) {
            pager.setCurrentItem(page);
            count.performClick();
        }
        assertEquals("2", count.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("1", count.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("", count.getText().toString());
    }

    @Test
    public void editingAnItemSavesTheChanges() throws Exception {
        User me = loginAs("13840000005");
        long recordId = record(me, "旅行", 0);
        // Two distinct PNGs are uploaded first; the returned keys a and b are what the item's
        // contentPhoto refers to.
        String a = upload(me, "image", png(0x112233)), b = upload(me, "image", png(0x445566));
        // The item is created directly through the API with text, address, two photos and a link,
        // so the edit screen has every field to load.
        api(me.token, "POST", "content/save/" + recordId, "{\"memId\":" + recordId + ",\"content\":\"第一天\",\"address\":\"西湖\",\"status\":0,\"stick_sign\":0,"
                + "\"contentPhoto\":[{\"photoPath\":\"" + a + "\"},{\"photoPath\":\"" + b + "\"}],\"contentUrl\":{\"title\":\"攻略\",\"url\":\"https://trip.example/a\"}}");
        TimeRecordDetailsActivity details = details(recordId);
        waitUntil(() -> shown(details).contains("第一天"));
        RecyclerView rows = details.findViewById(R.id.rv);
        // Every visible more button among the laid-out rows is clicked; the latest popup, from the
        // last one clicked, is the one used.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View more = rows.getChildAt(i).findViewById(R.id.ivMore);
            if (more != null && more.getVisibility() == View.VISIBLE) more.performClick();
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llEdit).performClick();
        IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        CreateDetailsActivity create = launch(open.intent);
        EditText text = create.findViewById(R.id.editText);
        waitUntil(() -> text.getText().toString().equals("第一天"));
        // The address and the link title loaded from the item must be on screen.
        assertTrue(shown(create).containsAll(Arrays.asList("攻略", "西湖")));
        // The grid holds the server's photo keys in their saved order.
        assertEquals(Arrays.asList(a, b), keys(create));

        text.setText("第一天：到了");
        RecyclerView grid = create.findViewById(R.id.recyclerView);
        // Deleting position 0 removes a, so the server keeps only b.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        confirm();
        create.findViewById(R.id.tv_release).performClick();
        waitUntil(create::isFinishing);
        // An edit finishes with UPDATA_CONTENT_RESPONSE_CODE, not the code used when creating.
        assertEquals(CreateDetailsActivity.UPDATA_CONTENT_RESPONSE_CODE, shadowOf(create).getResultCode());
        answer(details, open, create);
        idle();
        assertTrue(shown(details).contains("第一天：到了"));
        JsonObject item = item(me, recordId, 0);
        assertEquals("第一天：到了", item.get("content").getAsString());
        assertEquals(1, item.getAsJsonArray("contentPhoto").size());
        assertEquals(b, item.getAsJsonArray("contentPhoto").get(0).getAsJsonObject().get("photoPath").getAsString());
        // Fields that were not touched, the link and the address, must survive the update.
        assertEquals("攻略", item.getAsJsonObject("contentUrl").get("title").getAsString());
        assertEquals("西湖", item.get("address").getAsString());
    }

    /**
     * A video longer than 60 s is refused. A valid one replaces the photo button until it is
     * deleted from the preview, and the saved item's video is the compressed file that was
     * written, not the picked original.
     */
    @Test
    public void aVideoIsCheckedUploadedRemovedInThePreviewAndSaved() throws Exception {
        User me = loginAs("13840000006");
        long recordId = record(me, "秋天", 0);
        CreateDetailsActivity create = launch(openCreate(details(recordId)).intent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        IntentForResult gallery = gallery(create, R.id.btnVideo);
        // The video picker is started with request code 2.
        assertEquals(2, gallery.requestCode);
        // 61000 ms is over the 60 s limit, so the screen refuses the pick and the video cover
        // stays hidden.
        answer(create, gallery, picked(61000, video("long")));
        assertEquals("视频不能超过60秒", latestToastText());
        View cover = create.findViewById(R.id.fl_video);
        assertEquals(View.GONE, cover.getVisibility());

        pickVideo(create, video("walk"));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // While a video is attached, the photo button is hidden; deleting the video brings it
        // back.
        assertEquals(View.GONE, create.findViewById(R.id.btnImage).getVisibility());
        tap(cover);
        IntentForResult preview = shadowOf(create).getNextStartedActivityForResult();
        // The preview is started for a result, and its delete answer is handed back below with
        // answer().
        Activity player = launch(preview.intent);
        player.findViewById(R.id.tv_delete).performClick();
        confirm();
        answer(create, preview, player);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, create.findViewById(R.id.btnImage).getVisibility());
        create.findViewById(R.id.tv_release).performClick();
        // With the only video removed and no text, the item counts as empty again.
        assertEquals("当前未编辑内容", latestToastText());

        String video = video("run");
        pickVideo(create, video);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        create.findViewById(R.id.tv_release).performClick();
        waitUntil(create::isFinishing);
        JsonObject item = item(me, recordId, 0);
        String key = item.getAsJsonObject("contentVideo").get("videoPath").getAsString();
        assertTrue(key.startsWith("video/"));
        // What the server received is the file that CompressManager wrote (its newest), not the original.
        File[] written = new File(CompressManager.PATH).listFiles((dir, name) -> name.startsWith("VID_"));
        // File sorts by pathname, and the test takes the last name as the one written most
        // recently.
        Arrays.sort(written);
        byte[] received = new URL(SERVER.getBaseUrl() + "files/" + key).openStream().readAllBytes();
        assertTrue(Arrays.equals(Files.readAllBytes(written[written.length - 1].toPath()), received));
        // The original's bytes differ from what was received, which shows the upload was not the
        // untouched source.
        assertFalse(Arrays.equals(Files.readAllBytes(new File(video).toPath()), received));
    }

    @Test
    public void aPortraitVideoIsCompressedUpright() throws Exception {
        CreateDetailsActivity create = launch(openCreate(details(record(loginAs("13840002701"), "竖屏", 0))).intent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        String portrait = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.mp4").getPath();
        // video("side") is 320×180, and transpose=1 turns it into 180×320; exit code 0 is
        // asserted, and inheritIO sends ffmpeg's errors to the test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", video("side"), "-vf", "transpose=1", portrait)
                .inheritIO().start().waitFor());
        // What the device reads from it: 180×320, not turned.
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        String[] values = {"2000", "180", "320", "0"};
        // Metadata is keyed by path, so it must be registered for the exact path that the gallery
        // answer carries.
        for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(portrait, keys[i], values[i]);
        answer(create, gallery(create, R.id.btnVideo), picked(2000, portrait));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        File[] written = new File(CompressManager.PATH).listFiles((dir, name) -> name.startsWith("VID_"));
        Arrays.sort(written);
        // With csv=p=0, ffprobe prints width, height and sample aspect ratio as one
        // comma-separated line for the first video stream.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height,sample_aspect_ratio", "-of", "csv=p=0", written[written.length - 1].getPath()).start();
        // The output keeps 180×320 with square pixels, so compression neither turned the picture
        // nor stretched it.
        assertEquals("180,320,1:1", new String(probe.getInputStream().readAllBytes()).trim());
    }

    /**
     * A failed video upload must not block release: the failure toast is shown, a release with
     * text still goes ahead, and no dialog is left open, either then or on a second release
     * without network.
     */
    @Test
    public void aVideoWhoseUploadFailsNoLongerHoldsBackRelease() throws Exception {
        CreateDetailsActivity create = launch(openCreate(details(record(loginAs("13840002802"), "雨天", 0))).intent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        offline();
        pickVideo(create, video("rain"));
        // The failure toast marks the end of the upload attempt.
        waitUntil(() -> "视频上传失败".equals(latestToastText()));
        type(create, R.id.editText, "下雨了");
        create.findViewById(R.id.tv_release).performClick();
        waitForRequests();
        assertEquals("视频上传失败", latestToastText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        noNetwork();
        create.findViewById(R.id.tv_release).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A place can be chosen in two ways: through search while GPS is off, or from the nearby list
     * once a location arrives. The chosen place carries over to the next create screen and is
     * saved with both items.
     */
    @Test
    public void theSearchedOrChosenNearbyPlaceIsShownAndSavedWithTheItem() throws Exception {
        User me = loginAs("13840000007");
        long recordId = record(me, "冬天", 0);
        TimeRecordDetailsActivity details = details(recordId);
        // A controller is kept so that the search screen's result, which arrives as a new intent,
        // can be delivered to this same activity.
        ActivityController<CreateDetailsActivity> controller = controller(openCreate(details).intent);
        CreateDetailsActivity create = controller.get();
        // The geocoder returned by Places is given three fixed addresses, which both search and
        // the nearby list get back.
        shadowOf(Places.geocoder(create)).setFromLocation(Arrays.asList(place("西湖文化广场", "中山北路", 30.2741, 120.1551),
                place("武林广场", "体育场路", 30.2745, 120.1560), place("星巴克(湖滨店)", "东坡路", 30.25, 120.16)));
        LocationManager locations = (LocationManager) create.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, opening the address screen shows the location-settings toast.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        create.findViewById(R.id.ll_addAddress).performClick();
        Activity first = launch(shadowOf(create).getNextStartedActivityForResult().intent);
        assertEquals("定位需要打开位置信息", latestToastText());
        first.findViewById(R.id.llSearch).performClick();
        Activity search = launch(shadowOf(first).getNextStartedActivity());
        type(search, R.id.etSearch, "星巴克");
        RecyclerView tips = search.findViewById(R.id.rv);
        waitUntil(() -> tips.getAdapter().getItemCount() == 3);
        idle();
        // Position 2 is the third address, the one matching the typed search.
        tips.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Search starts the create screen again, and newIntent passes that intent to the existing
        // activity instead of launching a new one.
        controller.newIntent(shadowOf(search).getNextStartedActivity());
        TextView address = create.findViewById(R.id.tvAddress);
        assertEquals("星巴克(湖滨店)", address.getText().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        tap(create.findViewById(R.id.ll_addAddress));
        IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        Activity nearby = launch(pick.intent);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2743);
        here.setLongitude(120.1555);
        // A simulated GPS fix starts the nearby lookup.
        shadowOf(locations).simulateLocation(here);
        RecyclerView rows = nearby.findViewById(R.id.rv);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        idle();
        // Only three rows appear: the "no location" row and the first two addresses. The third
        // address is not listed, and each listed address shows its name followed by locality,
        // sub-locality and street run together.
        assertEquals(Arrays.asList("不显示位置", "西湖文化广场", "杭州市西湖区中山北路", "武林广场", "杭州市西湖区体育场路"), shown(rows));
        // Position 2 is the second address.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        nearby.findViewById(R.id.tvSure).performClick();
        answer(create, pick, nearby);
        assertEquals("武林广场", address.getText().toString());

        type(create, R.id.editText, "喝咖啡");
        create.findViewById(R.id.tv_release).performClick();
        waitUntil(create::isFinishing);
        CreateDetailsActivity next = launch(openCreate(details).intent);
        // The next create screen starts with the last chosen place already filled in.
        assertEquals("武林广场", ((TextView) next.findViewById(R.id.tvAddress)).getText().toString());
        type(next, R.id.editText, "又来了");
        next.findViewById(R.id.tv_release).performClick();
        waitUntil(next::isFinishing);
        assertEquals("武林广场", item(me, recordId, 0).get("address").getAsString());
        assertEquals("武林广场", item(me, recordId, 1).get("address").getAsString());
    }

    /**
     * A link needs a title and a URL with a scheme; surrounding spaces are trimmed before saving.
     */
    @Test
    public void aCheckedLinkIsShownAndSavedWithTheItem() throws Exception {
        User me = loginAs("13840000008");
        long recordId = record(me, "日常", 0);
        CreateDetailsActivity create = launch(openCreate(details(recordId)).intent);
        create.findViewById(R.id.btnLink).performClick();
        IntentForResult open = shadowOf(create).getNextStartedActivityForResult();
        Activity link = launch(open.intent);
        link.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入标题", latestToastText());
        type(link, R.id.et_Title, "菜谱");
        // Without a scheme the link is refused.
        type(link, R.id.et_link, "recipes.example/egg");
        link.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的链接", latestToastText());
        type(link, R.id.et_link, " https://recipes.example/egg?step=2 ");
        link.findViewById(R.id.tv_save).performClick();
        answer(create, open, link);
        assertEquals(View.VISIBLE, create.findViewById(R.id.rl_link).getVisibility());
        assertTrue(shown(create).contains("菜谱"));

        create.findViewById(R.id.tv_release).performClick();
        waitUntil(create::isFinishing);
        JsonObject saved = item(me, recordId, 0).getAsJsonObject("contentUrl");
        assertEquals("菜谱", saved.get("title").getAsString());
        assertEquals("https://recipes.example/egg?step=2", saved.get("url").getAsString());
    }

    /**
     * Registers the metadata the screen reads for the file and then answers the video picker with
     * a 2000 ms clip, so the screen gets the same duration from both sources.
     */
    private static void pickVideo(CreateDetailsActivity create, String path) throws InterruptedException {
        // What the device's media framework reads from the file: 2 s, 320×180, not turned.
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        String[] values = {"2000", "320", "180", "0"};
        for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(path, keys[i], values[i]);
        IntentForResult gallery = gallery(create, R.id.btnVideo);
        answer(create, gallery, picked(2000, path));
    }

    /**
     * Taps a view that opens the gallery. PictureSelector ignores a second opening within 800 ms
     * of real time (its own clock, across tests), so a user who taps again waits that long.
     */
    static IntentForResult gallery(Activity activity, int viewId) throws InterruptedException {
        // Searches the whole window, through the decor view, for the view that opens the picker.
        return gallery(activity, activity.getWindow().getDecorView(), viewId);
    }

    static IntentForResult gallery(Activity activity, View within, int viewId) throws InterruptedException {
        Thread.sleep(800);
        within.findViewById(viewId).performClick();
        // Returns the picker request the click started; the test then answers it with answer().
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The keys of the photos in the create screen's grid, in its order. */
    static List<String> keys(CreateDetailsActivity create) {
        List<String> keys = new ArrayList<>();
        // The cast assumes the grid's adapter is a DragImageAdapter; each item's getData() is the
        // photo key, and the data list's order is the grid's order.
        for (UploadCallbakBean photo : ((DragImageAdapter) ((RecyclerView) create.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            keys.add(photo.getData());
        }
        return keys;
    }

    /** A long press on one tile, a move onto another and a release, as a finger does it. */
    static void drag(RecyclerView grid, int from, int to) {
        // findViewHolderForAdapterPosition finds only tiles that are laid out, so both positions
        // must be on screen.
        View source = grid.findViewHolderForAdapterPosition(from).itemView;
        View target = grid.findViewHolderForAdapterPosition(to).itemView;
        // The drag starts at the centre of the source tile; for example, a tile at left 0 with
        // width 200 gives x = 100.
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // A finger ends a little past the tile it drops onto.
        float tx = x + (target.getLeft() - source.getLeft()) * 1.2f, ty = y + (target.getTop() - source.getTop()) * 1.2f;
        long down = SystemClock.uptimeMillis();
        // After the down event, 800 ms of looper time passes so that the long press fires before
        // any move.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Ten moves, each one tenth of the way, with 50 ms of looper time between them; for a
        // target 200 px to the right, tx = 100 + 200 × 1.2 = 340.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        // Gives the drop and its settling animation time to finish before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The soft keyboard as the device shows it: the window's visible frame loses 250 px. */
    public static void keyboard(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The full height is captured once, when the handler is installed, so hiding the keyboard
        // restores exactly that value.
        int full = display.getHeight();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(input).setSoftInputVisibilityHandler(visible -> {
            // The handler runs whenever the keyboard is shown or hidden and changes the display
            // height by 250 px; requestLayout makes the window measure again against the new
            // height.
            shadowOf(display).setHeight(visible ? full - 250 : full);
            activity.getWindow().getDecorView().requestLayout();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Address place(String name, String street, double latitude, double longitude) {
        // Every place gets the same locality and sub-locality, and the nearby rows show these in
        // front of the street.
        Address place = new Address(Locale.CHINA);
        place.setFeatureName(name);
        place.setThoroughfare(street);
        place.setLocality("杭州市");
        place.setSubLocality("西湖区");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }

    /** The record's details screen, loaded, as its owner sees it. */
    public static TimeRecordDetailsActivity details(long recordId) {
        TimeRecordDetailsActivity details = launch(new Intent(RuntimeEnvironment.getApplication(), TimeRecordDetailsActivity.class).putExtra("id", recordId));
        // The wait is on the create button's text, which is present whether or not the record
        // already has items.
        waitUntil(() -> shown(details).contains("写时记"));
        return details;
    }

    /** The owner's "写时记" button of the details screen: the create screen it asks for. */
    public static IntentForResult openCreate(TimeRecordDetailsActivity details) {
        // tvAttention is the view that carries the create button for the owner.
        details.findViewById(R.id.tvAttention).performClick();
        return shadowOf(details).getNextStartedActivityForResult();
    }

    /** One of the record's content items as the server holds them, oldest first. */
    public static JsonObject item(User owner, long recordId, int index) {
        // Only the first page of ten items is read, so index must be below both 10 and the item
        // count, or get() throws.
        return data(api(owner.token, "GET", SERVER.getBaseUrl() + "api/v2/content/list/" + recordId + "?pageSize=10&pageNum=1&orderBy=0", null))
                .getAsJsonArray("records").get(index).getAsJsonObject();
    }

    /** Hands a screen what the screen it opened (or the gallery, with RESULT_OK) answered. */
    static void answer(Activity caller, IntentForResult opened, Activity answering) {
        // The caller receives the answering screen's setResult code and intent, as
        // onActivityResult would deliver them on return.
        shadowOf(caller).receiveResult(opened.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
    }

    static void answer(Activity caller, IntentForResult opened, Intent picked) {
        // The gallery is always answered with RESULT_OK; there is no case here of the picker being
        // cancelled.
        shadowOf(caller).receiveResult(opened.intent, Activity.RESULT_OK, picked);
    }

    /** The right-hand ("删除") button of the dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsRightBtn).performClick();
    }

    /** What the gallery answers for the files picked (a photo's compressed copy is the file itself). */
    static Intent picked(long millis, String... paths) {
        // The same duration goes to every file. The MIME type depends only on the extension: a
        // name ending in .mp4 gets video/mp4, and anything else gets image/png.
        List<LocalMedia> list = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            // The compressed path is the file itself, so any code that reads the compressed copy
            // gets the original.
            media.setCompressPath(path);
            media.setDuration(millis);
            media.setMimeType(path.endsWith(".mp4") ? "video/mp4" : "image/png");
            list.add(media);
        }
        return PictureSelector.putIntentResult(list);
    }

    /** A video in the gallery: 2 s of picture and sound, made with the machine's ffmpeg. */
    static String video(String name) throws IOException, InterruptedException {
        // Files live in the cache directory and are named after the argument, and -y makes ffmpeg
        // overwrite an earlier file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
        // A 320×180 test pattern at 10 frames per second with a 440 Hz tone, cut to 2 s by -t and
        // encoded as H.264 video with AAC audio.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=320x180:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "2", "-c:v", "libx264", "-c:a", "aac", file.getAbsolutePath())
                .inheritIO().start();
        // The test needs ffmpeg on the machine's PATH; a non-zero exit fails the test right here.
        assertEquals(0, ffmpeg.waitFor());
        return file.getAbsolutePath();
    }

    /** Runs the main looper's due work and the next frames (fragments, layout) with it. */
    public static void idle() {
        // 100 ms of main-looper time, enough for posted work and the frames queued with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
