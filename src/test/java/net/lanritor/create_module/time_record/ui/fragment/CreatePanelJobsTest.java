/*
 * Drives the create screen's audio and emoji panels as a user would, then checks both the views
 * and the item the server saved. The @Before hook replaces the microphone with a steady sine tone
 * and lets the shadow media player work out each clip's length from its file size, so recording
 * and playback run without hardware. Each test logs in, makes a record, opens the create screen
 * for it and raises the keyboard before tapping a panel button. The private helpers read the audio
 * fragment's private fields to tell when a new clip is ready, and keep tapping release until the
 * item is accepted.
 */
package net.lanritor.create_module.time_record.ui.fragment;

import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.confirm;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.details;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.idle;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.item;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.keyboard;
import static net.lanritor.create_module.time_record.ui.activity.CreateJobsTest.openCreate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.lanritor.base_module.details.activity.TimeRecordDetailsActivity;
import net.lanritor.create_module.R;
import net.lanritor.create_module.time_record.ui.activity.CreateDetailsActivity;
import net.lanritor.create_module.time_record.ui.view.DecibelView;
import net.lanritor.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ExecutorService;

/** Jobs J24 and J26: the audio and emoji panels of the create screen. */
public class CreatePanelJobsTest extends AppTestBase {

    /** The microphone hears a 440 Hz tone; the player knows a clip's length from its 32 kbit/s MP3 file. */
    @Before
    public void device() {
        // Every AudioRecord gets this source. The sample counter lives in the source, so the wave
        // keeps its phase across reads instead of restarting with each buffer.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Sample n is 3000·sin(2π·440·n/rate). At 44100 Hz one period spans about 100
                    // samples, and the amplitude stays well inside the short range.
                    data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * sample++ / audioRecord.getSampleRate()));
                }
                // Returning size tells the recorder the whole request was filled, so blocking and
                // non-blocking reads behave the same.
                return size;
            }
        });
        // Bytes × 8 / 32 gives milliseconds at 32 bits per millisecond: a 9600-byte file gives
        // 76800 bits, so 2400 ms. The path comes from the source's private dataSource field, so
        // only file-backed sources fit this provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (new File((String) ReflectionHelpers.getField(source, "dataSource")).length() * 8 / 32), 0));
    }

    @Test
    public void aRecordedClipIsPlayedBackUploadedDeletedRecordedAgainAndSaved() throws Exception {
        User me = loginAs("13840000011");
        long recordId = record(me, "歌声", 0);
        CreateDetailsActivity create = launch(openCreate(details(recordId)).intent);
        keyboard(create);
        create.findViewById(R.id.btnAudio).performClick();
        String[] asked = shadowOf(create).getLastRequestedPermission().requestedPermissions;
        // 0 is PERMISSION_GRANTED, so only the third permission is refused, and that alone must
        // bring the refusal toast.
        create.onRequestPermissionsResult(0, asked, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        assertEquals("缺少语音/储存权限", latestToastText());

        create.findViewById(R.id.btnAudio).performClick();
        // The grant is stored in the shadow application first, so any check the screen makes after
        // the callback finds the permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        create.onRequestPermissionsResult(0, asked, new int[]{0, 0, 0});
        idle();
        View panel = create.findViewById(R.id.frameLayout);
        // Waits for layout so the panel's views exist and have a size before they are tapped.
        waitUntil(() -> panel.getHeight() > 0);
        DecibelView meter = panel.findViewById(R.id.decibel);
        assertEquals("点击录音", meter.getTextStr());
        recordFor(panel, 2300);
        assertEquals(5, (int) ReflectionHelpers.<Integer>getField(meter, "mProportion"));
        panel.findViewById(R.id.iv_stop_recording).performClick();
        View play = panel.findViewById(R.id.iv_play_audio);
        // null as the earlier clip means any clip counts. The path read next is kept so the second
        // recording can be told apart from this one.
        waitUntil(() -> recorded(create, null));
        String first = (String) ReflectionHelpers.getField(audio(create), "mAdudioPath");

        play.performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_stop_play).getVisibility());
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        // Playback of a 2.3 s clip may end on either side of a second boundary, so both 00:02 and
        // 00:03 pass.
        assertTrue(meter.getTextStr().matches("00:0[23]"));

        panel.findViewById(R.id.tv_complete_audio).performClick();
        View clip = create.findViewById(R.id.ll_audio);
        assertEquals(View.VISIBLE, clip.getVisibility());
        // The clip is opened only after its upload finished, so the tap edits an uploaded clip,
        // not one still in flight.
        waitUntil(() -> (boolean) ReflectionHelpers.getField(create, "audioIsUpload"));
        clip.performClick();
        idle();
        panel.findViewById(R.id.tv_delete_audio).performClick();
        assertEquals("确认删除本条语音？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipsContent)).getText());
        confirm();
        assertEquals(View.GONE, clip.getVisibility());
        assertEquals("点击录音", meter.getTextStr());
        create.findViewById(R.id.tv_release).performClick();
        // With the clip deleted and no text typed, release has nothing to publish and answers with
        // a toast instead of saving.
        assertEquals("当前未编辑内容", latestToastText());

        recordFor(panel, 2300);
        panel.findViewById(R.id.iv_stop_recording).performClick();
        // The new clip's path must differ from the first, so a stale path left in the fragment
        // cannot pass.
        waitUntil(() -> recorded(create, first));
        panel.findViewById(R.id.tv_complete_audio).performClick();
        assertTrue(((TextView) create.findViewById(R.id.tv_audio_time)).getText().toString().matches("[23]\""));
        release(create);
        // The saved duration is in whole seconds, so a 2.3 s clip may be stored as 2 or 3.
        int seconds = item(me, recordId, 0).getAsJsonObject("contentTape").get("duration").getAsInt();
        assertTrue(seconds == 2 || seconds == 3);
    }

    @Test
    public void aClipDeletedWhilePlayingLetsThePanelCloseCleanly() throws Exception {
        CreateDetailsActivity create = launch(openCreate(details(record(loginAs("13840002803"), "雷声", 0))).intent);
        keyboard(create);
        // The permissions are already granted when the button is tapped, so no request callback is
        // needed and the panel opens straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        create.findViewById(R.id.btnAudio).performClick();
        idle();
        View panel = create.findViewById(R.id.frameLayout);
        recordFor(panel, 1300);
        panel.findViewById(R.id.iv_stop_recording).performClick();
        waitUntil(() -> recorded(create, null));
        AudioFragment audio = audio(create);
        // As on a device, a released player throws when asked anything.
        shadowOf((MediaPlayer) ReflectionHelpers.getField(audio, "mMediaPlayer")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        panel.findViewById(R.id.iv_play_audio).performClick();
        panel.findViewById(R.id.tv_delete_audio).performClick();
        confirm();
        // commitNow removes the fragment at once, so its teardown runs against a player that was
        // playing and has been released. Any exception from the emulated player fails the test
        // here.
        create.getSupportFragmentManager().beginTransaction().remove(audio).commitNow();
        assertTrue(((ExecutorService) ReflectionHelpers.getField(audio, "scheduledThreadPool")).isShutdown());
    }

    @Test
    public void anItemKeepsItsClipWhenTheAudioPanelIsClosedWithDone() throws Exception {
        User me = loginAs("13840000012");
        long recordId = record(me, "鸟鸣", 0);
        // The uploaded bytes are only a ten-byte ID3 header. The test checks that the path
        // survives, not that the clip plays.
        String tape = upload(me, "tape", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        // The item is saved with a clip straight through the API, so the editor opens on existing
        // content rather than a fresh recording.
        api(me.token, "POST", "content/save/" + recordId, "{\"memId\":" + recordId + ",\"content\":\"清晨\",\"address\":\"\",\"status\":0,\"stick_sign\":0,"
                + "\"contentPhoto\":[],\"contentTape\":{\"tapePath\":\"" + tape + "\"}}");
        TimeRecordDetailsActivity details = details(recordId);
        waitUntil(() -> shown(details).contains("清晨"));
        long contentId = item(me, recordId, 0).get("id").getAsLong();
        details.startEditActivity(contentId);
        // The editor is launched from the intent the details screen started for a result, which
        // carries the content id.
        CreateDetailsActivity create = launch(shadowOf(details).getNextStartedActivityForResult().intent);
        waitUntil(() -> ((EditText) create.findViewById(R.id.editText)).getText().toString().equals("清晨"));
        idle();
        // Tapping the existing clip opens the audio panel on it. Done closes the panel without
        // recording, and the saved tapePath must stay the same.
        create.findViewById(R.id.ll_audio).performClick();
        idle();
        create.findViewById(R.id.frameLayout).findViewById(R.id.tv_complete_audio).performClick();
        type(create, R.id.editText, "清晨的鸟");
        release(create);
        assertEquals(tape, item(me, recordId, 0).getAsJsonObject("contentTape").get("tapePath").getAsString());
    }

    @Test
    public void emojiTappedInThePanelGoIntoTheText() throws Exception {
        User me = loginAs("13840000013");
        CreateDetailsActivity create = launch(openCreate(details(record(me, "早餐", 0))).intent);
        keyboard(create);
        EditText text = create.findViewById(R.id.editText);
        text.setText("早餐");
        create.findViewById(R.id.btnExpression).performClick();
        idle();
        RecyclerView emoji = create.findViewById(R.id.frameLayout).findViewById(R.id.rv);
        assertEquals(164, emoji.getAdapter().getItemCount());
        assertTrue(emoji.getChildCount() > 0);
        // Each tapped emoji is appended after the existing text, in tap order.
        emoji.findViewHolderForAdapterPosition(2).itemView.performClick();
        emoji.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals("早餐\uD83D\uDE2D\uD83D\uDE04", text.getText().toString());
        // The counter counts UTF-16 units: the two text characters plus two emoji of two units
        // each make 6.
        assertTrue(shown(create).contains("6/1000"));
    }

    /** Taps "发布" as a user does while "音频正在上传中" is the answer, until the item is saved. */
    private static void release(CreateDetailsActivity create) throws InterruptedException {
        // Up to 100 tries with a 200 ms pause, about 20 s in all, before giving up.
        for (int i = 0; i < 100; i++) {
            // Cleared on every try, so a missing toast means this tap was accepted, not an earlier
            // one.
            ShadowToast.reset();
            create.findViewById(R.id.tv_release).performClick();
            if (ShadowToast.getLatestToast() == null) {
                // An accepted release closes the screen.
                waitUntil(create::isFinishing);
                return;
            }
            Thread.sleep(200);
            idle();
        }
        throw new AssertionError("still " + latestToastText());
    }

    private static void recordFor(View panel, long millis) throws InterruptedException {
        panel.findViewById(R.id.iv_start_recording).performClick();
        // This uses wall-clock time, not looper time. The recorder runs on real threads, and
        // idling every 20 ms lets the main looper handle what they post while the clip grows.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }

    private static AudioFragment audio(CreateDetailsActivity create) {
        // Casts whatever fragment fills frameLayout, so it works only while the audio panel is the
        // one shown.
        return (AudioFragment) create.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** A clip other than the one before has come from the recorder and reached the player. */
    private static boolean recorded(CreateDetailsActivity create, String before) {
        Object clip = ReflectionHelpers.getField(audio(create), "mAdudioPath");
        // isReadyPlay must also be true, so the clip has not only been written but also loaded by
        // the player.
        return clip != null && !clip.equals(before) && (boolean) ReflectionHelpers.getField(audio(create), "isReadyPlay");
    }
}
