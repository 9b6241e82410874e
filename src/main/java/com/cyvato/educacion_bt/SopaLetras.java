/*
 * Runs a word-search game: the intent's "Palabras" JSON array of question and word pairs is parsed
 * into a list shown in a RecyclerView. The same words, joined with commas, go in the query string
 * of a bundled HTML page loaded in a WebView. The page calls back through the JavaScript bridge
 * named "Android" when a word is found or the game ends. Found words are marked in the list and in
 * the parallel arrays, and when the found count reaches the word count the result dialog opens.
 * Before play, a non-cancelable dialog picks or registers a player name in the SQLite table
 * Nombres. Each finished game inserts a score row in Puntaje, from which attempts and the running
 * average are read back.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SopaLetras extends AppCompatActivity {
    TextView titulo;
    WebView web;
    Typeface tb, sb;
    Toolbar Toolb;
    /**
     * One row per word with seven columns, filled by gameWon and sent whole to Score_quizz; it is
     * reallocated to the word count in onCreate and ResetSL.
     */
    String[][] Preguntas;
    /**
     * Comma-joined word list sent to the page, rebuilt from the JSON; for example the words SOL
     * and MAR give "SOL,MAR," with a trailing comma.
     */
    String Palabras;
    String currentDate;
    /**
     * Ratio of found words to total words; gameWon shows and stores it times ten, so 3 of 5 gives
     * 0.6 and a result of 6.0.
     */
    float divi;
    TextView muestralista;
    private AdapterSopaLetras adapterSopaLetras;
    Bundle extras;
    RecyclerView recycler;
    Date inicioT = null, finT = null;
    SessionStorage session;
    String[] Nombres;
    Context context;
    String usuario = "Paco";
    /**
     * Counts matching found-word callbacks since the last reset; gameWon opens as soon as it
     * equals cantidaP.length.
     */
    int puntaje = 0;
    /**
     * True while the player dialog is in new-name mode. Each handler flips it rather than setting
     * it, so its value on entry to ChouseUser decides which mode a toggle lands in.
     */
    boolean NuevoUser = false;
    List<ClaseObjetosSopa> list;
    /**
     * IdTema is the first "--" piece of the "indicacion" extra and prefixes the title to form the
     * Puntaje key. intentos holds the attempt count text shown in the result dialog so it can be
     * passed on to Score_quizz.
     */
    String IdTema = "", intentos = "";

    /**
     * Working copy of the JSON array text; found words get a "--" prefix inside their quotes, so a
     * second callback for the same word no longer matches.
     */
    String PalabrasGuardadas = "";
    /**
     * Result of splitting Palabras; its length is the word count used for scoring. An empty
     * Palabras splits into one empty element, giving a count of 1.
     */
    String[] cantidaP = null;
    /**
     * Question texts by JSON index, fixed at 20 slots, so the payload must hold at most 20 entries
     * or the parsing loop runs past the array.
     */
    String[] GuardaPreguntas = new String[20];
    /**
     * Words by JSON index, parallel to GuardaPreguntas; a slot gets a "--" prefix once its word is
     * found, and gameWon copies it into column 5 of Preguntas.
     */
    String[] GuardaPreguntaRespondida = new String[20];

    /**
     * Builds the screen in order: parse the words, attach the adapter, wire the help icon, open
     * the player dialog, then load the page. The page URL needs Palabras, and Palabras is only
     * filled by the parsing loop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sopa_letras);
        extras = getIntent().getExtras();
        titulo = findViewById(R.id.txtTitle);

        context = this;
        tb = ResourcesCompat.getFont(this, R.font.graphik_bold);
        sb = ResourcesCompat.getFont(this, R.font.graphik_bold);

        titulo.setTypeface(sb);
        titulo.setText(extras.getString("Title"));

        // Varibables para calcular la matriz es "Preguntas"
        Palabras = extras.getString("Palabras");
        // Kept as raw JSON text so PalabraEncontradaRecy can rewrite found words in it; Palabras
        // is turned into the comma list below.
        PalabrasGuardadas =  extras.getString("Palabras");

        System.out.println(Palabras);
        // Wraps the array under the key preguntas so JSONObject can parse it; org.json accepts the
        // unquoted key.
        String preguntaS = "{ preguntas :" + Palabras + "}";
        // Cleared so the loop can rebuild it as the comma-separated word list.
        Palabras = "";

        session = new SessionStorage(this);
        recycler = findViewById(R.id.recycler_view);
        list = new ArrayList<ClaseObjetosSopa>();

        // A malformed entry stops the loop in the empty catch, so the list, arrays and Palabras
        // keep only the entries parsed before it.
        try {
            JSONObject obj = new JSONObject(preguntaS);
            JSONArray m_jArry = obj.getJSONArray("preguntas");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                list.add(new ClaseObjetosSopa(jo_inside.getString("pregunta"), jo_inside.getString("palabra"), 0));
                Palabras += jo_inside.getString("palabra") + ",";

                GuardaPreguntas[i] = jo_inside.getString("pregunta");
                GuardaPreguntaRespondida[i] = jo_inside.getString("palabra");
            }
        } catch (JSONException e) {
        }
        // String.split drops trailing empty strings, so "SOL,MAR," yields two elements and the
        // trailing comma does not add a phantom word.
        cantidaP = Palabras.split(",");
        Preguntas = new String[cantidaP.length][7];


        //INICIALIZACION PARA EL DATA CON RECYCLERVIEW
        adapterSopaLetras = new AdapterSopaLetras(list, this);
        recycler.setAdapter(adapterSopaLetras);
        recycler.setHasFixedSize(true);

        Toolb = findViewById(R.id.app_bar3);

        ImageView help = findViewById(R.id.ic_reload);
        // The toolbar icon is reused as a help button that reopens the instructions dialog.
        help.setImageDrawable(getResources().getDrawable(R.drawable.ic_help));

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text after the last "--" as the instructions; with no "--" the dialog
                // shows an empty instruction line, and with no extra at all nothing opens.
                String IndProce = extras.getString("indicacion");
                if (IndProce != null) {
                    String[] split = IndProce.split("--");
                    IdTema = split[0];
                    if (split.length > 1) {
                        queSomos(split[split.length - 1]);
                    } else {
                        queSomos("");
                    }
                }
            }
        });


        // The same split as the help handler. For "7--Busca las palabras", IdTema becomes "7" and
        // the player dialog shows "Busca las palabras".
        String IndProce = extras.getString("indicacion");
        if (IndProce != null) {
            String[] split = IndProce.split("--");
            IdTema = split[0];
            if (split.length > 1) {
                ChouseUser(split[split.length - 1]);
            } else {
                ChouseUser("");
            }
        }


        web = findViewById(R.id.web);
        // JavaScript must be on for the page to call back. addJavascriptInterface exposes this
        // activity's @JavascriptInterface methods to the page as window.Android.
        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollContainer(false);

        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        web.addJavascriptInterface(this, "Android");

        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        System.out.println("La palabras son " + Palabras);
        // The page reads the words from the pregunta query parameter to build its grid.
        web.loadUrl("file:///android_asset/sopa/index.html?pregunta=" + Palabras);
        System.out.println("LLegaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        System.out.println(Palabras);
    }

    /**
     * Called from the page script to show its message as a long Toast.
     */
    @JavascriptInterface
    public void show(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Bridge methods run on a WebView background thread, so the result dialog is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void EndGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameWon();
            }
        });
    }

    /**
     * The color arrives as text and Integer.valueOf parses it on the UI thread, so the page must
     * send a decimal integer. A non-numeric value throws NumberFormatException there.
     */
    @JavascriptInterface
    public void Palabraencontrada(String palabra, String color) {
        System.out.println(palabra);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("palabra,color");
                System.out.println(palabra+color);
                PalabraEncontradaRecy(palabra,Integer.valueOf(color));
            }
        });

    }

    /**
     * Asks the page to reveal the solution through its resolver() function. It then uses a
     * one-second animation whose scale target equals the current scale purely as a delay before
     * opening the result dialog.
     */
    public void Resolver(View v) {
        web.post(new Runnable() {
            @Override
            public void run() {

                web.loadUrl("javascript:resolver()");

            }
        });
        v.animate().setDuration(1000).scaleX(v.getScaleX()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gameWon();
            }
        });
    }

    /**
     * Asks the page to rebuild its grid through Crear() without touching the list, score or saved
     * arrays.
     */
    public void Denuevo(View v) {
        web.post(new Runnable() {
            @Override
            public void run() {

                web.loadUrl("javascript:Crear()");

            }
        });
    }

    /**
     * Shows the player dialog. The game timer inicioT starts only when an existing name is
     * confirmed with BotonSiguiente.
     */
    public void ChouseUser(String string) {
        // Instruction text containing "$$" is shown blank.
        if (string.contains("$$")) {
            string = "";
        }
        // Must run first, because the name view and the chooser below read Nombres.
        BuscaUser();
        final Dialog indicaDialog = new Dialog(context, R.style.CustomDialogTheme);

        indicaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (indicaDialog.getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            indicaDialog.getWindow().setBackgroundDrawable(back);
        }
        indicaDialog.setContentView(R.layout.choose_user);
        // Not cancelable, so the only way out is confirming a name through BotonSiguiente.
        indicaDialog.setCancelable(false);

        indicaDialog.show();

        ((ImageView) indicaDialog.findViewById(R.id.imageView)).setImageDrawable(context.getDrawable(R.drawable.figura_sopa));
        ((ImageView) indicaDialog.findViewById(R.id.ic_reload)).setVisibility(View.INVISIBLE);
        ((TextView) indicaDialog.findViewById(R.id.tituloChoose)).setText("SOPA DE LETRAS");

        final ImageView BotonAdd = indicaDialog.findViewById(R.id.button9);
        TextView instrucciones = indicaDialog.findViewById(R.id.textInstructions);
        final TextView vistaUser = indicaDialog.findViewById(R.id.textView5);
        final EditText AgregaNuevo = indicaDialog.findViewById(R.id.editTextTextPersonName);
        final Button BotonSiguiente = indicaDialog.findViewById(R.id.BotonSiguiente);

        instrucciones.setText(string);
        // The "null" sentinel from BuscaUser means no stored names. The dialog then opens in
        // new-name mode with a default name filled in.
        if (Nombres[0].equals("null")) {
            vistaUser.setVisibility(View.GONE);
            AgregaNuevo.setVisibility(View.VISIBLE);
            BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
            AgregaNuevo.setText("Paco");
            NuevoUser = !NuevoUser;
            BotonSiguiente.setText("Guardar");

        } else {
            vistaUser.setText(Nombres[0]);
        }

        AgregaNuevo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only warns once the text reaches 16 characters; it does not cut the input or
                // block saving.
                if (charSequence.length() >= 16) {
                    Toast.makeText(context, "El campo Nombre puede tener un máximo de 16 caracteres.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Toggles between showing the chosen name and the new-name field, switching the icon and
        // the button label to match.
        BotonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NuevoUser) {
                    vistaUser.setVisibility(View.VISIBLE);
                    AgregaNuevo.setVisibility(View.GONE);
                    BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.boton_zoom_mas_reposo));
                    NuevoUser = !NuevoUser;
                    BotonSiguiente.setText("Siguiente");
                } else {
                    vistaUser.setVisibility(View.GONE);
                    AgregaNuevo.setVisibility(View.VISIBLE);
                    BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
                    NuevoUser = !NuevoUser;
                    BotonSiguiente.setText("Guardar");
                }
            }
        });

        vistaUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the stored names in a chooser; with only the sentinel it switches to
                // new-name mode instead.
                if (Nombres[0].equals("null")) {
                    Toast.makeText(context, "Usuarios no registrados", Toast.LENGTH_LONG).show();
                    vistaUser.setVisibility(View.GONE);
                    AgregaNuevo.setVisibility(View.VISIBLE);
                    BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
                    NuevoUser = !NuevoUser;
                    BotonSiguiente.setText("Guardar");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Usuarios registrados");
                    builder.setItems(Nombres, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            vistaUser.setText(Nombres[which]);
                        }
                    });
                    builder.create().show();
                }
            }
        });


        BotonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In new-name mode a blank name is rejected and a duplicate makes InserUser return
                // false. Otherwise the new name becomes the shown selection.
                if (NuevoUser) {
                    System.out.println("Agrega |" + AgregaNuevo.getText() + "|");
                    if (AgregaNuevo.getText().toString().equals("") || AgregaNuevo.getText().toString().equals(null)) {
                        Toast.makeText(context, "Nombre de usuario no permitido", Toast.LENGTH_LONG).show();
                    } else {
                        System.out.println("Entraaaaa");
                        if (InserUser(AgregaNuevo.getText().toString())) {
                            vistaUser.setVisibility(View.VISIBLE);
                            AgregaNuevo.setVisibility(View.GONE);
                            BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.boton_zoom_mas_reposo));
                            NuevoUser = !NuevoUser;
                            vistaUser.setText(AgregaNuevo.getText().toString());
                            BotonSiguiente.setText("Siguiente");
                        } else {
                            Toast.makeText(context, "Este usuario ya está registrado", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // In select mode the shown name becomes the player, and the current time
                    // becomes the start time that gameWon prints.
                    indicaDialog.dismiss();
                    usuario = vistaUser.getText().toString();
                    inicioT = new Date();
                    DateFormat.format("hh:mm:ss", inicioT);
                }
            }
        });
    }

    /**
     * Fills Nombres with column 0 of every Nombres row, checking sqlite_master first. A missing
     * table is created, and both a missing and an empty table leave the one-element "null"
     * sentinel.
     */
    public void BuscaUser() {
        BDPocovHelper bdPocovhelper = new BDPocovHelper(this);
        SQLiteDatabase db = bdPocovhelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if (c.getCount() > 0) {
            System.out.println("Esta creada");
            c = db.rawQuery("select * from Nombres", null);
            if (c.getCount() > 0) {
                System.out.println("Consulta la tabla ");
                Nombres = new String[c.getCount()];
                if (c.moveToFirst()) {
                    int cont = 0;
                    do {
                        Nombres[cont++] = c.getString(0);
                    } while (c.moveToNext());

                }
            } else {
                System.out.println("No hya nada :c");
                Nombres = new String[1];
                Nombres[0] = "null";
            }
        } else {
            Nombres = new String[1];
            Nombres[0] = "null";
            System.out.println("Crea la tabla");
            db.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");

        }
    }

    /**
     * Scans every stored name for an exact, case-sensitive match and returns false on a hit
     * without inserting. Otherwise it inserts with a bound parameter and refreshes Nombres,
     * creating the table if needed. For example, adding "Ana" twice returns true and then false.
     */
    public Boolean InserUser(String Nombre) {
        Boolean aux = true;
        BDPocovHelper bdPocovhelper = new BDPocovHelper(this);
        SQLiteDatabase db = bdPocovhelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if (c.getCount() > 0) {

            c = db.rawQuery("select * from Nombres", null);
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        if (Nombre.equals(c.getString(0))) {
                            aux = false;
                        }
                    } while (c.moveToNext());

                }
                if (aux) {
                    db.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Nombre});
                    BuscaUser();
                    return true;
                } else {
                    return false;
                }
            } else {
                db.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Nombre});
                BuscaUser();
                return true;
            }

        } else {
            System.out.println("Crea la tabla");
            db.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");
            db.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Nombre});
            BuscaUser();
            return true;
        }
    }

    /**
     * Fills Preguntas from the saved arrays, fixes the end time and scores the round. It saves the
     * score before reading attempts, so the attempt count includes this game. It then shows the
     * non-cancelable result dialog with exit, retry, share, save and detail actions.
     */
    public void gameWon() {
        for (int i = 0; i < cantidaP.length; i++) {
            System.out.println("Entra " + i);
            // Column 0 holds the question and column 5 the word, "--"-prefixed if found; the other
            // columns are filled with "$$" or "$$$".
            Preguntas[i][0] = GuardaPreguntas[i];
            Preguntas[i][1] = "$$";
            Preguntas[i][2] = "$$";
            Preguntas[i][3] = "$$";
            Preguntas[i][4] = "$$";
            Preguntas[i][5] = GuardaPreguntaRespondida[i];
            Preguntas[i][6] = "$$$";
            System.out.println("Los datos que se insertan " + Preguntas[i][0] + " " + Preguntas[i][1] + " " + Preguntas[i][2] + " " + Preguntas[i][3] + " " + Preguntas[i][4] + " " + Preguntas[i][5] + " " + Preguntas[i][6]);

        }
        // The assignment to finT inside the argument is what records the end time.
        DateFormat.format("hh:mm:ss", finT = new Date());

        // Float division keeps fractions; for example 3 found of 5 gives 0.6.
        divi = (float) puntaje / cantidaP.length;

        final Dialog dialogCorrect = new Dialog(context, R.style.CustomDialogTheme);

        dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogCorrect.getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            dialogCorrect.getWindow().setBackgroundDrawable(back);
        }
        System.out.println("Resultado " + divi);
        dialogCorrect.setContentView(R.layout.resultado_mas_de7);
        dialogCorrect.setCancelable(false);
        dialogCorrect.show();
        TextView textoResulta = dialogCorrect.findViewById(R.id.MensajeResultado);
        TextView Titul = dialogCorrect.findViewById(R.id.txtTitle);
        TextView inicio = dialogCorrect.findViewById(R.id.horaInicio);
        TextView fin = dialogCorrect.findViewById(R.id.horaFin);
        View toolBAR = dialogCorrect.findViewById(R.id.app_bar3);


        // Hour and minute are joined without zero padding, so 9:05 shows as 9:5.
        inicio.setText(inicioT.getHours() + ":" + inicioT.getMinutes());
        fin.setText(finT.getHours() + ":" + finT.getMinutes());

        // Stored on a 0 to 10 scale under IdTema plus the title, for example 6.0 for 3 of 5.
        GuardaPromedio(titulo.getText().toString(), divi * 10, "Preguntas");
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale("es", "MX"));
        currentDate = df.format(new Date());

        TextView intento = dialogCorrect.findViewById(R.id.Intentos);
        intento.setText("" + GetIntentos());
        intentos = intento.getText().toString();

        DecimalFormat df2 = new DecimalFormat("#.0");

        TextView PromedioG = dialogCorrect.findViewById(R.id.PromedioGlobal);
        // Sum of stored scores divided by the row count. Previous 8.0 plus this 6.0 gives 14 / 2 =
        // 7.0. The "#.0" pattern formats zero as ".0".
        PromedioG.setText("" + df2.format(GetPromedio(0) / GetIntentos()));

        Button botonES = dialogCorrect.findViewById(R.id.Gameover);
        Button botonA = dialogCorrect.findViewById(R.id.Again);

        final ConstraintLayout dialog_quizz = dialogCorrect.findViewById(R.id.dialog_quizz);

        textoResulta.setText(Html.fromHtml("Preguntas = " + cantidaP.length + "<br>" + "Tu resultado es =" + df2.format(divi * 10)));
        textoResulta.setTypeface(sb);

        botonES.setTypeface(sb);
        botonES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry runs on the WebView's queue: ResetSL rebuilds the data and reloads the page, and
        // Crear() asks the page for a new grid. The "$$" call normally matches no word, so it just
        // refreshes the new adapter before the dialog closes.
        botonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                web.post(new Runnable() {
                    @Override
                    public void run() {

                        ResetSL();

                        web.loadUrl("javascript:Crear()");
                        PalabraEncontradaRecy("$$",0);
                        dialogCorrect.dismiss();
                    }
                });


            }
        });
        ImageView compartir = dialogCorrect.findViewById(R.id.imageView7);
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share(dialog_quizz);
            }
        });

        ImageView vistaGuarda = dialogCorrect.findViewById(R.id.vistaGuarda);
        // Keeps 80% of the thumbnail's starting scale so it can be restored after each save
        // animation shrinks it.
        final float ScalaX = vistaGuarda.getScaleX() * 0.8f;
        final float ScalaY = vistaGuarda.getScaleY() * 0.8f;

        // Saves a snapshot of the result layout to the gallery under a title built from
        // Date.toString(). On success it fades the thumbnail in, drops and shrinks it away, then
        // resets its size, position and rotation for the next save.
        ImageView gal = dialogCorrect.findViewById(R.id.imageView6);
        gal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                View v1 = dialog_quizz;
                v1.setDrawingCacheEnabled(true);
                // The drawing-cache bitmap is copied before the cache is disabled at the end of
                // the handler.
                Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
                String savedImageURL = "";


                Date date = new Date();
                DateFormat.format("yyyy-MM-dd - hh:mm:ss", date);


                savedImageURL = MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        v1.getDrawingCache(),
                        date + ".jpg",
                        "drawing"
                );

                if (savedImageURL != null) {
                    vistaGuarda.setImageBitmap(b);

                    vistaGuarda.setAlpha(0f);
                    vistaGuarda.animate().setDuration(1500)
                            .alpha(1)
                            .rotationY(1.0f)
                            .rotationX(1.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            vistaGuarda.animate().setDuration(1500)
                                    .translationY(800)
                                    .alpha(0)
                                    .scaleX(vistaGuarda.getScaleX() * 0.5f)
                                    .scaleY(vistaGuarda.getScaleY() * 0.5f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                                            vistaGuarda.setLayoutParams(params);
                                            vistaGuarda.setScaleX(ScalaX);
                                            vistaGuarda.setScaleY(ScalaY);
                                            vistaGuarda.setY(0);
                                            vistaGuarda.setRotationX(-1);
                                            vistaGuarda.setRotationY(-1);
                                        }
                                    })
                            ;
                        }
                    });
                    vistaGuarda.setVisibility(View.VISIBLE);
                }
                // Disabling the cache releases the snapshot taken for this save.
                v1.setDrawingCacheEnabled(false);
            }
        });

        // Opens Score_quizz with the per-word rows, since String[][] is Serializable, plus score,
        // attempts, times, topic id and player name.
        ImageView detalle = dialogCorrect.findViewById(R.id.imageView8);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Valores que se mandan al intent
                DecimalFormat df2 = new DecimalFormat("#.0");
                Intent i = new Intent(SopaLetras.this, Score_quizz.class);
                i.putExtra("contador", cantidaP.length);
                Bundle b = new Bundle();
                b.putSerializable("list", Preguntas);
                i.putExtras(b);
                i.putExtra("Nombre", titulo.getText());
                i.putExtra("promedio", df2.format(divi * 10));
                i.putExtra("intentos", intentos);
                i.putExtra("inicio", inicioT.getHours() + ":" + inicioT.getMinutes());
                i.putExtra("fin", finT.getHours() + ":" + finT.getMinutes());
                i.putExtra("Npreguntas", "" + cantidaP.length);
                i.putExtra("BloqueNombre","BloqueNombre");
                i.putExtra("idTema",IdTema);
                i.putExtra("EsCP",false);
                i.putExtra("name", usuario);

                //Se inicia el otro activity
                SopaLetras.this.startActivity(i);
            }
        });


    }

    /**
     * Creates Puntaje if missing and inserts one row per finished game. The key is IdTema plus the
     * title with straight, double and curly quotes removed, P_INTENTOS is the literal 1, and the
     * third argument goes to P_PREGUNTAS_MALAS.
     */
    public void GuardaPromedio(String NombreTema, float Promedio, String Malos) {
        BDPocovHelper bdPocovhelper = new BDPocovHelper(this);
        SQLiteDatabase db = bdPocovhelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (c.getCount() <= 0) {
            db.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        }
        // GetIntentos and GetPromedio strip the same characters, so all three methods build the
        // same key.
        String Auxx = NombreTema.replace("'", "");
        Auxx = Auxx.replace("\"", "");
        Auxx = Auxx.replace("’", "");

        String sSQL = "INSERT INTO Puntaje VALUES (?,?,1,?);";
        db.execSQL(sSQL, new Object[]{IdTema + Auxx, Promedio, Malos});
    }

    /**
     * Counts the rows saved under the current key. It returns 1 when there are none or the table
     * is missing, so the average division in gameWon never divides by zero.
     */
    public int GetIntentos() {
        BDPocovHelper bdPocovhelper = new BDPocovHelper(this);
        SQLiteDatabase db = bdPocovhelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (c.getCount() > 0) {
            String Auxx = titulo.getText().toString().replace("'", "");
            Auxx = Auxx.replace("\"", "");
            Auxx = Auxx.replace("’", "");
            c = db.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema + Auxx});
            if (c.getCount() > 0) {
                return c.getCount();
            } else {
                return 1;
            }
        } else {
            db.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
            return 1;
        }
    }

    /**
     * Adds column 1, P_PUNTAJE, of every row under the current key to acum and returns the total.
     * With no rows or no table, acum comes back unchanged.
     */
    public float GetPromedio(float acum) {
        BDPocovHelper bdPocovhelper = new BDPocovHelper(this);
        SQLiteDatabase db = bdPocovhelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (c.getCount() > 0) {
            String Auxx = titulo.getText().toString().replace("'", "");
            Auxx = Auxx.replace("\"", "");
            Auxx = Auxx.replace("’", "");
            c = db.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema + Auxx});
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        acum += c.getFloat(1);
                    } while (c.moveToNext());
                }
                return acum;
            } else {
                return acum;
            }
        } else {
            db.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
            return acum;
        }
    }

    /**
     * Shares a snapshot of the given view; ShareWichtSave needs the bitmap copy because the cache
     * is disabled right after.
     */
    public void Share(View view) {
        view.setDrawingCacheEnabled(true);
        //get the cache bitmap and store it into a new bitmap variable. It is a bitmap of the view we want.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());

        //Call the method to send the screenshot to the other app.
        ShareWichtSave(b);

        //set the cache bitmap to false to prevent memory leaks.
        view.setDrawingCacheEnabled(false);
    }

    /**
     * The image has to go into MediaStore first to get a content URI other apps can read. If the
     * insert returns null it silently does nothing; otherwise it opens a share chooser for an
     * image/png ACTION_SEND.
     */
    private void ShareWichtSave(Bitmap imageToSave) {
        try {
            String pathofBmp =
                    MediaStore.Images.Media.insertImage(getContentResolver(), imageToSave,
                            "results", null);
            if (pathofBmp == null) {
                return;
            }
            Uri bmpUri = Uri.parse(pathofBmp);
            final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
            emailIntent1.setType("image/png");
            startActivity(Intent.createChooser(emailIntent1, "Send e-mail using"));
        } catch (ActivityNotFoundException e) {
            System.out.println(e);
        }
    }

    /**
     * Closes the activity; takes a View so a layout click attribute can call it.
     */
    public void Returning(View view) {
        finish();
    }

    /**
     * Only the first back press finishes the activity; key repeats and other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            SopaLetras.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call for a word not found yet counts one found word and marks it with its color in the list, in
     * PalabrasGuardadas and in GuardaPreguntaRespondida. That is how gameWon reports which words
     * were found.
     */
    public void PalabraEncontradaRecy(String Palabra_dada,Integer color)
    {



        // The retry path passes "$$" and reads the untouched extras. Other calls read
        // PalabrasGuardadas, where already-found words carry "--" and no longer match.
        String preguntaS="";
        if(Palabra_dada=="$$")
        {
            preguntaS = "{ preguntas :" + extras.getString("Palabras")+ "}";
        }
        else
        {
            preguntaS = "{ preguntas :" + PalabrasGuardadas + "}";
        }

        try {
            JSONObject obj = new JSONObject(preguntaS);
            JSONArray m_jArry = obj.getJSONArray("preguntas");



            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                // Each match adds one to puntaje; a word appearing twice in the array counts
                // twice.
                if(jo_inside.getString("palabra").equals(Palabra_dada))
                {
                    puntaje++;
                    System.out.println(list.get(i).getRespuesta()+"=="+jo_inside.getString("palabra"));
                    // List index i lines up with JSON index i because both come from the same
                    // array in the same order. The entry is replaced with a "--"-prefixed answer
                    // and the page's color.
                    if(list.get(i).getRespuesta().equals(jo_inside.getString("palabra")))
                    {
                        list.set(i,new ClaseObjetosSopa(jo_inside.getString("pregunta"),"--"+jo_inside.getString("palabra"),color));
                    }

                    // Rewrites every quoted occurrence of the word, so "SOL" becomes "--SOL" and
                    // later callbacks for SOL find no match.
                    PalabrasGuardadas=PalabrasGuardadas.replace("\""+jo_inside.getString("palabra")+"\"","\"--"+jo_inside.getString("palabra")+"\""+"");

                    // Marks every slot holding the word, so gameWon reports it as found.
                    for (int
                         x=0;
                         x<=GuardaPreguntaRespondida.length-1;
                         x++)
                    {
                        if(jo_inside.getString("palabra").equals(GuardaPreguntaRespondida[x]))
                        {
                            GuardaPreguntaRespondida[x] = "--"+jo_inside.getString("palabra");
                        }
                    }
                    // The last new word opens the result dialog directly from here.
                    if(cantidaP.length == puntaje)
                    {
                        gameWon();
                    }
                }


            }
        } catch (JSONException e) {
        }

        // Refreshes the list whether or not anything matched.
        adapterSopaLetras.notifyDataSetChanged();

    }

    /**
     * Shows the instructions in a dialog that only its "Entendido" button closes; text containing
     * "$$" is shown blank.
     */
    public void queSomos(String string)
    {
        if(string.contains("$$"))
        {
            string="";
        }
        final Dialog indicaDialog = new Dialog(context, R.style.CustomDialogTheme);

        indicaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(indicaDialog.getWindow() != null){
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            indicaDialog.getWindow().setBackgroundDrawable(back);
        }
        indicaDialog.setContentView(R.layout.pregunta);
        indicaDialog.setCancelable(false);

        indicaDialog.show();
        TextView tituloIndica = indicaDialog.findViewById(R.id.textodeindica);
        tituloIndica.setText("SOPA DE LETRAS");
        ((ImageView) indicaDialog.findViewById(R.id.imageView)).setImageDrawable(context.getDrawable(R.drawable.figura_sopa));
        TextView instrucciones = indicaDialog.findViewById(R.id.textView3);
        instrucciones.setText(string);
        Button botonSig = indicaDialog.findViewById(R.id.BotonSiguiente);
        botonSig.setText("Entendido");
        botonSig.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));

        botonSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicaDialog.dismiss();
            }
        });
    }


    /**
     * Starts a new round with the same words. It clears the score, restores the JSON text,
     * rebuilds the list, arrays and a new adapter, then reloads the page. The start time is not
     * reset, and array slots beyond the parsed count keep their earlier values.
     */
    public void ResetSL()
    {
        puntaje = 0;
        Palabras = extras.getString("Palabras");
        PalabrasGuardadas =  extras.getString("Palabras");

        System.out.println(Palabras);
        String preguntaS = "{ preguntas :" + Palabras + "}";
        Palabras = "";

        session = new SessionStorage(this);
        recycler = findViewById(R.id.recycler_view);
        list = new ArrayList<ClaseObjetosSopa>();

        try {
            JSONObject obj = new JSONObject(preguntaS);
            JSONArray m_jArry = obj.getJSONArray("preguntas");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                list.add(new ClaseObjetosSopa(jo_inside.getString("pregunta"), jo_inside.getString("palabra"), 0));
                Palabras += jo_inside.getString("palabra") + ",";

                GuardaPreguntas[i] = jo_inside.getString("pregunta");
                GuardaPreguntaRespondida[i] = jo_inside.getString("palabra");
            }
        } catch (JSONException e) {
        }
        cantidaP = Palabras.split(",");
        Preguntas = new String[cantidaP.length][7];


        //INICIALIZACION PARA EL DATA CON RECYCLERVIEW
        adapterSopaLetras = new AdapterSopaLetras(list, this);
        recycler.setAdapter(adapterSopaLetras);
        recycler.setHasFixedSize(true);

        SessionStorage sp = new SessionStorage(this);
        web.loadUrl("file:///android_asset/sopa/index.html?pregunta="+Palabras);
        System.out.println("WeEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
        System.out.println(Palabras);
    }

}
