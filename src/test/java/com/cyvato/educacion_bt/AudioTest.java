/*
 * Plays, pauses, seeks, stops and replays a file in the Audio screen, which owns its MediaPlayer,
 * and checks the time text and seek bar against Robolectric's main-looper clock. The shadow's
 * registered MediaInfo sets the track length and a zero preparation delay, and the create listener
 * keeps hold of the player the screen builds. After the screen is destroyed, the test checks that
 * this player has been released.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The older audio screen with its own MediaPlayer. The test knows the sound file (the device's
 * part) and moves the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Test
    public void playsPausesStopsAndPlaysAgainFromTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file only has to exist at the Ruta path; the registered MediaInfo decides the 100000
        // ms length the player reports.
        File audio = new File(app.getExternalFilesDir(null), "audio1.mp3");
        Files.write(audio.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        String ruta = "file://" + audio.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ruta), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // Calls in a wrong state throw as on a device.
        MediaPlayer[] mediaPlayer = new MediaPlayer[1];
        // A one-slot array lets the lambda hand out the player the screen creates, so its final
        // state can be read after destroy.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mediaPlayer[0] = player;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        Intent intent = new Intent(app, Audio.class)
                .putExtra("Nivel", "Nivel").putExtra("Materia", "Materia")
                .putExtra("Title", "Audio 1").putExtra("Ruta", ruta).putExtra("desc", "Texto");
        ActivityController<Audio> controller = Robolectric.buildActivity(Audio.class, intent).setup();
        Audio activity = controller.get();
        TextView time = activity.findViewById(R.id.textProgressSong);
        SeekBar bar = activity.findViewById(R.id.songBar);
        View play = activity.findViewById(R.id.imgPlay);
        ViewGroup controls = (ViewGroup) play.getParent();
        // The stop button has no id here; it is taken as the last child of the row that holds the
        // play button.
        Button stop = (Button) controls.getChildAt(controls.getChildCount() - 1);

        play.performClick();
        // idleFor advances the looper clock and runs the delayed time updates; 20.5 s of playing
        // reads "0:20" on the text and 20 on the bar, so the bar counts whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20500));
        assertEquals("0:20", time.getText().toString());
        assertEquals(20, bar.getProgress());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0:20", time.getText().toString());
        // The bar dragged to its middle while paused: Play goes on from there.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        // The touch lands halfway along the track between the paddings, and the later 0:51 reading
        // expects that point to mean 50 s, plus 1.5 s of play.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 5, 0));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("0:51", time.getText().toString());

        // Stop sends the track back to its start, so 3.5 s of play after it reads "0:03", not a
        // time past 51 s.
        stop.performClick();
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0:03", time.getText().toString());

        // Leaving the screen releases the player and ends the time updates.
        controller.pause().stop().destroy();
        // The extra second gives any update still queued a chance to run on the released player
        // before its END state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer[0]).getState());
    }
}
