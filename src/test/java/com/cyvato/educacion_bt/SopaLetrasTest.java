package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Word search (tipo SL) started with the extras RecyclerViewMultimedia sends. The page in the
 * WebView does not run under Robolectric, so the tests call the bridge methods as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class SopaLetrasTest {

    private static final String[] PALABRAS = {"SOL", "LUNA", "MARTE", "TIERRA"};

    private SopaLetras start() throws Exception {
        JSONArray preguntas = new JSONArray();
        String[] pistas = {"Estrella del sistema solar", "Satélite de la Tierra", "Planeta rojo", "Planeta azul"};
        for (int i = 0; i < PALABRAS.length; i++) {
            preguntas.put(new JSONObject().put("pregunta", pistas[i]).put("palabra", PALABRAS[i]));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("Palabras", preguntas.toString());
        intent.putExtra("indicacion", "101--Encuentra las palabras");
        intent.putExtra("tipo", "SL");
        intent.putExtra("Title", "Planetas");
        SopaLetras activity = Robolectric.buildActivity(SopaLetras.class, intent).setup().get();
        idle();
        // the player dialog: no saved user, so it opens in add mode with "Paco"; save, then go on
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.BotonSiguiente).performClick();
        chooser.findViewById(R.id.BotonSiguiente).performClick();
        assertFalse(chooser.isShowing());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int color(SopaLetras activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        TextView boton = recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.botonUno);
        // the colour this item's shape was given (the items share the shape's state, not its paint)
        return shadowOf((GradientDrawable) boton.getBackground()).getLastSetColor();
    }

    private static Cursor puntajes(SopaLetras activity) {
        SQLiteDatabase db = new BDPocovHelper(activity).getReadableDatabase();
        return db.rawQuery("select P_PUNTAJE from Puntaje where P_NOMBRE=?", new String[]{"101Planetas"});
    }

    @Test
    public void findingEveryWordEndsTheGameWithItsScore() throws Exception {
        SopaLetras activity = start();
        WebView web = activity.findViewById(R.id.web);
        assertEquals("file:///android_asset/sopa/index.html?pregunta=SOL,LUNA,MARTE,TIERRA,",
                shadowOf(web).getLastLoadedUrl());

        activity.Palabraencontrada("LUNA", "3");
        idle();
        assertEquals(1, activity.puntaje);
        assertEquals("--LUNA", activity.list.get(1).getRespuesta());
        assertEquals(ContextCompat.getColor(activity, R.color.bloque_aqua), color(activity, 1));
        assertEquals(ContextCompat.getColor(activity, R.color.CasiBlanco), color(activity, 0));

        activity.Palabraencontrada("SOL", "2");
        activity.Palabraencontrada("MARTE", "4");
        activity.Palabraencontrada("TIERRA", "5");
        idle();
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Preguntas = 4\nTu resultado es =10.0",
                ((TextView) result.findViewById(R.id.MensajeResultado)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.Intentos)).getText().toString());
        Cursor c = puntajes(activity);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(10f, c.getFloat(0), 0.001f);
        // sharing when the picture cannot be stored (insertImage gives null here) does not crash
        result.findViewById(R.id.imageView7).performClick();

        // the details button opens Score_quizz with every word marked found
        result.findViewById(R.id.imageView8).performClick();
        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(Score_quizz.class.getName(), score.getComponent().getClassName());
        assertEquals("4", score.getStringExtra("Npreguntas"));
        String[][] filas = (String[][]) score.getSerializableExtra("list");
        assertEquals("--MARTE", filas[2][5]);

        // "Otra vez" starts from zero, and the second game ends with 10 again
        result.findViewById(R.id.Again).performClick();
        idle();
        assertFalse(result.isShowing());
        assertEquals(0, activity.puntaje);
        assertEquals("SOL", activity.list.get(0).getRespuesta());
        for (String palabra : PALABRAS) {
            activity.Palabraencontrada(palabra, "2");
        }
        idle();
        c = puntajes(activity);
        assertEquals(2, c.getCount());
        c.moveToLast();
        assertEquals(10f, c.getFloat(0), 0.001f);
    }

    @Test
    public void wordsNotInTheListOrFoundAgainScoreNothing() throws Exception {
        SopaLetras activity = start();
        activity.Palabraencontrada("PLUTON", "2");
        activity.Palabraencontrada("SOL", "2");
        // "Nueva sopa" builds a new grid in the page, where SOL can be found a second time
        activity.Denuevo(activity.findViewById(R.id.web));
        idle();
        activity.Palabraencontrada("SOL", "3");
        idle();
        assertEquals(1, activity.puntaje);
        assertEquals(ContextCompat.getColor(activity, R.color.CasiBlanco), color(activity, 1));

        // the page ends the game through the bridge, on a thread of its own
        Thread pagina = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.EndGame();
            }
        });
        pagina.start();
        pagina.join(5000);
        idle();
        assertEquals("Preguntas = 4\nTu resultado es =2.5",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.MensajeResultado)).getText().toString());
    }

    @Test
    public void cluesHelpAndSolve() throws Exception {
        SopaLetras activity = start();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);

        // a clue not found yet opens in a dialog; once found it only says so
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.botonUno).performClick();
        Dialog pista = ShadowDialog.getLatestDialog();
        assertEquals("Estrella del sistema solar", ((TextView) pista.findViewById(R.id.Pregunta)).getText().toString());
        pista.findViewById(R.id.CerrarPregunta).performClick();
        assertFalse(pista.isShowing());
        activity.Palabraencontrada("SOL", "2");
        idle();
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.botonUno).performClick();
        assertEquals("Respuesta encontrada", ShadowToast.getTextOfLatestToast());

        // the help icon shows the instruction
        activity.findViewById(R.id.ic_reload).performClick();
        Dialog ayuda = ShadowDialog.getLatestDialog();
        assertEquals("Encuentra las palabras", ((TextView) ayuda.findViewById(R.id.textView3)).getText().toString());
        ayuda.findViewById(R.id.BotonSiguiente).performClick();

        // "Resolver" shows the solution in the page, then ends the game with the words found so far
        activity.Resolver(activity.findViewById(R.id.web));
        idle();
        WebView web = activity.findViewById(R.id.web);
        assertEquals("javascript:resolver()", shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Preguntas = 4\nTu resultado es =2.5",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.MensajeResultado)).getText().toString());
    }
}
