package net.lanritor.create_module.time_record.ui.fragment;

import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.call;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.details;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.idle;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.items;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.keyboard;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.launch;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.openCreate;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.record;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.shown;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.toast;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.token;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.until;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;
import net.lanritor.create_module.time_record.ui.activity.CreateJobsTest;
import net.lanritor.create_module.time_record.ui.view.DecibelView;
import net.lanritor.testing.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Jobs J24 and J26: the audio and emoji panels of the create screen. */
public class CreatePanelJobsTest extends AppTestBase {

    /** The microphone hears a 440 Hz tone; the player knows a clip's length from its 32 kbit/s MP3 file. */
    @Before
    public void device() {
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * sample++ / audioRecord.getSampleRate()));
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (new File(path(source)).length() * 8 / 32), 0));
    }

    @After
    public void close() throws ReflectiveOperationException {
        CreateJobsTest.closeAll();
    }

    @Test
    public void aRecordedClipIsPlayedBackDeletedRecordedAgainUploadedAndSaved() throws Exception {
        String token = token(loginAs("13840000011"));
        long recordId = record("歌声", token);
        CreateDetailsActivity create = launch(openCreate(details(recordId)).intent);
        keyboard(create);
        create.findViewById(R.id.btnAudio).performClick();
        String[] asked = shadowOf(create).getLastRequestedPermission().requestedPermissions;
        create.onRequestPermissionsResult(0, asked, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        assertEquals("缺少语音/储存权限", toast());

        create.findViewById(R.id.btnAudio).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        create.onRequestPermissionsResult(0, asked, new int[]{0, 0, 0});
        idle();
        View panel = create.findViewById(R.id.frameLayout);
        until(() -> panel.getHeight() > 0);
        DecibelView meter = panel.findViewById(R.id.decibel);
        assertEquals("点击录音", meter.getTextStr());
        recordFor(panel, 2300);
        Field level = DecibelView.class.getDeclaredField("mProportion");
        level.setAccessible(true);
        assertEquals(5, level.getInt(meter));
        panel.findViewById(R.id.iv_stop_recording).performClick();
        View play = panel.findViewById(R.id.iv_play_audio);
        until(() -> play.getVisibility() == View.VISIBLE && ready(panel));

        play.performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_stop_play).getVisibility());
        until(() -> play.getVisibility() == View.VISIBLE);
        assertEquals("00:02", meter.getTextStr());

        panel.findViewById(R.id.tv_delete_audio).performClick();
        assertEquals("确定放弃录制语音？", ((TextView) ShadowDialog.getLatestDialog().findViewById(net.lanritor.base_module.R.id.tv_tipsContent)).getText());
        ShadowDialog.getLatestDialog().findViewById(net.lanritor.base_module.R.id.tv_tipsRightBtn).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_start_recording).getVisibility());
        assertEquals("点击录音", meter.getTextStr());

        recordFor(panel, 2300);
        panel.findViewById(R.id.iv_stop_recording).performClick();
        until(() -> ready(panel));
        panel.findViewById(R.id.tv_complete_audio).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_audio).getVisibility());
        assertEquals("2\"", ((TextView) create.findViewById(R.id.tv_audio_time)).getText().toString());
        release(create);
        assertEquals(2, items(recordId, token).get(0).getAsJsonObject().getAsJsonObject("contentTape").get("duration").getAsInt());
    }

    @Test
    public void anItemKeepsItsClipWhenTheAudioPanelIsClosedWithDone() throws Exception {
        String token = token(loginAs("13840000012"));
        long recordId = record("鸟鸣", token);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
        Files.write(clip.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        String tape = upload("tape", clip.getPath(), token);
        call("content/save/" + recordId, "{\"memId\":" + recordId + ",\"content\":\"清晨\",\"address\":\"\",\"status\":0,\"stick_sign\":0,"
                + "\"contentPhoto\":[],\"contentTape\":{\"tapePath\":\"" + tape + "\"}}", token);
        TimeRecordDetailsActivity details = details(recordId);
        until(() -> shown(details).contains("清晨"));
        long contentId = items(recordId, token).get(0).getAsJsonObject().get("id").getAsLong();
        details.startEditActivity(contentId);
        CreateDetailsActivity create = launch(shadowOf(details).getNextStartedActivityForResult().intent);
        until(() -> ((EditText) create.findViewById(R.id.editText)).getText().toString().equals("清晨"));
        idle();
        create.findViewById(R.id.ll_audio).performClick();
        idle();
        create.findViewById(R.id.frameLayout).findViewById(R.id.tv_complete_audio).performClick();
        ((EditText) create.findViewById(R.id.editText)).setText("清晨的鸟");
        release(create);
        assertEquals(tape, items(recordId, token).get(0).getAsJsonObject().getAsJsonObject("contentTape").get("tapePath").getAsString());
    }

    @Test
    public void emojiTappedInThePanelGoIntoTheText() throws Exception {
        String token = token(loginAs("13840000013"));
        CreateDetailsActivity create = launch(openCreate(details(record("早餐", token))).intent);
        keyboard(create);
        EditText text = create.findViewById(R.id.editText);
        text.setText("早餐");
        create.findViewById(R.id.btnExpression).performClick();
        idle();
        RecyclerView emoji = create.findViewById(R.id.frameLayout).findViewById(R.id.rv);
        assertEquals(164, emoji.getAdapter().getItemCount());
        assertTrue(emoji.getChildCount() > 0);
        emoji.findViewHolderForAdapterPosition(2).itemView.performClick();
        emoji.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("早餐\uD83D\uDE2D\uD83D\uDE04", text.getText().toString());
        assertTrue(shown(create).contains("6/1000"));
    }

    /** Taps "发布" as a user does while "音频正在上传中" is the answer, until the item is saved. */
    private static void release(CreateDetailsActivity create) {
        long end = System.currentTimeMillis() + 30_000;
        do {
            ShadowToast.reset();
            create.findViewById(R.id.tv_release).performClick();
            if (ShadowToast.getLatestToast() == null) {
                until(create::isFinishing);
                return;
            }
            until(() -> System.currentTimeMillis() % 200 < 20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("still " + toast());
    }

    private static void recordFor(View panel, long millis) throws InterruptedException {
        panel.findViewById(R.id.iv_start_recording).performClick();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The recorded clip has reached the player. */
    private static boolean ready(View panel) {
        return panel.findViewById(R.id.ll_audioDeleteAndComplete).getVisibility() == View.VISIBLE
                && !((CreateDetailsActivity) panel.getContext()).getSupportFragmentManager().getFragments().isEmpty()
                && field(((CreateDetailsActivity) panel.getContext()).getSupportFragmentManager().getFragments().get(0), "isReadyPlay");
    }

    private static boolean field(Object fragment, String name) {
        try {
            Field f = AudioFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String path(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
