/*
 * Shows the app's animated cover screen, obtains storage and network-state permissions, and on the
 * start action routes the user to the next screen. onCreate looks up the views, runs
 * AnimaNuevaPortada, then either asks for missing permissions through checkPermissions or calls
 * beforeInit directly; onRequestPermissionsResult closes the activity on any refusal and otherwise
 * calls beforeInit, which removes leftover zip files from the app's external folder. Ingresar
 * re-checks permission, wipes the database, session and external files when isOldPasword finds a
 * marker row, then compares the current time with a fixed cutoff date. Before the cutoff it opens
 * ClaveActivity or MateriasActivity depending on SessionStorage; after it, it shows a notice and
 * deletes the external files folder.
 */
package com.cyvato.educacion_bt;

import android.Manifest;
import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;

public class MainActivity extends AppCompatActivity {
    private ImageView  imgvirus1, imgvirus2, imgvirus3, imgMusic, imgBrillo1, imgBrillo2, imgBrillo3, imgBrillo4, imgBrillo5,
            imgMensaje, ManoSola, CelSolo;
    private ImageView engranAG, engranAP, engranAzul, engranR, engranVG, engranVP;
    private GifDrawable gifDrawable;

    private Button btnIniciar;
    private ImageView img_titulo_app, imgJuego, imgMusicMega, imgMusicAudi, imgMusicVideo, imgMusicLink, imgGlobo1, imgGlobo2, imgGlobo3,
    imgGalaxia, imgHidalgo, imgMicroExtra, ManoSolaDedo;
    private Animation blink, zoom_in, fade_in, fade_in2, floating;

    private SessionStorage session;
    private Context context;
    /**
     * Matched in onRequestPermissionsResult so that results belonging to any other request code
     * are ignored.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    /**
     * Requested together by checkPermissions, but onCreate and Ingresar test only
     * WRITE_EXTERNAL_STORAGE to decide whether to ask again.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.ACCESS_NETWORK_STATE};

    int contaAnima = 0;
    private  WebView web_waves;
    /**
     * One Animation object shared by the five sparkle views in AnimaNuevaPortada, so they all
     * blink in step.
     */
    Animation blinkMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Read later by Ingresar to decide whether the user already picked a subsystem and
        // semester.
        session= new SessionStorage(this);

        // Kept so that the Runnable posted in BorraDB can build its Dialog with this activity,
        // since inside that anonymous class "this" is the Runnable.
        context = this;

        img_titulo_app = (ImageView) findViewById(R.id.img_title);
        btnIniciar = (Button) findViewById(R.id.btn_iniciarSesion);

        //Animaciones
        blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        zoom_in = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        fade_in = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        fade_in2 = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        floating = AnimationUtils.loadAnimation(this, R.anim.float_up_infinite);

        ManoSola = findViewById(R.id.ManoSola);
        CelSolo = findViewById(R.id.CelSolo);

        imgJuego = findViewById(R.id.imgJuego);
        imgMusic = findViewById(R.id.imgMusic);
        imgMensaje = findViewById(R.id.imgMensaje);
        imgMusicMega = findViewById(R.id.imgMusicMega);
        imgMusicAudi = findViewById(R.id.imgMusicAudi);
        imgMusicVideo = findViewById(R.id.imgMusicVideo);
        imgMusicLink = findViewById(R.id.imgMusicLink);
        imgMicroExtra = findViewById(R.id.imgMicroExtra);
        imgGlobo1 = findViewById(R.id.imgGlobo1);
        imgGlobo3 = findViewById(R.id.imgGlobo3);
        imgGlobo2 = findViewById(R.id.imgGlobo2);
        imgBrillo1 = findViewById(R.id.imgBrillo1);
        imgBrillo2 = findViewById(R.id.imgBrillo2);
        imgBrillo3 = findViewById(R.id.imgBrillo3);
        imgBrillo4 = findViewById(R.id.imgBrillo4);
        imgBrillo5 = findViewById(R.id.imgBrillo5);
        imgHidalgo = findViewById(R.id.imgHidalgo);
        imgGalaxia = findViewById(R.id.imgGalaxia);
        ManoSolaDedo = findViewById(R.id.ManoSolaDedo);
        // Loaded before AnimaNuevaPortada runs, because that method attaches it to the sparkle
        // views.
        blinkMain = AnimationUtils.loadAnimation(this, R.anim.blink_portada);


        // Must follow every findViewById above, since it dereferences those view fields at once.
        AnimaNuevaPortada();

        // Only the storage permission decides the branch; if it is already granted, the
        // network-state permission is not requested here.
        int permisionCheckWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if( permisionCheckWRITE != PackageManager.PERMISSION_GRANTED ){
            Log.i("Mensaje", "No se tiene permiso para leer.");
            checkPermissions();
        } else {
            Log.i("Mensaje", "Se tiene permiso para leer!");
            beforeInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // Walks the results from last to first; the first refusal shows a toast and finishes
            // the activity, so beforeInit runs only when no entry is refused. With empty arrays
            // the loop does nothing and beforeInit still runs.
            for (int index = permissions.length - 1; index >= 0; --index) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // exit the app if one permission is not granted
                    Toast.makeText(this, "Es necesario que acepte los permisos para poder ejecutar la aplicación", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            }

            // all permissions were granted
            beforeInit();
        }
    }

    /**
     * Check if the app have the permission
     * */
    protected void checkPermissions() {
        // Collects only the permissions not yet granted, so the system dialog asks for just those.
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat
                    .requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            // When nothing is missing, an all-granted result array of the same length is built,
            // for example two entries of PERMISSION_GRANTED, and passed through the normal
            // callback so beforeInit runs by the same path.
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS,
                    REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    /**
     * Takes a View so it can be bound as a click handler; the view itself is not read. If storage
     * permission is missing it only asks again and goes no further.
     */
    public void Ingresar(View view) {
        int permisionCheckWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if( permisionCheckWRITE != PackageManager.PERMISSION_GRANTED ){
            Log.i("Mensaje", "No se tiene permiso para leer.");
            checkPermissions();
        } else {
            // A marker row in Peticion makes BorraDB delete the database, the session data and the
            // external files before the expiry check and routing below run.
            if (isOldPasword()){
                System.out.println("Bora base");
                BorraDB();
            } else {
                System.out.println("Sigueeeeeee");
            }

            // The formatter uses a fixed time zone, so the cutoff is midnight in that zone
            // whatever the device's zone is.
            TimeZone tz = TimeZone.getTimeZone("America/Mexico_City");
            Calendar c = Calendar.getInstance(); //Obtenemos una instancia del calendario
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
            fmt.setTimeZone(tz);
            try {
                Date start = fmt.parse( "15/09/2024"  );
                Date end = new Date();

                // True only while the current instant is earlier than the cutoff; from the cutoff
                // moment on, the expired branch is taken.
                if(start.after(end)){
                    Log.i("Expiration", "No ha caducado aun");
                    Log.i("Mensaje", "Se tiene permiso para leer!");

                    // Both session values empty means no choice has been stored yet, so the user
                    // goes to ClaveActivity; if either holds text, MateriasActivity is opened.
                    if(session.getsubsistema().isEmpty() && session.getsemestre().isEmpty()){
                        Intent i = new Intent(MainActivity.this, ClaveActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        System.out.println("LAS VARIABLES ESTAN LLENAS" +session.getid() + session.getnumsemestre());
                        // MateriasActivity reads subsystem and semester from SessionStorage
                        // itself, so these extras repeat what the session already holds.
                        Intent i = new Intent(MainActivity.this, MateriasActivity.class);
                        i.putExtra("id_subsistema", session.getid());
                        i.putExtra("nombre_subsistema", session.getsubsistema());
                        i.putExtra("id_semestre", session.getnumsemestre());
                        i.putExtra("nombre_semestre", session.getsemestre());
                        startActivity(i);
                        finish();
                    }

                } else {
                    Log.i("Expiration", "Ya caduco");
                    // Expired path: a title-less dialog with a transparent window background shows
                    // the expiry notice, and its closeDemo button dismisses it.
                    final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.activity_emergente_aviso_caducidad);

                    dialog.show();

                    Button btnS = (Button) dialog.findViewById(R.id.closeDemo);
                    btnS.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    System.out.println(getFilesDir().getAbsolutePath());
                    // The whole external files folder is removed recursively while the notice is
                    // on screen, and the user stays on this activity.
                    deleteDir(new File(String.valueOf(getApplicationContext().getExternalFilesDir(null))));
                }

            }
            catch(ParseException ex){
                // Only the parse of the fixed cutoff text can throw here; on failure nothing is
                // navigated or deleted.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs once permissions are settled, whether granted earlier or just now.
     */
    public void beforeInit() {
        borraZipBasura();
    }

    /**
     * Depth-first delete: each child is removed first, because File.delete fails on a non-empty
     * directory, then the directory itself. The first failed child makes it return false and
     * leaves the remaining entries in place. For a plain file it just deletes that file.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length ; i++) {
                // Progress is logged for every index except the first, so three children log 2/3
                // and 3/3.
                if (i!= 0){
                    String msg = "Deleted contents: "+ (i + 1)+"/"+children.length;
                    System.out.println(msg);
                }
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Deletes every entry in the external files folder whose name contains ".zip" anywhere, so
     * both "a.zip" and "a.zip.tmp" match; the result of each delete is ignored.
     */
    private void borraZipBasura(){
        String filePath = getApplicationContext().getExternalFilesDir("") + "/";
        File directory = new File(filePath);
        String[] children = directory.list();
        // list returns null when the folder does not exist or cannot be read, and an empty array
        // when it has no entries; both cases only log.
        if (children == null || children.length == 0) {
            System.out.println("No hay elementos dentro de la carpeta actual");
        } else {
            for (int i = 0; i < children.length; i++) {
                if (children[i].contains(".zip")) {
                    File archivoZip = new File(filePath + "/" + children[i]);
                    archivoZip.delete();
                    System.out.println(children[i] + " Fue borrado");
                }
            }
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Animates over 8 seconds to the absolute rotation 180 and, on end, calls RotarIzquierda,
     * which goes to -180 and calls back here; after the first leg from 0 each swing covers 360
     * degrees. Each call sets a new listener on the view's animator, so only the latest one is
     * active.
     */
    public void RotarDerecha(View view){
        view.animate().setDuration(8000).alpha(1).rotation(180).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                RotarIzquierda(view);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
    }

    /**
     * Mirror of RotarDerecha, ending at -180 degrees and handing control back to it so the view
     * swings back and forth.
     */
    public void RotarIzquierda(View view){
        view.animate().setDuration(8000).alpha(1).rotation(-180).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                RotarDerecha(view);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and does nothing on this screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when a Peticion row has the given U_CLAVE value. The sqlite_master lookup runs
     * first so the second query is only issued when the table exists and cannot fail on its
     * absence.
     */
    public boolean isOldPasword(){
        BDPocovHelper usdbh = new BDPocovHelper(this);
        SQLiteDatabase BD_POCOV = usdbh.getWritableDatabase();//abre la base de datos para poder hacer consultas
        Cursor cursor2;

        //verifica que exista la tabla Peticion
        cursor2 = BD_POCOV.rawQuery("SELECT * FROM sqlite_master WHERE name ='Peticion' and type='table'", null);
        if (cursor2.getCount()>0){
            cursor2.close();
            cursor2= BD_POCOV.rawQuery("select * from Peticion where U_CLAVE='CECYTEH2020hgo2'", null);
            if (cursor2.getCount() > 0){
                // Reached only with a non-empty result; both cursor and helper are closed before
                // returning true.
                if (cursor2.moveToFirst()) {
                    cursor2.close();
                    usdbh.close();
                    return true;
                }
            }
        }
        // Closes whichever cursor is current on the false paths: the sqlite_master one when the
        // table is missing, or the Peticion one when no row matched.
        cursor2.close();
        usdbh.close();
        return false;
    }
    /**
     * Wipes local data: drops the database file, reopens it through the helper, clears the session
     * and deletes the external files folder. The dialog is posted to the main looper, so it is
     * shown only after the current call, Ingresar included, has returned.
     */
    public void BorraDB(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This code will always run on the UI thread, therefore is safe to modify UI elements.
                final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialog.setCancelable(true);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.activity_emergente_actualizacion);

                dialog.show();

                Button btnS = (Button) dialog.findViewById(R.id.closeDemo);
                btnS.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        System.out.println("Se bora la baseeeeeeeeeeeeeeeeeeeeeeeeeeee");
        deleteDatabase("BD_POCOV.db");
        // Opening a writable database right after deletion makes the helper build a new database
        // file, so later queries find one.
        new BDPocovHelper(this).getWritableDatabase().close();

        SessionStorage sessionStorage = new SessionStorage(this);
        sessionStorage.dropAll(this);

        deleteDir(new File(String.valueOf(getApplicationContext().getExternalFilesDir(null))));
    }

    /**
     * Places the cover images at start offsets, then animates them to rest. The hands start 200 px
     * low and rise 200 px over 2 s; the icons and balloons move only when CelSolo's 2 s move ends,
     * for example imgJuego goes from translationY 500 to 100 and imgMusicAudi from -100 to 0 while
     * turning from -15 to 15 degrees.
     */
    private void AnimaNuevaPortada () {
        ManoSola.setTranslationY(200);
        ManoSolaDedo.setTranslationY(200);

        ManoSola.animate().translationYBy(-200).setDuration(2000).start();
        ManoSolaDedo.animate().translationYBy(-200).setDuration(2000).start();

        imgJuego.setTranslationY(500);
        imgMusic.setTranslationY(500);
        imgMensaje.setTranslationY(500);
        imgMusicLink.setTranslationY(500);

        imgGlobo3.setTranslationY(80);
        imgGlobo2.setTranslationY(80);
        imgGlobo1.setTranslationY(80);

        imgMusicAudi.setTranslationY(-100);
        imgMusicAudi.setRotation(-15);

        imgMicroExtra.setTranslationY(-100);
        imgMicroExtra.setTranslationX(100);
        imgMicroExtra.setRotation(150);

        imgMusicMega.setTranslationY(-100);
        imgMusicMega.setTranslationX(-100);
        imgMusicMega.setRotation(150);

        // Halved here and doubled in the end callback, so the scale goes 1.0 to 0.5 and back to
        // 1.0.
        imgMusicVideo.setScaleX(imgMusicVideo.getScaleX()*(float)0.5);
        imgMusicVideo.setScaleY(imgMusicVideo.getScaleY()*(float)0.5);

        // Runs on its own timer, not tied to CelSolo: the two images spin 700 degrees in opposite
        // directions over 10 s.
        imgHidalgo.animate().rotationYBy(700).setDuration(10000).start();
        imgGalaxia.animate().rotationYBy(-700).setDuration(10000).start();

        // Moves to the absolute translationY 80; the end callback below starts the second wave of
        // movements.
        CelSolo.animate().translationY(80).setDuration(2000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                imgJuego.animate().alpha(1).translationYBy(-400).setDuration(2000).start();
                imgMusic.animate().alpha(1).translationYBy(-400).setDuration(2000).start();
                imgMensaje.animate().alpha(1).translationYBy(-400).setDuration(2000).start();
                imgMusicLink.animate().alpha(1).translationYBy(-400).setDuration(2000).start();

                // The target scales use the scale current when the callback runs, so 1.0 becomes
                // 1.2 for imgGlobo3 and 1.3 for imgGlobo2.
                imgGlobo3.animate().alpha(1).translationYBy(-50).translationXBy(50).scaleX(imgGlobo3.getScaleX()*1.2f).scaleY(imgGlobo3.getScaleY()*1.2f).setDuration(1000).start();
                imgGlobo2.animate().alpha(1).translationYBy(-60).translationXBy(70).scaleX(imgGlobo2.getScaleX()*1.3f).scaleY(imgGlobo2.getScaleY()*1.3f).setDuration(1000).start();
                imgGlobo1.animate().alpha(1).scaleX(imgGlobo1.getScaleX()*1.1f).scaleY(imgGlobo1.getScaleY()*1.1f).setDuration(1000).start();

                imgMusicAudi.animate().alpha(1).setDuration(1500).translationYBy(100).rotation(15).start();
                // Starting from x 100 and y -100, it ends at x -50 and y 100 while turning from
                // 150 to -20 degrees.
                imgMicroExtra.animate().alpha(1).translationXBy(-150).translationYBy(200).rotation(-20).setDuration(1500).start();
                imgMusicMega.animate().alpha(1).translationXBy(100).translationYBy(120).rotation(-20).setDuration(1500).start();

                imgMusicVideo.animate().alpha(1).scaleX(imgMusicVideo.getScaleX()*2).scaleY(imgMusicVideo.getScaleY()*2).setDuration(1500).start();
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {
            }
        });

        // Setting the same Animation on all five views keeps their blinking synchronized.
        imgBrillo1.setAnimation(blinkMain);
        imgBrillo2.setAnimation(blinkMain);
        imgBrillo3.setAnimation(blinkMain);
        imgBrillo4.setAnimation(blinkMain);
        imgBrillo5.setAnimation(blinkMain);
    }
}
