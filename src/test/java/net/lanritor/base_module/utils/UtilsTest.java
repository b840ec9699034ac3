/*
 * Drives the module's shared singleton players, popup helper and photo queries under Robolectric.
 * Time moves only when the main looper shadow is idled. The strict helper makes a manager's shadow
 * MediaPlayer assert on any call made in an illegal player state, so a wrong call order fails the
 * test rather than passing silently. The popup's placement is read back from its window layout
 * params. The photo queries run against a fake MediaStore provider that records every cursor it
 * hands out.
 */
package net.lanritor.base_module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.lanritor.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The base module's players, popup and photo queries, used the way their class comments ask. */
public class UtilsTest extends AppTestBase {

    @Test
    public void theAudioCountsDownOncePerSecondUntilStoppedAndPlaysNothingOnceReleased() {
        // Every source reports a 10000 ms duration and no preparation delay, so the clip lasts 10
        // seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<Integer> ticks = new ArrayList<>();
        AudioPlayManager audio = AudioPlayManager.getInstance();
        audio.setAudioPlayListener(new AudioPlayManager.OnAudioPlayListener() {
            public void onPause() {
            }

            public void onPlaying(int audioTime) {
                ticks.add(audioTime);
            }

            public void onCompletion() {
            }
        });
        audio.setDataSource("/sdcard/rain.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        audio.setDataSource("/sdcard/rain.mp3"); // pause
        audio.setDataSource("/sdcard/rain.mp3"); // and play on at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The countdown runs 9 through 5 without a gap or a restart, so the quick pause and resume
        // kept the clip's position.
        assertEquals(List.of(9, 8, 7, 6, 5), ticks);
        audio.stop();
        // Two more seconds after stop add no ticks, so stopping also ended the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, ticks.size());

        // After release the strict player asserts on any call, so the next setDataSource passes
        // only if it leaves the released player alone.
        strict(audio).release();
        audio.setDataSource("/sdcard/wind.mp3");
    }

    @Test
    public void aVideoThatCannotBeOpenedIsSkippedAndTheNextScreenPlaysAgain() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Opening this path throws IOException, which sends the manager down its failure path.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp4"), new IOException("not found"));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        SurfaceView surface = new SurfaceView(screen.get());
        // The player is made strict before the failing open, so any illegal call the manager makes
        // after the error fails the test.
        strict(VideoPlayManager.getInstance().setActivity(screen.get()).setVideoPath("/sdcard/gone.mp4")).associationSurfaceViewReadyPlay(surface);
        assertEquals("视频播放失败", latestToastText());
        // The same surface then plays a path that opens, which shows the manager recovered from
        // the failure.
        VideoPlayManager.getInstance().setVideoPath("/sdcard/walk.mp4").associationSurfaceViewReadyPlay(surface);
        shadowOf(Looper.getMainLooper()).idle();
        // The first screen is destroyed before the singleton is handed a new activity.
        screen.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayManager video = strict(VideoPlayManager.getInstance().setActivity(next).setVideoPath("/sdcard/walk.mp4"));
        video.associationSurfaceViewReadyPlay(new SurfaceView(next));
        shadowOf(Looper.getMainLooper()).idle();
        // The private player is read through reflection to confirm that playback really started on
        // the second screen.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(video, "mMediaPlayer")).isPlaying());
    }

    /** The manager's player refuses calls in a wrong state, as a device's does. */
    private static <T> T strict(T manager) {
        // Both managers keep their player in a field of this name, so one helper serves either of
        // them.
        MediaPlayer player = ReflectionHelpers.getField(manager, "mMediaPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return manager;
    }

    @Test
    public void thePopupSlidesInAtTheOffsetsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new TextView(activity);
        // The slide moves the view from 100 px below its place up to it.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 100, 0);
        PopupWindow popup = PopupWindowUtils.getInstance().parentActivity(activity).initPop(content, 200, 100, true)
                .setAnimation(slide).showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, 30, 40);
        assertEquals(slide, content.getAnimation());
        // The popup's offsets are stored in the layout params of its window's root view.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(List.of(30, 40), List.of(params.x, params.y));
    }

    @Test
    public void thePhotoQueriesCloseTheirCursors() {
        List<Cursor> cursors = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                // The first two queries return empty cursors and later ones return a single row,
                // so both the empty path and the row-reading path are covered.
                if (cursors.size() >= 2) cursor.addRow(new Object[]{"/sdcard/DCIM/sea.png"});
                cursors.add(cursor);
                return cursor;
            }

            public boolean onCreate() {
                return true;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Two rounds of two methods make four queries. The first round sees empty results, and the
        // second sees one row each.
        for (int i = 0; i < 2; i++) {
            ImageUtils.getSystemPhotoList(RuntimeEnvironment.getApplication());
            ImageUtils.getSystemPhotoListAndFileFolder(RuntimeEnvironment.getApplication());
        }
        assertEquals(4, cursors.size());
        // Every cursor must be closed, whether its query returned rows or not.
        for (Cursor cursor : cursors) assertTrue(cursor.isClosed());
    }
}
