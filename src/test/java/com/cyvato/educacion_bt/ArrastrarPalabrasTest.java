package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The drag-the-words game from the extras RecyclerViewMultimedia sends: blanks filled in order and
 * out of order, a timed-out question, the points and the Score_quizz report.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrastrarPalabrasTest {

    static final String PREGUNTAS = "[" +
            "{\"pregunta\":\"El           ---           es una estrella y la           ---          un satélite\",\"opcionA\":\"Sol\",\"opcionB\":\"Luna\",\"opcionC\":\"$$\",\"opcionD\":\"$$\",\"respuesta\":\"$$\",\"tiempo\":\"30\",\"mensaje\":\"El Sol es una estrella.\"}," +
            "{\"pregunta\":\"--- más --- son --- en total\",\"opcionA\":\"Dos\",\"opcionB\":\"tres\",\"opcionC\":\"cinco\",\"opcionD\":\"$$\",\"respuesta\":\"$$\",\"tiempo\":\"30\",\"mensaje\":\"\"}," +
            "{\"pregunta\":\"El agua hierve a --- grados\",\"opcionA\":\"100\",\"opcionB\":\"$$\",\"opcionC\":\"$$\",\"opcionD\":\"$$\",\"respuesta\":\"$$\",\"tiempo\":\"30\",\"mensaje\":\"A nivel del mar.\"}]";

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drops the word dragged from the option button holding it onto a slot, as the system does. */
    static void suelta(ArrastrarPalabras ap, String palabra, int slot) {
        View boton = null;
        for (int id : new int[]{R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD}) {
            if (palabra.equals(ap.findViewById(id).getTag())) boton = ap.findViewById(id);
        }
        ClipData data = new ClipData(palabra, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item((CharSequence) boton.getTag()));
        View destino = ap.findViewById(slot);
        for (int accion : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            destino.dispatchDragEvent(DragEvent.obtain(accion, 0, 0, 0, 0, 0, boton, data.getDescription(), data, null, null, true));
        }
    }

    @Test
    public void arrastraEnOrdenYDesordenYSeAcabaElTiempo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArrastrarPalabras.class);
        intent.putExtra("preguntas", PREGUNTAS);
        intent.putExtra("indicacion", "7--Completa la frase");
        intent.putExtra("Title", "Arrastra");
        intent.putExtra("idTema", "7");
        ActivityController<ArrastrarPalabras> c = Robolectric.buildActivity(ArrastrarPalabras.class, intent).setup();
        ArrastrarPalabras ap = c.get();

        // Player step: "Paco" is offered when no names exist; saved, chosen, then the instructions.
        Dialog elige = ShadowDialog.getLatestDialog();
        elige.findViewById(R.id.BotonSiguiente).performClick();
        elige.findViewById(R.id.BotonSiguiente).performClick();
        Dialog indica = ShadowDialog.getLatestDialog();
        assertEquals("Completa la frase", ((TextView) indica.findViewById(R.id.textView4)).getText().toString());
        indica.findViewById(R.id.button).performClick();

        int[] slots = {R.id.Escucha1, R.id.Escucha2, R.id.Escucha3, R.id.Escucha4};
        // The questions come shuffled: one of the first two is answered out of order (a single
        // blank can't be), the other in order; whichever comes third times out.
        boolean desordenada = false;
        for (int n = 0; n < 2; n++) {
            TriviaQuestion q = ap.currentQuestion;
            String[] opciones = {q.getOptA(), q.getOptB(), q.getOptC(), q.getOptD()};
            int usadas = 0;
            while (usadas < 4 && !opciones[usadas].equals("$$")) usadas++;
            if (desordenada || (n == 0 && usadas == 1)) {
                // In order: option A on blank 1, B on blank 2, ...
                for (int i = 0; i < usadas; i++) suelta(ap, opciones[i], slots[i]);
                assertTrue(((TextView) ap.findViewById(R.id.triviaQuestion)).getText().toString().contains(opciones[0]));
                ap.findViewById(R.id.SiguientePr).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.siguiente).performClick();
            } else {
                desordenada = true;
                // Out of order: every word one slot further on.
                for (int i = 0; i < usadas; i++) suelta(ap, opciones[i], slots[(i + 1) % usadas]);
                ap.findViewById(R.id.SiguientePr).performClick();
                Dialog mal = ShadowDialog.getLatestDialog();
                assertTrue(((TextView) mal.findViewById(R.id.textIncor)).getText().toString().startsWith("La respuesta correcta es:"));
                // Leaving the app and coming back: the time stays still under the dialog.
                c.pause().stop().restart().start().resume();
                idle(33000);
                mal.findViewById(R.id.SigPreguntaDialognuevo).performClick();
            }
            assertEquals(n + 1, ap.CntArPreg);
        }

        // The last question is left until its 30 s run out.
        idle(33000);
        Dialog tiempo = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tiempo.findViewById(R.id.textIncortiempo)).getText().toString().startsWith("La respuesta correcta es:"));
        tiempo.findViewById(R.id.btnFinTiempo).performClick();

        Dialog fin = ShadowDialog.getLatestDialog();
        assertEquals(1, ap.puntaje);
        assertEquals("Preguntas = 3\nTu resultado es = 3.3", ((TextView) fin.findViewById(R.id.MensajeResultado)).getText().toString());
        assertEquals("1", ((TextView) fin.findViewById(R.id.Intentos)).getText().toString());

        // Sharing while the gallery refuses the image (as here) shares nothing.
        idle(100);
        fin.findViewById(R.id.imageView7).performClick();
        // The timed-out question has its row too, so the report lists all three.
        fin.findViewById(R.id.imageView8).performClick();
        Intent informe = shadowOf(ap).getNextStartedActivity();
        assertEquals("1/3", informe.getStringExtra("Npreguntas"));
        Score_quizz score = Robolectric.buildActivity(Score_quizz.class, informe).setup().get();
        RecyclerView lista = score.findViewById(R.id.recycler_view);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        assertEquals(3, lista.getChildCount());
        assertFalse(ap.Preguntas[2][6] == null);
    }
}
