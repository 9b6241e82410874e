package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements drag and touch listeners itself: the WebView is registered as a drag target in
 * onCreate, and onTouch starts a drag from a view whose touch listener is this activity, carrying
 * that view's tag as plain text.
 */
public class TemaActivity extends AppCompatActivity implements View.OnDragListener, View.OnTouchListener{

    private SessionStorage session;
    private TextView txtTitle;
    /**
     * Absolute path of the app's internal files directory, used in onCreate only as the base
     * string whose prefix is rewritten into the external-storage URL stored in rutaWebView.
     */
    private String externalfilesdirectory;
    private WebView wv;
    private WebView webView;
    private Integer idMateria;
    private Integer idTema;
    private String rutaTema;
    private String nombreTema;
    private String nombreBloque;
    private Integer numeroBloque;
    private Integer numeroSemestre;
    private String nombreMateria;
    private String nombreSubsistema;
    private ImageView floatbuttonmedia;
    /**
     * True while the multimedia list is shown; the floating button's click handler reads it to
     * decide between showFABMenu and closeFABMenu.
     */
    private Boolean isOpened=false;
    /**
     * Starts as ficha.html inside rutaWebView; esPDF replaces it with the PDF to render, and the
     * PDF viewer reads it inside the UI-thread runnable.
     */
    private File file;
    private String rutaWebView;
    private Animation fadeout;
    private RecyclerView recyclerButtons;
    private Button oculta;
    /**
     * Toggle read by control(): true means the page's buttons are currently shown, so the next
     * press hides them.
     */
    private boolean muestraB;
    private Button pizarra;
    private ConstraintLayout temaConstraint;
    /**
     * True while whiteboard mode is open; ModoPizarra and OcultaPartePanel flip it and Guardar
     * forces it back to false.
     */
    private boolean ModoP;
    private boolean modoblanco;
    private LinearLayout botones_save_share;
    Lienzo lienzo;
    private PDFView pdfView;
    private List<ClaseObjetosFloatingMenu> lista_botones;
    private ImageView btnAyuda;
    public Toolbar mainToolbar;
    private RelativeLayout layoutDegradado;
    private CountDownTimer countDownTimer;
    /**
     * Set by esPDF when the page reports a PDF; the 4 s detection timer in onCreate polls it to
     * choose between the PDF viewer and the WebView.
     */
    private Boolean isPDFile=false;
    /**
     * 1 after the user pressed the show/hide control, which stops the rotation timer from
     * re-hiding the page buttons in landscape; a portrait tick resets it to 0.
     */
    private int validaB=0;
    private LinearLayout barTema;
    RecyclerView recyclerView;
    /**
     * Name of a .pdf found in the topic folder during onCreate; esPDF falls back to it when the
     * page passes an empty file name.
     */
    public String PDFileName;

    int mDefaultColor;

    List<ListaColores> lista;

    LinearLayout LinearTamletras, cajaTamano,cajaColores, PanelAudio;
    ImageView BotonMicro, BotonPlayAudio, BotonSahreAudio;
    ViewGroup.LayoutParams params_BotonPizarra;
    LinearLayout BotonesPizarra;
    ConstraintLayout oculta_panel;
    ImageView Vistaprevia, limpia, resize, btneventomove, BtnMoverNotas;
    ImageView guarda;
    ImageView borra;
    ImageView OcultamodoPizarra;
    ImageView PausaPlay;
    /**
     * Resting scale of the microphone button, saved before any pulse animation so ACTION_UP can
     * put it back exactly.
     */
    float ScalaXB, ScalaYB;
    int colorBackgroudn,colorBackgroudn2, colorTrasnparent, colorStroke,altoDeLinear;
    float rotation;
    float ubicacionY;
    Vibrator vibra;
    Button punto1,punto2,punto3;

    ImageView buttonNotas, buttonPizarra, BotronGrabacion, modoPizarra, buttonCompartir, buttonColores, buttonSize, buttonGoma;
    /**
     * Base brush size: tamaUno, tamaDor and tamaTres pass 1, 2 and 3.5 times this value, that is
     * 10, 20 and 35.
     */
    float	TamañoPincel=10;
    Boolean muestraColores =false,muestraTamanios =false;
    LinearLayout EventoTouchNotas, NotasLayoud;

    //Grabación de audio
    private MediaRecorder miGrabacion;

    /**
     * Path of the last recording; null until grabar runs, and ShareAudio does nothing while it is
     * null.
     */
    private String outputFile = null;

    /**
     * micropush marks a press that has already started recording, so the repeated touch events of
     * one gesture don't start it again; pausaContinue is true while playback is paused and should
     * resume instead of restarting.
     */
    boolean MuestraPanel=false, iniciaGraba=false, pausaContinue=false, micropush=false;
    /**
     * Replaced with a fresh player each time playback starts from the beginning in reproducir.
     */
    MediaPlayer reproductor = new MediaPlayer();
    /**
     * DentroBtnNota and Cerra stay null until the first ACTION_DOWN on the notes touch layer sets
     * them; they decide what the following ACTION_MOVE events do.
     */
    Boolean EditaNotasMove=false, muestranotas=false, DentroBtnNota=null, Cerra=null;
    private LinearLayout MoverNotasLayout;
    TextView textNotas, txtNotasTitulo;
    /**
     * Notes font size in sp; MasTam grows it by 25% per call and MenosTam resets it to 20.
     */
    float tamaLetra =20;

    /**
     * Holds the value read by getDataInputs so the posted runnable can hand it to the page after
     * the bridge method has returned.
     */
    String Data ="";

    /**
     * Android calls this only for configuration changes the activity declares it handles;
     * re-inflating the layout and then calling recreate() rebuilds the whole activity, so onCreate
     * runs again and every toggle field goes back to its default.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_tema);
        recreate();
    }

    /**
     * Called from the page's script through the "Android" bridge to switch the screen from the
     * HTML page to a PDF. The file is resolved inside rutaWebView, falling back to PDFileName when
     * the name is empty, and the call is ignored unless estaDentroDe confirms it stays inside the
     * topic folder; only then are isPDFile and file set and the PDF loaded.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void esPDF(String filename) {
        System.out.println("esss");
        System.out.println(filename);
        File carpetaTema = new File(new File(rutaWebView).toString().replace("file:/","/"));
        File archivoPDF;
        if(filename.isEmpty()){
            System.out.println("el metodo esPDF manda vacio el archivo, entonces tomaremos el pdf que haya");
            archivoPDF = new File(rutaWebView, PDFileName);
        }
        else {
            archivoPDF = new File(rutaWebView, filename);
        }
        // Same conversion for the candidate file, so both sides of estaDentroDe compare filesystem
        // paths rather than URL text.
        archivoPDF = new File(archivoPDF.toString().replace("file:/","/"));
        // A name such as ../../other.pdf resolves outside the topic folder and makes the call
        // return without changing anything.
        if (!estaDentroDe(carpetaTema, archivoPDF)) {
            return;
        }
        // Setting the flag before the UI work lets the detection timer in onCreate keep the PDF
        // viewer on its next tick.
        isPDFile=true;
        file = archivoPDF;
        // Bridge calls arrive off the UI thread; the views are touched on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtTitle.setText("Complementos didácticos");
                // Renders from page 0 with vertical scrolling and double-tap zoom; any load
                // failure goes to onError below.
                pdfView.fromFile(file)
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(0)
                        .password(null)
                        .spacing(0) // spacing between pages in dp. To define spacing color, use setSpacingColor()
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // The dialog can't be dismissed with back, so OK is the way out,
                                // and it closes the activity instead of returning to the page.
                                final AlertDialog alertDialog = new AlertDialog.Builder(TemaActivity.this).create();
                                alertDialog.setTitle("Error");
                                alertDialog.setCancelable(false);
                                alertDialog.setMessage(t.getMessage());
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                                            dialog.dismiss();
                                            finish(); //aqui se sale
                                        }
                                );
                                alertDialog.show();
                            }
                        })
                        .load();
            }
        });
    }

    /**
     * Returns true only when archivo's canonical path lies strictly below base's canonical path.
     * With base /a/b the prefix is /a/b/, so /a/b/x.pdf passes, /a/bc/x.pdf fails because of the
     * separator, /a/b/../c.pdf canonicalizes to /a/c.pdf and fails, and /a/b itself fails. An
     * IOException while resolving counts as outside.
     */
    private static boolean estaDentroDe(File base, File archivo) {
        try {
            String basePath = base.getCanonicalPath();
            String ruta = archivo.getCanonicalPath();
            String prefijo = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return ruta.startsWith(prefijo);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets up the whole screen in one pass: full-screen window, microphone gesture, content
     * location and WebView, the multimedia menu from Boton.json, the whiteboard controls, the
     * rotation timer and the notes panel. The topic's ids, names and rutaTema come from the
     * launching intent's extras bundle, which has to be present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window flags
        // come first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tema);

        PanelAudio=(LinearLayout)findViewById(R.id.PanelAudio);
        PanelAudio.setVisibility(View.GONE);
        BotonMicro=(ImageView)findViewById(R.id.BotonMicro);
        BotonMicro.setVisibility(View.GONE);

        layoutDegradado=(RelativeLayout) findViewById(R.id.layoutDegradado);

        BotonSahreAudio=(ImageView)findViewById(R.id.BotonSahreAudio);

        BotonPlayAudio=(ImageView)findViewById(R.id.BotonPlayAudio);

        buttonColores=(ImageView)findViewById(R.id.button5);

        buttonSize =(ImageView)findViewById(R.id.button1);

        ScalaXB= BotonMicro.getScaleX();
        ScalaYB=BotonMicro.getScaleY();

        vibra = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        Animation mover = AnimationUtils.loadAnimation(this, R.anim.ani_micro);

        // Press-and-hold recording: the first touch event of a gesture starts the recorder,
        // vibrates for 100 ms and starts the pulse; lifting the finger stops it and swaps the
        // microphone for the play/share panel. Returning true keeps the rest of the gesture's
        // events coming to this listener.
        BotonMicro.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // micropush is false only at the start of a gesture, so the ACTION_MOVE events
                // that follow don't start a second recording.
                if (micropush == false) {
                    System.out.println("preciona");

                    BotonMicro.setImageDrawable(getResources().getDrawable(R.drawable.micro_click_grabando));
                    grabar();
                    vibra.vibrate(100);

                    // Flips micropush to true; the ACTION_UP branch flips it back once the
                    // recorder is stopped.
                    micropush = micropush == false;
                    MasAnim();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    System.out.println("Suelta");
                    // Guards against an ACTION_UP with no recorder, for example after detener has
                    // already released and nulled it.
                    if (miGrabacion != null) {
                        BotonMicro.setImageDrawable(getResources().getDrawable(R.drawable.micro_reposo_icon));
                        detener();
                        PanelAudio.setVisibility(View.VISIBLE);
                        BotonMicro.setVisibility(View.GONE);
                        BotonSahreAudio.setVisibility(View.VISIBLE);
                        BotonPlayAudio.setVisibility(View.VISIBLE);
                        BotonMicro.animate().cancel();
                        BotonMicro.setScaleX(ScalaXB);
                        BotonMicro.setScaleY(ScalaYB);

                        micropush = micropush == false;
                    }
                }

                return true;
            }
        });

        fadeout = AnimationUtils.loadAnimation(this, R.anim.blinking);
        // Keeps the display awake while the topic is open, for reading and drawing without
        // timeouts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Its leading /data/user/0/ or /data/data/ part is what the branches below rewrite into
        // the external content URL.
        externalfilesdirectory = this.getApplicationContext().getFilesDir().getAbsolutePath();
        recyclerButtons = findViewById(R.id.objects_recycler_view);
        recyclerButtons.scrollToPosition(0);
        floatbuttonmedia = (ImageView)findViewById(R.id.floatmenu);
        floatbuttonmedia.setAnimation(fadeout);
        btnAyuda = findViewById(R.id.ic_reload);
        modoPizarra =(ImageView)findViewById(R.id.modoPizarra);
        modoPizarra.setAnimation(fadeout);

        mainToolbar = findViewById(R.id.app_bar3);
        btnAyuda.setImageDrawable(getResources().getDrawable(R.drawable.ic_help));
        btnAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TemaActivity.this, ayuda.class);
                startActivity(intent);
            }
        });

        wv = (WebView) findViewById(R.id.webTema);
        pdfView = (PDFView)findViewById(R.id.pdfView);
        // Exposes this activity's @JavascriptInterface methods to the page as window.Android, so
        // the page can call esPDF, SetTypeNota, LinkEnContenido, setDataInputs and getDataInputs.
        wv.addJavascriptInterface(this, "Android");
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lista_botones = new ArrayList<ClaseObjetosFloatingMenu>();
        session = new SessionStorage(TemaActivity.this);

        Bundle parametros = this.getIntent().getExtras();
        idMateria = parametros.getInt("idMateria");
        idTema = parametros.getInt("idTema");
        nombreBloque = parametros.getString("nombreBloque");
        numeroBloque = parametros.getInt("numeroBloque");
        nombreTema = parametros.getString("nombreTema");

        // idMateria from 562 to 567 inclusive shows the block name as title; any other id shows
        // "Bloque " plus numeroBloque, for example "Bloque 3".
        if(idMateria >= 562 && idMateria <= 567){
            txtTitle.setText(nombreBloque);
        }else {
            txtTitle.setText("Bloque "+numeroBloque);
        }

        System.out.println("llega "+parametros.getInt("numeroBloque"));

        rutaTema = parametros.getString("rutaTema");
        // Without a content path nothing can be loaded, so an error dialog is shown and its OK
        // closes the activity.
        if(rutaTema == null || rutaTema.isEmpty())
        {
            // Instanciamos un objeto AlertDialog.Builder con el cual mostraremos el mensaje emergente con el error
            final AlertDialog alertDialog = new AlertDialog.Builder(TemaActivity.this).create();

            // Mostramos el titulo y el mensaje del error
            alertDialog.setTitle("Error, archivo no encontrado");
            alertDialog.setMessage("Es posible que el contenido haya sido eliminado desde la carpeta, por favor intente descargarlo de nuevo.");
            // Mostramos el boton. neutral para cerrar la ventana emergente.
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                        dialog.dismiss();

                        finish(); //aqui se sale
                    }
            );

            alertDialog.show();
        }else
        {
            // Se arma la ruta del contenido según su origen
            if(rutaTema.contains("android_asset")){
                // Paths pointing into the bundled assets are used unchanged as the content
                // location and the title is replaced.
                rutaWebView = rutaTema;
                System.out.println("la ruta es de secuencia"+rutaWebView);
                txtTitle.setText("Secuencia muestra");
            }
            else{
                // Each branch replaces a different internal-storage prefix, /data/user/0/ for API
                // 23 and above and /data/data/ below it, with the external-storage URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                    rutaWebView = externalfilesdirectory.replace("/data/user/0/", "file:///sdcard/Android/data/") + rutaTema.replace("../", "/var/www/html/");
                } else{
                    System.out.println("ES MENOR A ANDROID 6 API 24");
                    rutaWebView = externalfilesdirectory.replace("/data/data/", "file:///sdcard/Android/data/") + rutaTema.replace("../", "/var/www/html/");
                }

                // Se lista el contenido de la carpeta del tema
                String pName = this.getPackageName();
                // Builds the same folder as a plain filesystem path from the external storage root
                // so its file names can be listed; for the example above that is <external
                // root>/Android/data/pkg/files/var/www/html/temas/t1.
                File carpetaTema = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + pName + "/files" + rutaTema.replace("../", "/var/www/html/"));
                System.out.println("getFiles"+Environment.getExternalStorageDirectory() + "/Android/data/" + pName + "/files" + rutaTema.replace("../", "/var/www/html/"));
                String[] pathArr = carpetaTema.list();
                // list() returns null when the folder is missing or unreadable; an empty array
                // lets the loop below simply not run.
                if (pathArr == null) pathArr = new String[0];

                // Recorremos la lista de archivos descargado si es se encuentra un archivo .pdf se muestra en la zona de texto
                for (int i=0; i<pathArr.length; i++) {
                    System.out.println(i + "° File:" + pathArr[i]);
                    // Any name containing .pdf counts, even when .pdf is not the extension; with
                    // several matches PDFileName ends as the last one and one timer starts per
                    // match.
                    if(pathArr[i].contains(".pdf"))
                    {
                        System.out.println("HAY UN .PDF llamado:" + pathArr[i]);
                        PDFileName = pathArr[i];
                        wv.setVisibility(View.GONE);
                        pdfView.setVisibility(View.VISIBLE);

                        // Polls every 100 ms for 4 s whether the page has called esPDF: once it
                        // has, the PDF viewer is kept and the timer stops; until then, and after
                        // the 4 s, the WebView is shown. This timer object is reachable only here,
                        // because countDownTimer is reassigned further down.
                        countDownTimer = new CountDownTimer(4000, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                System.out.println("detect si es pdf" +String.valueOf(isPDFile));

                                if(isPDFile ==true) {
                                    System.out.println("SI ES WIII");
                                    wv.setVisibility(View.GONE);
                                    pdfView.setVisibility(View.VISIBLE);
                                    cancel();
                                }else{
                                    System.out.println("AUN NO DETECTA EL SCRIPT POR LO TANTO ES HMTL PERRO");
                                    pdfView.setVisibility(View.GONE);
                                    wv.setVisibility(View.VISIBLE);
                                }
                            }
                            //llama la función cuando el contador se ha agotado
                            @Override
                            public void onFinish() {
                                if(isPDFile ==false) {
                                    System.out.println("QUE CREES HAY UN PDF PERO NO SE MANDO A LLAMAR EL SCRIPT POR LO TANTO ES HMTL PERRO");
                                    pdfView.setVisibility(View.GONE);
                                    wv.setVisibility(View.VISIBLE);
                                }
                            }
                        }.start();

                    }
                }
            }

            // Entry page of the topic; esPDF may later point file at a PDF instead.
            file = new File(rutaWebView, "ficha.html");

            wv.setBackgroundColor(Color.TRANSPARENT);
            wv.setVerticalScrollBarEnabled(false);
            wv.getSettings().setJavaScriptEnabled(true);
            // Returning true marks every console message from the page as handled, so none reach
            // the default console logging.
            wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });

            // isTablet is true for large and xlarge screens; there the page text is scaled to
            // 150%.
            if(isTablet(this)){
                wv.getSettings().setTextZoom(150);
                System.out.println("Es tablet");
            }
            // Serves cached resources when present, even stale ones, and goes to the network only
            // otherwise.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            wv.loadUrl(String.valueOf(file));
            wv.getSettings().setAllowContentAccess(true); wv.getSettings().setAllowFileAccess(true);

            // Any load error replaces the page with the bundled notfound.html, hides the
            // multimedia button and shows a dialog whose OK closes the activity.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    wv.loadUrl("file:///android_asset/notfound.html");
                    wv.getSettings().setJavaScriptEnabled(true);
                    // Mostramos un mensaje emergente de advertencia y regresamos a la ventana de materias al dar OK
                    floatbuttonmedia.clearAnimation();
                    floatbuttonmedia.setVisibility(View.INVISIBLE);
                    // Instanciamos un objeto AlertDialog.Builder con el cual mostraremos el mensaje emergente con el error
                    final AlertDialog alertDialog = new AlertDialog.Builder(TemaActivity.this).create();

                    // Mostramos el titulo y el mensaje del error
                    alertDialog.setTitle("Error, archivo no encontrado");
                    alertDialog.setMessage("Es posible que el contenido haya sido eliminado desde la carpeta, por favor intente descargarlo de nuevo.");
                    // Mostramos el boton. neutral para cerrar la ventana emergente.
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", (dialog, which) -> {
                                dialog.dismiss();

                                finish(); //aqui se sale
                            }
                    );

                    alertDialog.show();
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            // Registers this activity's onDrag so the WebView takes part in plain-text drags.
            wv.setOnDragListener(this);

        }

        // Poner la ruta del json para concatenarlo
        String path = rutaWebView+"/Boton.json";

        // Se hace la lectura del JSON
        String json = new readJson().readJson(this, path);
        // When readJson returns null there is no Boton.json to build from, and the else branch
        // below hides the multimedia button.
        if(json != null)
        {
            try
            {
                // Obtenemos el objeto raiz
                JSONObject jsnObj = new JSONObject(json);
                // Obtenemos el objeto con llave multimedia
                JSONObject jsnMultimedia = jsnObj.getJSONObject("multimedia");
                // Obtenemos el arreglo con la lista de objetos multimedia
                JSONArray jsnarray = jsnMultimedia.getJSONArray("listaActividades");

                // Recorremos la lista de objetos y los obtenemos por medio del indice, para despues
                // separar en valores y asi obtener el nombre, la ruta, el tipo y el archivo a descargar
                for (int i = 0; i < jsnarray.length(); i++)
                {
                    // Each entry becomes one menu button; nombre, tipo, link, dirFile and
                    // descripcion read as "" when a key is absent.
                    JSONObject jsonObject = jsnarray.getJSONObject(i);
                    String nombre = jsonObject.optString("nombre");
                    String tipo = jsonObject.optString("tipo");
                    String link = jsonObject.optString("link");
                    String imagen = jsonObject.optString("dirFile");
                    String descpicion = jsonObject.optString("descripcion");

                    // imgID stays 0 when tipo matches none of the keys below.
                    int imgID = 0;

                    // indic and preguntas default to "0" and an empty array; the try below
                    // overrides them when the entry has a preguntas array.
                    String indic="0";
                    JSONArray preguntas = new JSONArray();
                    JSONArray Colores = new JSONArray();

                    // getJSONArray throws when preguntas is missing, which also skips reading
                    // indicacion, so indic stays "0" and preguntas gets a single string entry.
                    try {
                        preguntas = jsonObject.getJSONArray("preguntas");
                        indic = jsonObject.optString("indicacion");
                    } catch (Exception e) {
                        preguntas.put("{'Indicacion':'0'}");
                    }

                    // The type checks use contains and are not exclusive: each match overwrites
                    // imgID and may rewrite indic or link, so a tipo matching several keys ends
                    // with the last match's icon.
                    if(tipo.contains("video"))
                        imgID = R.drawable.xml_ic_video;
                    if(tipo.contains("audio"))
                    {
                        imgID = R.drawable.xml_ic_audio;
                        // Audio links are relative to the topic folder, so link audio1.mp3 becomes
                        // rutaWebView/audio1.mp3.
                        link = rutaWebView+"/"+link;
                    }

                    if(tipo.contains("interactividades"))
                        imgID = R.drawable.xml_ic_link;

                    if(tipo.contains("link"))
                        imgID = R.drawable.xml_ic_link;

                    if(tipo.contains("VF"))
                    {
                        // Quiz types prefix the indication with the topic id and a double dash:
                        // idTema 7 with indicacion x gives 7--x, and with no preguntas array 7--0.
                        // A tipo matching two of these keys gets the prefix twice.
                        indic = idTema+"--"+indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }

                    // For PDF entries indic carries the block name instead of an indication, and
                    // the link is made relative to the topic folder.
                    if(tipo.contains("PDF"))
                    {
                        indic = nombreBloque;
                        System.out.println("PDFFFFF"+indic);
                        link = rutaWebView+"/"+link;
                        imgID = R.drawable.xml_ic_link;
                    }

                    // RIMG takes its pictures from imagenes; getJSONArray throws when that key is
                    // missing, and the outer catch then shows a toast and leaves the whole menu
                    // without an adapter.
                    if(tipo.contains("RIMG")) {
                        indic = idTema + "--" + jsonObject.optString("indicacion");
                        preguntas = jsonObject.getJSONArray("imagenes");
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }
                    if(tipo.contains("OM")) {
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }
                    if(tipo.contains("SL")){
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;}
                    if(tipo.contains("RU")) {
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }
                    if(tipo.contains("SG")){
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }
                    if(tipo.contains("AP")) {
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }
                    if(tipo.contains("CP")) {
                        indic = idTema + "--" + indic;
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }

                    if(tipo.contains("Tema")){
                        imgID = R.drawable.xml_ic_link;
                    }

                    // MM also reads imagenes with getJSONArray, so a missing key ends the whole
                    // loop the same way, and it uses indicacion without the topic prefix.
                    if(tipo.contains("MM")){
                        preguntas = jsonObject.getJSONArray("imagenes");
                        indic = jsonObject.optString("indicacion");
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }

                    if(tipo.contains("RMP")){
                        imagen = jsonObject.optString("imagen");
                        indic = jsonObject.optString("indicacion");
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }

                    // CL swaps preguntas for the Colores array and dirFile for imagen; if Colores
                    // is missing, the fallback string is appended to the current preguntas and
                    // imagen keeps the dirFile value.
                    if(tipo.contains("CL")){
                        indic = jsonObject.optString("indicacion");
                        try {
                            preguntas = jsonObject.getJSONArray("Colores");
                            imagen = jsonObject.optString("imagen");
                        } catch (Exception e) {
                            preguntas.put("{'Indicacion':'0'}");
                        }
                        imgID = R.drawable.xml_ic_juegos_quizz;
                    }



                    // Entries whose tipo is exactly micro or contains interactividades get no
                    // button.
                    if(!tipo.equals("micro") && !tipo.contains("interactividades"))
                    {
                        if(descpicion==null) {
                            lista_botones.add(new ClaseObjetosFloatingMenu(nombre, link, tipo, imagen, imgID, preguntas, indic, "0", "",""+idTema));
                        }else{
                            lista_botones.add(new ClaseObjetosFloatingMenu(nombre, link, tipo, imagen, imgID, preguntas, indic, "0", descpicion,""+idTema));
                        }

                    }

                }

                // Adapter and layout manager are built once after the loop; with reverseLayout
                // true the first entry of listaActividades is placed at the bottom of the list.
                RecyclerViewMultimedia adaptador = new RecyclerViewMultimedia(this, lista_botones);
                LinearLayoutManager listalineal = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);

                recyclerButtons.setLayoutManager(listalineal);
                recyclerButtons.setAdapter(adaptador);
            }catch (JSONException e)
            {
                // A malformed Boton.json shows the parser message as a long toast; buttons parsed
                // before the error are in lista_botones but no adapter is attached.
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            // Toggles the multimedia list after a 100 ms delay, swapping the button icon and the
            // gradient behind the list; isOpened decides which way.
            floatbuttonmedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator flotBoton = ObjectAnimator.ofFloat(floatbuttonmedia, "translationX", 0.0f, 100.0f);
                    Handler Retardo = new Handler();
                    Retardo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isOpened) {
                                floatbuttonmedia.setImageResource(R.drawable.ic_multimedia);
                                layoutDegradado.setBackgroundColor(getResources().getColor(R.color.transparent));

                                closeFABMenu();
                            } else {
                                floatbuttonmedia.setImageResource(R.drawable.ic_multimedia_clicked);
                                layoutDegradado.setBackground(getResources().getDrawable(R.drawable.form_degradado_boton_multimedia));
                                showFABMenu();
                            }
                        }
                    }, 100);
                }
            });
        }
        else
        {
            // No Boton.json: the multimedia button stops blinking and is hidden, and no click
            // listener is set on it.
            System.out.println("no debe mostrar:c");
            floatbuttonmedia.clearAnimation();
            floatbuttonmedia.setVisibility(View.INVISIBLE);
        }
        //### Inicia Gestion de botones modo pizarra

        colorTrasnparent=getResources().getColor(R.color.transparent);
        colorStroke = getResources().getColor(R.color.white); //#FFFFFF
        colorBackgroudn=getResources().getColor(R.color.white);
        colorBackgroudn2=getResources().getColor(R.color.materia_1);

        // Whiteboard setup: the canvas, the preview image and the save/share row start hidden or
        // fully transparent until ModoPizarra and VistaPrevia reveal them.
        lienzo=(Lienzo)findViewById(R.id.lienzo);
        Vistaprevia=(ImageView)findViewById(R.id.Vistaprevia);
        Vistaprevia.setAlpha(0);
        // Rest rotation and Y of the preview, put back by the sway animations when they are
        // cancelled.
        rotation =  Vistaprevia.getRotation();
        ubicacionY = Vistaprevia.getY();

        botones_save_share=(LinearLayout)findViewById(R.id.botones_save_share);

        botones_save_share.setAlpha(0);
        botones_save_share.setVisibility(View.GONE);

        recyclerView= (RecyclerView)findViewById(R.id.recycler_view);
        cajaTamano=(LinearLayout)findViewById(R.id.cajaTamano);
        cajaColores =(LinearLayout)findViewById(R.id.cajalinearRcy);

        oculta_panel=(ConstraintLayout)findViewById(R.id.oculta_panel);
        oculta_panel.setAlpha(0);
        oculta_panel.setVisibility(View.GONE);

        cajaTamano.setAlpha(0);
        cajaTamano.setVisibility(View.INVISIBLE);

        cajaColores.setAlpha(0);
        cajaColores.setVisibility(View.INVISIBLE);

        // iniData must run before setRecycleViw because the colour adapter is built from lista.
        iniData();
        setRecycleViw();

        BotonesPizarra=(LinearLayout)findViewById(R.id.BotonesPizarra);
        BotonesPizarra.setBackgroundColor(getResources().getColor(R.color.transparent));

        guarda=(ImageView)findViewById(R.id.button2);
        limpia=(ImageView)findViewById(R.id.button3);
        oculta=(Button)findViewById(R.id.oculta);

        punto1=(Button)findViewById(R.id.tama1);
        // The three size dots need GradientDrawable backgrounds for this cast; all start with the
        // plain fill, and tamaUno, tamaDor and tamaTres highlight one at a time.
        GradientDrawable fondoPunto1    = (GradientDrawable) punto1.getBackground();
        fondoPunto1.setColor(colorBackgroudn);

        punto2=(Button)findViewById(R.id.tama2);
        GradientDrawable fondoPunto2    = (GradientDrawable) punto2.getBackground();
        fondoPunto2.setColor(colorBackgroudn);

        punto3=(Button)findViewById(R.id.tama3);
        GradientDrawable fondoPunto3    = (GradientDrawable) punto3.getBackground();
        fondoPunto3.setColor(colorBackgroudn);

        // Rotation watcher: every 100 ms for 36,000,000 ms (10 hours) it hides the toolbar and,
        // unless control() was used, the page's buttons in landscape, and shows both again in
        // portrait. onFinish restarts it, so it keeps running until Returning or onDestroy cancel
        // it.
        countDownTimer = new CountDownTimer(36000000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (getRotation(getApplicationContext()) == 1) {
                    mainToolbar.setVisibility(View.GONE);
                    // validaB is 1 after control() was used, so a landscape tick leaves the page
                    // buttons as the user set them.
                    if (validaB == 0) {
                        wv.loadUrl("javascript:oculta()");
                    }
                }
                // Every portrait tick calls muestra() on the page and clears validaB, so a manual
                // hide lasts only until the device is back at 0° or 180°.
                if (getRotation(getApplicationContext()) == 0) {
                    mainToolbar.setVisibility(View.VISIBLE);
                    validaB = 0;
                    wv.loadUrl("javascript:muestra()");
                }
            }

            //llama la función cuando el contador se ha agotado
            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        }.start();
        NotasLayoud=(LinearLayout)findViewById(R.id.NotasLayoud);

        NotasLayoud=(LinearLayout)findViewById(R.id.NotasLayoud);
        EventoTouchNotas=(LinearLayout)findViewById(R.id.EventoTouchNotas);

        MoverNotasLayout=(LinearLayout)findViewById(R.id.MoverNotasLayout);
        txtNotasTitulo=(TextView)findViewById(R.id.txtNotasTitulo);
        textNotas=(TextView)findViewById(R.id.textNotas);
        textNotas.setTextSize(20);
        LinearTamletras=(LinearLayout) findViewById(R.id.LinearTamletras);
        btneventomove=(ImageView) findViewById(R.id.btneventomove);
        BtnMoverNotas=(ImageView)findViewById(R.id.imageView18);
        resize=(ImageView)findViewById(R.id.resize);

        // Moves and resizes the notes panel while edit mode from NotasMover shows the
        // EventoTouchNotas layer.
        EventoTouchNotas.setOnTouchListener(new onTouchEventNotas());

    }

    /**
     * Toggles whiteboard mode. Opening shows the transparent canvas and its control panel; closing
     * hides everything, discards the drawing with NuevoDibujo, closes both pickers and resets
     * their icons and flags.
     */
    public void ModoPizarra(View view) {
        lienzo.setEnabled(true);
        modoPizarra.clearAnimation();
        ModoP=ModoP==false;
        if(ModoP==true){

            lienzo.setVisibility(View.VISIBLE);
            lienzo.setBackgroundColor(getResources().getColor(R.color.transparent));

            oculta_panel.animate().setDuration(100).alpha(1);
            oculta_panel.setVisibility(View.VISIBLE);
            Vistaprevia.animate().setDuration(100).alpha(0);
            Vistaprevia.setVisibility(View.GONE);

            BotonesPizarra.setBackground( getResources().getDrawable(R.drawable.fondo_modo_pizarra_botones));
            modoPizarra.setImageDrawable(getResources().getDrawable(R.drawable.cerrar_modo_pizarra));

        }else{

            lienzo.setVisibility(View.GONE);
            lienzo.NuevoDibujo();
            oculta_panel.animate().setDuration(100).alpha(0);
            oculta_panel.setVisibility(View.GONE);

            Vistaprevia.animate().setDuration(100).alpha(0);
            Vistaprevia.setVisibility(View.GONE);

            botones_save_share.animate().setDuration(100).alpha(0);
            botones_save_share.setVisibility(View.GONE);

            BotonesPizarra.setBackgroundColor(getResources().getColor(R.color.transparent));
            modoPizarra.setImageDrawable(getResources().getDrawable(R.drawable.button_modep_cierra));
            cajaTamano.animate().setDuration(100).alpha(0);
            cajaTamano.setVisibility(View.INVISIBLE);
            cajaColores.animate().setDuration(100).alpha(0);
            cajaColores.setVisibility(View.INVISIBLE);
            muestraColores =false;
            muestraTamanios =false;

            buttonColores.setImageDrawable(getDrawable(R.drawable.modo_pizarra_colores));
            buttonSize.setImageDrawable(getDrawable(R.drawable.modo_pizarra_tamanios));

        }
    }

    /**
     * The layout animation is set after making the list visible, so the items animate in on its
     * next layout pass.
     */
    private void showFABMenu(){
        recyclerButtons.setVisibility(View.VISIBLE);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_layout_recycler);
        recyclerButtons.setLayoutAnimation(controller);
        isOpened=true;
    }

    private void closeFABMenu(){
        recyclerButtons.setVisibility(View.GONE);

        isOpened=false;
    }

    /**
     * Goes back to the start of the app: with no subsystem and semester stored in the session it
     * opens MainActivity, otherwise MateriasActivity with the stored ids and names. Both intents
     * clear the task, so this activity goes away with it.
     */
    public void Homing(){
        //Verificar en que materia vienes y cual es el semestre
        if(session.getsubsistema().isEmpty() && session.getsemestre().isEmpty())
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }else {
            //Si ya se eligio la materia
            System.out.println("LAS VARIABLES ESTAN LLENAS" + session.getid() + session.getnumsemestre());

            Intent intent = new Intent(this, MateriasActivity.class);

            // Integer.valueOf throws NumberFormatException if the session holds a non-numeric id
            // or semester number.
            intent.putExtra("id_subsistema", Integer.valueOf(session.getid())); //mandando el valor
            intent.putExtra("nombre_subsistema", session.getsubsistema());
            intent.putExtra("id_semestre", Integer.valueOf(session.getnumsemestre()));
            intent.putExtra("nombre_semestre", session.getsemestre());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Leaves the topic: the rotation timer is cancelled first so it stops calling the page, and
     * the open note is saved under its current title.
     */
    public void Returning(View view) {
        countDownTimer.cancel();
        GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());
        finish();
    }

    /**
     * The large or xlarge screen-size bucket counts as a tablet; small and normal do not.
     */
    public static boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 1 = horizontal, 0 = vertical
    @SuppressLint("WrongConstant")
    public int getRotation(Context context){
        // Maps the display rotation to the two values the rotation timer expects: 0° and 180° give
        // 0, 90° and 270° give 1.
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return 0;
            default:
                return 1;
        }

    }

    /**
     * Calls the page's own muestra() function; it has an effect only if the loaded page defines
     * it, and oculta() below likewise.
     */
    public void muestraBotones() {
        wv.loadUrl("javascript:muestra()");
    }

    public void ocultaBotones() {
        wv.loadUrl("javascript:oculta()");
    }

    /**
     * Manual show/hide for the page's buttons from the oculta button; setting validaB first keeps
     * the rotation timer from overriding the choice in landscape.
     */
    public void control(View view) {
        validaB =1;
        if (muestraB) {
            //oculta los botones y se cambia el texto del boton a muestra
            ocultaBotones();
            oculta.setText("Muestra");
            muestraB = false;
        } else {
            //muestra los botones y se cambia el texto del boton a Oculta
            muestraBotones();
            oculta.setText("Oculta");
            muestraB = true;
        }
    }

    /**
     * Accepts only drags whose clip description has the text/plain MIME type; returning true for
     * every later stage keeps events coming to this view, and ACTION_DROP consumes the drop
     * without reading its data.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            // si el arrastre se inicia, la acción se encuentra en este evento
            case DragEvent.ACTION_DRAG_STARTED:
                //valida si el objeto es el objeto correcto
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    //si la acción es iniciada, regresar true para continuar analizando el proceso
                    return true;
                } else {
                    //Si los datos del DragEvent no es textplain, no se continua con la acción, y regresa false
                    return false;
                }

            // si el text que se esta arrastrando entra a un area, la acción se encuentra en este evento
            case DragEvent.ACTION_DRAG_ENTERED:
                return true;

            // si el text que se esta arrastrando se mueve dentro del área actual, la acción se encuentra en este evento
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;

            // si el text que se esta arrastrando sale del área actual, la acción se encuentra en este evento
            case DragEvent.ACTION_DRAG_EXITED:
                return true;

            // cuando se suelta en el área en el se está arrastrando, la acción se encuentra en este evento
            case DragEvent.ACTION_DROP:
                return true;

            // cuando termina el arrastre
            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Starts a drag on any touch event of the view, with the view's tag as the dragged text, the
     * view itself as local state and its own image as the shadow.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tag must be a CharSequence for this cast, and non-null for the toString call below.
        ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());

        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};

        ClipData dragData = new ClipData(v.getTag().toString(),
                clipDescription,
                item);

        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        v.startDrag(dragData,
                myShadow,
                v,
                0
        );

        return true;
    }

    /**
     * Rebuilt from scratch each time so the adapter reflects colours added to lista; the 180° X
     * rotation flips the list upside down.
     */
    private void setRecycleViw(){
        AdapterColores adaptador = new AdapterColores(lista,getApplicationContext(), lienzo,true);
        recyclerView.setAdapter(adaptador);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRotationX(180);
    }

    /**
     * Custom colour: the dialog opens on colorPrimary, and OK adds the chosen colour to the
     * palette and makes it the brush colour at once.
     */
    public void openColorPicker(View view) {
        mDefaultColor = ContextCompat.getColor(this, R.color.colorPrimary);


        // mDefaultColor es el color que se seleccionará por defecto
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, mDefaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                // Masks off the alpha byte and prints six hex digits, so 0xFF12AB34 becomes
                // #12AB34; every OK appends, so the same colour can appear twice.
                String mColor = String.format("#%06X", (0xFFFFFF & color));
                lista.add(new ListaColores(mColor));
                lienzo.setColor(mColor);
                setRecycleViw();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Si el usuario cierra el cuadro de diálogo en lugar de presionar aceptar
            }
        });
        colorPicker.show();
    }

    /**
     * Toggles the colour palette and its button icon; only opening fades it in, closing hides it
     * at once.
     */
    public void openColorPick(View view) {
        muestraColores=muestraColores==false;

        if( muestraColores ==true){
            //Se muestra el layout de elegir color
            cajaColores.animate().setDuration(100).alpha(1);
            cajaColores.setVisibility(View.VISIBLE);

            //Se cambia la imagen del botón
            buttonColores.setImageDrawable(getDrawable(R.drawable.modo_pizarra_colores_clicked));

        }else{

            //Se regresa a la normalidad la imagen del boton de colores
            buttonColores.setImageDrawable(getDrawable(R.drawable.modo_pizarra_colores));
            //Se esconde el layout de colores
            cajaColores.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Same toggle as openColorPick, for the brush size panel.
     */
    public void openSizePick(View view) {
        muestraTamanios=muestraTamanios==false;
        if(muestraTamanios == true){
            //Se muestra el layout de tamaños
            cajaTamano.animate().setDuration(100).alpha(1);
            cajaTamano.setVisibility(View.VISIBLE);

            buttonSize.setImageDrawable(getDrawable(R.drawable.modo_pizarra_tamanios_clicked));

        }else{
            //Se oculta el layout de tamaños
            cajaTamano.setVisibility(View.INVISIBLE);

            //Se cambia la imagen del boton
            buttonSize.setImageDrawable(getDrawable(R.drawable.modo_pizarra_tamanios));

        }

    }

    //inicializando los datos
    private void iniData() {
        // Starting palette of four fixed colours; openColorPicker appends to this list.
        lista = new ArrayList<>();


        lista.add(new ListaColores("#375EC3"));
        lista.add(new ListaColores("#EEBD34"));
        lista.add(new ListaColores("#D53313"));
        lista.add(new ListaColores("#A4C82F"));


    }

    /**
     * Clears the whole drawing; Undo and Redo below step through Lienzo's own history.
     */
    public void NuevoDibujo(View view) {
        lienzo.NuevoDibujo();
    }

    public void Undo(View view) {
        lienzo.onClickUndo();

    }

    public void Redo(View view) {
        lienzo.onClickRedo();
    }

    public void Borra(View view) {
        // Selects a fully transparent brush (alpha 00), which Lienzo turns into an eraser.
        lienzo.setColor("#00000000");
    }

    /**
     * Saves the preview screenshot shown by VistaPrevia to the media store, then closes whiteboard
     * mode. Vistaprevia's drawing cache is what gets stored, so VistaPrevia has to have put the
     * screenshot there first.
     */
    public void Guardar(View view) {

        modoPizarra.setImageDrawable(getResources().getDrawable(R.drawable.button_modep_cierra));
        lienzo.setEnabled(true);
        View	v=Vistaprevia;

        v.setDrawingCacheEnabled(true);

        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());

        Date date = new Date();
        CharSequence	s  = DateFormat.format("yyyy-MM-dd - hh:mm:ss", date);

        lienzo.setDrawingCacheEnabled(true);
        // The image title is the Date's toString() followed by .jpg and the description is
        // drawing; insertImage returns null when the store rejects the insert.
        String imgSaved = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                v.getDrawingCache(),
                date + ".jpg",
                "drawing");

        if(imgSaved!=null){
            Toast.makeText(getApplicationContext(), "Blackboard saved", Toast.LENGTH_SHORT).show();

            float x, y, scalax,scalaY;
            x = v.getX();
            y = v.getY();
            scalax = v.getScaleX();
            scalaY = v.getScaleY();
            // Success animation: over 1.5 s the preview fades out, drops 1000 px and shrinks to a
            // quarter; the end listener hides it and puts back the position and scale saved just
            // before.
            v.animate().setDuration(1500).alpha(0f).translationY(1000).scaleX(scalax*0.25f).scaleY(scalaY*0.25f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Vistaprevia.setVisibility(View.GONE);
                            Vistaprevia.animate().cancel();
                            Vistaprevia.setScaleX(scalax);
                            Vistaprevia.setScaleY(scalaY);
                            Vistaprevia.setX(x);
                            Vistaprevia.setY(y);
                        }
                    });

        }else{
            Toast unsavedToast = Toast.makeText(getApplicationContext(),
                    "¡Error! La imagen no ha podido ser salvada.", Toast.LENGTH_SHORT);
            unsavedToast.show();
        }
        // Runs whether or not the save worked: cache freed, canvas hidden and cleared, panels
        // hidden, and ModoP set to false so the next ModoPizarra call opens whiteboard mode again.
        lienzo.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        lienzo.setVisibility(View.GONE);
        lienzo.NuevoDibujo();
        oculta_panel.animate().setDuration(1000).alpha(0);
        oculta_panel.setVisibility(View.GONE);
        botones_save_share.animate().setDuration(1000).alpha(0);
        botones_save_share.setVisibility(View.GONE);
        ModoP=false;
    }

    /**
     * Shares the same preview screenshot as Guardar, but leaves whiteboard mode and the preview as
     * they are.
     */
    public void Share(View view) {

        modoPizarra.setImageDrawable(getResources().getDrawable(R.drawable.button_modep_cierra));
        lienzo.setEnabled(true);
        View	v=Vistaprevia;

        v.setDrawingCacheEnabled(true);

        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());

        ShareWichtSave(b);
        v.setDrawingCacheEnabled(false);
    }

    /**
     * The image first goes into the media store to get a content URI other apps can read; a null
     * result means the insert failed and nothing is shared.
     */
    private void ShareWichtSave(Bitmap b) {

        try {
            String path=MediaStore.Images.Media.insertImage(this.getContentResolver(),
                    b,"blackboard",null);
            if (path == null) {
                Toast.makeText(getApplicationContext(), "¡Error! La imagen no ha podido ser salvada.", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri imageUri =  Uri.parse(path);
            Intent share = new Intent(Intent.ACTION_SEND);
            // The chooser lets the user pick the receiving app; an ActivityNotFoundException when
            // none is available is only printed.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);

            share.setType("image/png");
            startActivity(Intent.createChooser(share, "Send e-mail using"));

        } catch (ActivityNotFoundException e) {

            System.out.println(e);

        }

    }

    /**
     * Switches from drawing to preview: pickers closed, canvas input disabled, control panel
     * hidden, then a screenshot of the whole window is put into Vistaprevia and faded in together
     * with the save/share row.
     */
    public void VistaPrevia(View view) {
        cajaTamano.setVisibility(View.INVISIBLE);
        cajaColores.setVisibility(View.INVISIBLE);
        muestraTamanios =muestraColores=false;
        buttonSize.setImageDrawable(getDrawable(R.drawable.modo_pizarra_tamanios));
        buttonColores.setImageDrawable(getDrawable(R.drawable.modo_pizarra_colores));
        lienzo.setEnabled(false);

        BotonesPizarra.setBackgroundColor(getResources().getColor(R.color.transparent));

        oculta_panel.setVisibility(View.GONE);

        Vistaprevia.setVisibility(View.VISIBLE);
        // After the 1 s fade-in the preview starts a left/right sway through Animaizq and Animadch
        // that repeats until cancelled.
        Vistaprevia.animate().alpha(1).setDuration(1000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Animaizq(Vistaprevia);
            }
        });

        botones_save_share.setVisibility(View.VISIBLE);
        botones_save_share.animate().alpha(1).setDuration(1000);
        // Screenshot of the window's root view through the drawing cache, which is switched on
        // only around the capture.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        Vistaprevia.setImageBitmap(bitmap);
        rootView.setDrawingCacheEnabled(false);

        lienzo.setBackground(getResources().getDrawable(R.drawable.form_degradado_boton_multimedia));
    }

    /**
     * Half of the sway loop: over 5 s the view moves 20 px down and turns 5° about Y, then
     * Animadch runs the opposite half, which calls this again. Cancelling resets Y and rotation to
     * the values saved in onCreate.
     */
    public void Animaizq(View v){

        v.animate().setDuration(5000).translationY(20).rotationY(5).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                v.setY(ubicacionY);
                v.setRotation(rotation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Animadch(v);

            }
        });

    }

    /**
     * Mirror of Animaizq: 20 px up and -5° about Y over 5 s, then back to Animaizq.
     */
    public void Animadch(View v){

        v.animate().setDuration(5000).translationY(-20).rotationY(-5).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                v.setY(ubicacionY);
                v.setRotation(rotation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Animaizq(v);
            }
        });

    }

    /**
     * Hides only the control panel and flips ModoP; the canvas and its drawing stay as they are,
     * and the mode button starts blinking again.
     */
    public void OcultaPartePanel(View view) {
        OcultaConEstilo(oculta_panel);
        BotonesPizarra.setBackgroundColor(getResources().getColor(R.color.transparent));
        modoPizarra.setImageDrawable(getResources().getDrawable(R.drawable.cerrar_modo_pizarra));
        modoPizarra.setAnimation(fadeout);
        ModoP=ModoP==false;

    }


    /**
     * Hides the given view and also closes both pickers, resetting their flags and icons; the
     * alpha animation is started but visibility becomes GONE at once.
     */
    public void OcultaConEstilo(final View v) {
        v.animate().setDuration(100).alpha(0);
        v.setVisibility(View.GONE);
        cajaTamano.setVisibility(View.INVISIBLE);
        cajaColores.setVisibility(View.INVISIBLE);
        muestraTamanios =muestraColores=false;
        buttonSize.setImageDrawable(getDrawable(R.drawable.modo_pizarra_tamanios));
        buttonColores.setImageDrawable(getDrawable(R.drawable.modo_pizarra_colores));
    }

    /**
     * Toggles the canvas background between white and transparent, so drawing happens over a blank
     * page or over the content.
     */
    public void ModoBlanco(View view) {
        modoblanco=modoblanco==false;
        if (modoblanco == true){
            lienzo.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
            lienzo.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Starts a microphone recording to recording.mp3 at the external storage root, overwriting the
     * previous one. MediaRecorder needs this order: source, then output format, then encoder and
     * file, then prepare and start.
     */
    public void grabar() {
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.mp3";


        miGrabacion = new MediaRecorder();
        miGrabacion.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The data is 3GPP with AMR-WB audio whatever the file extension says.
        miGrabacion.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        miGrabacion.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        miGrabacion.setOutputFile(outputFile);

        // Failures are only printed; miGrabacion then stays set, so the ACTION_UP handler still
        // calls detener.
        try {
            miGrabacion.prepare();
            miGrabacion.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the recorder and clears the field so it is not reused; when stop()
     * throws, for example if no valid audio was captured, the audio panel is hidden and the
     * recorder stays assigned.
     */
    public void detener() {
        if(miGrabacion != null){
            try {
                miGrabacion.stop();
                miGrabacion.release();
                miGrabacion = null;
            }catch(Exception e){

                System.out.println("Error we :c ");

                PanelAudio.setVisibility(View.GONE);

            }

        }
    }
    /**
     * Play button with three states: playing pauses and marks pausaContinue, paused resumes,
     * otherwise a new player loads outputFile, prepares and starts. The icon is set to pause first
     * and switched back to play on pause, on failure or on completion.
     */
    public void reproducir(View view) {
        ImageView play=(ImageView)view;
        play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_pause));
            if(reproductor.isPlaying()) {
                System.out.println("Entra a pausa");
                // Toggled here on pause and toggled again in the resume branch, so it is true only
                // between a pause and the next resume.
                pausaContinue=pausaContinue==false;
                play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_play));
                reproductor.pause();
            }else
            if(pausaContinue==true) {
                reproductor.start();
                play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_pause));
                pausaContinue=pausaContinue==false;
            }else{
                reproductor = new MediaPlayer();
                try{
                    reproductor.setDataSource(outputFile);

                    reproductor.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_play));
                        }
                    });
                }catch(IOException e){
                    e.printStackTrace();
                    play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_play));
                    return;
                }
                try{
                    reproductor.prepare();
                }catch(IOException e){
                    e.printStackTrace();
                    play.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_play));
                    return;
                }
                reproductor.start();
            }
    }

    /**
     * Shares the last recording through the app's FileProvider, granting the receiver read access;
     * getUriForFile throws IllegalArgumentException if the file is outside the paths the provider
     * serves.
     */
    public void ShareAudio(View view) {
        if(outputFile!=null) {
        try{
            Uri uri =  FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outputFile));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("audio/mp3");
            startActivity(Intent.createChooser(share, "Send e-mail using"));
        } catch (ActivityNotFoundException e) {
            System.out.println(e);
        }
        }
    }

    /**
     * Closes the audio panel, stops playback and resets the play icon.
     */
    public void VerPanelAudio(View view) {
        PanelAudio.setVisibility(View.GONE);
        reproductor.stop();
        BotonPlayAudio.setImageDrawable(getResources().getDrawable(R.drawable.button_micro_play));
    }
    /**
     * Pulse loop for the microphone: grows to 125% of the resting scale in 500 ms, then MenosAnim
     * shrinks it to 90% and calls this again.
     */
    public void MasAnim(){
        System.out.println("Entra amas");
        BotonMicro.animate().scaleX(ScalaXB*1.25f).scaleY(ScalaYB*1.25f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MenosAnim();
            }
        });
    }
    /**
     * Shrinking half of the pulse; its end listener starts MasAnim again.
     */
    public void MenosAnim(){
        System.out.println("Entra a menos");
        BotonMicro.animate().scaleX(ScalaXB*0.9f).scaleY(ScalaYB*0.9f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                MasAnim();
            }
        });

    }

    /**
     * Touch layer for editing the notes panel. ACTION_DOWN decides the gesture: inside the resize
     * handle's square at the panel's bottom-right corner it resizes, inside the move button's
     * square at the top-left it toggles edit mode through NotasMover, anywhere else it drags the
     * panel.
     */
    private class onTouchEventNotas implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent e) {

            // Hit boxes come from the panel's position and size. Example: panel at (100,200) sized
            // 300×400 with a 40×40 resize handle gives the resize square x 360–400, y 560–600, and
            // a 40×40 move button gives x 100–140, y 200–240.
            float x_derecho_limite=NotasLayoud.getX()+ NotasLayoud.getWidth();
            float x_derecho_resize=NotasLayoud.getX()+ NotasLayoud.getWidth()-resize.getWidth();
            float y_bajo_limite=NotasLayoud.getY()+ NotasLayoud.getHeight();
            float y_top_resize=NotasLayoud.getY()+ NotasLayoud.getHeight()-resize.getHeight();

            float x_derecho_Boton=NotasLayoud.getX()+ BtnMoverNotas.getWidth();
            float x_izquierdo_Boton=NotasLayoud.getX();
            float y_bajo_Boton=NotasLayoud.getY()+ BtnMoverNotas.getHeight();
            float y_top_Boton=NotasLayoud.getY();



            switch (e.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // The bounds are strict, so a touch exactly on an edge falls outside the
                    // square.
                    if(x_derecho_limite>e.getX() && x_derecho_resize<e.getX() && y_bajo_limite > e.getY() && y_top_resize < e.getY()){
                        DentroBtnNota=true;
                    }else{
                        DentroBtnNota=false;
                    }

                    if(x_derecho_Boton >e.getX() && x_izquierdo_Boton< e.getX()  && y_bajo_Boton > e.getY() && y_top_Boton<e.getY() ){
                        NotasMover(BtnMoverNotas);
                        Cerra=true;
                    }else{
                        Cerra=false;
                    }

                    System.out.println("Variable"+DentroBtnNota);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(DentroBtnNota==true){

                        ViewGroup.LayoutParams layoutParams = NotasLayoud.getLayoutParams();

                        // Width and height become the touch coordinates themselves, not distances
                        // from the panel's edge: dragging to (500,700) makes the panel 500×700 px
                        // whatever its position.
                        layoutParams.height = (int) e.getY();
                        layoutParams.width = (int) e.getX();

                        NotasLayoud.setLayoutParams(layoutParams);
                    }else {
                        // Dragging applies only when the gesture did not start on the move button.
                        // With width 300 and a 40 px button, a touch at x 500 puts the panel at x
                        // 500 − (300 − 20) = 220, and y follows the touch minus 20.
                        if(Cerra == false) {
                            NotasLayoud.setX(e.getX() - (NotasLayoud.getWidth() - (BtnMoverNotas.getHeight() / 2)));
                            NotasLayoud.setY(e.getY() - (BtnMoverNotas.getHeight() / 2));
                        }
                    }
                    break;
            }
            return true;
        }

    }

    /**
     * Toggles notes edit mode: shows the touch layer, move bar and resize handle and hides the
     * font-size row, or the reverse.
     */
    public void NotasMover(View view) {
        EditaNotasMove=EditaNotasMove==false;
        if(EditaNotasMove==true){
            MoverNotasLayout.setVisibility(View.VISIBLE);
            EventoTouchNotas.setVisibility(View.VISIBLE);
            BtnMoverNotas.setImageDrawable(getResources().getDrawable(R.drawable.button_notas_cerra_edicion));
            resize.setVisibility(View.VISIBLE);
            btneventomove.setVisibility(View.VISIBLE);

            LinearTamletras.setVisibility(View.GONE);

        }else{

            resize.setVisibility(View.GONE);
            MoverNotasLayout.setVisibility(View.GONE);
            EventoTouchNotas.setVisibility(View.GONE);
            BtnMoverNotas.setImageDrawable(getResources().getDrawable(R.drawable.button_notas_move));
            LinearTamletras.setVisibility(View.VISIBLE);
            btneventomove.setVisibility(View.GONE);
        }
    }

    /**
     * Opening the notes loads the stored text when the title is still the default Nota; closing
     * saves the current text under its title.
     */
    public void VerNotas(View view) {
        muestranotas=muestranotas==false;
        if(muestranotas==true){
            NotasLayoud.setVisibility(View.VISIBLE);
            if(txtNotasTitulo.getText().toString().equals("Nota")){
                SetTypeNota(txtNotasTitulo.getText().toString());
            }
        }else{
            NotasLayoud.setVisibility(View.GONE);

            GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());
        }
    }

    /**
     * Close button: saves and resets muestranotas so the next VerNotas call opens the panel again.
     */
    public void closeNotas(View view) {
        NotasLayoud.setVisibility(View.GONE);
        GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());
        muestranotas=false;
    }

    /**
     * Called by the page, and by VerNotas, to switch the panel to the note named txt. The current
     * text is saved first if not empty, then the title changes and the stored text for the new
     * name is loaded, or "" if there is none.
     */
    @JavascriptInterface
    public void SetTypeNota(String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips saving an empty note, so switching away from a blank note writes nothing.
                if(!textNotas.getText().toString().equals("") && !textNotas.getText().toString().equals(null)){
                    GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());

                }
                txtNotasTitulo.setText(txt);
                textNotas.setText(GetNota(txt));
            }
        });
    }
    /**
     * Inserts or updates the note row keyed by idTema followed by the title with ', " and ’
     * removed, creating the Notas table on first use. Example: idTema 12 and title Tema's give the
     * key 12Temas. Values go in as bind arguments.
     */
    public void GuardaNota(String nombre,String Texto){

        System.out.println("Guarda nombre " + nombre + " Texto " + Texto);

        BDPocovHelper h= new BDPocovHelper(this);
        SQLiteDatabase bd = h.getWritableDatabase();
        //SE CREA SI NO SE HA CREADO LA TABLA
        Cursor opcion = bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Notas' and type='table'",null);
        // A row in sqlite_master means the table exists; otherwise it is created here.
        int existe = opcion.getCount();
        if (existe>0){

        }else{
            bd.execSQL("CREATE TABLE Notas(N_NOMBRE TEXT, N_TEXTO TEXT)");
        }
        // The count of rows with this key decides between UPDATE and INSERT.
        Cursor fl = bd.rawQuery(
                "select * from Notas where N_NOMBRE=?" , new String[]{idTema+nombre.replace("'","").replace("\"","").replace("\u2019","")});
        int i = fl.getCount();

        //SI EXISTE ACTUALIZA SI NO GUARDA
        if(i>0){
            System.out.println("Actualiza notaaaaaaaaaaaaaaaaaa");
            nombre=nombre.replace("'","").replace("\"","").replace("\u2019","");
            bd.execSQL("UPDATE Notas SET  N_TEXTO=? WHERE N_NOMBRE=?", new Object[]{Texto, idTema+nombre});
        }else{
            System.out.println("Crea notaaaaaaaaaaaaaaaaaa");
            nombre=nombre.replace("'","").replace("\"","").replace("\u2019","");
            bd.execSQL("INSERT INTO Notas VALUES (?,?);", new Object[]{idTema+nombre, Texto});
        }
        h.close();
    }

    /**
     * Returns the text stored for idTema plus the cleaned title, or "" when there is none; the key
     * is built exactly as in GuardaNota so the two match.
     */
    public String GetNota(String nombre){
        System.out.println("Buscaaaaa " + idTema + nombre);

        BDPocovHelper h= new BDPocovHelper(this);
        SQLiteDatabase bd = h.getWritableDatabase();
        //SE CREA SI NO SE HA CREADO LA TABLA
        Cursor opcion = bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Notas' and type='table'",null);
        int existe = opcion.getCount();
        if (existe>0) {
            System.out.println("Existe la tabla");
            //SI EXISTE BUSCA LA NOTA

            Cursor fl = bd.rawQuery("select * from Notas where N_NOMBRE=?", new String[]{idTema + nombre.replace("'","").replace("\"","").replace("\u2019","")});
            int i = fl.getCount();
            String Texto="";
            //SI HAY DATOS SE REGRESA EL TEXTO
            if (i > 0) {
                System.out.println("Hay contenido");
                if (fl.moveToFirst()) {
                    do {
                        System.out.println("Contenido " + fl.getString(1) + " " + fl.getString(0));
                        // Concatenates the text column of every matching row; GuardaNota keeps one
                        // row per key, so normally this is that row's text.
                        Texto += fl.getString(1);
                    } while (fl.moveToNext());
                }

            } else {

                System.out.println("No hay contenido regresa 0");

                return "";
            }

            h.close();
            return Texto;
        } else {
            // First read before any save: the table is created so later queries find it.
            System.out.println("no hay contenido se crea ");
            bd.execSQL("CREATE TABLE Notas(N_NOMBRE TEXT, N_TEXTO TEXT)");
            h.close();
            return "";
        }

    }

    /**
     * True only when the Notas table exists and has a row for idTema plus the cleaned title; a
     * missing table gives false without creating it.
     */
    public Boolean HayNotas(String nombre){
        System.out.println("Buscaaaaa " + idTema + nombre);

        SQLiteDatabase bd = new BDPocovHelper(this).getWritableDatabase();
        Cursor opcion = bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Notas' and type='table'",null);
        int existe = opcion.getCount();
        if (existe>0) {
            System.out.println("Existe la tabla");
            //SI EXISTE BUSCA LA NOTA

            Cursor fl = bd.rawQuery("select * from Notas where N_NOMBRE=?", new String[]{idTema + nombre.replace("'","").replace("\"","").replace("\u2019","")});
            int i = fl.getCount();
            //SI HAY DATOS REGRESA TRUE
            if (i > 0) {
                System.out.println("Hay contenido");
                return true;
            }
        }
        return false;
    }

    /**
     * Each press grows the size by 25%: 20, 25, 31.25, 39.06 and so on.
     */
    public void MasTam(View view) {
        textNotas.setTextSize(tamaLetra *= 1.25f);
    }

    /**
     * Resets to the default 20 sp rather than shrinking by one step.
     */
    public void MenosTam(View view) {
        tamaLetra =20;
        textNotas.setTextSize(tamaLetra);
    }

    @Override
    public void onBackPressed()
    {
        // The note is saved after super.onBackPressed() starts finishing the activity; the views
        // are still readable within this call.
        super.onBackPressed();
        GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());
        finish();
    }

    /**
     * Cancels the rotation timer so it stops calling the page once the activity is gone, and saves
     * the open note.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        countDownTimer.cancel();
        GuardaNota(txtNotasTitulo.getText().toString(), textNotas.getText().toString());
    }

    /**
     * Opens a link from the page in an external app when the device has a connected network,
     * otherwise shows the custom no-connection dialog.
     */
    @JavascriptInterface
    public void LinkEnContenido(String link) {

        System.out.println("Holaaaaa " + link);

        if (!link.contains("https") && !link.contains("http")) {
            link = "https://" + link;
        }

        // getActiveNetworkInfo is null with no active network, which counts as offline here.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(intent);
        } else {

            // Dialog without a title bar that back can dismiss, with its own close button wired
            // below.
            final Dialog dialog = new Dialog(TemaActivity.this, R.style.CustomDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets only the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.activity_emergente_noconexion);
            dialog.show();

            final ImageView btnCerrar = dialog.findViewById(R.id.btn_cerrar_ventana);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

    }
    /**
     * Selects the smallest brush (TamañoPincel, 10) and highlights the first dot with the accent
     * fill and a _3sdp stroke in colorStroke, while the other two go back to the plain fill with
     * no stroke. setTamanyoPunto is static, so the size is set on the Lienzo class, not on this
     * canvas instance.
     */
    public void tamaUno(View view) {
        int StrokeSize=getResources().getDimensionPixelOffset(R.dimen._3sdp);

        Lienzo.setTamanyoPunto(TamañoPincel);
        GradientDrawable fondoPunto1    = (GradientDrawable) punto1.getBackground();
        fondoPunto1.setColor(colorBackgroudn2);
        fondoPunto1.setStroke(StrokeSize, colorStroke);  // set Color and Size of Stroke

        GradientDrawable fondoPunto2    = (GradientDrawable) punto2.getBackground();
        fondoPunto2.setColor(colorBackgroudn);
        fondoPunto2.setStroke(0,colorTrasnparent);

        GradientDrawable fondoPunto3    = (GradientDrawable) punto3.getBackground();
        fondoPunto3.setColor(colorBackgroudn);
        fondoPunto3.setStroke(0,colorTrasnparent);

    }
    /**
     * Middle brush, 2 × 10 = 20, with the second dot highlighted.
     */
    public void tamaDor(View view) {
        int StrokeSize=getResources().getDimensionPixelOffset(R.dimen._3sdp);
        Lienzo.setTamanyoPunto(TamañoPincel *2);

        GradientDrawable fondoPunto1    = (GradientDrawable) punto1.getBackground();
        fondoPunto1.setColor(colorBackgroudn);
        fondoPunto1.setStroke(0,colorTrasnparent);

        GradientDrawable fondoPunto2    = (GradientDrawable) punto2.getBackground();
        fondoPunto2.setColor(colorBackgroudn2);
        fondoPunto2.setStroke(StrokeSize, colorStroke);  // set Color and Size of Stroke

        GradientDrawable fondoPunto3    = (GradientDrawable) punto3.getBackground();
        fondoPunto3.setColor(colorBackgroudn);
        fondoPunto3.setStroke(0,colorTrasnparent);
    }

    /**
     * Largest brush, 3.5 × 10 = 35, with the third dot highlighted.
     */
    public void tamaTres(View view) {
        int StrokeSize=getResources().getDimensionPixelOffset(R.dimen._3sdp);
        Lienzo.setTamanyoPunto(TamañoPincel *3.5f);
        GradientDrawable fondoPunto1    = (GradientDrawable) punto1.getBackground();
        fondoPunto1.setColor(colorBackgroudn);
        fondoPunto1.setStroke(0,colorTrasnparent);

        GradientDrawable fondoPunto2    = (GradientDrawable) punto2.getBackground();
        fondoPunto2.setColor(colorBackgroudn);
        fondoPunto2.setStroke(0,colorTrasnparent);

        GradientDrawable fondoPunto3    = (GradientDrawable) punto3.getBackground();
        fondoPunto3.setColor(colorBackgroudn2);
        fondoPunto3.setStroke(StrokeSize, colorStroke);  // set Color and Size of Stroke
    }
    /**
     * Called by the page to store its input data for this topic: one row per idTema in inputsData,
     * created on first use, updated when the row exists and inserted otherwise; Datos is stored as
     * given.
     */
    @JavascriptInterface
    public void setDataInputs(String Datos) {
        System.out.println(Datos);
        BDPocovHelper h= new BDPocovHelper(this);
        SQLiteDatabase bd = h.getWritableDatabase();
        //SE CREA SI NO SE HA CREADO LA TABLA
        Cursor opcion = bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='inputsData' and type='table'",null);
        int existe = opcion.getCount();
        if (existe>0){

        }else{
            bd.execSQL("CREATE TABLE inputsData(ID TEXT, Data TEXT)");
        }
        Cursor fl = bd.rawQuery(
                "select * from inputsData where ID=?" , new String[]{""+idTema});
        int i = fl.getCount();

        //SI EXISTE ACTUALIZA SI NO GUARDA
        if(i>0){
            bd.execSQL("UPDATE inputsData SET  Data=? WHERE ID=?", new Object[]{Datos, ""+idTema});
        }else{
            bd.execSQL("INSERT INTO inputsData VALUES (?,?);", new Object[]{""+idTema, Datos});
        }
        h.close();

    }

    /**
     * Called by the page to get back what setDataInputs stored. Nothing is returned; the value is
     * pushed into the page by calling its setData function, and no call happens when the topic has
     * no row.
     */
    @JavascriptInterface
    public void getDataInputs() {

        BDPocovHelper h= new BDPocovHelper(this);
        SQLiteDatabase bd = h.getWritableDatabase();
        //SE CREA SI NO SE HA CREADO LA TABLA
        Cursor opcion = bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='inputsData' and type='table'",null);
        int existe = opcion.getCount();
        if (existe>0){

        }else{
            bd.execSQL("CREATE TABLE inputsData(ID TEXT, Data TEXT)");
        }
        Cursor fl = bd.rawQuery("select * from inputsData where ID=?" , new String[]{""+idTema});
        int existi = fl.getCount();

        //SI EXISTE 
        if(existi>0){
            // Keeps the last matching row, so with several rows for one id the later one wins.
            Data="";
            if (fl.moveToFirst()) {
                do {
                    Data=fl.getString(1);

                } while (fl.moveToNext());
                System.out.println(Data);
                // Bridge methods run off the UI thread, so the WebView call is posted to it; Data
                // is a field so the runnable can read it.
                wv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Data is pasted into the script text unquoted, so it has to be a valid
                        // JavaScript expression, such as a JSON object or array, for setData to
                        // receive it.
                        wv.loadUrl("javascript:setData("+Data+")");
                    }
                });


            }
        }
        h.close();



    }


}
