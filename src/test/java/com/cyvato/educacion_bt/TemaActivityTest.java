/*
 * Robolectric tests of TemaActivity. Each test copies a sample topic into the app's storage with
 * descarga, builds the activity from the extras made by tema, then drives it through clicks,
 * synthetic touches and direct calls to its bridge methods. It checks visibilities, the intents it
 * started, dialogs, toasts and the last URL the WebView was asked to load. Bridge calls go through
 * desdeLaPagina, which lazily starts a looper thread that is kept for the rest of the test and
 * drains the main looper after each call. idle runs what is already due; pasa also moves the clock
 * so delayed work runs.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The topic screen on the sample content of stubs/server/content. The WebView runs no page here,
 * so the tests call the @JavascriptInterface methods as ficha.html and style.js would, from a
 * thread of their own as the WebView's bridge does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TemaActivityTest {

    /**
     * Routes in the form the app receives them; descarga maps "../contenido/BT/M101/B11/T1101" to
     * the source stubs/server/content/contenido/BT/M101/B11/T1101 and to the destination folder
     * var/www/html/contenido/BT/M101/B11/T1101.
     */
    private static final String RUTA_T1101 = "../contenido/BT/M101/B11/T1101";
    private static final String RUTA_T1201 = "../contenido/BT/M101/B12/T1201";

    /** Lays a downloaded topic where the app looks under Robolectric (see android-build.md "Paths"). */
    private static void descarga(String ruta) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The source folder must exist: listFiles returns null otherwise, and the copy loop
        // throws.
        File origen = new File("stubs/server/content", ruta.replace("../", ""));
        String carpeta = ruta.replace("../", "var/www/html/");
        // The page and Boton.json are read under getFilesDir() (the device maps it to the external
        // files folder); the folder listing that finds the PDF uses the external storage path.
        for (File destino : new File[]{new File(app.getFilesDir(), carpeta),
                new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files/" + carpeta)}) {
            // mkdirs creates the whole chain of folders and does nothing when they already exist.
            destino.mkdirs();
            for (File f : origen.listFiles()) {
                // REPLACE_EXISTING overwrites a copy left by an earlier run instead of throwing
                // FileAlreadyExistsException.
                Files.copy(f.toPath(), new File(destino, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The extras RecyclerViewAdapterBloqueTemas sends on a topic tap. */
    private static Intent tema(int idTema, String ruta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemaActivity.class);
        // The numeric extras are stored as Integer; the sample-sequence intent further down puts
        // Strings under the same keys.
        intent.putExtra("idMateria", Integer.valueOf(101));
        intent.putExtra("numeroBloque", Integer.valueOf(1));
        intent.putExtra("nombreBloque", "Números");
        intent.putExtra("idTema", Integer.valueOf(idTema));
        intent.putExtra("nombreTema", " Números reales ");
        intent.putExtra("rutaTema", ruta);
        return intent;
    }

    private static void idle() {
        // Runs only tasks that are due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pasa(long ms) {
        // Advances the main looper's clock by ms, running delayed tasks such as posted delays and
        // animation frames that fall due inside that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Created on the first bridge call and reused for every later call in the same test instance.
     */
    private HandlerThread puente;

    /**
     * Runs a bridge call off the main thread, as the WebView delivers it (on its JavaBridge thread,
     * which has a looper of its own), then lets the UI run. Views of windows opened on that thread
     * are also touched there.
     */
    private void desdeLaPagina(Runnable llamada) throws Exception {
        if (puente == null) {
            puente = new HandlerThread("JavaBridge");
            puente.start();
        }
        // Wrapping the call in a FutureTask brings an exception or failed assertion thrown on the
        // bridge thread back through get as an ExecutionException, which fails the test. get gives
        // up with a TimeoutException after 20 seconds.
        FutureTask<Void> tarea = new FutureTask<>(llamada, null);
        new Handler(puente.getLooper()).post(tarea);
        tarea.get(20, TimeUnit.SECONDS);
        // Whatever the call posted to the main thread runs only here.
        idle();
    }

    private static String ultimaUrl(Activity activity) {
        // The shadow records loadUrl calls instead of loading anything, so javascript: URLs sent
        // to the page also count as the last URL.
        return shadowOf((WebView) activity.findViewById(R.id.webTema)).getLastLoadedUrl();
    }

    private static void sinConexion() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void downloadedTopicShowsItsPageAndEveryMenuEntryOpensItsScreen() throws Exception {
        descarga(RUTA_T1101);
        // Only create runs here, so the page URL is checked before start and resume trigger later
        // loads.
        ActivityController<TemaActivity> controlador = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).create();
        TemaActivity activity = controlador.get();
        // The page, before the orientation watcher's first tick sends javascript:muestra().
        assertTrue(ultimaUrl(activity), ultimaUrl(activity).endsWith("/var/www/html/contenido/BT/M101/B11/T1101/ficha.html"));
        controlador.start().resume().visible();
        idle();
        assertEquals("Bloque 1", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());

        // The floating button opens the list of Boton.json's twelve entries.
        RecyclerView lista = activity.findViewById(R.id.objects_recycler_view);
        assertEquals(View.GONE, lista.getVisibility());
        activity.findViewById(R.id.floatmenu).performClick();
        // The list is shown by work that runs after the click, so 100 ms of clock must pass before
        // checking it.
        pasa(100);
        assertEquals(View.VISIBLE, lista.getVisibility());
        RecyclerView.Adapter adaptador = lista.getAdapter();
        // esperado covers positions 0 to 10; position 11 is checked separately below.
        assertEquals(12, adaptador.getItemCount());

        String carpeta = new File(activity.getFilesDir(), "var/www/html/contenido/BT/M101/B11/T1101").getPath();
        String[][] esperado = {
                // tipo, screen, extra to check, its value
                {"video", Intent.ACTION_VIEW, null, "http://www.example.org/videos/recta-numerica"},
                {"link", Intent.ACTION_VIEW, null, "http://www.example.org/numeros-reales"},
                {"audio", AudioNotificationActivity.class.getName(), "Ruta", carpeta + "/audio1.ogg"},
                {"PDF", LeerPDF.class.getName(), "Ruta", carpeta + "/guia.pdf"},
                {"SL", SopaLetras.class.getName(), "indicacion", "1101--Encuentra en la sopa de letras la palabra que responde a cada pregunta."},
                {"RIMG", Relaciona.class.getName(), "idTema", "1101"},
                {"RU", Ruelta.class.getName(), "indicacion", "1101--Mantén presionado el centro, suelta para girar la ruleta y contesta para ganar los puntos."},
                {"AP", ArrastrarPalabras.class.getName(), "idTema", "1101"},
                {"OM", OpcionMultiple.class.getName(), "tipo", "OM"},
                {"CP", OpcionMultiple.class.getName(), "tipo", "CP"},
                {"VF", OpcionMultiple.class.getName(), "tipo", "VF"},
        };
        for (int i = 0; i < esperado.length; i++) {
            // Holders are created and bound directly with view type 0, which reaches every
            // position without scrolling the list.
            RecyclerViewMultimedia.MyViewHolder fila = (RecyclerViewMultimedia.MyViewHolder) adaptador.createViewHolder(lista, 0);
            adaptador.bindViewHolder(fila, i);
            assertNotNull(((ImageView) fila.itemView.findViewById(R.id.imgBtnFlotante)).getDrawable());
            fila.itemView.findViewById(R.id.imgBtnFlotante).performClick();
            // getNextStartedActivity removes the intent it returns, so each row's click is judged
            // on its own intent; if a click started nothing, it returns null and the next line
            // throws.
            Intent abierto = shadowOf(activity).getNextStartedActivity();
            String[] e = esperado[i];
            // Rows with no extra key open an outside address and are checked by action and data;
            // the others are checked by target class, one extra and a Title. For example, the
            // audio row expects Ruta to be the files folder path followed by /audio1.ogg.
            if (e[2] == null) {
                assertEquals(e[0], e[1], abierto.getAction());
                assertEquals(e[0], e[3], abierto.getDataString());
            } else {
                assertEquals(e[0], e[1], abierto.getComponent().getClassName());
                assertEquals(e[0], e[3], abierto.getStringExtra(e[2]));
                assertNotNull(e[0], abierto.getStringExtra("Title"));
            }
        }
        // The last entry (SG) and the extras the screens parse.
        RecyclerViewMultimedia.MyViewHolder fila = (RecyclerViewMultimedia.MyViewHolder) adaptador.createViewHolder(lista, 0);
        adaptador.bindViewHolder(fila, 11);
        assertEquals("Selecciona el símbolo", fila.txtBtn.getText().toString());
        fila.imgBtn.performClick();
        Intent sg = shadowOf(activity).getNextStartedActivity();
        assertEquals("SG", sg.getStringExtra("tipo"));
        // The preguntas extra carries the questions as JSON text beginning with an array of
        // objects.
        assertTrue(sg.getStringExtra("preguntas").startsWith("[{\"pregunta\":\"El número pi\""));

        // Help icon.
        activity.findViewById(R.id.ic_reload).performClick();
        assertEquals(ayuda.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pdfTopicSwitchesToThePdfWhenThePageAsks() throws Exception {
        descarga(RUTA_T1201);
        // setup runs the whole start-up: create, start, postCreate, resume and visible.
        ActivityController<TemaActivity> controlador = Robolectric.buildActivity(TemaActivity.class, tema(1201, RUTA_T1201)).setup();
        TemaActivity activity = controlador.get();
        idle();
        WebView pagina = activity.findViewById(R.id.webTema);
        PDFView pdf = activity.findViewById(R.id.pdfView);

        // A name that climbs out of the topic folder is refused.
        desdeLaPagina(() -> activity.esPDF("../T1201x/lectura.pdf"));
        // The 200 ms lets any delayed switch run, so the check shows that the refused name changed
        // nothing.
        pasa(200);
        assertEquals(View.VISIBLE, pagina.getVisibility());
        assertEquals(View.GONE, pdf.getVisibility());

        // ficha.html's onload: Android.esPDF("") takes the folder's PDF.
        desdeLaPagina(() -> activity.esPDF(""));
        pasa(200);
        assertEquals(View.GONE, pagina.getVisibility());
        assertEquals(View.VISIBLE, pdf.getVisibility());
        // A PDF that loads opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Complementos didácticos", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());

        // A PDF that cannot be loaded: the dialog, and OK closes the topic.
        desdeLaPagina(() -> activity.esPDF("falta.pdf"));
        // desdeLaPagina has already drained the main looper, so the error dialog is showing at
        // this point.
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Closed, no timer drives the page any more.
        controlador.pause().stop().destroy();
        pagina.loadUrl("about:blank");
        pasa(300);
        assertEquals("about:blank", ultimaUrl(activity));
    }

    /** The first visible TextView (or Button) on screen showing this text. */
    private static View conTexto(View vista, String texto) {
        // Pre-order search: a match on the view itself wins over its children, and earlier
        // children win over later ones; the text must be equal in full. Returns null when no view
        // matches.
        if (vista instanceof TextView && texto.equals(((TextView) vista).getText().toString())) {
            return vista;
        }
        if (vista instanceof android.view.ViewGroup) {
            android.view.ViewGroup grupo = (android.view.ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                View hallado = conTexto(grupo.getChildAt(i), texto);
                if (hallado != null) {
                    return hallado;
                }
            }
        }
        return null;
    }

    private static void toca(Activity activity, String texto) {
        View boton = conTexto(activity.getWindow().getDecorView(), texto);
        assertNotNull(texto, boton);
        // performClick returns true only when a click listener ran, so a label without a handler
        // fails here.
        assertTrue(texto, boton.performClick());
    }

    private static void toque(View vista, int accion, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and metaState is 0.
        MotionEvent e = MotionEvent.obtain(t, t, accion, x, y, 0);
        vista.dispatchTouchEvent(e);
        // After dispatch, the event goes back to the pool and must not be used again.
        e.recycle();
    }

    private static void trazo(View vista, float x1, float x2, float y) {
        toque(vista, MotionEvent.ACTION_DOWN, x1, y);
        // Moves step 20 px along one line; for x1 100 and x2 300 the moves fall at 120, 140, up to
        // 300 (ten of them), then the up event comes at 300.
        for (float x = x1 + 20; x <= x2; x += 20) {
            toque(vista, MotionEvent.ACTION_MOVE, x, y);
        }
        toque(vista, MotionEvent.ACTION_UP, x2, y);
    }

    /** Strokes the view shows (legacy graphics describe what is drawn, so this runs on any CPU). */
    private static int trazos(View vista) {
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        // Legacy graphics give the bitmap a text description of what was drawn. Splitting on "Path
        // [Point" with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // paths: two strokes give 3 pieces, so 2.
        return shadowOf(imagen).getDescription().split("Path \\[Point", -1).length - 1;
    }

    /** The paint of the stroke in progress, as the view draws it. */
    private static Paint pincel(View vista) {
        Canvas lamina = new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888));
        vista.draw(lamina);
        ShadowLegacyCanvas sombra = Shadow.extract(lamina);
        // Reads the paint of the last path drawn, so the view must draw at least one path.
        return sombra.getDrawnPathPaint(sombra.getPathPaintHistoryCount() - 1);
    }

    private static int relleno(View punto) {
        // The view's background must be a GradientDrawable with a solid colour set; the default
        // colour of its state list is returned.
        return ((GradientDrawable) punto.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void sampleSequenceFromAssetsAndTheNotFoundDialogs() {
        // BloquesActivity.SecuenciaMuestra's extras for subject 101.
        Intent muestra = new Intent(RuntimeEnvironment.getApplication(), TemaActivity.class);
        muestra.putExtra("nombreMateria", "Matemáticas I");
        // These keys hold Strings here, while tema puts Integers under them.
        muestra.putExtra("numeroBloque", "");
        muestra.putExtra("idTema", "");
        muestra.putExtra("nombreTema", "");
        muestra.putExtra("rutaTema", "file:///android_asset/secuencias/muestra");
        ActivityController<TemaActivity> controlador = Robolectric.buildActivity(TemaActivity.class, muestra).create();
        assertEquals("file:/android_asset/secuencias/muestra/ficha.html", ultimaUrl(controlador.get()));
        TemaActivity secuencia = controlador.start().resume().visible().get();
        idle();
        assertEquals("Secuencia muestra", ((TextView) secuencia.findViewById(R.id.txtTitle)).getText().toString());
        // The sample sequence's menu has 2 entries.
        assertEquals(2, ((RecyclerView) secuencia.findViewById(R.id.objects_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, secuencia.findViewById(R.id.floatmenu).getVisibility());

        // A topic whose folder is gone: no menu; the WebView reports the missing page.
        String ruta = "../contenido/BT/M101/B11/T1102";
        TemaActivity activity = Robolectric.buildActivity(TemaActivity.class, tema(1102, ruta)).setup().get();
        idle();
        // INVISIBLE, not GONE: the button still takes its space but cannot be seen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.floatmenu).getVisibility());
        WebView pagina = activity.findViewById(R.id.webTema);
        WebViewClient cliente = shadowOf(pagina).getWebViewClient();
        // No page loads under Robolectric, so the failure is delivered by calling the client
        // directly.
        cliente.onReceivedError(pagina, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND", "file:///x/ficha.html");
        assertEquals("file:///android_asset/notfound.html", ultimaUrl(activity));
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertTrue(((TextView) aviso.findViewById(android.R.id.message)).getText().toString().startsWith("Es posible que el contenido haya sido eliminado"));
        aviso.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // A topic without a route: the same dialog at once.
        TemaActivity sinRuta = Robolectric.buildActivity(TemaActivity.class, tema(1103, "")).setup().get();
        idle();
        AlertDialog otro = (AlertDialog) ShadowDialog.getLatestDialog();
        // The identity check shows that this is a new dialog, not the earlier one still being
        // reported.
        assertTrue(otro != aviso && otro.isShowing());
        otro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(sinRuta.isFinishing());
    }

    @Test
    public void whiteboardDrawsUndoesRedoesAndAddsAColour() throws Exception {
        descarga(RUTA_T1101);
        TemaActivity activity = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).setup().get();
        idle();
        Lienzo lienzo = activity.findViewById(R.id.lienzo);
        assertEquals(View.GONE, lienzo.getVisibility());
        activity.findViewById(R.id.modoPizarra).performClick();
        pasa(50);
        // The switch to whiteboard mode runs after the click, so 50 ms of clock are advanced
        // first.
        assertEquals(View.VISIBLE, lienzo.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.oculta_panel).getVisibility());

        // The palette: four swatches, each in its own colour; a tap picks the brush colour.
        activity.findViewById(R.id.button5).performClick();
        pasa(50);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cajalinearRcy).getVisibility());
        RecyclerView paleta = activity.findViewById(R.id.recycler_view);
        assertEquals(4, paleta.getAdapter().getItemCount());
        assertEquals(Color.parseColor("#375EC3"), relleno(paleta.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.boton)));
        assertEquals(Color.parseColor("#EEBD34"), relleno(paleta.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boton)));
        // Position 0 is blue (#375EC3); the first stroke below is drawn in it.
        paleta.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.boton).performClick();
        trazo(lienzo, 100, 300, 150);
        paleta.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boton).performClick();
        // The brush colour is read back as a hex string.
        assertEquals("#EEBD34", lienzo.getColor());

        trazo(lienzo, 100, 300, 250);
        assertEquals(2, trazos(lienzo));
        toca(activity, "Deshacer");
        assertEquals(1, trazos(lienzo));
        // Redrawing the blue stroke leaves the brush yellow.
        toque(lienzo, MotionEvent.ACTION_DOWN, 100, 350);
        toque(lienzo, MotionEvent.ACTION_MOVE, 300, 350);
        assertEquals(Color.parseColor("#EEBD34"), pincel(lienzo).getColor());
        toque(lienzo, MotionEvent.ACTION_UP, 300, 350);
        // Undo, pick blue, redo: the yellow stroke is back and the brush stays blue.
        toca(activity, "Deshacer");
        paleta.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.boton).performClick();
        toca(activity, "Rehacer");
        toque(lienzo, MotionEvent.ACTION_DOWN, 100, 450);
        toque(lienzo, MotionEvent.ACTION_MOVE, 300, 450);
        assertEquals(Color.parseColor("#375EC3"), pincel(lienzo).getColor());
        toque(lienzo, MotionEvent.ACTION_UP, 300, 450);
        assertEquals(3, trazos(lienzo));

        // The eraser's strokes clear what they pass over.
        toca(activity, "Borrador");
        toque(lienzo, MotionEvent.ACTION_DOWN, 100, 150);
        toque(lienzo, MotionEvent.ACTION_MOVE, 300, 150);
        // The eraser's paint carries a PorterDuffXfermode.
        assertTrue(pincel(lienzo).getXfermode() instanceof PorterDuffXfermode);
        toque(lienzo, MotionEvent.ACTION_UP, 300, 150);

        // The colour picker: OK adds its colour to the palette and to the brush.
        toca(activity, "+");
        // The picker is a platform AlertDialog, so it is read through ShadowAlertDialog rather
        // than the appcompat dialogs used elsewhere.
        android.app.AlertDialog selector = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(selector.isShowing());
        selector.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        pasa(50);
        // The palette grows from 4 to 5 swatches, and the picker's colour #0C5EC7 becomes the
        // brush colour.
        assertEquals(5, paleta.getAdapter().getItemCount());
        assertEquals("#0C5EC7", lienzo.getColor());

        // Sizes: the biggest dot is highlighted, the others plain.
        activity.findViewById(R.id.button1).performClick();
        activity.findViewById(R.id.tama3).performClick();
        // The chosen size dot takes the materia_1 colour, and the others stay white.
        assertEquals(activity.getColor(R.color.materia_1), relleno(activity.findViewById(R.id.tama3)));
        assertEquals(Color.WHITE, relleno(activity.findViewById(R.id.tama1)));

        // White background, clear.
        toca(activity, "Fondo");
        assertEquals(Color.WHITE, ((ColorDrawable) lienzo.getBackground()).getColor());
        activity.findViewById(R.id.button3).performClick();
        toca(activity, "Fondo");
        // After button3, nothing is left to draw, so the description holds no path.
        assertEquals(0, trazos(lienzo));

        // Preview, then save to the gallery: whiteboard mode ends.
        trazo(lienzo, 100, 300, 150);
        // The clock stays still from here (the preview sways without end), so the test lays the
        // screen out as the next frame would.
        activity.findViewById(R.id.button2).performClick();
        View pantalla = activity.getWindow().getDecorView();
        // Measuring exactly at the current size and laying out gives the preview views their sizes
        // without advancing the clock.
        pantalla.measure(View.MeasureSpec.makeMeasureSpec(pantalla.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pantalla.getHeight(), View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, pantalla.getWidth(), pantalla.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Vistaprevia).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.Vistaprevia)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.botones_save_share).getVisibility());
        // Save: a toast tells the outcome (here the JVM refuses MediaStore's file descriptor, so it is
        // the error one) and whiteboard mode ends either way.
        toca(activity, "Guardar");
        // A toast text is shown whether or not the save succeeds.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.oculta_panel).getVisibility());
        assertEquals(View.GONE, lienzo.getVisibility());
    }

    @Test
    public void notesAreEditedMovedAndKeptPerTopic() throws Exception {
        descarga(RUTA_T1101);
        ActivityController<TemaActivity> primero = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).setup();
        TemaActivity activity = primero.get();
        idle();
        LinearLayout nota = activity.findViewById(R.id.NotasLayoud);
        TextView texto = activity.findViewById(R.id.textNotas);
        toca(activity, "Notas");
        pasa(50);
        assertEquals(View.VISIBLE, nota.getVisibility());
        assertEquals("Nota", ((TextView) activity.findViewById(R.id.txtNotasTitulo)).getText().toString());
        texto.setText("Repasar la recta numérica");

        // Bigger text, then back to 20 sp.
        toca(activity, "A+");
        // The size in sp is the pixel size divided by scaledDensity; A+ takes 20 sp to 25 sp, and
        // A- brings it back.
        assertEquals(25f, texto.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        toca(activity, "A-");
        assertEquals(20f, texto.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        // Edit mode: drag the note by its middle, resize it from its bottom-right corner, and
        // leave by its top-left square.
        activity.findViewById(R.id.imageView18).performClick();
        pasa(50);
        View capa = activity.findViewById(R.id.EventoTouchNotas);
        View esquina = activity.findViewById(R.id.resize);
        View mover = activity.findViewById(R.id.imageView18);
        assertEquals(View.VISIBLE, capa.getVisibility());
        assertEquals(View.VISIBLE, esquina.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.LinearTamletras).getVisibility());
        // Touches go to the overlay capa in its own coordinates; the down lands in the middle of
        // the note.
        toque(capa, MotionEvent.ACTION_DOWN, nota.getWidth() / 2f, nota.getHeight() / 2f);
        toque(capa, MotionEvent.ACTION_MOVE, 280, 200);
        toque(capa, MotionEvent.ACTION_UP, 280, 200);
        // The note is placed so that a point half a handle height in from its right edge lies
        // under the finger: with a width of 300 and a handle 40 high, x is 280 − (300 − 20) = 0
        // and y is 200 − 20 = 180.
        assertEquals(280 - (nota.getWidth() - mover.getHeight() / 2), nota.getX(), 0.5f);
        assertEquals(200 - mover.getHeight() / 2, nota.getY(), 0.5f);
        float x = nota.getX(), y = nota.getY();
        // A down 4 px inside the bottom-right corner starts a resize, and the finger's final
        // position becomes the note's width and height, 310 and 330.
        toque(capa, MotionEvent.ACTION_DOWN, x + nota.getWidth() - 4, y + nota.getHeight() - 4);
        toque(capa, MotionEvent.ACTION_MOVE, 310, 330);
        toque(capa, MotionEvent.ACTION_UP, 310, 330);
        assertEquals(310, nota.getLayoutParams().width);
        assertEquals(330, nota.getLayoutParams().height);
        // A tap 4 px inside the top-left corner, which was saved before the resize, ends edit mode
        // and brings the text size buttons back.
        toque(capa, MotionEvent.ACTION_DOWN, x + 4, y + 4);
        toque(capa, MotionEvent.ACTION_UP, x + 4, y + 4);
        assertEquals(View.GONE, capa.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearTamletras).getVisibility());

        // The page switches to another note: the first is saved, the second starts empty.
        desdeLaPagina(() -> activity.SetTypeNota("Actividad 2"));
        assertEquals("Actividad 2", ((TextView) activity.findViewById(R.id.txtNotasTitulo)).getText().toString());
        assertEquals("", texto.getText().toString());
        texto.setText("Respuesta de la actividad");
        // Back saves it.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        // The first instance is destroyed before the new one is built, so the new one reads what
        // was stored.
        primero.pause().stop().destroy();

        // Reopened: each note is shown again.
        TemaActivity otraVez = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).setup().get();
        idle();
        toca(otraVez, "Notas");
        assertEquals("Repasar la recta numérica", ((TextView) otraVez.findViewById(R.id.textNotas)).getText().toString());
        desdeLaPagina(() -> otraVez.SetTypeNota("Actividad 2"));
        assertEquals("Respuesta de la actividad", ((TextView) otraVez.findViewById(R.id.textNotas)).getText().toString());

        // Another topic has notes of its own.
        TemaActivity otroTema = Robolectric.buildActivity(TemaActivity.class, tema(1201, RUTA_T1201)).setup().get();
        idle();
        toca(otroTema, "Notas");
        // Notes are stored per topic, so topic 1201 starts empty.
        assertEquals("", ((TextView) otroTema.findViewById(R.id.textNotas)).getText().toString());
    }

    @Test
    public void voiceMemoThatWasNotRecordedIsNotPlayedAndIsSharedAsContent() throws Exception {
        descarga(RUTA_T1101);
        TemaActivity activity = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).setup().get();
        idle();
        // The device's part: no file was recorded, so the player cannot open it.
        String grabacion = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.mp3";
        // addException makes setDataSource throw for that path. EMULATE makes calls on a player
        // that failed to open act as on the real MediaPlayer instead of throwing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(grabacion), new java.io.FileNotFoundException(grabacion));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        View micro = activity.findViewById(R.id.BotonMicro);
        // A down and an up at the same point form a short press on the mic button.
        toque(micro, MotionEvent.ACTION_DOWN, 5, 5);
        toque(micro, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PanelAudio).getVisibility());
        activity.findViewById(R.id.BotonPlayAudio).performClick();
        assertFalse(activity.reproductor.isPlaying());

        activity.findViewById(R.id.BotonSahreAudio).performClick();
        // The share goes through a chooser, which carries the send intent in EXTRA_INTENT.
        Intent envio = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The recording is shared through a content URI, not a file path.
        assertEquals("content", ((Uri) envio.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void pageFormDataLinksAndButtons() throws Exception {
        descarga(RUTA_T1101);
        TemaActivity activity = Robolectric.buildActivity(TemaActivity.class, tema(1101, RUTA_T1101)).setup().get();
        idle();

        // style.js sends the form on change and asks for it on load.
        desdeLaPagina(() -> activity.setDataInputs("{\"respuesta\":\"cero\"}"));
        // The second set replaces the first, so getDataInputs hands back the later JSON inside
        // javascript:setData(...).
        desdeLaPagina(() -> activity.setDataInputs("{\"respuesta\":\"cero\",\"c1\":true}"));
        desdeLaPagina(activity::getDataInputs);
        assertEquals("javascript:setData({\"respuesta\":\"cero\",\"c1\":true})", ultimaUrl(activity));
        // Nothing stored for another topic: setData is not called.
        TemaActivity otro = Robolectric.buildActivity(TemaActivity.class, tema(1201, RUTA_T1201)).setup().get();
        idle();
        String antes = ultimaUrl(otro);
        desdeLaPagina(otro::getDataInputs);
        // With nothing stored for topic 1201, no URL is loaded, so the last URL stays the same.
        assertEquals(antes, ultimaUrl(otro));

        // The page's buttons: hidden and shown by the toolbar button, which relabels itself.
        Button oculta = activity.findViewById(R.id.oculta);
        // Each click toggles: the first sends muestra() and relabels the button Oculta, the second
        // sends oculta() and relabels it Muestra.
        oculta.performClick();
        assertEquals("Oculta", oculta.getText().toString());
        assertEquals("javascript:muestra()", ultimaUrl(activity));
        oculta.performClick();
        assertEquals("Muestra", oculta.getText().toString());
        assertEquals("javascript:oculta()", ultimaUrl(activity));

        // A link in the content: the browser when online (https added), the dialog when not.
        desdeLaPagina(() -> activity.LinkEnContenido("www.example.org/reales"));
        Intent navegador = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("https://www.example.org/reales", navegador.getDataString());
        sinConexion();
        desdeLaPagina(() -> activity.LinkEnContenido("http://www.example.org"));
        // Offline, nothing is started, so the queue of started intents is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        // The close button is clicked on the bridge thread, because the dialog was opened from
        // there.
        desdeLaPagina(() -> aviso.findViewById(R.id.btn_cerrar_ventana).performClick());
        assertFalse(aviso.isShowing());

        // The menu's video entry offline: the same dialog.
        RecyclerView lista = activity.findViewById(R.id.objects_recycler_view);
        RecyclerViewMultimedia.MyViewHolder fila = (RecyclerViewMultimedia.MyViewHolder) lista.getAdapter().createViewHolder(lista, 0);
        // Position 0 is the video row, which needs a connection.
        lista.getAdapter().bindViewHolder(fila, 0);
        fila.imgBtn.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog otroAviso = ShadowDialog.getLatestDialog();
        // Offline, the video row opens a new dialog rather than the browser.
        assertTrue(otroAviso != aviso && otroAviso.isShowing());
    }
}
