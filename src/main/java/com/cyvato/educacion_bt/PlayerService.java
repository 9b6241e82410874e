package com.cyvato.educacion_bt;

import static android.content.ContentValues.TAG;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * Streams audio through one shared static MediaPlayer and shows a media-style foreground
 * notification. Its buttons return through the Notification*Media receivers as start intents.
 */
public class PlayerService extends Service {

    private static final String CHANNEL_2 = "CHANNEL_2";
    private static NotificationManager notifManager;
    private String tituloSong = "Track";
    private SessionStorage session;
    /**
     * Static so the seekBar* methods can read it without a service instance. playStram replaces it
     * for each new URL.
     */
    static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Seek step in milliseconds for both directions.
     */
    private int seekForwardTime = 1500; // 1500 milisegundos = 1.5 segundos
    private int seekBackwardTime = 1500; // 1500 milisegundos = 1.5 segundos
    /**
     * Last position read while playing. It is kept while paused so the seek bar holds its place,
     * and is 0 before any playback.
     */
    static int CurrentPosition;
    int total;
    MediaSession mediaSession;
    MediaSessionCompat mediaSessionCompat;
    RemoteViews expandedView;

    // it returns the binder
    private final IBinder mBinder = new MyBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        session = new SessionStorage(getApplicationContext());
        if (mediaSession == null)
            mediaSession = new MediaSession(this, "tag");

        createChannalID();
        //Receiving name of song and put in bariable
        if(intent.hasExtra("title")){
            tituloSong = intent.getStringExtra("title");
            //Store data
            session.setSongPlaying(tituloSong);
        }else{
            //Get data from Storage
            tituloSong = session.getSongPlaying();
        }

        // A url starts a new stream; playback begins only once async preparation finishes.
        if(intent.getStringExtra("url")!= null){
            playStram(intent.getStringExtra("url"));
        }

        // Every start intent must set an action; a null action throws here.
        if (intent.getAction().equals("com.cyvato.educacion.startforground")) {
            showNotification(tituloSong);
        } else if (intent.getAction().equals("com.cyvato.educacion.stopforground")) {
            System.out.println("STOPPPPPP");
            if (mediaPlayer != null) {
                System.out.println("mediaplayerexists");
                mediaPlayer.stop();
            }
            // The screen shows Play again, and the notification is removed before the service
            // stops itself.
            flipPplayPauseButton(false);
            stopForeground(true);
            stopSelf();
        } else if (intent.getAction().equals("com.cyvato.educacion.play")) {
            togglePlayer();
            showNotification(tituloSong);
        }
        else if (intent.getAction().equals("com.cyvato.educacion.rw")) {
            rewindPlayer();
        }else if (intent.getAction().equals("com.cyvato.educacion.ff")) {
            forwardPlayer();
        }

        //If we kill the process, the service won't be restored
        return START_NOT_STICKY;
    }

    private void showNotification(String tituloSong) {

        int iconPlay, iconPause;
        // While playing, the small icon is play and the toggle button shows pause; otherwise the
        // two are swapped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iconPlay = android.R.drawable.ic_media_play;
            iconPause = android.R.drawable.ic_media_pause;
        }else{
            iconPause = android.R.drawable.ic_media_play;
            iconPlay = android.R.drawable.ic_media_pause;
        }

        if (mediaSessionCompat == null)
            mediaSessionCompat = new MediaSessionCompat(this, "tag");

        Intent notifyIntent = new Intent(this, AudioNotificationActivity.class);
        notifyIntent.setAction("com.cyvato.educacion.main");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        // Create an Intent for the BroadcastReceiver to PLAY AUDIO IN NOTIFICATION
        Intent playIntent = new Intent(this, NotificationPlayMedia.class);
        playIntent.putExtra("com.cyvato.educacion.play", "PLAY_ACTION");
        // All four broadcasts use request code 0. They still stay distinct because each targets a
        // different receiver class, and FLAG_UPDATE_CURRENT refreshes their extras.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Create an Intent for the BroadcastReceiver to REWIND AUDIO IN NOTIFICATION
        Intent rewindIntent = new Intent(this, NotificationPreviousMedia.class);
        rewindIntent.putExtra("com.cyvato.educacion.rw", "PREV_ACTION");
        PendingIntent rewindPendingIntent = PendingIntent.getBroadcast(this, 0, rewindIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Create an Intent for the BroadcastReceiver to FAST FORWARD AUDIO IN NOTIFICATION
        Intent forwardIntent = new Intent(this, NotificationNextMedia.class);
        forwardIntent.putExtra("com.cyvato.educacion.ff", "NEXT_ACTION");
        PendingIntent forwardPendingIntent = PendingIntent.getBroadcast(this, 0, forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Create an Intent for the BroadcastReceiver to STOP AUDIO IN NOTIFICATION
        Intent stopIntent = new Intent(this, NotificationStopMedia.class);
        stopIntent.putExtra("com.cyvato.educacion.stopforground", "STOPFOREGROUND_PLAY");
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap  icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_music);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_2);
        // On API 26+ the channel must exist first; createChannalID runs earlier in onStartCommand.
        // The compact view shows rewind, play and forward (actions 0–2); stop appears only when
        // expanded.
        builder.setContentTitle(tituloSong)
                .setSmallIcon(iconPlay)
                .setLargeIcon(icon)
                .setContentText("")
                .setOnlyAlertOnce(true) // so when data is updated don't make sound and alert in android 8.0+
                .setShowWhen(false)
                .addAction(android.R.drawable.ic_media_rew, "Rewind", rewindPendingIntent)
                .addAction(iconPause, "Play", playPendingIntent)
                .addAction(android.R.drawable.ic_media_ff, "Fastforward", forwardPendingIntent)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", stopPendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mediaSessionCompat.getSessionToken()))
                //if we want to set the intent click that will take us somewhere
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true);

        // The same id 1 is used every time, so each call replaces the one notification instead of
        // adding another.
        startForeground(1, builder.build());
    }

    //Creates the notification channel used by the player notification
    private void createChannalID() {

        // Channels exist only from API 26. Creating one whose id already exists again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel serviceChannel =
                    new NotificationChannel(CHANNEL_2, "channel2",
                            NotificationManager.IMPORTANCE_DEFAULT);
            serviceChannel.setDescription("");
            //No sound for this channel
            serviceChannel.setSound(null, null);
            notifManager = getSystemService(NotificationManager.class);
            notifManager.createNotificationChannel(serviceChannel);
        }
    }

    // iOnBind Override to send a IBinder to the implemented class
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // playPlayer method
    public void playPlayer() {
        // start() throws if the player is not prepared. The exception is only logged, so the
        // button and notification stay as they were.
        try {
            mediaPlayer.start();
            //set buttons
            flipPplayPauseButton(true);
            //show notification
            showNotification(tituloSong);
        } catch (Exception e) {
            Log.d(TAG, "playPlayer: NOT WORKING");
        }
    }

    // pausePlayer method
    public void pausePlayer() {
        try {
            mediaPlayer.pause();
            //set button and text
            flipPplayPauseButton(false);
            //show notification
            showNotification(tituloSong);
        } catch (Exception e) {
            Log.d(TAG, "pausePlayer: NOT WORKING");
        }
    }

    // forwardPlayer method
    public void forwardPlayer() {
        Log.d(TAG, "forwardPlayer: ENTRANDO..");
        int currentPosition;

        try {
            //check if player is playing
            if (mediaPlayer.isPlaying()) {
                //current position = current position + seek forwardPlayer time
                currentPosition = mediaPlayer.getCurrentPosition();

                // Clamps at the end: at 59,000 of 60,000 ms, the target 60,500 becomes 60,000.
                if ((currentPosition + seekForwardTime) <= mediaPlayer.getDuration()) {
                    // forwardPlayer song
                    mediaPlayer.seekTo(currentPosition + seekForwardTime);
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "forwardPlayer: NOT WORKING");
        }

    }

    // rewindPlayer method
    public void rewindPlayer() {
        Log.d(TAG, "rewindPlayer: ENTRANDO..");
        int currentPosition;
        try {
            //check if player is playing
            if (mediaPlayer.isPlaying()) {
                //current position = current position - seek rewindPlayer time
                currentPosition = mediaPlayer.getCurrentPosition();

                // Clamps at the start: at 1,000 ms, 1,000 − 1,500 is negative, so it seeks to 0.
                if ((currentPosition - seekBackwardTime) >= 0) {
                    // seekBackwardTime
                    mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                } else {
                    mediaPlayer.seekTo(0);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "rewindPlayer: NOT WORKING");
        }

    }


    // togglePlayer method
    public void togglePlayer() {
        try {
            if (mediaPlayer.isPlaying()) {
                pausePlayer();
            } else {
                playPlayer();
            }
        } catch (Exception e) {
            Log.d(TAG, "togglePlayer: NOT WORKING");
        }
    }

    //method to play stram audio.mp3
    public void playStram(String streamLink) {

        // The player it replaces is released, so two tracks never play at once.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            // stream an online mp3
            mediaPlayer.setDataSource(streamLink);
            // Set before prepareAsync so the prepared callback cannot be missed; playback then
            // starts automatically.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //called when the buffer is filled, now autostart
                    PlayerService.this.playPlayer();
                }
            });

            //preparing media player for loading
            mediaPlayer.prepareAsync(); // prepare async to not block main thread

            // This will be called after the song is over
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // At the end of a track isPlaying() is false, so the redrawn notification shows
                // the play button again.
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    //for finished song
                    AudioNotificationActivity.flipPlayButton(false);

                    //show notification
                    showNotification(tituloSong);
                }
            });

        } catch (IOException e) {
            // If setDataSource fails, the new player stays unprepared and later play calls only
            // log.
            e.printStackTrace();
        }
    }


    //sends change play button through broadcast
    public void flipPplayPauseButton(boolean isPlay) {
        //send message that data change
        Intent intent = new Intent("changePlayButton");
        //put extras
        intent.putExtra("isPlay", isPlay);
        //now send broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void stopForegroundPla() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Returns the cached value when paused or stopped instead of querying the player.
     */
    public static int seekBarGetCurrentPosition() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            CurrentPosition = mediaPlayer.getCurrentPosition();
        }
        return CurrentPosition;
    }

    /**
     * Unlike the position getter, this reads the player directly with no null or playing check.
     */
    public static int seekBarDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaSession != null)
            mediaSession.release();
        if (mediaSessionCompat != null)
            mediaSessionCompat.release();
        stopForegroundPla();
        Log.d(TAG, "togglePlayer: STOPPED");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "TaskRemoved");
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Removing the app's task stops playback, removes the notification and stops the service.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Log.d(TAG, "STOPFOREGROUND_PLAY: Not working, task removed");
                Log.d(TAG, "" + e.toString());
            }
        }

        stopForeground(true);
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    // The local binder
    public class MyBinder extends Binder {
        /**
         * Gives bound clients direct access to this service instance.
         */
        PlayerService getService () {
            return PlayerService.this;
        }
    }

}
