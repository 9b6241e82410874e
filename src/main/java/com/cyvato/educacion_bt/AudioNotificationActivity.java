/*
 * Shows the player screen for one downloaded lesson, while the playback itself runs in
 * PlayerService, a foreground service that this activity starts, binds to and drives through its
 * binder. onCreate first stops any service left running, reads the extras, loads the topic name
 * from the local SQLite database, and starts the stream only if the file exists on disk. The
 * rewind and forward buttons call the bound service, and Play either toggles it or restarts the
 * stream when unbound. A local "changePlayButton" broadcast flips the Play icon, and a background
 * thread polls the service's static player to move the seek bar. Binding is dropped in onStop and
 * renewed in onRestart, and finish also removes the task.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioNotificationActivity extends AppCompatActivity {

    private SQLiteDatabase BD_POCOV;
    private ImageView regresa, actualiza;
    private TextView textSong, ImagenA, textDescription, txtTitle;
    private String Nivel, Materia, Titulo, Ruta, idTema, nombreTema;
    private SeekBar songProgressBar;
    private TextView txtProgressSong;
    /**
     * These fields are static so the static flipPlayButton can reach the icon; they hold the views
     * of the most recently created screen.
     */
    private static ImageView BntPlay, BntFastforward,BntRewind;
    private Handler mHandler = new Handler();
    private BDPocovHelper bdPocovHelper;
    private ImageView manita;
    /**
     * Last values read from the service; while unbound they are returned unchanged, so the seek
     * bar holds still.
     */
    private int currentPosition;
    private int Duration;
    private SessionStorage session;
    /**
     * Counts loop passes across every isMyServiceRunning call, and is used only for log output.
     */
    Integer contador = 0;
    EasyFlipView easyFlipView;
    /**
     * True only from onServiceConnected until disconnection or onStop; every button call into
     * mBoundService checks it first.
     */
    boolean mServiceBound = false;
    PlayerService mBoundService;

    /**
     * Compares the fully qualified class name with the entries from getRunningServices(1), which
     * returns at most one, and returns true on the first match and false otherwise.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1)) {
            contador ++;
            System.out.println("contador: "+contador);
            System.out.println("serviceClass.getName() "+serviceClass.getName()+
                    "--     service.service.getClassName() "+service.service.getClassName());
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private ServiceConnection mServiceConection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to PlayerService.MyBinder, so this connection only works with
            // that service.
            PlayerService.MyBinder myBinder = (PlayerService.MyBinder) service;
            mBoundService = myBinder.getService();
            mServiceBound = true;
            // Each new connection starts another seek bar thread, in addition to the one started
            // by startStream.
            getSeekBarStatus();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBound = false;
        }
    };



    /**
     * true shows the Pause icon (audio running) and false shows the Play icon.
     */
    public static void flipPlayButton(Boolean flag){
        if(flag)
            BntPlay.setImageResource(R.drawable.button_clicked_pause);
        else
            BntPlay.setImageResource(R.drawable.button_clicked_play);
    }

    /**
     * Applies play state from any "changePlayButton" broadcast; a missing isPlay extra counts as
     * paused.
     */
    BroadcastReceiver mMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            flipPlayButton(intent.getBooleanExtra("isPlay", false));
        }
    };

    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
        // The receiver is registered only from onResume to onPause, so icon updates sent while the
        // screen is hidden are not applied.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mMessage);
    }

    @Override
    protected void onResume() {
        System.out.println("ONRESUME");
        super.onResume();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessage,
                        new IntentFilter("changePlayButton"));
    }

    public void startStream(String url){
        // Sends the url, title and start action to PlayerService as a foreground service start,
        // then records in the session that a song is playing.
        Intent i = new Intent(this, PlayerService.class);
        i.putExtra("url", url);
        i.putExtra("title", Titulo);
        i.setAction("com.cyvato.educacion.startforground");
        ContextCompat.startForegroundService(this, i);
        session.setSongPlaying("true");
        // Flag 0 binds without creating the service, so the connection completes only because the
        // service was started just above.
        bindService(i, mServiceConection, 0);
        getSeekBarStatus();
    }

    private String nombreTema(Integer idTema){
        List<String> temas = new ArrayList<>();
        String nombreTemas = "";
        bdPocovHelper = new BDPocovHelper(this);
        // A writable handle is opened only to read; the cursor and the database are both closed
        // before returning.
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        // Example: idTema 7 selects T_NAME of row 7. With one column per row, the loop keeps the
        // last value it read, and the initial value is returned when no row matches.
        String SQL_LISTAR = "SELECT T_NAME FROM Tema WHERE T_ID = " + idTema + " ORDER BY T_ID";//ORDENADO POR LA KEY PRIMARY
        Cursor c = BD_POCOV.rawQuery(SQL_LISTAR, null);
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                temas.add(c.getString(i));
                System.out.println("nombreatennaaaa: " + c.getString(i) + "\n");
                nombreTemas = c.getString(i);
            }
        }
        c.close();
        BD_POCOV.close();
        return nombreTemas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audionotification);
        session = new SessionStorage(this);
        BntPlay =  (ImageView) findViewById(R.id.imgPlay);
        BntRewind = (ImageView) findViewById(R.id.imgRewind);
        BntFastforward = (ImageView) findViewById(R.id.imgFas);
        txtProgressSong = (TextView) findViewById(R.id.textProgressSong);
        songProgressBar = (SeekBar) findViewById(R.id.songBar);
        ImagenA = (TextView) findViewById(R.id.ImagenA);
        easyFlipView = (EasyFlipView)findViewById(R.id.easyFlipView);
        textDescription = (TextView) findViewById(R.id.ImagenA);
        textSong = (TextView) findViewById(R.id.textAudioName);
        manita = (ImageView)findViewById(R.id.manita);

        Boolean isServiceRunning;
        // A service left over from an earlier track is stopped first: the stop action goes out
        // through startService, the session flag is cleared, then stopService ends it.
        isServiceRunning = isMyServiceRunning(PlayerService.class);
        if(isServiceRunning){
            System.out.println("TASK RUNNING");
            Intent i = new Intent(this, PlayerService.class);
            i.setAction("com.cyvato.educacion.stopforground");
            startService(i);
            session.setSongPlaying("false");
            stopService(i);
        }else{
            System.out.println("TASK NOY RUNNING");
        }
        Bundle bundle = getIntent().getExtras();
        Nivel = bundle.getString("Nivel");
        Materia = bundle.getString("Materia");
        Titulo = bundle.getString("Title");
        Ruta = bundle.getString("Ruta");
        idTema = bundle.getString("idTema");
        // idTema must be a decimal integer string; otherwise Integer.valueOf throws before any
        // view is filled in.
        nombreTema = nombreTema(Integer.valueOf(idTema));
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Tema: "+nombreTema);
        textSong.setText(Titulo);
        String filePath = Ruta.replace("file:///", "/");
        File file = new File(filePath);
        if (file.exists()) {
            startStream(Ruta);
        }else{
            System.out.println("esta vacio");
            // When the file is missing, a non-cancellable dialog appears whose OK closes the
            // screen, and no stream is started.
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error, archivo no encontrado");
            alertDialog.setMessage("Es posible que el contenido haya sido eliminado desde la carpeta, por favor intente descargarlo de nuevo.");
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
        }
        // desc must be present; "$$" marks lessons without a back face, which disables the flip
        // and hides the hand hint.
        if(bundle.getString("desc").contains("$$")){
            easyFlipView.setFlipEnabled(false);
            manita.setVisibility(View.GONE);
        }else{
            // The hand slides left and down over 2 s, switches to the touch image, then fades out
            // over 2 s and is removed from the layout.
            manita.animate().translationXBy(-100).translationYBy(200).setDuration(2000).setListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            manita.setImageDrawable(getResources().getDrawable(R.drawable.manita_touch));
                            manita.animate().alpha(0).setDuration(2000).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    manita.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                    }
            );
            textDescription.setText(bundle.getString("desc"));
            textDescription.setMovementMethod(new ScrollingMovementMethod());
            textDescription.setVisibility(View.INVISIBLE);
            ImagenA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textDescription.setVisibility(View.VISIBLE);
                    easyFlipView.flipTheView();
                }

            });
        }
        BntPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When bound, the service toggles play and pause; otherwise the stream is started
                // again from Ruta, which also binds again.
                if(mServiceBound){
                    mBoundService.togglePlayer();
                }else{
                    startStream(Ruta);
                }
            }
        });

        BntRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewind and forward do nothing until the binding is live.
                if(mServiceBound)
                    mBoundService.rewindPlayer();
            }
        });

        BntFastforward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mServiceBound)
                    mBoundService.forwardPlayer();
            }
        });
    }//----------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding does not stop a started service, so audio keeps playing while the screen is
        // hidden.
        if (mServiceBound) {
            unbindService(mServiceConection);
            mServiceBound = false;
        }
    }

    /**
     * Back from the background (Home, or a tap on the notification), the screen binds again, so
     * Play/Pause toggles the running player instead of starting the track a second time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        bindService(new Intent(this, PlayerService.class), mServiceConection, 0);
    }

    @Override
    protected void onDestroy() {
        // Calls the finish override below, which removes the task.
        super.onDestroy();
        finish();
    }

    public void Returning(View v){
        finish();
    }

    @Override
    public void finish(){
        System.out.println("FHINISHHH");
        // Every finish, including those from onDestroy, the return control and the error dialog,
        // also removes the task from the recent-apps list.
        super.finishAndRemoveTask();
    }

    public int songDuration(){
        String path = Ruta.replace("file://", "");
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        // The metadata duration is text in milliseconds; parseInt throws if the file has no
        // duration entry.
        int duracion = Integer.parseInt( mmr.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) );
        try {
            // release is declared to throw IOException; a failure is only logged.
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duracion;
    }

    public int getMediaPlayerDuration(){
        // Reads PlayerService's static player only while bound and when the player is non-null;
        // otherwise it returns the last stored Duration, which starts at 0.
        if(mServiceBound && PlayerService.mediaPlayer != null)
            Duration = PlayerService.seekBarDuration();
        return Duration;
    }

    public int getMediaPlayerCurrentPosition(){
        if(mServiceBound && PlayerService.mediaPlayer != null)
            currentPosition = PlayerService.seekBarGetCurrentPosition();
        return currentPosition;
    }

    /**
     * A background thread sets the bar's maximum from the file's metadata. It then reads the
     * position once a second until that maximum is reached, and ends if interrupted or once the
     * screen is destroyed.
     */
    public void getSeekBarStatus(){
        new Thread(new Runnable() {
            public void run() {
                int mediaDuration = songDuration(); // Duration of the audio file read from its metadata
                songProgressBar.setMax(mediaDuration); // Set the Maximum value of the seekBar value
                int mCurrentPosition=0;
                // Example: with a 180000 ms file, the loop sleeps 1 s per pass until a read
                // reaches 180000 or the activity is destroyed. If the binding is lost, the cached
                // position repeats and the loop keeps waiting.
                while (mCurrentPosition<mediaDuration && !isDestroyed()) {
                    try {
                        Thread.sleep(1000); // Sleep for 1 Second
                        mCurrentPosition = getMediaPlayerCurrentPosition();
                    } catch (InterruptedException ex) {
                        return;
                    }
                    // Set the current progress to the seekbar
                    songProgressBar.setProgress(mCurrentPosition);
                }
            }
        }).start();

        // Replaced on each call. Since the bar's maximum is the duration in ms, progress is
        // already a millisecond offset, and the listener only relabels the time text; dragging
        // does not seek.
        songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            //change the text view value !
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Utilities utils = new Utilities();
                txtProgressSong.setText(""+utils.milliSecondsToTimer(progress));
            }
        });
    }
}//------------------------------------------------------------------------------------------------------
