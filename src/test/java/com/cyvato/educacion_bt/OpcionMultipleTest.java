/*
 * Starts OpcionMultiple with a JSON array of questions, plays every question by tapping options or
 * typing an answer, and checks the end dialog and the Score_quizz report. pregunta builds one
 * question's JSON and records its right answer in RESPUESTAS under the question text; contesta
 * later looks that answer up from the text on screen to pick an option. informe opens the report
 * from the latest dialog and lays its list out so its rows exist, and marcas counts the color
 * spans in those rows.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The multiple-choice screen from the extras RecyclerViewMultimedia sends for OM and CP, played to
 * its results and the Score_quizz report.
 */
@RunWith(RobolectricTestRunner.class)
public class OpcionMultipleTest {

    /**
     * Keyed by question text across all tests; a text used twice keeps only the last answer
     * recorded.
     */
    static final Map<String, String> RESPUESTAS = new HashMap<>();

    static String pregunta(String texto, String a, String b, String c, String d, String respuesta) {
        RESPUESTAS.put(texto, respuesta);
        // Values are pasted in unescaped, so texts must avoid quotes and backslashes; $$ marks an
        // option as absent, which hides its button.
        return "{\"pregunta\":\"" + texto + "\",\"opcionA\":\"" + a + "\",\"opcionB\":\"" + b + "\",\"opcionC\":\"" + c
                + "\",\"opcionD\":\"" + d + "\",\"respuesta\":\"" + respuesta + "\",\"tiempo\":\"$$\",\"mensaje\":\"\"}";
    }

    static OpcionMultiple inicia(String tipo, String preguntas) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpcionMultiple.class);
        intent.putExtra("preguntas", preguntas);
        // Only the part after -- is shown as the instructions.
        intent.putExtra("indicacion", "9--Elige la respuesta");
        intent.putExtra("tipo", tipo);
        intent.putExtra("Title", "Juego " + tipo);
        intent.putExtra("idTema", "9");
        return Robolectric.buildActivity(OpcionMultiple.class, intent).setup().get();
    }

    /** Taps the right or a wrong visible option, then another one, then Siguiente. */
    static void contesta(OpcionMultiple om, boolean bien) {
        // The right answer is found from the question shown on screen.
        String respuesta = RESPUESTAS.get(((TextView) om.findViewById(R.id.triviaQuestion)).getText().toString());
        Button elegida = null, otra = null;
        for (int id : new int[]{R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD}) {
            Button b = om.findViewById(id);
            if (b.getVisibility() != View.VISIBLE) continue;
            // elegida takes the first visible button that matches the wanted outcome; each other
            // visible button overwrites otra, so otra ends as the last visible button not chosen,
            // and at least two visible options are needed.
            if (b.getText().toString().equals(respuesta) == bien && elegida == null) elegida = b; else otra = b;
        }
        elegida.performClick();
        // Only the first tap answers.
        otra.performClick();
        // Siguiente moves on to the next question or to the end dialog; idling runs what it posts.
        om.findViewById(R.id.buttonsig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView informe(OpcionMultiple om) {
        // This view on the end dialog starts Score_quizz.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView8).performClick();
        Intent intent = shadowOf(om).getNextStartedActivity();
        RecyclerView lista = Robolectric.buildActivity(Score_quizz.class, intent).setup().get().findViewById(R.id.recycler_view);
        // A fixed 1080 by 4000 measure and layout makes the RecyclerView create and bind its rows,
        // so getChildCount can be read.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        return lista;
    }

    static int marcas(RecyclerView lista, int color) {
        int n = 0;
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Each row's Respuestas text is a Spanned whose color spans mark its answers.
            Spanned texto = (Spanned) ((TextView) lista.getChildAt(i).findViewById(R.id.Respuestas)).getText();
            for (ForegroundColorSpan span : texto.getSpans(0, texto.length(), ForegroundColorSpan.class)) {
                if (span.getForegroundColor() == color) n++;
            }
        }
        return n;
    }

    @Test
    public void opcionMultipleConErroresYOtraVez() {
        // Every option D is $$, so the fourth button is hidden throughout.
        OpcionMultiple om = inicia("OM", "[" + pregunta("¿Capital de Perú?", "Lima", "Quito", "Bogotá", "$$", "Lima") + ","
                + pregunta("¿3 x 3?", "6", "9", "12", "$$", "9") + ","
                + pregunta("¿Planeta rojo?", "Marte", "Venus", "Júpiter", "$$", "Marte") + ","
                + pregunta("¿Océano mayor?", "Atlántico", "Pacífico", "Índico", "$$", "Pacífico") + "]");
        Dialog elige = ShadowDialog.getLatestDialog();
        assertEquals("OPCIÓN MÚLTIPLE", ((TextView) elige.findViewById(R.id.tituloChoose)).getText().toString());
        assertEquals("Elige la respuesta", ((TextView) elige.findViewById(R.id.textInstructions)).getText().toString());
        // Without a name the next button is refused by toast; after a name is typed it is pressed
        // twice to get past the dialog.
        elige.findViewById(R.id.BotonSiguiente).performClick();
        assertEquals("Nombre de usuario no permitido", ShadowToast.getTextOfLatestToast());
        ((EditText) elige.findViewById(R.id.editTextTextPersonName)).setText("Eva");
        elige.findViewById(R.id.BotonSiguiente).performClick();
        elige.findViewById(R.id.BotonSiguiente).performClick();
        assertEquals(View.GONE, om.findViewById(R.id.buttonD).getVisibility());

        // Two right out of four scores 5.0 on a 0 to 10 scale: 2 / 4 × 10.
        contesta(om, true);
        contesta(om, false);
        contesta(om, true);
        contesta(om, false);
        Dialog fin = ShadowDialog.getLatestDialog();
        assertEquals("Sigue practicando", ((TextView) fin.findViewById(R.id.app_bar3)).getText().toString());
        assertEquals("Preguntas = 4\nTu resultado es =5.0", ((TextView) fin.findViewById(R.id.MensajeResultado)).getText().toString());

        // A second game: all right, so two attempts averaging (5 + 10) / 2.
        fin.findViewById(R.id.Again).performClick();
        // The same four questions all answered right give 10, so two attempts average (5 + 10) / 2
        // = 7.5.
        for (int i = 0; i < 4; i++) contesta(om, true);
        fin = ShadowDialog.getLatestDialog();
        assertEquals("¡Muy bien!", ((TextView) fin.findViewById(R.id.app_bar3)).getText().toString());
        assertEquals("2", ((TextView) fin.findViewById(R.id.Intentos)).getText().toString());
        assertEquals("7.5", ((TextView) fin.findViewById(R.id.PromedioGlobal)).getText().toString());

        // The report has four rows, one game's worth, all marked with the first color and none
        // with the second.
        RecyclerView lista = informe(om);
        assertEquals(4, lista.getChildCount());
        assertTrue(((TextView) lista.getChildAt(0).findViewById(R.id.Pregunta)).getText().toString().startsWith("1. ¿"));
        assertEquals(4, marcas(lista, 0xFFA2B737));
        assertEquals(0, marcas(lista, 0xFFAD2B28));
    }

    @Test
    public void completarPalabraSinOpcionesSeEscribe() {
        // The first question keeps two options and is answered by tapping; the other two have
        // every option $$ and need a typed answer.
        OpcionMultiple om = inicia("CP", "[" + pregunta("El resultado de multiplicar es el pro_ucto.", "d", "t", "$$", "$$", "d") + ","
                + pregunta("Un ángulo de 90 grados es un ángulo rec_o.", "$$", "$$", "$$", "$$", "t") + ","
                + pregunta("La mitad de un diámetro es el ra_io.", "$$", "$$", "$$", "$$", "d") + "]");
        Dialog elige = ShadowDialog.getLatestDialog();
        assertEquals("COMPLETAR PALABRA", ((TextView) elige.findViewById(R.id.tituloChoose)).getText().toString());
        ((EditText) elige.findViewById(R.id.editTextTextPersonName)).setText("Ana");
        elige.findViewById(R.id.BotonSiguiente).performClick();
        elige.findViewById(R.id.BotonSiguiente).performClick();

        EditText campo = om.findViewById(R.id.respuestaEscrita);
        for (int i = 0; i < 3; i++) {
            // Questions are told apart by their text, so the loop does not rely on their order.
            String texto = ((TextView) om.findViewById(R.id.triviaQuestion)).getText().toString();
            if (texto.contains("pro_ucto")) {
                assertEquals(View.GONE, campo.getVisibility());
                contesta(om, true);
                continue;
            }
            assertEquals(View.GONE, om.findViewById(R.id.buttonA).getVisibility());
            assertEquals(View.VISIBLE, campo.getVisibility());
            // Siguiente stays INVISIBLE until a typed answer is sent.
            assertEquals(View.INVISIBLE, om.findViewById(R.id.buttonsig).getVisibility());
            // The angle is answered right in upper case; the radius is left empty, which is wrong.
            campo.setText(texto.contains("rec_o") ? "T" : "");
            om.findViewById(R.id.botonEscrita).performClick();
            assertEquals(View.VISIBLE, om.findViewById(R.id.buttonsig).getVisibility());
            // Only the first answer counts.
            campo.setText("d");
            om.findViewById(R.id.botonEscrita).performClick();
            om.findViewById(R.id.buttonsig).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog fin = ShadowDialog.getLatestDialog();
        // Two right out of three: 2 / 3 × 10 = 6.67, shown as 6.7.
        assertEquals("Preguntas = 3\nTu resultado es =6.7", ((TextView) fin.findViewById(R.id.MensajeResultado)).getText().toString());

        RecyclerView lista = informe(om);
        assertEquals(3, lista.getChildCount());
        // Two rows carry the first color and one the second.
        assertEquals(2, marcas(lista, 0xFFA2B737));
        assertEquals(1, marcas(lista, 0xFFAD2B28));
        String filas = "";
        for (int i = 0; i < 3; i++) filas += ((TextView) lista.getChildAt(i).findViewById(R.id.Respuestas)).getText() + "|";
        // The blank is filled with the text as typed, case kept: T gives recTo and the empty
        // answer gives raio.
        assertTrue(filas, filas.contains("Un ángulo de 90 grados es un ángulo recTo."));
        assertTrue(filas, filas.contains("La mitad de un diámetro es el raio."));
    }
}
