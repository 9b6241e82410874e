/*
 * Plays one local audio file named by the starting intent through a MediaPlayer owned by the
 * activity itself, with play/pause, stop, three-second seek buttons and a 0–100 seek bar. onCreate
 * reads the extras, builds the player from the "Ruta" URI and wires the buttons. After that,
 * Sonido, Stop and the seek listeners share the player with the position and isPlaying fields,
 * which record where playback resumes and which icon the Play button shows. A Handler re-posts
 * mUpdateTimeTask every 100 ms to move the bar, and the drag callbacks stop and restart that loop.
 * Leaving the screen by pause, back key or the return arrow stops playback and finishes the
 * activity.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.io.IOException;

/**
 * Registers itself as the seek bar's listener, so the drag callbacks below decide when playback
 * seeks.
 */
public class Audio extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private static final String LOG_TAG = "print";
    private MediaPlayer mediaPlayer;
    /**
     * Tracks whether Sonido last started playback; Sonido, Stop, the completion listener, onPause
     * and the return arrow keep it in step with the Play/Pause icon.
     */
    private Boolean isPlaying = false;
    private String Nivel, Nivel2, Materia, Titulo, srcPath, srcTxt;//rutas para interfaz
    /**
     * Millisecond offset where the next Play resumes: saved on pause and after a drag, and reset
     * to 0 on stop, completion and leaving.
     */
    int position = 0;
    private SeekBar songProgressBar;
    private TextView textSong, textTitle, txtProgressSong, ImagenA, textDescription, textLevel;
    Uri urisingle;
    private ImageView regresa, BntPlay, BtnRewind, BtnFastForward, BtnStop, ImagenB, actualiza;
    /**
     * Created on the main thread, so the progress task it runs may update views directly.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    private int number;
    private int salto = 4000;
    /**
     * Both seek steps are 3000 ms; the seek listeners clamp each jump to the range 0..duration.
     */
    private int seekForwardTime = 3000; // milliseconds
    private int seekBackwardTime = 3000; // milliseconds
    int nu = 0;
    EasyFlipView easyFlipView;
    private ImageView manita;
    Toolbar toolbarPrincipal, toolbarTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        easyFlipView = (EasyFlipView)findViewById(R.id.easyFlipView);
        // FLAG_SECURE blocks screenshots and screen recording of this screen, and KEEP_SCREEN_ON
        // stops the display from sleeping while the page is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImagenA = (TextView) findViewById(R.id.ImagenA);
        // textDescription and ImagenA are looked up by the same id, so both fields refer to one
        // TextView on the flip card.
        textDescription = (TextView) findViewById(R.id.ImagenA);
        ImagenB = (ImageView) findViewById(R.id.ImagenB);
        textSong = (TextView) findViewById(R.id.textAudioName);
        manita = (ImageView)findViewById(R.id.manita);
        setSupportActionBar(toolbarPrincipal);

        // The starting intent must carry these extras; Ruta holds the URI the player is built from
        // and Title is shown as the track name.
        Bundle bundle = getIntent().getExtras();
        Nivel = bundle.getString("Nivel");
        Materia = bundle.getString("Materia");
        Titulo = bundle.getString("Title");
        srcPath = bundle.getString("Ruta");
        System.out.println("La ruta del aufio "+srcPath);
        BntPlay = (ImageView) findViewById(R.id.imgPlay);
        textSong.setText(Titulo);

        regresa = (ImageView) findViewById(R.id.center);
        regresa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow: stops playback, resets the resume point and icon, then closes the
                // screen.
                mediaPlayer.stop();
                position = 0;
                 BntPlay.setImageResource(R.drawable.button_clicked_play);
                 isPlaying = false;
                 finish();
            }

        });
        actualiza = (ImageView)findViewById(R.id.ic_reload);
        // The reload icon comes with the shared layout but stays hidden on this screen.
        actualiza.setVisibility(View.INVISIBLE);

        // Botón de avanzar rapido
        BtnRewind =  (ImageView) findViewById(R.id.imgRewind);
        txtProgressSong = (TextView) findViewById(R.id.textProgressSong);
        BtnFastForward =  (ImageView) findViewById(R.id.imgFas);
        songProgressBar = (SeekBar) findViewById(R.id.songBar);
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        // The bar works in percent (0–100); onStopTrackingTouch and mUpdateTimeTask convert
        // between this scale and milliseconds through utils.
        songProgressBar.setProgress(0); // This must be set
        songProgressBar.setMax(100); // This must be set the maximo es 100
        LimpiarMP();
        urisingle = Uri.parse(srcPath);
        System.out.println("La ruta del pm3 "+srcPath);
        // MediaPlayer.create returns an already prepared player, or null when the URI cannot be
        // opened or decoded, which leads to the dialog below.
        mediaPlayer = MediaPlayer.create(this, urisingle);
        // The dialog cannot be cancelled, so OK is the only way out, and OK closes the screen.
        if(mediaPlayer==null || mediaPlayer.equals(null)){
            System.out.println("esta vacio");
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error, archivo no encontrado");
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Puede que el archivo este dañado o se haya sido borrado de la carpeta base");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
        }else{
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//reset to start when the audio ends
                @Override
                public void onCompletion(MediaPlayer player){
                    // Moving the resume point back to 0 makes the next Play start from the
                    // beginning instead of seeking to the end of the track.
                    position = 0;
                    BntPlay.setImageResource(R.drawable.button_clicked_play);
                    isPlaying = false;
                }
            });
        }
        utils = new Utilities();

        // A description containing "$$" means the card has no back face: flipping is disabled and
        // the hand hint is removed. desc must be present because contains() is called on it.
        if(bundle.getString("desc").contains("$$")){
            easyFlipView.setFlipEnabled(false);
            manita.setVisibility(View.GONE);
        }else{
            // Hint animation: the hand slides 100 px left and 200 px down over 2 s, switches to
            // the touch drawable, then fades out over another 2 s and is removed from the layout.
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
            // The description stays invisible until the first tap, which shows it and flips the
            // card.
            textDescription.setVisibility(View.INVISIBLE);
            ImagenA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textDescription.setVisibility(View.VISIBLE);
                    easyFlipView.flipTheView();
                }

            });

        }


        //-------------SOPORTE PARA AVANZAR RAPIDO--------
        /**
         * Fast forward button click event listener
         * Fast forwards song by three seconds
         * */
        BtnFastForward.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // get current song position
                if(mediaPlayer.isPlaying()){
                    // Example: at 5000 ms in a 7000 ms track, 5000 + 3000 is over 7000, so the
                    // player jumps to 7000 ms. Seeking only happens while audio is playing.
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // check if seekForward time is lesser than song duration
                    if(currentPosition + seekForwardTime <= mediaPlayer.getDuration()){
                        // forward song
                        mediaPlayer.seekTo(currentPosition + seekForwardTime);
                    }else{
                        // forward to end position
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }

                // Returning false leaves the long press unconsumed, so the click listener below
                // can also fire when the finger lifts.
                return false;
            }
        });

        BtnFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get current song position
                if(mediaPlayer.isPlaying()){
                    // Uses the same clamp as the long press; while paused nothing moves, and the
                    // next Play resumes from position.
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // check if seekForward time is lesser than song duration
                    if(currentPosition + seekForwardTime <= mediaPlayer.getDuration()){
                        // forward song
                        mediaPlayer.seekTo(currentPosition + seekForwardTime);
                    }else{
                        // forward to end position
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
            }
        });

        /**
         * Backward button click event
         * Backward song to specified seconds
         * */
        BtnRewind.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Example: at 2000 ms, 2000 − 3000 is negative, so the player goes to 0 instead of
                // a point before the start.
                if(mediaPlayer.isPlaying()){
                    // get current song position
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // check if seekBackward time is greater than 0 sec
                    if(currentPosition - seekBackwardTime >= 0){
                        // backward song
                        mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                    }else{
                        // backward to starting position
                        mediaPlayer.seekTo(0);
                    }
                }

                // As with fast forward, false lets the click listener run after the long press as
                // well.
                return false;
            }
        });

        /**
         * Backward button click event
         * Backward song to specified seconds
         * */
        BtnRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same backward clamp as the long press, and again only while playing.
                if(mediaPlayer.isPlaying()){
                    // get current song position
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // check if seekBackward time is greater than 0 sec
                    if(currentPosition - seekBackwardTime >= 0){
                        // backward song
                        mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                    }else{
                        // backward to starting position
                        mediaPlayer.seekTo(0);
                    }
                }
            }
        });

    }//-----------------------------------------------------------------------------------------

    /**
     * Progress changes need no handling here; mUpdateTimeTask moves the bar, and the bar is read
     * only when a drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * When user starts moving the progress handler
     * */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     * */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing the task again before updateProgressBar re-posts it keeps a single refresh
        // chain running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mediaPlayer.getDuration();
        // utils turns the 0–100 progress and the total length into a millisecond offset for
        // seekTo.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);
        // Kept as the position, so the next Play resumes where the bar was dropped.
        position = currentPosition;
        // update timer progress again
        updateProgressBar();
    }

    //-------Limpiando reproductor.
    public void LimpiarMP() {
        // A released player cannot be used again, so a new one has to be created after this call.
        if(mediaPlayer!=null) {
            mediaPlayer.release();

        }
        else {
            AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
            alertDialog.setTitle("Archivo no encontrado");
            alertDialog.setMessage("Puede que el archivo este dañado o se haya sido borrado de la carpeta base");
            alertDialog.setCancelable(false);
        }
    }
    //---------------------------------------------------------

    public void updateProgressBar() {
        // Starts the refresh chain: the task runs after 100 ms and re-posts itself, so each call
        // adds a chain that runs until removeCallbacks cancels it.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reads both times from the player on each tick, so the task has to be removed before
            // the player is released, as onDestroy does.
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            // Displaying Total Duration time
            txtProgressSong.setText(""+utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            txtProgressSong.setText(""+utils.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = (utils.getProgressPercentage(currentDuration, totalDuration));
            // The bar receives the percentage of elapsed time over total time computed by utils.
            songProgressBar.setProgress(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Resets position to 0 and shows the Play icon. The stopped player is prepared again so the
     * next Play can start it.
     */
    public void Stop(View view) {
        mediaPlayer.stop();
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            // If preparing fails, the error is only logged and the player stays in the stopped
            // state.
            e.printStackTrace();
        }
        position = 0;
        BntPlay.setImageResource(R.drawable.button_clicked_play);
        isPlaying = false;
    }

    public void Sonido(View view) {
        if (isPlaying == false) {             //PLAY --> PAUSE
            // Resumes from the saved offset: 0 after stop or completion, the pause point, or the
            // point where a drag ended.
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
            nu =0;
            isPlaying = true;
            updateProgressBar();
            BntPlay.setImageResource(R.drawable.button_clicked_pause);
            return;
        }
        if (isPlaying == true) {           //PAUSE
            // Pause only acts while the player is actually running; the current offset is saved
            // first so the next Play can seek back to it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                nu = 1;
                BntPlay.setImageResource(R.drawable.button_clicked_play);
                isPlaying = false;
            }
        }
    }//--------------------------------------------------------------------------------------

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled: it stops playback and closes
        // the screen, and returning true keeps the default back handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            mediaPlayer.stop();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Click handler for a return control in the layout: it stops playback and closes the screen
     * without resetting the icon or position.
     */
    public void Returning(View view) {
        mediaPlayer.stop();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause of the screen, including a switch to the home screen, stops audio and finishes
        // the activity, so this player does not keep playing in the background.
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            position = 0;
            BntPlay.setImageResource(R.drawable.button_clicked_play);
            isPlaying = false;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The refresh task is cancelled before release because it calls into the player every 100
        // ms.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            position = 0;
            BntPlay.setImageResource(R.drawable.button_clicked_play);
            isPlaying = false;
        }
        finish();
    }


}//---*****************************************************************************************
