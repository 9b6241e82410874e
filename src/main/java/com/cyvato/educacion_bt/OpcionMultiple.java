/*
 * Runs one quiz round over a shuffled question list. onCreate loads the questions from TQuiz.db
 * and shows the first one. MuestraPregunta opens the question at qid, Responde locks it and
 * records the pick in Preguntas, and Siguiente moves qid on until gameWon. MuestraPregunta must
 * run before Responde, since it sets currentQuestion and the Preguntas row that Responde fills.
 * The player dialog reads and writes the Nombres table, and gameWon adds a row to Puntaje and
 * builds the extras for Score_quizz.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Multiple-choice quiz. RecyclerViewMultimedia opens it for tipo OM, CP, VF and SG with the same
 * extras, and the game is the same for the four. The player picks a name, then answers one
 * question at a time on the option buttons A to D ("$$" hides an option). An item whose four
 * options are "$$" is answered in a text field instead. Only the first answer counts, and a right
 * one scores a point. The end saves the result in Puntaje like Ruelta and shows the results
 * dialog, whose details button opens Score_quizz.
 */
public class OpcionMultiple extends AppCompatActivity {
    TextView titulo;
    TextView pregunta;
    /**
     * Option buttons in order A to D; button i always shows option i of the current question.
     */
    Button[] botones;
    Button buttonsig;
    EditText respuestaEscrita;
    Button botonEscrita;
    /**
     * Questions in play order after the shuffle; qid indexes both this list and Preguntas.
     */
    List<TriviaQuestion> list;
    TriviaQuestion currentQuestion;
    /**
     * One row per question for Score_quizz: question, options A to D, answer and the option text
     * the player tapped or the text typed.
     */
    String[][] Preguntas;
    /**
     * Index of the shown question; reaching list.size() ends the round.
     */
    int qid = 0;
    /**
     * Right answers in the current round; Again sets it back to 0.
     */
    int puntaje = 0;
    /**
     * True while the current question may still be answered.
     */
    boolean preciona = true;
    /**
     * Mode of the player dialog: true while a new name is being typed.
     */
    boolean NuevoUser = false;
    /**
     * Share of right answers from 0 to 1, set by gameWon and shown multiplied by 10.
     */
    float divi;
    /**
     * Text of indicacion before its first "--"; it starts the Puntaje key and goes to Score_quizz
     * as idTema.
     */
    String IdTema = "";
    /**
     * Player name passed to Score_quizz; it changes only when the dialog closes through Siguiente.
     */
    String usuario = "Paco";
    /**
     * Rows of this key in Puntaje, counted as text after this game's row is stored.
     */
    String intentos = "";
    String tipo;
    String[] Nombres;
    /**
     * Start of play; reset when the player dialog closes, so time spent choosing a name is not
     * counted.
     */
    Date inicioT = new Date();
    Date finT;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcion_multiple);
        extras = getIntent().getExtras();
        tipo = extras.getString("tipo");
        titulo = (TextView) findViewById(R.id.txtTitle);
        titulo.setText(extras.getString("Title"));
        findViewById(R.id.ic_reload).setVisibility(View.GONE);
        pregunta = (TextView) findViewById(R.id.triviaQuestion);
        botones = new Button[]{(Button) findViewById(R.id.buttonA), (Button) findViewById(R.id.buttonB),
                (Button) findViewById(R.id.buttonC), (Button) findViewById(R.id.buttonD)};
        buttonsig = (Button) findViewById(R.id.buttonsig);
        respuestaEscrita = (EditText) findViewById(R.id.respuestaEscrita);
        botonEscrita = (Button) findViewById(R.id.botonEscrita);
        for (Button boton : botones) {
            boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Responde(view);
                }
            });
        }

        // As in Ruelta, the question database is rebuilt from the "preguntas" extra on each launch.
        TriviaQuizHelper triviaQuizHelper = new TriviaQuizHelper(this);
        // The file is deleted before the helper first opens it, so the helper creates an empty
        // Quiz table and questions from an earlier launch do not mix with these.
        deleteDatabase("TQuiz.db");
        triviaQuizHelper.allQuestion(extras.getString("preguntas"));
        list = triviaQuizHelper.getAllOfTheQuestions();
        // Seven cells per question: text, options A to D, answer and the player's answer.
        Preguntas = new String[list.size()][7];
        // The list is shuffled before the first question is shown, so the Preguntas rows follow
        // play order.
        Collections.shuffle(list);
        // The first question is shown before the player dialog, which is not cancelable and covers
        // it until a name is chosen.
        MuestraPregunta();

        String indicacion = extras.getString("indicacion");
        if (indicacion != null) {
            // For "12--x--Elige", separar is ["12", "x", "Elige"]: IdTema is "12" and the legend
            // is "Elige". Text without "--" becomes IdTema whole, with an empty legend. Without
            // indicacion no dialog opens, and usuario stays "Paco".
            String[] separar = indicacion.split("--");
            IdTema = separar[0];
            ChouseUser(separar.length > 1 ? separar[separar.length - 1] : "");
        }
    }

    public void MuestraPregunta() {
        // currentQuestion must be set here, because Responde reads its answer.
        currentQuestion = list.get(qid);
        pregunta.setText(currentQuestion.getQuestion());
        String[] opciones = {currentQuestion.getOptA(), currentQuestion.getOptB(),
                currentQuestion.getOptC(), currentQuestion.getOptD()};
        for (int i = 0; i < 4; i++) {
            botones[i].setText(opciones[i]);
            botones[i].setBackgroundResource(R.drawable.esquinar_redondas);
            // A "$$" option hides its button, so a two-option item shows only A and B.
            botones[i].setVisibility(opciones[i].equals("$$") ? View.GONE : View.VISIBLE);
        }
        // The text field replaces the buttons only when all four options are "$$"; if just some
        // are hidden, the rest still answer through Responde.
        boolean sinOpciones = opciones[0].equals("$$") && opciones[1].equals("$$") && opciones[2].equals("$$") && opciones[3].equals("$$");
        // Clears text typed for the previous question.
        respuestaEscrita.setText("");
        respuestaEscrita.setVisibility(sinOpciones ? View.VISIBLE : View.GONE);
        botonEscrita.setBackgroundResource(R.drawable.esquinar_redondas);
        botonEscrita.setVisibility(sinOpciones ? View.VISIBLE : View.GONE);
        // The row is rebuilt each time the question is shown, so a replay starts with an empty
        // player answer in cell 6.
        Preguntas[qid] = new String[]{currentQuestion.getQuestion(), opciones[0], opciones[1],
                opciones[2], opciones[3], currentQuestion.getAnswer(), ""};
        // Reopens the question and hides Next until an answer is given.
        preciona = true;
        buttonsig.setVisibility(View.INVISIBLE);
    }

    /**
     * The tapped option is right when its text equals the answer exactly. The right option is not
     * shown after a wrong pick, as in Ruelta. botonEscrita answers with the typed text, right when
     * it equals the answer ignoring case, as PreguntaAdapterScore judges it (empty is wrong).
     */
    public void Responde(View view) {
        if (preciona) {
            preciona = false;
            // For botonEscrita the pick is the typed text; for an option button it is the label
            // that MuestraPregunta set to the option text.
            String elegida = view == botonEscrita ? respuestaEscrita.getText().toString() : ((Button) view).getText().toString();
            if (view == botonEscrita ? currentQuestion.getAnswer().equalsIgnoreCase(elegida) : currentQuestion.getAnswer().equals(elegida)) {
                view.setBackgroundResource(R.drawable.esquinar_redondas_correcto);
                puntaje++;
            } else {
                view.setBackgroundResource(R.drawable.esquinar_redondas_incorrecot);
            }
            // Stored whether right or wrong, so Score_quizz can show what was chosen.
            Preguntas[qid][6] = elegida;
            buttonsig.setVisibility(View.VISIBLE);
        }
    }

    public void Siguiente(View view) {
        // Reached only after an answer, since buttonsig is hidden until Responde shows it. The
        // check stops list.get from reading past the end.
        qid++;
        if (qid < list.size()) {
            MuestraPregunta();
        } else {
            gameWon();
        }
    }

    public void Returning(View view) {
        finish();
    }

    //----------------------SELECCIÓN DE USUARIO---------------------------------------
    public void ChouseUser(String leyenda) {
        // Nombres must be loaded first, because its length and last entry are read below.
        BuscaUser();
        final Dialog chouseUser = new Dialog(this, R.style.CustomDialogTheme);
        chouseUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chouseUser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        chouseUser.setContentView(R.layout.choose_user);
        // Back cannot close the dialog; only Siguiente with a chosen name starts play.
        chouseUser.setCancelable(false);
        chouseUser.show();
        ((ImageView) chouseUser.findViewById(R.id.imageView)).setImageResource(R.drawable.figura_opcion);
        chouseUser.findViewById(R.id.ic_reload).setVisibility(View.INVISIBLE);
        ((TextView) chouseUser.findViewById(R.id.tituloChoose)).setText(tipo.equals("VF") ? "VERDADERO O FALSO"
                : tipo.equals("CP") ? "COMPLETAR PALABRA" : tipo.equals("SG") ? "SELECCIÓN GRÁFICA" : "OPCIÓN MÚLTIPLE");
        ((TextView) chouseUser.findViewById(R.id.textInstructions)).setText(leyenda.contains("$$") ? "" : leyenda);
        final ImageView BotonAdd = (ImageView) chouseUser.findViewById(R.id.button9);
        final TextView vistaUser = (TextView) chouseUser.findViewById(R.id.textView5);
        final EditText AgregaNuevo = (EditText) chouseUser.findViewById(R.id.editTextTextPersonName);
        final Button BotonSiguiente = (Button) chouseUser.findViewById(R.id.BotonSiguiente);
        // NuevoUser true shows the text field and Guardar; false the chosen name and Siguiente.
        final View.OnClickListener cambiaModo = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NuevoUser = !NuevoUser;
                vistaUser.setVisibility(NuevoUser ? View.GONE : View.VISIBLE);
                AgregaNuevo.setVisibility(NuevoUser ? View.VISIBLE : View.GONE);
                BotonAdd.setImageResource(NuevoUser ? R.drawable.xml_ic_cerrar : R.drawable.boton_zoom_mas_reposo);
                BotonSiguiente.setText(NuevoUser ? "Guardar" : "Siguiente");
            }
        };
        BotonAdd.setOnClickListener(cambiaModo);
        // With no stored names, the dialog opens in new-name mode. Otherwise the last name read is
        // preselected.
        if (Nombres.length == 0) {
            cambiaModo.onClick(BotonAdd);
        } else {
            vistaUser.setText(Nombres[Nombres.length - 1]);
        }
        vistaUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the list only changes the shown name; usuario is set when Siguiente
                // is pressed.
                new AlertDialog.Builder(OpcionMultiple.this)
                        .setTitle("Usuarios registrados")
                        .setItems(Nombres, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                vistaUser.setText(Nombres[i]);
                            }
                        })
                        .show();
            }
        });
        BotonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombre = AgregaNuevo.getText().toString();
                // In select mode the shown name becomes usuario and play time starts now.
                if (!NuevoUser) {
                    chouseUser.dismiss();
                    usuario = vistaUser.getText().toString();
                    inicioT = new Date();
                } else if (nombre.equals("")) {
                    Toast.makeText(OpcionMultiple.this, "Nombre de usuario no permitido", Toast.LENGTH_LONG).show();
                } else if (InserUser(nombre)) {
                    vistaUser.setText(nombre);
                    cambiaModo.onClick(BotonAdd);
                } else {
                    Toast.makeText(OpcionMultiple.this, "Este usuario ya está registrado", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the player names shared with the other games; an empty array when there are none.
     */
    public void BuscaUser() {
        SQLiteDatabase database = new BDPocovHelper(this).getWritableDatabase();
        // Created if absent, so on a first run Nombres is an empty array rather than a query
        // error.
        database.execSQL("CREATE TABLE IF NOT EXISTS Nombres(P_NOMBRE TEXT)");
        List<String> nombres = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from Nombres", null);
        while (cursor.moveToNext()) {
            nombres.add(cursor.getString(0));
        }
        cursor.close();
        Nombres = nombres.toArray(new String[0]);
    }

    /**
     * Adds the name unless it is already stored (exact match), then reloads Nombres.
     */
    public boolean InserUser(String user) {
        SQLiteDatabase database = new BDPocovHelper(this).getWritableDatabase();
        // An exact match, bound as a parameter, so "Ana" and "ana" count as different names.
        Cursor cursor = database.rawQuery("select * from Nombres where P_NOMBRE=?", new String[]{user});
        boolean unico = cursor.getCount() == 0;
        cursor.close();
        if (unico) {
            database.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{user});
            // Reloads the names so the list chooser includes the new one.
            BuscaUser();
        }
        return unico;
    }

    //-----------------RESULTADOS-----------------------------------------------------------
    public void gameWon() {
        finT = new Date();
        // 7 right out of 10 gives 0.7, shown as 7.0. It gets the low layout, since 7 is not above
        // 7.
        divi = (float) puntaje / (float) list.size();
        final Dialog dialogCorrect = new Dialog(this, R.style.CustomDialogTheme);
        dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCorrect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // As in Ruelta, only a result above 7 gets the high layout.
        dialogCorrect.setContentView((divi * 10) > 7 ? R.layout.resultado_mas_de7 : R.layout.resultado_menos70);
        dialogCorrect.setCancelable(false);
        dialogCorrect.show();
        // With "#.0", 7 formats as "7.0", 8.333 as "8.3" and 0 as ".0".
        final DecimalFormat formatPromedio = new DecimalFormat("#.0");
        ((TextView) dialogCorrect.findViewById(R.id.MensajeResultado)).setText(Html.fromHtml(
                "Preguntas = " + list.size() + "<br>Tu resultado es =" + formatPromedio.format(divi * 10)));
        ((TextView) dialogCorrect.findViewById(R.id.horaInicio)).setText(inicioT.getHours() + ":" + inicioT.getMinutes());
        ((TextView) dialogCorrect.findViewById(R.id.horaFin)).setText(finT.getHours() + ":" + finT.getMinutes());

        // The result is saved first, so the attempts and the average include this game.
        String nombre = IdTema + titulo.getText().toString().replace("'", "").replace("\"", "").replace("\u2019", "");
        SQLiteDatabase database = new BDPocovHelper(this).getWritableDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        // Each game adds one row with P_INTENTOS 1 and the fixed text "Preguntas". The key joins
        // IdTema and the title with quotes removed: "12" and "Tema 'A'" give "12Tema A".
        database.execSQL("INSERT INTO Puntaje VALUES (?,?,1,?);", new Object[]{nombre, divi * 10, "Preguntas"});
        // Count and sum over the same key give the attempts and the average: scores 6 and 8 give 2
        // attempts and 14 / 2 = "7.0".
        Cursor cursor = database.rawQuery("select count(*), sum(P_PUNTAJE) from Puntaje where P_NOMBRE=?", new String[]{nombre});
        cursor.moveToFirst();
        intentos = "" + cursor.getInt(0);
        ((TextView) dialogCorrect.findViewById(R.id.Intentos)).setText(intentos);
        ((TextView) dialogCorrect.findViewById(R.id.PromedioGlobal)).setText(formatPromedio.format(cursor.getFloat(1) / cursor.getInt(0)));
        cursor.close();

        // Leaves the quiz; the result is already stored.
        dialogCorrect.findViewById(R.id.Gameover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Replay needs no new shuffle, and every Preguntas row is rebuilt as its question is shown
        // again.
        dialogCorrect.findViewById(R.id.Again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay from the first question in the same order, as Ruelta does.
                puntaje = 0;
                qid = 0;
                MuestraPregunta();
                dialogCorrect.dismiss();
            }
        });
        // The part of the results dialog that gets captured for sharing and saving.
        final View dialog_quizz = dialogCorrect.findViewById(R.id.dialog_quizz);
        dialogCorrect.findViewById(R.id.imageView7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the captured results as a PNG through the system chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(Captura(dialog_quizz, "results")));
                emailIntent.setType("image/png");
                startActivity(Intent.createChooser(emailIntent, "Send e-mail using"));
            }
        });
        dialogCorrect.findViewById(R.id.imageView6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is the end time followed by ".jpg". The toast shows only when the
                // gallery insert returned a Uri.
                if (Captura(dialog_quizz, finT + ".jpg") != null) {
                    Toast.makeText(OpcionMultiple.this, "Imagen guardada", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogCorrect.findViewById(R.id.imageView8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OpcionMultiple.this, Score_quizz.class);
                // contador is the index of the last question, one less than the count.
                intent.putExtra("contador", list.size() - 1);
                Bundle args = new Bundle();
                args.putSerializable("list", Preguntas);
                intent.putExtras(args);
                intent.putExtra("Nombre", titulo.getText());
                intent.putExtra("promedio", formatPromedio.format(divi * 10));
                intent.putExtra("intentos", intentos);
                intent.putExtra("inicio", inicioT.getHours() + ":" + inicioT.getMinutes());
                intent.putExtra("fin", finT.getHours() + ":" + finT.getMinutes());
                intent.putExtra("Npreguntas", puntaje + "/" + list.size());
                intent.putExtra("BloqueNombre", "BloqueNombre");
                intent.putExtra("idTema", IdTema);
                // Tells Score_quizz whether this round was of tipo CP.
                intent.putExtra("EsCP", tipo.equals("CP"));
                intent.putExtra("name", usuario);
                startActivity(intent);
            }
        });
    }

    /**
     * Saves what the view shows to the gallery and returns its content Uri text, or null.
     */
    public String Captura(View view, String titulo) {
        // The cache bitmap is copied while the cache is on, before it is turned off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        // Returns the content Uri text of the new gallery entry, or null if the insert failed.
        return MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, titulo, null);
    }
}
