/*
 * Plays the roulette activity through under Robolectric: it is built from a JSON question list,
 * the player dialog is passed, then juega repeats the spin, gift and answer steps, moving the main
 * looper's clock by fixed delays between them. juega looks up each shown question in the answer
 * map, so it can tap the right or a wrong option whatever the order. After three questions the
 * test checks the score label, the result dialog, the Puntaje row, and the report activity started
 * from that dialog. It then starts a second game with sixteen copies of one question.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The roulette game from the extras RecyclerViewMultimedia sends, played to its results, its
 * Puntaje row and the Score_quizz report.
 */
@RunWith(RobolectricTestRunner.class)
public class RueltaTest {

    /**
     * "$$" marks an unused option, so the first two questions offer two choices and the third
     * offers four; "tiempo" holds "$$" as well.
     */
    static final String PREGUNTAS = "[" +
            "{\"pregunta\":\"¿Capital de México?\",\"opcionA\":\"CDMX\",\"opcionB\":\"Lima\",\"opcionC\":\"$$\",\"opcionD\":\"$$\",\"respuesta\":\"CDMX\",\"tiempo\":\"$$\",\"mensaje\":\"\"}," +
            "{\"pregunta\":\"¿2 + 2?\",\"opcionA\":\"3\",\"opcionB\":\"4\",\"opcionC\":\"$$\",\"opcionD\":\"$$\",\"respuesta\":\"4\",\"tiempo\":\"$$\",\"mensaje\":\"\"}," +
            "{\"pregunta\":\"¿Color del cielo?\",\"opcionA\":\"Verde\",\"opcionB\":\"Rojo\",\"opcionC\":\"Azul\",\"opcionD\":\"Negro\",\"respuesta\":\"Azul\",\"tiempo\":\"$$\",\"mensaje\":\"\"}]";

    /**
     * Keyed by question text, because juega reads which question the dialog shows instead of
     * assuming an order.
     */
    static final Map<String, String> RESPUESTAS = new HashMap<>();
    static {
        RESPUESTAS.put("¿Capital de México?", "CDMX");
        RESPUESTAS.put("¿2 + 2?", "4");
        RESPUESTAS.put("¿Color del cielo?", "Azul");
    }

    /**
     * Moves the main looper's clock forward by ms and runs every post due by then, so delayed
     * steps and animations complete.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Spins, opens the gift, answers right or wrong and returns the prize shown in the gift. */
    static int juega(Ruelta ruelta, boolean bien) {
        View boton = ruelta.findViewById(R.id.ruletaBoton);
        long t = SystemClock.uptimeMillis();
        // A press and release on the wheel button; the touch position does not matter for it.
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
        // Sixteen seconds is the wait the test allows for the spin before it reads the gift
        // dialog.
        idle(16000);
        Dialog regalo = ShadowDialog.getLatestDialog();
        // The prize is read before the lid is opened; text that is not a number throws
        // NumberFormatException and fails the test.
        int premio = Integer.parseInt(((TextView) regalo.findViewById(R.id.RegaloTextxml)).getText().toString());
        regalo.findViewById(R.id.Tapa).performClick();
        idle(4000);
        regalo.findViewById(R.id.button).performClick();
        idle(100);

        Dialog pregunta = ShadowDialog.getLatestDialog();
        String respuesta = RESPUESTAS.get(((TextView) pregunta.findViewById(R.id.triviaQuestion)).getText().toString());
        int[] emus = {R.id.EmuBotonA, R.id.EmuBotonB, R.id.EmuBotonC, R.id.EmuBotonD};
        int[] textos = {R.id.TexEmuA, R.id.TexEmuB, R.id.TexEmuC, R.id.TexEmuD};
        for (int i = 0; i < 4; i++) {
            String texto = ((TextView) pregunta.findViewById(textos[i])).getText().toString();
            // Taps the first non-empty option whose match with the answer equals bien. With bien
            // true that is the right one; with false it is the first wrong one, e.g. "Lima" for
            // the capital question. "$$" slots are skipped so an empty option is never chosen.
            if (!texto.equals("$$") && texto.equals(respuesta) == bien) {
                pregunta.findViewById(emus[i]).performClick();
                break;
            }
        }
        // Only the first tap counts.
        for (int emu : emus) {
            pregunta.findViewById(emu).performClick();
        }
        pregunta.findViewById(R.id.buttonsig).performClick();
        idle(100);
        return premio;
    }

    @Test
    public void ruletaHastaElInformeConAciertosYErrores() {
        // The Puntaje name joins the number before "--" in indicacion with Title, giving "7Ruleta
        // del tema", and the dialog shows the text after "--".
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Ruelta.class);
        intent.putExtra("preguntas", PREGUNTAS);
        intent.putExtra("indicacion", "7--Gira la ruleta y contesta");
        intent.putExtra("tipo", "RU");
        intent.putExtra("Title", "Ruleta del tema");
        Ruelta ruelta = Robolectric.buildActivity(Ruelta.class, intent).setup().get();

        // Player step: no names yet, so a new one is typed, saved, then chosen.
        Dialog elige = ShadowDialog.getLatestDialog();
        assertEquals("Gira la ruleta y contesta", ((TextView) elige.findViewById(R.id.textInstructions)).getText().toString());
        ((EditText) elige.findViewById(R.id.editTextTextPersonName)).setText("Ana");
        elige.findViewById(R.id.BotonSiguiente).performClick();
        elige.findViewById(R.id.BotonSiguiente).performClick();
        assertTrue(!elige.isShowing());

        int primero = juega(ruelta, true);
        assertEquals("Score: " + primero, ((TextView) ruelta.findViewById(R.id.TextScore)).getText().toString());
        // A wrong answer adds nothing, so the label keeps the first prize.
        juega(ruelta, false);
        assertEquals("Score: " + primero, ((TextView) ruelta.findViewById(R.id.TextScore)).getText().toString());
        int tercero = juega(ruelta, true);
        // The label also counts the points of the last question.
        assertEquals("Score: " + (primero + tercero), ((TextView) ruelta.findViewById(R.id.TextScore)).getText().toString());

        // 2 of 3 right: 6.7, not above 7, so the low layout with one attempt.
        Dialog fin = ShadowDialog.getLatestDialog();
        assertEquals("Preguntas = 3\nTu resultado es =6.7", ((TextView) fin.findViewById(R.id.MensajeResultado)).getText().toString());
        assertEquals("Sigue practicando", ((TextView) fin.findViewById(R.id.app_bar3)).getText().toString());
        assertEquals("1", ((TextView) fin.findViewById(R.id.Intentos)).getText().toString());
        assertEquals("6.7", ((TextView) fin.findViewById(R.id.PromedioGlobal)).getText().toString());
        // The row stores the unrounded mark, 2 / 3 * 10 = 6.666…, which the dialog shows as 6.7;
        // hence the 0.01 tolerance below.
        Cursor fila = new BDPocovHelper(ruelta).getReadableDatabase()
                .rawQuery("select P_PUNTAJE from Puntaje where P_NOMBRE=?", new String[]{"7Ruleta del tema"});
        assertTrue(fila.moveToFirst());
        assertEquals(6.67f, fila.getFloat(0), 0.01f);

        // Sharing while the gallery refuses the image (as here) shares nothing.
        fin.findViewById(R.id.imageView7).performClick();
        fin.findViewById(R.id.imageView8).performClick();
        Intent informe = shadowOf(ruelta).getNextStartedActivity();
        // Npreguntas carries right answers over total, here 2 of 3.
        assertEquals("2/3", informe.getStringExtra("Npreguntas"));
        assertEquals("Ana", informe.getStringExtra("name"));
        Score_quizz score = Robolectric.buildActivity(Score_quizz.class, informe).setup().get();
        RecyclerView lista = score.findViewById(R.id.recycler_view);
        // A 4000-pixel-high viewport is measured and laid out by hand so all three rows are
        // attached and getChildAt can reach each one.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        assertEquals(3, lista.getChildCount());
        int bien = 0, mal = 0, alto = 0;
        for (int i = 0; i < 3; i++) {
            alto += lista.getChildAt(i).getHeight();
            Spanned respuestas = (Spanned) ((TextView) lista.getChildAt(i).findViewById(R.id.Respuestas)).getText();
            for (ForegroundColorSpan span : respuestas.getSpans(0, respuestas.length(), ForegroundColorSpan.class)) {
                // These two span colours mark right and wrong answers; the totals must match the
                // two right and one wrong answers given.
                if (span.getForegroundColor() == 0xFFA2B737) bien++;
                if (span.getForegroundColor() == 0xFFAD2B28) mal++;
            }
            // Each question text starts with its 1-based number and ". ".
            assertTrue(((TextView) lista.getChildAt(i).findViewById(R.id.Pregunta)).getText().toString().startsWith((i + 1) + ". ¿"));
        }
        assertEquals(2, bien);
        assertEquals(1, mal);
        assertEquals("Nombre: Ana", ((TextView) score.findViewById(R.id.namethaUser)).getText().toString());
        // The shared image gives each question its own height.
        assertEquals(alto, Score_quizz.getRecyclerViewScreenshot(lista).getHeight());
        score.findViewById(R.id.ic_reload).performClick();

        // Sixteen questions: the wheel keeps ten segments and spins.
        intent.putExtra("preguntas", "[" + String.join(",", Collections.nCopies(16, PREGUNTAS.substring(1, PREGUNTAS.indexOf('}') + 1))) + "]");
        ruelta = Robolectric.buildActivity(Ruelta.class, intent).setup().get();
        // Here the player dialog takes a single tap, where the first game needed a typed name
        // saved first.
        ShadowDialog.getLatestDialog().findViewById(R.id.BotonSiguiente).performClick();
        juega(ruelta, true);
        // The field reads 1 after the one right answer.
        assertEquals(1, ruelta.puntaje);
    }
}
