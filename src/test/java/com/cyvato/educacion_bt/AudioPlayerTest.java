package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The audio player as TemaActivity's multimedia list opens it: AudioNotificationActivity, the
 * PlayerService it starts and binds, and the notification receivers. The test plays the system:
 * it hands started intents to the service and knows the sound file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private Application app;
    private String ruta;
    private PlayerService service;
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getExternalFilesDir(null), "var/www/html/T1101/audio1.mp3");
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        ruta = "file://" + audio.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ruta), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Calls in a wrong state fail as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaMetadataRetriever.addMetadata(audio.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(null));
    }

    /** Opens the screen with the extras RecyclerViewMultimedia sends for a tipo "audio" entry. */
    private ActivityController<AudioNotificationActivity> open(String ruta, String desc) {
        Intent intent = new Intent(app, AudioNotificationActivity.class)
                .putExtra("Nivel", "Nivel").putExtra("Materia", "Materia")
                .putExtra("Title", "Audio 1").putExtra("Ruta", ruta)
                .putExtra("desc", desc).putExtra("idTema", "" + 1101);
        ActivityController<AudioNotificationActivity> controller =
                Robolectric.buildActivity(AudioNotificationActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The system's part: the screen's start intent reaches the service's onStartCommand. (The
     * shadow also lists the bind intent as started; it is not a start, so it is dropped.)
     */
    private Intent startService() {
        Intent started = shadowOf(app).getNextStartedService();
        shadowOf(app).clearStartedServices();
        service.onStartCommand(started, 0, ++startId);
        idle();
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(AudioNotificationActivity activity) {
        ImageView play = activity.findViewById(R.id.imgPlay);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void playsTheFileThroughTheServiceWithButtonsAndSeekBar() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<AudioNotificationActivity> controller = open(ruta, "Texto de la tarjeta");
        AudioNotificationActivity activity = controller.get();
        Intent started = startService();
        assertEquals("com.cyvato.educacion.startforground", started.getAction());
        assertEquals(ruta, started.getStringExtra("url"));

        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_clicked_pause, icon(activity));
        assertEquals("Tema: Tema 1", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Audio 1", ((TextView) activity.findViewById(R.id.textAudioName)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.imgFas).performClick();
        idle();
        assertEquals(6500, PlayerService.mediaPlayer.getCurrentPosition());
        activity.findViewById(R.id.imgRewind).performClick();
        idle();
        assertEquals(5000, PlayerService.mediaPlayer.getCurrentPosition());

        // The bar and the time text follow the player, polled once a second by a thread.
        SeekBar bar = activity.findViewById(R.id.songBar);
        long until = System.currentTimeMillis() + 10000;
        while (bar.getProgress() < 5000 && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(60000, bar.getMax());
        // The polling thread may read the player a few milliseconds after the seek.
        assertEquals(5, bar.getProgress() / 1000);
        assertEquals("0:05", ((TextView) activity.findViewById(R.id.textProgressSong)).getText().toString());

        activity.findViewById(R.id.imgPlay).performClick();
        idle();
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_clicked_play, icon(activity));
        activity.findViewById(R.id.imgPlay).performClick();
        idle();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_clicked_pause, icon(activity));

        // Leaving the screen ends its threads that poll the player.
        controller.pause().stop().destroy();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("AudioNotificationActivity$")) {
                t.getKey().join(3000);
                assertFalse(t.getKey().isAlive());
            }
        }
    }

    @Test
    public void descriptionCardDoesNotFlipWhenItHoldsDollarSigns() {
        AudioNotificationActivity plain = open(ruta, "$$").get();
        tap(plain.findViewById(R.id.easyFlipView));
        assertFalse(plain.findViewById(R.id.ImagenA).isShown());
        assertEquals(View.GONE, plain.findViewById(R.id.manita).getVisibility());
    }

    @Test
    public void missingFileShowsTheErrorDialogWhoseOkClosesTheScreen() {
        AudioNotificationActivity activity = open("file:///sdcard/no/esta.mp3", "Texto").get();
        assertNull(shadowOf(app).getNextStartedService());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error, archivo no encontrado",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationButtonsReachTheReceiversAndStopEndsTheService() throws Exception {
        ActivityController<AudioNotificationActivity> controller = open(ruta, "Texto");
        AudioNotificationActivity activity = controller.get();
        startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Audio 1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(4, notification.actions.length);

        // A tap on the notification carries no extras; singleTop hands it to the open screen as a
        // new intent, where it changes nothing (a new instance could not read its extras).
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        controller.newIntent(tap);
        idle();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertFalse(activity.isFinishing());

        // Each button sends its broadcast to its receiver, which starts the service with its action.
        for (Notification.Action action : notification.actions) {
            action.actionIntent.send();
        }
        idle();
        List<String> actions = new ArrayList<>();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            actions.add(started.getAction());
        }
        assertEquals(Arrays.asList("com.cyvato.educacion.rw", "com.cyvato.educacion.play",
                "com.cyvato.educacion.ff", "com.cyvato.educacion.stopforground"), actions);

        // Rewind, then play/pause, which pauses and tells the screen, then forward; the screen
        // plays again, and stop tells the screen too.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
        idle();
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.button_clicked_play, icon(activity));
        // The refreshed notification keeps the one media session.
        assertEquals(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION),
                shadowOf(service).getLastForegroundNotification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));

        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
        activity.findViewById(R.id.imgPlay).performClick();
        idle();
        assertEquals(R.drawable.button_clicked_pause, icon(activity));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, ++startId);
        idle();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(PlayerService.mediaPlayer).getState());
        assertEquals(R.drawable.button_clicked_play, icon(activity));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void backFromTheBackgroundPausePausesTheOnePlayer() {
        ActivityController<AudioNotificationActivity> controller = open(ruta, "Texto");
        startService();
        MediaPlayer reproductor = PlayerService.mediaPlayer;
        assertTrue(reproductor.isPlaying());

        // Home, then back: Pause pauses the track that plays, no second copy starts.
        controller.pause().stop().restart().resume();
        idle();
        controller.get().findViewById(R.id.imgPlay).performClick();
        idle();
        assertFalse(reproductor.isPlaying());
        assertEquals(R.drawable.button_clicked_play, icon(controller.get()));

        // Another audio from the list: the service releases the player it replaces.
        shadowOf(app).clearStartedServices();
        open(ruta, "Texto");
        startService();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductor).getState());
        assertTrue(PlayerService.mediaPlayer.isPlaying());
    }

}
