package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Matching game (tipo RIMG) started with the extras RecyclerViewMultimedia sends: five pictures,
 * so a round of four and a round of one.
 */
@RunWith(RobolectricTestRunner.class)
public class RelacionaTest {

    private static final String[] RESPUESTAS = {"Perro", "Gato", "Pez", "Ave", "Vaca"};

    private Relaciona activity;
    private LienzoRelacionar lienzo;

    private void start(int n) throws Exception {
        JSONArray imagenes = new JSONArray();
        for (String respuesta : Arrays.copyOf(RESPUESTAS, n)) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            imagenes.put(new JSONObject().put("respuesta", respuesta)
                    .put("src", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("preguntas", imagenes.toString());
        intent.putExtra("indicacion", "102--Une cada palabra con su imagen");
        intent.putExtra("Title", "Animales");
        intent.putExtra("idTema", "102");
        activity = Robolectric.buildActivity(Relaciona.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        lienzo = activity.findViewById(R.id.lienzo);
        // the player dialog: no saved user, so it opens in add mode with "Paco"; save, then go on
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.BotonSiguiente).performClick();
        chooser.findViewById(R.id.BotonSiguiente).performClick();
    }

    private ImageView[] imagenes() {
        return new ImageView[]{activity.findViewById(R.id.imgenUno), activity.findViewById(R.id.imgenDos),
                activity.findViewById(R.id.imgenTres), activity.findViewById(R.id.imgenCuatro)};
    }

    /** The box (LinearLayout around the button) showing this answer. */
    private View caja(String respuesta) {
        for (int id : new int[]{R.id.textUno, R.id.textDos, R.id.textTres, R.id.textCuatro}) {
            Button b = activity.findViewById(id);
            if (b.getText().toString().equals(respuesta)) {
                return (View) b.getParent();
            }
        }
        throw new AssertionError("no box shows " + respuesta);
    }

    /** A finger stroke on the canvas from the centre of one view to the centre of another. */
    private void traza(View desde, View hasta) {
        float x1 = desde.getX() + desde.getWidth() / 2f, y1 = desde.getY() + desde.getHeight() / 2f;
        float x2 = hasta.getX() + hasta.getWidth() / 2f, y2 = hasta.getY() + hasta.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        lienzo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String texto(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void matchingEveryPairPlaysToTheScoreScreen() throws Exception {
        start(5);
        ImageView[] img = imagenes();
        String primera = img[0].getTag().toString();
        assertEquals("Perro", primera);

        // a word joined to its picture scores
        traza(caja(primera), img[0]);
        assertEquals("1", texto(R.id.puntajeTxt));
        assertEquals("1", texto(R.id.intentostxt));

        // a word joined to another picture does not score, and the picture flashes red (frames
        // only as the clock moves, so the flash can be seen before it ends)
        ShadowChoreographer.setPaused(true);
        traza(caja(img[2].getTag().toString()), img[1]);
        assertEquals("1", texto(R.id.puntajeTxt));
        assertEquals("2", texto(R.id.intentostxt));
        assertEquals(ContextCompat.getColor(activity, R.color.rojaso),
                ((GradientDrawable) img[1].getBackground()).getColors()[0]);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(img[1].getBackground() instanceof ColorDrawable);
        // a matched (faded) pair does not score again
        traza(caja(primera), img[0]);
        assertEquals("1", texto(R.id.puntajeTxt));

        // the last pair of the round brings in the fifth picture alone
        for (int i = 1; i < 4; i++) {
            traza(caja(img[i].getTag().toString()), img[i]);
        }
        assertEquals("4", texto(R.id.puntajeTxt));
        assertEquals("Vaca", img[0].getTag());
        assertEquals("$$", img[1].getTag());
        assertEquals("$$", img[3].getTag());
        // nor do two empty slots
        traza(caja("$$"), img[1]);
        assertEquals("4", texto(R.id.puntajeTxt));

        // the clock counts the seconds of play as mm:ss
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        int segundos = lienzo.Cuenta;
        assertTrue(segundos >= 75);
        String reloj = String.format("%02d:%02d", segundos / 60, segundos % 60);
        assertEquals(reloj, texto(R.id.textView14));

        // the last pair ends the game: result dialog with the time, and the saved play
        traza(caja("Vaca"), img[0]);
        assertEquals("5", texto(R.id.puntajeTxt));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(reloj + " Minutos", ((TextView) result.findViewById(R.id.MensajeResultado)).getText().toString());
        Cursor c = new BDPocovHelper(activity).getReadableDatabase()
                .rawQuery("select P_PUNTAJE from Puntaje where P_NOMBRE=?", new String[]{"102Animales"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(segundos, c.getFloat(0), 1f);
        // sharing when the picture cannot be stored (insertImage gives null here) does not crash
        result.findViewById(R.id.imageView7).performClick();

        // the details button opens score_relacionar, which lists every picture with its answer
        result.findViewById(R.id.imageView8).performClick();
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(score_relacionar.class.getName(), score.getComponent().getClassName());
        assertEquals("5", score.getStringExtra("Npreguntas"));
        score_relacionar pantalla = Robolectric.buildActivity(score_relacionar.class, score).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = pantalla.findViewById(R.id.recycler_view);
        assertEquals(5, lista.getAdapter().getItemCount());
        for (int i = 0; i < RESPUESTAS.length; i++) {
            lista.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(RESPUESTAS[i], ((TextView) fila.findViewById(R.id.Pregunta)).getText().toString());
            assertTrue(((ImageView) fila.findViewById(R.id.imagen)).getDrawable() != null);
        }
        assertEquals("Paco", ((TextView) pantalla.findViewById(R.id.namethaUser)).getText().toString());
        pantalla.findViewById(R.id.ic_reload).performClick();
        // nor with an empty list
        score.putExtra("list", "{ preguntas : []}");
        pantalla = Robolectric.buildActivity(score_relacionar.class, score).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pantalla.findViewById(R.id.ic_reload).performClick();
    }

    @Test
    public void tappingABoxShowsIt() throws Exception {
        start(3);
        assertEquals("$$", imagenes()[3].getTag());
        ImageView uno = imagenes()[0];
        traza(uno, uno);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgMostrar).getVisibility());
        assertEquals(uno.getDrawable(), ((ImageView) dialog.findViewById(R.id.imgMostrar)).getDrawable());
        dialog.findViewById(R.id.CerrarPregunta).performClick();

        View caja = caja("Gato");
        traza(caja, caja);
        assertEquals("Gato", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Pregunta)).getText().toString());
        assertEquals("0", texto(R.id.puntajeTxt));
        assertEquals("2", texto(R.id.intentostxt));
    }
}
