/*
 * Runs a drag-the-word quiz: each question is a sentence whose "---" marks are blanks, and its
 * non-"$$" options A..D go onto up to four buttons in shuffled order. A word dragged onto one of
 * the colored slots esc1..esc4 appears in the sentence in that slot's color. A check compares slot
 * i with option i, stores a row in Preguntas and opens a dialog whose button moves qid on. At the
 * end the score out of 10 is saved in the Puntaje table and shown with attempts and average. A
 * one-second tick counts timeValue down only while espera is 0, which every dialog sets to 1.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import info.hoang8f.widget.FButton;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Acts as both sides of the drag. onTouch turns any touch on an option button into a drag that
 * carries the button's tag, and onDrag, set on the four slots, takes the dropped text and redraws
 * the sentence.
 */
public class ArrastrarPalabras extends AppCompatActivity implements View.OnDragListener,View.OnTouchListener {

    LinearLayout fondo;
    /**
     * Questions read from TriviaQuizHelper and shuffled once in onCreate; qid indexes this list
     * and currentQuestion is kept equal to list.get(qid).
     */
    List<TriviaQuestion> list;
    int qid = 0;
    /**
     * Seconds left on the current question, set from getTime() in updateQueAndOptions and lowered
     * by one on each tick; reaching -1 calls timeUp.
     */
    int timeValue = 0;
    /**
     * Set to 1 while an instruction, tutorial, answer or results dialog is open, which pauses the
     * countdown even when onRestart starts the tick again.
     */
    int espera = 0;
    /**
     * Shown in coinText and then raised by one per question, but coinText is made invisible in
     * onCreate.
     */
    int coinValue = 0;
    /**
     * Count of questions answered with no wrong slot; gameWon divides it by list.size(), and
     * replay sets it back to 0.
     */
    int puntaje = 0;
    /**
     * Number of options of the current question that aren't "$$", which is also the number of
     * visible slots and buttons; GuardaFila uses it to choose how many slots to check.
     */
    int cuentacuadros=0;
    /**
     * Pieces of the sentence split on "---"; agregaText, GuardaFila and updateQueAndOptions each
     * replace this five-element array with their own split result.
     */
    String[] partes= new String[5];
    TriviaQuestion currentQuestion;
    /**
     * Results dialog built by gameWon; correctDialog uses a local variable of the same name
     * instead of this field.
     */
    Dialog dialogCorrect;
    Button opc1,opc2,opc3,opc4;
    TextView triviaQuizText, questionText, timeText, coinText;
    FButton buttonA,buttonB,buttonC,buttonD,BntSig;
    CountDownTimer countDownTimer;
    TriviaQuizHelper triviaQuizHelper;
    LinearLayout fondoPreguntra;
    /**
     * Color of slot i and of blank i in the sentence, so a word in a slot and its place in the
     * sentence share a color; with four entries, only four blanks get a color.
     */
    String[] colores= {"#858CFF","#48C9CC","#9BBA15","#E33084"};
    TextView esc1,esc2,esc3,esc4;
    Button btnSaltar;
    public Toolbar mainToolbar;
    public ImageView btnAyuda;
    public Animation aniSalida,aniFlecha;
    public ImageView muestra;
    public ImageView Paco_image;
    public ImageView virusIZQ;
    public ImageView virusP;
    public ImageView virusG;
    public ImageView FondoTuto;
    public ImageView cuadro_tuto;
    TextView txtTuto;
    CountDownTimer countDownTimerFlecha;
    /**
     * Set back to 0 by Tutorial and CerrarTuto.
     */
    public int ContaAnimate=0;
    /**
     * divi is the fraction of questions answered right, set in gameWon; divi*10 is the score out
     * of 10.
     */
    float VirusPX,VirusPY,VirusGX,VirusGY,FlechaX,FlechaY,divi;
    /**
     * First "--" part of the indicacion extra; it goes in front of the topic title to form the
     * P_NOMBRE key of every Puntaje row this screen writes or reads.
     */
    String IdTema= "";
    /**
     * inicioT is set when the instruction dialog from queSomos is closed, and finT when gameWon
     * runs; both are shown as hour:minute.
     */
    Date inicioT= null,finT=null;
    /**
     * Next free row of Preguntas; GuardaFila raises it once per call, and replay sets it back to
     * 0.
     */
    int CntArPreg=0;
    public Context context;
    Typeface tb,sb;
    Bundle extras;
    /**
     * Today's date in the device's default date format, shown in the results dialog.
     */
    String currentDate;

    /**
     * Value of the "preguntas" extra, passed to allQuestion only when the helper holds no
     * questions.
     */
    private String ruta;

    /**
     * Names read from the Nombres table by BuscaUser, or a single "null" string when that table is
     * missing or empty.
     */
    String[] Nombres;
    /**
     * Attempts count shown in the results dialog, kept as text so it can be passed to Score_quizz.
     */
    String IntentosTotal= "";
    /**
     * Copy of the idTema extra, passed on unchanged to Score_quizz; it is a separate field from
     * IdTema.
     */
    String idtema= "";

    /**
     * True while the user dialog shows the name entry field instead of the chosen name; each
     * switch between the two modes flips it.
     */
    boolean NuevoUser=false;
    /**
     * Name picked in the user dialog and passed to Score_quizz as "name"; it keeps its default
     * when there is no indicacion extra, because the dialog is then not shown.
     */
    String usuario = "Paco";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws, so the title
        // bar and full-screen flags are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_arrastrar_palabras);
        currentDate = DateFormat.getDateInstance().format(Calendar.getInstance().getTime());

        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        questionText = findViewById(R.id.triviaQuestion);
        buttonA = findViewById(R.id.buttonA);
        buttonB = findViewById(R.id.buttonB);
        buttonC = findViewById(R.id.buttonC);
        buttonD = findViewById(R.id.buttonD);
        BntSig =  findViewById(R.id.SiguientePr);
        fondoPreguntra =  findViewById(R.id.preguntacudro);
        mainToolbar = (Toolbar)findViewById(R.id.app_bar3);


        // Buttons start in the neutral color; gameLostPlayAgain and correctDialog recolor the
        // button passed to them, and resetColor puts it back.
        buttonA.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonB.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonC.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonD.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        BntSig.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.BtnSiguienteRP));

        triviaQuizText = findViewById(R.id.triviaQuizText);
        timeText = findViewById(R.id.timeText);
        coinText = findViewById(R.id.coinText);
        coinText.setVisibility(View.INVISIBLE);

        tb = ResourcesCompat.getFont(this,R.font.graphik_bold);
        sb = ResourcesCompat.getFont(this,R.font.graphik_bold);

        triviaQuizText.setTypeface(sb);
        questionText.setTypeface(tb);

        buttonA.setTypeface(tb);
        buttonB.setTypeface(tb);
        buttonC.setTypeface(tb);
        buttonD.setTypeface(tb);

        esc1= findViewById(R.id.Escucha1);
        esc2= findViewById(R.id.Escucha2);
        esc3= findViewById(R.id.Escucha3);
        esc4= findViewById(R.id.Escucha4);

        // The four slots are drop targets; onDrag serves them all and tells them apart by the view
        // it is given.
        esc1.setOnDragListener(this);
        esc2.setOnDragListener(this);
        esc3.setOnDragListener(this);
        esc4.setOnDragListener(this);

        // Slot backgrounds use colores in the same order as the blanks in the sentence.
        esc1.setBackgroundColor(Color.parseColor(  colores[0]));
        esc2.setBackgroundColor(Color.parseColor( colores[1]));
        esc3.setBackgroundColor(Color.parseColor( colores[2]));
        esc4.setBackgroundColor(Color.parseColor( colores[3]));

        // The extras must exist: Title, idTema and, when the question store is empty, preguntas
        // are read from them; indicacion is optional.
        extras = getIntent().getExtras();
        timeText.setTypeface(tb);

        triviaQuizText.setText( extras.getString("Title"));
        questionText.setTypeface(tb);
        coinText.setTypeface(tb);
        idtema=extras.getString("idTema");

        //Obtenemos la instacia de trivia hepler para obtener los infromacion de
        //las preguntas del quizz
        triviaQuizHelper = new TriviaQuizHelper(this);
        // The file TQuiz.db is deleted, and then the helper opens its database for writing, before
        // the question count below is taken.
        deleteDatabase("TQuiz.db");
        triviaQuizHelper.getWritableDatabase();

        //En caso de no tener las preguntas en la base de datos local de obtendran de lo que viene en el bundle

        if( triviaQuizHelper.getAllOfTheQuestions().size()==0){
            // Only reached when the helper returned no questions; allQuestion loads them from this
            // extra.
            ruta= extras.getString("preguntas");
            triviaQuizHelper.allQuestion(ruta);
        }

        //Obtenemos las lista de las questions
        list = triviaQuizHelper.getAllOfTheQuestions();
        // One row per question with seven columns, laid out as described at the Preguntas field.
        Preguntas=  new String[triviaQuizHelper.getAllOfTheQuestions().size()][7];

        //Ahora colocamos la lista de preguntas de forma random

        Collections.shuffle(list);

        // The list must hold at least one question, since get(0) throws on an empty list.
        currentQuestion = list.get(qid);

        // 36000000 ms is ten hours, so the timer works as an endless one-second tick; onFinish
        // does nothing. Example: a time of "20" shows 20", 19" and so on down to 0", and the next
        // tick moves timeValue to -1 and calls timeUp.
        countDownTimer = new CountDownTimer(36000000, 1000) {
            @Override
            public void onTick(long l) {
                // A time of "$$" or "0" shows XX on each tick and does not count down, so timeUp
                // is not reached for that question.
                if(!currentQuestion.getTime().equals(  "$$") && !currentQuestion.getTime().equals(  "0")){
                    if (espera==0){
                        timeText.setText(String.valueOf(timeValue)+"\"");
                        timeValue--;
                        // timeUp sets espera to 1 and cancels the tick through onPause, so
                        // timeValue stays at -1 until the next question sets it again.
                        if (timeValue == -1){
                            timeUp();
                        }
                    }
                }else{
                    timeText.setText(  "XX");
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();

        updateQueAndOptions();
        context=this;

        // Without this extra, neither the user dialog nor the instruction dialog opens, and IdTema
        // stays empty.
        String indicacion =  extras.getString("indicacion");
        if (indicacion!=null){
            // indicacion is split on "--". The first part becomes IdTema, which prefixes score
            // names in Puntaje, and the last part is the instruction text shown later. A single
            // part means there is no separate instruction text.
            String[] sep = indicacion.split("--");
            IdTema=sep[0];
            ChouseUser(sep.length>1 ? sep[sep.length-1] : "");

        }

        // The same Title extra is shown in the toolbar's title view.
        TextView Titulo = (TextView) findViewById(R.id.txtTitle);
        Titulo.setText(extras.getString("Title"));
        ImageView imgAyudas = (ImageView) findViewById(R.id.ic_reload);
        imgAyudas.setImageDrawable(getResources().getDrawable( R.drawable.ic_help));
        // The help icon re-enables the option buttons and reopens the instruction dialog; closing
        // it sets inicioT again, so the start time becomes that later moment.
        imgAyudas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableButton();
                String indicacion =  extras.getString("indicacion");
                if (indicacion!=null){
                    String[] sep = indicacion.split("--");

                    IdTema=sep[0];
                    if (sep.length>1)
                        queSomos(sep[sep.length-1]);
                    else
                        queSomos("");
                }
            }
        });


    }

    /**
     * Empties all four slots so answers from the previous question don't carry over;
     * updateQueAndOptions calls it first.
     */
    private  void restTexOpt(){
        esc1.setText("");
        esc2.setText("");
        esc3.setText("");
        esc4.setText("");

    }
    /**
     * Handles the drag events of slot v. A drop writes the dragged word into the slot, and
     * entering, leaving or dropping calls agregaText so the sentence shows what the slots now
     * hold.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Solo acepta arrastres de texto plano
                if (event.getClipDescription().hasMimeType((ClipDescription.MIMETYPE_TEXT_PLAIN))) {
                    return true;
                }
                // Returning false means this slot gets no more events for this drag, so only
                // plain-text drags, like those started in onTouch, can land here.
                return false;

            case DragEvent.ACTION_DRAG_ENDED:
                // Resets the color filter setting of this View object and then schedules it to be redrawn.
                v.getBackground().clearColorFilter();
                // Invalidates the option text.
                v.invalidate();

                // returns true. The value is ignored.
                return true;
            case DragEvent.ACTION_DROP:

                // Gets the item containing the dragged data from the drag event.
                ClipData.Item item = event.getClipData().getItemAt(0);

                String dragData = item.getText().toString();

                // Resets the color to remove the drag hint.
                v.getBackground().clearColorFilter();

                // Invalidates the view that received the drop so that it is redrawn.
                v.invalidate();

                ((TextView)v).setText(dragData);
                // Redraws the sentence so the dropped word appears at this slot's blank.
                agregaText();

                // Falls through to the return true after the switch, which reports the drop as
                // taken.
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                //Ignora
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                // Resets the color filter setting of this view and then schedules it to be redrawn.
                v.getBackground().clearColorFilter();

                // Invalidates the option text.
                v.invalidate();
                // Redraws the sentence from the slots' current text once the gray hint is removed.
                agregaText();
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:

                // The gray filter marks the slot under the drag until it is left or dropped on.
                v.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                // This requests a redraw.
                v.invalidate();
                TextView texview= (TextView) v;
                // Entering a slot clears its text, so dragging a word across a filled slot empties
                // it even when the word is dropped elsewhere. The white text stays readable on the
                // gray hint.
                texview.setText("");
                texview.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                agregaText();
                // Returns true; the value is ignored.
                return true;
            default:
                // An unknown action type was received.
                return false;
        }
        return true;
    }


    /**
     * Any touch event on an option button starts a drag, not only the first press. The clip holds
     * the button's tag as plain text, which is the option set in updateQueAndOptions. Returning
     * true consumes the touch.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // view.getTag() must not be null, so only buttons that got a tag in updateQueAndOptions
        // can act as drag sources.
        ClipData.Item item = new ClipData.Item((CharSequence)view.getTag());

        //Create a new ClipData using the tag as a label, the plain text MIME type, and
        //the already-created item. This will create a new ClipDescription object within the
        //ClipData, and set its MIME type entry to "text/plain"
        String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData data = new ClipData(view.getTag().toString(),mimeTypes, item);

        //Instantiates the drag shadow builder
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

        //Starts the drag
        view.startDrag(data, //data to be dragged
                myShadow,//drag shadow builder
                view, //local data about the drag and drop operation
                0//no needed flags
        );
        return  true;
    }

    /**
     * Rebuilds the sentence as HTML, putting the text of each slot, or a placeholder for an empty
     * slot, at its blank.
     */
    public void agregaText(){

         // The added space keeps a trailing piece when the sentence ends in "---", because split
         // drops trailing empty strings. Example: "El --- come ---" gives "El ", " come " and " ",
         // so both blanks are followed by a piece and get a slot word.
         partes= (currentQuestion.getQuestion()+" ").split("---");
        String html="";

        for (int i =0;i<partes.length;i++){
            // The last piece comes after the last blank and gets no slot word after it.
            if (i==partes.length-1){
                html= html+partes[i];
            }else{
                // Piece i is followed by the word in slot i+1, colored with colores[i]. For "El
                // --- come ---" with esc1 "gato" and esc2 empty, the result reads "El gato come"
                // followed by the placeholder for the second blank.
                if (i==0){
                    String palabra= esc1.getText().toString();
                    if (palabra.equals(""))
                        palabra="███";

                    html= html+partes[i]+"<font color="+colores[i]+">"+palabra+"</font> ";
                }
                if (i==1){
                    String palabra= esc2.getText().toString();
                    if (palabra.equals(""))
                        palabra="███";

                    html= html+partes[i]+"<font color="+colores[i]+">"+palabra+"</font> ";
                }
                if (i==2){
                    String palabra= esc3.getText().toString();
                    if (palabra.equals(""))
                        palabra="███";

                    html= html+partes[i]+"<font color="+colores[i]+">"+palabra+"</font> ";
                }
                if (i==3){
                    String palabra= esc4.getText().toString();
                    if (palabra.equals(""))
                        palabra="███";

                    html= html+partes[i]+"<font color="+colores[i]+">"+palabra+"</font> ";
                }

            }

        }
        // Html.fromHtml turns the font tags into colored spans in the question view.
        questionText.setText(Html.fromHtml(html));

    }

    /**
     * One row per answered question, filled in SiguientePregunta and passed to Score_quizz. [0] is
     * the sentence with blanks, [1]..[4] the correct options or "$$", [5] always "$$". [6] holds
     * the given answers joined by commas, with "null" for an empty slot.
     */
    String[][] Preguntas;
    /**
     * Checks the current question: GuardaFila records the row and counts wrong slots first, and
     * then Califica acts on that count. The view must be an FButton, since correctDialog and
     * gameLostPlayAgain cast it.
     */
    public void SiguientePregunta(View view) {
        Califica(view, GuardaFila());
    }

    /**
     * Writes the row of the current question into Preguntas and returns the number of wrong slots.
     * timeUp calls it too, so a timed-out question also gets its row.
     */
    int GuardaFila() {
        // A blank written with this exact run of spaces around "---" is first shortened to "---"
        // before the split.
        partes=(currentQuestion.getQuestion().replace( "           ---          ", "---") ).split("---");
        String htmlPor="";

        for (int i =0;i<partes.length;i++){
            if (i==partes.length-1){
                htmlPor= htmlPor+partes[i];
            }else{
                // Each blank is shown as a colored underscore line, so the stored sentence holds
                // no answer.
                htmlPor= htmlPor+partes[i]+"<font color="+colores[i]+">___</font> ";
            }

        }

        String resp1 = "";
        String resp2 = "";
        int nError=0;
        // Slot i is compared with option i by exact String.equals, so slot order matters and an
        // empty slot counts as wrong. Example with two slots: esc1 "gato", esc2 empty, options A
        // "gato" and B "come" give nError 1 and column 6 "gato,null".
        switch (cuentacuadros) {
            // With no visible slot, nothing is written or counted, but CntArPreg still moves on
            // and that row's entries stay null.
            default -> {
            }
            case 1 -> {//si solo hay un cuadro/pregunta
                if (!currentQuestion.getOptA().equals( esc1.getText().toString())) {
                    nError++;

                }

                Preguntas[CntArPreg][0]= htmlPor;
                Preguntas[CntArPreg][1]= currentQuestion.getOptA();
                Preguntas[CntArPreg][2]= "$$";
                Preguntas[CntArPreg][3]= "$$";
                Preguntas[CntArPreg][4]= "$$";
                // An empty slot is stored as the text "null", so the answers column keeps one
                // entry per slot.
                if (esc1.getText().toString().equals( "") )
                    Preguntas[CntArPreg][6] = "null";
                else
                    Preguntas[CntArPreg][6]= esc1.getText().toString();
                Preguntas[CntArPreg][5]= "$$";


            }
            case 2 -> {//si hay dos cuadro/pregunta
                if (!currentQuestion.getOptA().equals( esc1.getText().toString())) {
                    nError++;

                }

                if (!currentQuestion.getOptB().equals( esc2.getText().toString())) {
                    nError++;
                }

                Preguntas[CntArPreg][0]= htmlPor;
                Preguntas[CntArPreg][1]= currentQuestion.getOptA();
                Preguntas[CntArPreg][2]= currentQuestion.getOptB();
                Preguntas[CntArPreg][3]= "$$";
                Preguntas[CntArPreg][4]= "$$";
                if (esc1.getText().toString().equals( "") )
                    resp1="null";
                else
                    resp1= esc1.getText().toString();

                if (esc2.getText().toString().equals( "") )
                    resp2="null";
                else
                    resp2= esc2.getText().toString();

                Preguntas[CntArPreg][6]= resp1+","+resp2;
                Preguntas[CntArPreg][5]= "$$";

            }
            case 3 -> {//si hay 3 cuadro/pregunta
                if (!currentQuestion.getOptA().equals( esc1.getText().toString())) {
                    nError++;

                }
                if (!currentQuestion.getOptB().equals( esc2.getText().toString())) {
                    nError++;
                }
                if (!currentQuestion.getOptC().equals( esc3.getText().toString())) {
                    nError++;
                }

                Preguntas[CntArPreg][0]= htmlPor;
                Preguntas[CntArPreg][1]= currentQuestion.getOptA();
                Preguntas[CntArPreg][2]= currentQuestion.getOptB();
                Preguntas[CntArPreg][3]= currentQuestion.getOptC();
                Preguntas[CntArPreg][4]= "$$";
                if ( esc1.getText().toString().equals( ""))
                    resp1="null";
                else
                    resp1=  esc1.getText().toString();

                if (esc2.getText().toString().equals( "") )
                    resp2="null";
                else
                    resp2= esc2.getText().toString();

                String resp3= esc3.getText().toString();
                if (resp3.equals( "") )
                    resp3="null";
                Preguntas[CntArPreg][6]= resp1+","+resp2+","+ resp3;
                Preguntas[CntArPreg][5]= "$$";


            }
            case 4 -> {//si hay 4 cuadro/pregunta
                if (!currentQuestion.getOptA().equals( esc1.getText().toString())) {
                    nError++;

                }
                if (!currentQuestion.getOptB().equals( esc2.getText().toString())) {
                    nError++;
                }
                if (!currentQuestion.getOptC().equals( esc3.getText().toString())) {
                    nError++;
                }
                if (!currentQuestion.getOptD().equals( esc4.getText().toString())) {
                    nError++;
                }

                Preguntas[CntArPreg][0]= htmlPor;
                Preguntas[CntArPreg][1]= currentQuestion.getOptA();
                Preguntas[CntArPreg][2]= currentQuestion.getOptB();
                Preguntas[CntArPreg][3]= currentQuestion.getOptC();
                Preguntas[CntArPreg][4]= currentQuestion.getOptD();
                if ( esc1.getText().toString().equals( "") )
                    resp1="null";
                else
                    resp1=  esc1.getText().toString();

                if (esc2.getText().toString().equals( "") )
                    resp2="null";
                else
                    resp2= esc2.getText().toString();

                String resp3= esc3.getText().toString();
                if (resp3.equals( "") )
                    resp3="null";

                String resp4= esc4.getText().toString();
                if (resp4.equals( "") )
                    resp4="null";
                Preguntas[CntArPreg][6]= resp1+","+resp2+","+ resp3+","+resp4;
                Preguntas[CntArPreg][5]= "$$";


            }
            }
        // Raised on every call, including the timeout path in timeUp, so each finished question
        // takes one row.
        CntArPreg++;//preguntas contestadas
        return nError;
    }

    /**
     * Acts on the wrong-slot count. With five questions, a clean answer at qid 0 to 3 opens
     * correctDialog, and one at qid 4 goes straight to gameWon. Any wrong slot opens
     * gameLostPlayAgain, whose button ends the quiz after the last question.
     */
    void Califica(View view, int nError) {
        if (nError == 0){
            puntaje++;
            if (qid < list.size()-1 ) {
                // Disabling the option buttons keeps new drags from starting while the dialog is
                // open.
                disableButton();
                correctDialog(view);
            }else {
                gameWon();
            }
        }else {
            gameLostPlayAgain(view);
        }
    }

    /**
     * Lays out the current question. It clears the slots, draws the sentence with placeholders,
     * shows a button and a slot per non-"$$" option, puts the options on the buttons in random
     * order, sets the time and restarts the tick.
     */
    public void updateQueAndOptions(){
        restTexOpt();
        // Reset before the four option checks below count again.
        cuentacuadros=0;

         partes= (currentQuestion.getQuestion()+" ").split("---");
        String html="";

        for (int i =0;i<partes.length;i++){
            if (i==partes.length-1){
                html= html+partes[i];
            }else{
                // Every blank starts as a placeholder in its slot's color until agregaText puts a
                // word there.
                html= html+partes[i]+"<font color="+colores[i]+">███</font> ";
            }

        }

        if (html.equals( ""))
        {
            fondoPreguntra.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ColorTextoQuiz));
            questionText.setText("");
        }
        else
        {
            fondoPreguntra.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.FondoCajaDePregunta));
            questionText.setText(Html.fromHtml(html));
        }

        // "$$" marks an unused option. Its button turns INVISIBLE and keeps its space, while its
        // slot goes GONE and takes none.
        if(currentQuestion.getOptA().equals(  "$$") ){
            buttonA.setVisibility(View.INVISIBLE);
            esc1.setVisibility(View.GONE);
        }else{
            buttonA.setVisibility(View.VISIBLE);
            buttonA.setText(currentQuestion.getOptA());
            buttonA.setTag(currentQuestion.getOptA());
            esc1.setVisibility(View.VISIBLE);
            cuentacuadros++;
        }
        if(currentQuestion.getOptB().equals(  "$$") ){
            buttonB.setVisibility(View.INVISIBLE);
            esc2.setVisibility(View.GONE);
        }else{
            buttonB.setVisibility(View.VISIBLE);
            buttonB.setText(currentQuestion.getOptB());
            buttonB.setTag(currentQuestion.getOptB());
            esc2.setVisibility(View.VISIBLE);
            cuentacuadros++;
        }
        if(currentQuestion.getOptC().equals(  "$$") ){
            buttonC.setVisibility(View.INVISIBLE);
            esc3.setVisibility(View.GONE);
        }else{
            buttonC.setVisibility(View.VISIBLE);
            buttonC.setText(currentQuestion.getOptC());
            buttonC.setTag(currentQuestion.getOptC());
            esc3.setVisibility(View.VISIBLE);
            cuentacuadros++;
        }
        if(currentQuestion.getOptD().equals(  "$$") ){
            buttonD.setVisibility(View.INVISIBLE);
            esc4.setVisibility(View.GONE);
        }else{
            buttonD.setVisibility(View.VISIBLE);
            buttonD.setText(currentQuestion.getOptD());
            buttonD.setTag(currentQuestion.getOptD());
            esc4.setVisibility(View.VISIBLE);
            cuentacuadros++;
        }

        // xPos[j] is the index into opciones whose text goes on the j-th button.
        int[] xPos = new int[cuentacuadros];
        //Rellenando con numeros aleatorios
        String[] opciones = {currentQuestion.getOptA(),currentQuestion.getOptB(),currentQuestion.getOptC(),currentQuestion.getOptD()};
        for(int j=0; j<cuentacuadros;j++){
            // Worked example: with cuentacuadros=3 and a random value of 0.5 this is floor(3 -
            // 0.5*3) = floor(1.5) = 1. Any random value above zero gives an index from 0 to
            // cuentacuadros-1, which picks an entry of opciones.
            xPos[j] = (int)Math.floor(Math.random()*(1-(cuentacuadros+1))+cuentacuadros);
        }
        //Nos cercioramos que no se repitan los numeros
        for(int k=0; k<cuentacuadros; k++){
            // When xPos[k] equals another entry, it is drawn again and k is reset, so the later
            // entries are compared once more against the new value.
            for(int i=0; i<cuentacuadros; i++){
                if (xPos[k]==xPos[i]){
                    if(k!=i){
                        xPos[k] = (int)Math.floor(Math.random()*(1-(cuentacuadros+1))+cuentacuadros);
                        k=0;
                    }

                }
            }
        }

        // Overwrites the texts and tags set above with the shuffled order. The tag is what onTouch
        // drags, so a dropped word matches the text seen on its button.
        switch (cuentacuadros){
            default:
                break;
            case 1:
                buttonA.setText(opciones[xPos[0]]);
                buttonA.setTag(opciones[xPos[0]]);
                esc1.setVisibility(View.VISIBLE);
                break;
            case 2:
                buttonA.setText(opciones[xPos[0]]);
                buttonA.setTag(opciones[xPos[0]]);
                esc1.setVisibility(View.VISIBLE);
                buttonB.setText(opciones[xPos[1]]);
                buttonB.setTag(opciones[xPos[1]]);
                esc2.setVisibility(View.VISIBLE);
                break;
            case 3:
                buttonA.setText(opciones[xPos[0]]);
                buttonA.setTag(opciones[xPos[0]]);
                esc1.setVisibility(View.VISIBLE);
                buttonB.setText(opciones[xPos[1]]);
                buttonB.setTag(opciones[xPos[1]]);
                esc2.setVisibility(View.VISIBLE);
                buttonC.setText(opciones[xPos[2]]);
                buttonC.setTag(opciones[xPos[2]]);
                esc3.setVisibility(View.VISIBLE);
                break;
            case 4:
                buttonA.setText(opciones[xPos[0]]);
                buttonA.setTag(opciones[xPos[0]]);
                esc1.setVisibility(View.VISIBLE);
                buttonB.setText(opciones[xPos[1]]);
                buttonB.setTag(opciones[xPos[1]]);
                esc2.setVisibility(View.VISIBLE);
                buttonC.setText(opciones[xPos[2]]);
                buttonC.setTag(opciones[xPos[2]]);
                esc3.setVisibility(View.VISIBLE);
                buttonD.setText(opciones[xPos[3]]);
                buttonD.setTag(opciones[xPos[3]]);
                esc4.setVisibility(View.VISIBLE);
                break;
        }

        // For "$$", timeValue isn't changed, and the tick shows no countdown for such a question.
        if (currentQuestion.getTime().equals(  "$$")){
            timeText.setTextSize(24);
            timeText.setText("∞");
        }
        else
            timeValue = Integer.parseInt(currentQuestion.getTime());

        countDownTimer.cancel();
        // Cancel and then start begin a fresh tick for the new question, and espera goes back to 0
        // so the countdown runs again after the dialog that led here.
        countDownTimer.start();
        espera=0;
        coinText.setText(String.valueOf(coinValue));
        coinValue++;
        // Each call sets the same listener again, which replaces the earlier one.
        buttonA.setOnTouchListener(this);
        buttonB.setOnTouchListener(this);
        buttonC.setOnTouchListener(this);
        buttonD.setOnTouchListener(this);


        buttonA.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonB.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonC.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonD.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
    }

    /**
     * Shows the results dialog. It saves the score, reads the attempts and the average back from
     * Puntaje, and wires buttons to leave, replay, share, save a screenshot or open Score_quizz.
     */
    public void gameWon(){


        // finT is set to the current time inside this argument.
        android.text.format.DateFormat.format("hh:mm:ss", finT = new Date());

        // Example: 8 right answers out of 10 give divi 0.8 and a score of 8.
        this.divi = (float) puntaje / (float) this.list.size();

        dialogCorrect =new Dialog( context,R.style.CustomDialogTheme);
        dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogCorrect.getWindow() != null) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogCorrect.getWindow().setBackgroundDrawable(colorDrawable);
        }
        System.out.println("Resultado "+divi);
        // The score has to be above 7 for resultado_mas_de7: 8 of 10 gives 8 and that layout,
        // while 5 of 10 gives 5 and resultado_menos70.
        if (divi*10f>7f)
            dialogCorrect.setContentView(R.layout.resultado_mas_de7);
        else
            dialogCorrect.setContentView(R.layout.resultado_menos70);

        dialogCorrect.setCancelable(false);
        dialogCorrect.show();

        // onPause cancels the tick, and espera 1 keeps it still if onRestart starts it again.
        onPause();
        espera=1;


        TextView mensajeFin=(TextView) dialogCorrect.findViewById( R.id.MensajeResultado);
        TextView txt=(TextView) dialogCorrect.findViewById( R.id.txtTitle);
        TextView HInicio=(TextView) dialogCorrect.findViewById( R.id.horaInicio);
        TextView HFin=(TextView) dialogCorrect.findViewById( R.id.horaFin);
        TextView fecha=(TextView) dialogCorrect.findViewById( R.id.Fecha);
        fecha.setText(currentDate);
        // inicioT has to be set by now, which happens when the instruction dialog from queSomos is
        // closed.
        HInicio.setText(inicioT.getHours()+":"+inicioT.getMinutes());
        HFin.setText(finT.getHours()+":"+finT.getMinutes());
        // Adds one Puntaje row, keyed by IdTema plus the title, with the score out of 10.
        GuardaPromedio(triviaQuizText.getText().toString(),divi*10f,"Preguntas");

        TextView Intentos=(TextView) dialogCorrect.findViewById( R.id.Intentos);
        // Counted after the insert above, so the attempt just made is included; a first attempt
        // shows 1.
        Intentos.setText(GetIntentos()+"");
        IntentosTotal= Intentos.getText().toString();

        DecimalFormat df = new DecimalFormat("#.0");
        TextView Promedio=(TextView) dialogCorrect.findViewById( R.id.PromedioGlobal);
        // Average score over all attempts: the sum of P_PUNTAJE divided by the row count. Example:
        // earlier scores 6 and 8 and now 10 give 24/3, shown as 8.0 by the "#.0" pattern.
        Promedio.setText(df.format(GetPromedio(0.0f)/ (float) GetIntentos())+"");

        Button  botonSalir=(Button) dialogCorrect.findViewById( R.id.Gameover);
        Button  botonOtraVez=(Button) dialogCorrect.findViewById( R.id.Again);
        ConstraintLayout container=(ConstraintLayout) dialogCorrect.findViewById( R.id.dialog_quizz);


        mensajeFin.setText(Html.fromHtml("Preguntas = "+list.size()+ "<br>"+"Tu resultado es = "+df.format(divi*10f)+""));


        botonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Replay sets the counters and qid back to 0 and shows list.get(0) again in the same
        // shuffled order; the rows of Preguntas are overwritten starting from row 0.
        botonOtraVez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CntArPreg=0;
                enableButton();
                puntaje = 0;
                qid = 0;
                updateQueAndOptions();
                currentQuestion = list.get(qid);
                updateQueAndOptions();
                resetColor();
                dialogCorrect.dismiss();
            }
        });
        // Shares a capture of the dialog's container view.
        ImageView botonParaCompartir=(ImageView) dialogCorrect.findViewById( R.id.imageView7);
        botonParaCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share(container);
            }
        });

        ImageView botonParaGuardar=(ImageView) dialogCorrect.findViewById( R.id.imageView6);

        ImageView vistaGuarda=(ImageView) dialogCorrect.findViewById( R.id.vistaGuarda);

        // The preview's scale times 0.8 is taken before any animation, so it can be restored when
        // the animation ends.
        final float ScalaX = vistaGuarda.getScaleX()*0.8f;
        final float ScalaY = vistaGuarda.getScaleY()*0.8f;

        botonParaGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawing cache must be on while the bitmap is copied, and it is switched off
                // afterwards whether or not saving worked.
                container.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(container.getDrawingCache());
                Date fechaP = new Date();
                android.text.format.DateFormat.format("yyyy-MM-dd - hh:mm:ss", fechaP);

                // Guarda la captura en la galería y, si se guardó, la muestra con una animación
                if (MediaStore.Images.Media.insertImage(getContentResolver(),container.getDrawingCache(),fechaP + ".jpg" , "drawing") != null) {
                    vistaGuarda.setImageBitmap( bitmap);
                    vistaGuarda.setAlpha(0.0f);
                    // The saved capture fades in over 1.5 s, then slides 800 px down while fading
                    // out and shrinking to half, and at the end it is reset.
                    vistaGuarda.animate().setDuration(1500)
                            .alpha(1.0f)
                            .rotationY(1.0f)
                            .rotationX(1.0f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    vistaGuarda.animate().setDuration(1500)
                                            .translationY(800)
                                            .alpha(0.0f)
                                            .scaleX(vistaGuarda.getScaleX()*0.5f)
                                            .scaleY(vistaGuarda.getScaleY()*0.5f)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    // Restores layout, scale, position and rotation so
                                                    // the next save starts from the same state.
                                                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                    vistaGuarda.setLayoutParams(params);
                                                    vistaGuarda.setScaleX(ScalaX);
                                                    vistaGuarda.setScaleY(ScalaY);
                                                    vistaGuarda.setY(0f);
                                                    vistaGuarda.setRotationX(-1.0f);
                                                    vistaGuarda.setRotationY(-1.0f);
                                                }
                                            });
                                }
                            });

                    vistaGuarda.setVisibility(View.VISIBLE);
                }
                container.setDrawingCacheEnabled(false);
            }
        });
        ImageView verM=(ImageView) dialogCorrect.findViewById( R.id.imageView8);
        verM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DecimalFormat td = new DecimalFormat("#.0");

                // Opens Score_quizz with the rows in Preguntas, the score, the attempts text, the
                // start and end times, right answers over the total, idtema and the chosen user
                // name.
                Intent intent= new Intent(ArrastrarPalabras.this,Score_quizz.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list",   Preguntas);
                intent.putExtras(bundle);
                intent.putExtra("Nombre",triviaQuizText.getText());
                intent.putExtra("promedio",td.format(divi*10f)+"");
                intent.putExtra("intentos",IntentosTotal);
                intent.putExtra("inicio",inicioT.getHours()+":"+inicioT.getMinutes());
                intent.putExtra("fin",finT.getHours()+":"+finT.getMinutes());
                // Example: 8 right out of 10 gives "8/10".
                intent.putExtra("Npreguntas",puntaje+"/"+list.size());
                intent.putExtra("idTema",idtema);
                intent.putExtra("name",usuario);
                startActivity(intent);

            }
        });



    }

    /**
     * Marks the given button red and opens the wrong-answer dialog, which shows the sentence with
     * the correct options filled in, followed by the question's getMen() text.
     */
    public void gameLostPlayAgain(View view){
        FButton buttonSeleccionado = (FButton) view;
        buttonSeleccionado.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.error));
        buttonSeleccionado.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        Dialog dialogIncorrect = new Dialog(context,R.style.CustomDialogTheme);
        dialogIncorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Se le designa un fondo al dialog
        if (dialogIncorrect.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // The window is not focusable while it is shown and the immersive flags are applied,
            // and it is made focusable again afterwards so its button takes input.
            dialogIncorrect.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogIncorrect.getWindow().setBackgroundDrawable(colorDrawable);
        }


        dialogIncorrect.setContentView(R.layout.respuesta_incorrecta);
        dialogIncorrect.setCancelable(false);
        dialogIncorrect.show();

        dialogIncorrect.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
        dialogIncorrect.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);



        // Stops the tick in the same way as the other dialogs.
        onPause();
        espera=1;

        TextView textViewC=(TextView) dialogIncorrect.findViewById( R.id.textIncor);
        Button siguientePregunta=(Button) dialogIncorrect.findViewById( R.id.SigPreguntaDialognuevo);


        // replaceFirst fills the blanks left to right with options A..D; when there are fewer
        // blanks the extra calls find nothing. The option text is quoted, so a "$" or "\" in it
        // is shown as written.
        textViewC.setText(Html.fromHtml("La respuesta correcta es: <br><strong>"+ currentQuestion.getQuestion()
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[0]+">"+currentQuestion.getOptA()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[1]+">"+currentQuestion.getOptB()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[2]+">"+currentQuestion.getOptC()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[3]+">"+currentQuestion.getOptD()+"</font>"))

                +"</strong><br>"+ currentQuestion.getMen()));
        textViewC.setTypeface(sb);
        siguientePregunta.setTypeface(sb);

        siguientePregunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogIncorrect.dismiss();
                // The button moves to the next question, or to gameWon after the last one, once
                // qid equals list.size().
                qid++;
                if (qid < list.size()) {
                    currentQuestion = list.get(qid);
                    updateQueAndOptions();
                    resetColor();
                    enableButton();
                }else{
                    gameWon();
                }
            }
        });
    }

    /**
     * Opens the timeout dialog when timeValue passes 0, with the same correct-answer text as a
     * wrong answer.
     */
    public void  timeUp(){
        Dialog dialogTiempo =new Dialog(this);
        dialogTiempo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Se le designa un fondo al dialog
        if (dialogTiempo.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogTiempo.getWindow().setBackgroundDrawable(colorDrawable);
        }
        dialogTiempo.setContentView(R.layout.fin_del_tiempo);
        dialogTiempo.setCancelable(false);
        dialogTiempo.show();

        onPause();
        espera=1;
        // The slots are recorded in Preguntas as they are, but the answer isn't scored, so puntaje
        // doesn't change even when every slot is right.
        GuardaFila();

        TextView textViewC=(TextView) dialogTiempo.findViewById( R.id.textIncortiempo);
        FButton siguientePregunta=(FButton) dialogTiempo.findViewById( R.id.btnFinTiempo);

        textViewC.setText(Html.fromHtml("La respuesta correcta es: <br><strong>"+ currentQuestion.getQuestion()
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[0]+">"+currentQuestion.getOptA()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[1]+">"+currentQuestion.getOptB()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[2]+">"+currentQuestion.getOptC()+"</font>"))
                .replaceFirst("---", Matcher.quoteReplacement("<font color="+colores[3]+">"+currentQuestion.getOptD()+"</font>"))

                +"</strong><br>"+ currentQuestion.getMen()));
        textViewC.setTypeface(sb);
        siguientePregunta.setTypeface(sb);
        siguientePregunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogTiempo.dismiss();
                // Same advance as in gameLostPlayAgain: the next question, or gameWon once qid
                // reaches list.size().
                qid++;
                if (qid < list.size()) {
                    currentQuestion = list.get(qid);
                    updateQueAndOptions();
                    resetColor();
                    enableButton();
                }else{
                    gameWon();
                }
            }
        });
    }


    /**
     * start() restarts the ten-hour tick from the beginning. timeValue keeps its value, so the
     * countdown resumes where it was; while a dialog holds espera at 1 it stays still.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (countDownTimer != null)
            countDownTimer.start();
    }

    /**
     * onStop cancels the tick, and onRestart starts it again when the activity comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Besides the system, the dialogs in this class call onPause directly to stop the tick.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
    /**
     * Back closes the screen without asking.
     */
    @Override
    public void onBackPressed() {
        finish();
    }



    /**
     * Marks the button green and opens the correct-answer dialog; this local dialogCorrect hides
     * the field of the same name.
     */
    public void correctDialog(View view){
        FButton buttonSeleccionado = (FButton) view;
        buttonSeleccionado.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.correcto));
        buttonSeleccionado.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));


        Dialog dialogCorrect =new Dialog(this);
        dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Se le designa un fondo al dialog
        if (dialogCorrect.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogCorrect.getWindow().setBackgroundDrawable(colorDrawable);
        }

        dialogCorrect.setContentView(R.layout.dialog_correct);
        dialogCorrect.setCancelable(false);
        dialogCorrect.show();

        onPause();
        espera=1;
        Button siguientePregunta=(Button) dialogCorrect.findViewById( R.id.siguiente);

        siguientePregunta.setTypeface(sb);
        siguientePregunta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCorrect.dismiss();
                // No bound check is needed here, because Califica opens this dialog only while qid
                // < list.size()-1, so qid+1 is a valid index.
                qid++;
                currentQuestion = list.get(qid);
                updateQueAndOptions();
                resetColor();
                enableButton();
            }
        });
    }
    /**
     * Sets the option buttons back to neutral; BntSig gets letraAsignatura here, not the
     * BtnSiguienteRP color from onCreate.
     */
    public void resetColor() {
        buttonA.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonB.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonC.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        buttonD.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.CasiBlanco));
        BntSig.setButtonColor(ContextCompat.getColor(getApplicationContext(), R.color.letraAsignatura));
    }

    /**
     * Covers only the four option buttons; BntSig stays enabled.
     */
    public void disableButton() {
        buttonA.setEnabled(false);
        buttonB.setEnabled(false);
        buttonC.setEnabled(false);
        buttonD.setEnabled(false);
    }

    public void enableButton() {
        buttonA.setEnabled(true);
        buttonB.setEnabled(true);
        buttonC.setEnabled(true);
        buttonD.setEnabled(true);
    }

    /**
     * Closes the screen and stops the tick.
     */
    public void Returning(View view) {
        finish();
        countDownTimer.cancel();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first Back press is handled, not the repeats from a held key, and returning
        // true consumes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            finish();
            countDownTimer.cancel();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }




    /**
     * Shows the instruction text in a dialog; closing it sets inicioT and lets the countdown run.
     */
    public void queSomos(String txtPre) {
        // Text holding "$$" is shown as an empty instruction.
        if (txtPre.contains( "$$"))
            txtPre="";
        Dialog indicaDialog =new Dialog(context,R.style.CustomDialogTheme);
        indicaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Se le designa un fondo al dialog
        if (indicaDialog.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            indicaDialog.getWindow().setBackgroundDrawable(colorDrawable);
        }
        indicaDialog.setContentView(R.layout.pregunta_ap);
        indicaDialog.setCancelable(false);
        indicaDialog.show();
        // Unlike the other dialogs, this one doesn't cancel the tick; espera only holds it, so it
        // keeps firing without counting.
        espera=1;


        TextView titulo=(TextView) indicaDialog.findViewById( R.id.textView4);
        titulo.setText(txtPre);

        Button botonAyuda=(Button) indicaDialog.findViewById( R.id.button);
        botonAyuda.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        botonAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // espera 0 lets the tick count again from the same timeValue.
                espera=0;
                indicaDialog.dismiss();
                inicioT = new Date();
                android.text.format.DateFormat.format("hh:mm:ss", inicioT);

            }
        });

    }





    /**
     * Starts the tutorial. It holds the countdown, disables the option buttons and BntSig, hides
     * the help button, and fades in the skip button, the text and the background.
     */
    public void Tutorial(){
        espera=1;
        buttonA.setEnabled(false);
        buttonB.setEnabled(false);
        buttonC.setEnabled(false);
        buttonD.setEnabled(false);
        BntSig.setEnabled(false);
        ContaAnimate=0;
        btnAyuda.setVisibility(View.GONE);

        EntradaAni(btnSaltar);
        EntradaAni(txtTuto);
        EntradaAni(FondoTuto);

    }

    /**
     * Ends the tutorial. It re-enables the buttons and hides two views at once, hides the three
     * that Tutorial faded in after 300 ms, and fades the help button back in.
     */
    public void CerrarTuto(){

        espera=0;
        ContaAnimate=0;
        buttonA.setEnabled(true);
        buttonB.setEnabled(true);
        buttonC.setEnabled(true);
        buttonD.setEnabled(true);
        BntSig.setEnabled(true);

        Paco_image.setVisibility(View.GONE);
        cuadro_tuto.setVisibility(View.GONE);

        // 300 ms matches the fade length in EntradaAni; the timer is used only for its onFinish.
        countDownTimerFlecha = new CountDownTimer(300,100) {
            @Override
            public void onTick(long l) {


            }

            @Override
            public void onFinish() {

                btnSaltar.setVisibility(View.GONE);

                txtTuto.setVisibility(View.GONE);
                FondoTuto.setVisibility(View.GONE);


            }
        }.start();

        EntradaAni(btnAyuda);


    }

    /**
     * Makes a view visible from fully transparent and fades it to opaque over 300 ms.
     */
    public void EntradaAni(View view){

        view.setAlpha(0.0f);
        view.setVisibility(View.VISIBLE);
        view.animate().setDuration(300).alpha(1.0f);

    }


    /**
     * Appends one row to the Puntaje table, creating the table first when sqlite_master has no
     * entry for it.
     */
    public void GuardaPromedio(String nombreTema,float promedio,String preguntasMal){
        BDPocovHelper admin=new BDPocovHelper(this);
        SQLiteDatabase bd=admin.getWritableDatabase();
        Cursor tabla= bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (tabla.getCount()<=0){
            bd.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        }

        // Quote characters are taken out of the name; GetIntentos and GetPromedio remove the same
        // ones, so their lookups match the key written here.
        nombreTema=nombreTema.replace("'", "");
        nombreTema=nombreTema.replace("\"", "");
        nombreTema=nombreTema.replace("’", "");
        // The key and the fourth value are bound parameters, and the score float goes into the SQL
        // text as a number. P_INTENTOS is 1 on every row, so attempts are counted as rows.
        bd.execSQL("INSERT INTO Puntaje VALUES (?,"+promedio+",1,?);", new Object[]{IdTema+nombreTema, preguntasMal});


    }

    /**
     * Returns the number of Puntaje rows for IdTema plus the title, or 1 when there are none or
     * the table is missing, in which case it creates the table. The result is never below 1, so
     * gameWon can divide by it.
     */
    public int GetIntentos(){

        BDPocovHelper admin=new BDPocovHelper(this);
        SQLiteDatabase bd=admin.getWritableDatabase();
        Cursor tabla= bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (tabla.getCount()>0){
            String nombre=  triviaQuizText.getText().toString();
            nombre=nombre.replace("'", "");
            nombre=nombre.replace("\"", "");
            nombre=nombre.replace("’", "");


            Cursor filas= bd.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema+nombre});
            if (filas.getCount()>0){
                return filas.getCount();
            }else{
                return 1;
            }
        }else{
            bd.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
            return 1;
        }

    }

    /**
     * Adds column 1 (P_PUNTAJE) of each Puntaje row for IdTema plus the title to the given start
     * value and returns the sum; with no rows, the start value comes back unchanged.
     */
    public float GetPromedio(float Promedio){
        BDPocovHelper admin=new BDPocovHelper(this);
        SQLiteDatabase bd=admin.getWritableDatabase();
        Cursor tabla= bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if (tabla.getCount()>0){
            String nombre=  triviaQuizText.getText().toString();
            nombre=nombre.replace("'", "");
            nombre=nombre.replace("\"", "");
            nombre=nombre.replace("’", "");
            Cursor filas= bd.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema+nombre});
            if (filas.getCount()>0){

                if (filas.moveToFirst()) {
                    do {
                        Promedio+=filas.getFloat(1);

                    } while (filas.moveToNext());
                }

            }
        }else{
            bd.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        }

        return Promedio;
    }


    //Captura la vista y la comparte
    public void Share(View view){
        // Turns on the drawing cache, copies it to a bitmap, and switches it off again once the
        // bitmap has been handed on.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        ShareWichtSave(bitmap);
        view.setDrawingCacheEnabled(false);

    }

    /**
     * Saves the bitmap to the gallery and opens a share chooser for the stored image.
     */
    private void ShareWichtSave(Bitmap bitmap) {
        try {
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"results", null);
            // Nothing is shared when the gallery refuses the image.
            if (path == null) return;

            Uri screenshotUri = Uri.parse(path);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
            // Marks the content as a PNG image, so the chooser lists apps that accept images.
            emailIntent .setType("image/png");
            startActivity(Intent.createChooser(emailIntent, "Send e-mail using"));
        } catch (ActivityNotFoundException exce) {
            // When no app can take the intent, the exception is printed and nothing else happens.
            System.out.println(exce);
        }

    }

    /**
     * Shows the user dialog, where an existing name from Nombres is picked or a new one is added;
     * "Siguiente" stores the shown name in usuario and opens queSomos with txtPre.
     */
    public void ChouseUser(String txtPre){

        // Fills Nombres, which the checks below read.
        BuscaUser();
        Dialog indicaDialog =new Dialog(context,R.style.CustomDialogTheme);
        indicaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Se le designa un fondo al dialog
        if (indicaDialog.getWindow() != null){
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            indicaDialog.getWindow().setBackgroundDrawable(colorDrawable);
        }
        indicaDialog.setContentView(R.layout.choose_user);
        indicaDialog.setCancelable(false);
        indicaDialog.show();
        espera=1;

        ImageView imagenDialog=indicaDialog.findViewById( R.id.imageView);
        imagenDialog.setImageResource(R.drawable.figura_relacionar);

        TextView titulo=(TextView) indicaDialog.findViewById( R.id.tituloChoose);
        titulo.setText("ARRASTRAR PALABRA");

        ImageView btnReset=(ImageView) indicaDialog.findViewById( R.id.ic_reload);
        btnReset.setVisibility(View.INVISIBLE);
        ImageView BotonAdd = (ImageView) indicaDialog.findViewById( R.id.button9);
        TextView vistaUser=  (TextView) indicaDialog.findViewById( R.id.textView5);
        TextView instructions=  (TextView) indicaDialog.findViewById( R.id.textInstructions);
        EditText AgregaNuevo=(EditText) indicaDialog.findViewById( R.id.editTextTextPersonName);
        Button BotonSiguiente=(Button) indicaDialog.findViewById( R.id.BotonSiguiente);
        instructions.setText(txtPre);
        // The instruction text is set here but hidden; queSomos shows it later in its own dialog.
        instructions.setVisibility(View.GONE);
        //Verifica que existan datos.
        if(Nombres[0].equals(  "null") ){
            vistaUser.setVisibility(View.GONE);
            AgregaNuevo.setVisibility(View.VISIBLE);
            BotonAdd.setImageDrawable(getResources().getDrawable( R.drawable.xml_ic_cerrar));
            AgregaNuevo.setText("Paco");
            // NuevoUser starts false, so this flip puts the dialog into name-entry mode with a
            // default name already filled in.
            NuevoUser=!NuevoUser;
            BotonSiguiente.setText("Guardar");

        }
        else{
            vistaUser.setText(Nombres[0]);
        }

        //Avisa cuando el texto llega al limite
        AgregaNuevo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // At 16 or more characters a toast warns; the text itself isn't cut here.
                if (charSequence.length() >= 16) {
                    Toast toast = Toast.makeText(context,"El campo Nombre puede tener un máximo de 16 caracteres.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //Clic para btn Agregar
        BotonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button switches between showing the chosen name and showing the entry
                // field, flipping NuevoUser each time.
                if(NuevoUser){
                    vistaUser.setVisibility(View.VISIBLE);
                    AgregaNuevo.setVisibility(View.GONE);
                    BotonAdd.setImageDrawable(getResources().getDrawable( R.drawable.boton_zoom_mas_reposo));
                    NuevoUser=!NuevoUser;
                    BotonSiguiente.setText("Siguiente");
                }else{
                    vistaUser.setVisibility(View.GONE);
                    AgregaNuevo.setVisibility(View.VISIBLE);
                    BotonAdd.setImageDrawable(getResources().getDrawable( R.drawable.xml_ic_cerrar));
                    NuevoUser=!NuevoUser;
                    BotonSiguiente.setText("Guardar");

                }
            }
        });

        //Clic para btn item
        vistaUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the "null" placeholder there are no names to list, so the dialog moves to
                // name entry.
                if(Nombres[0].equals(  "null") ){
                    Toast toast = Toast.makeText(context,"Usuarios no registrados", Toast.LENGTH_LONG);
                    toast.show();
                    vistaUser.setVisibility(View.GONE);
                    AgregaNuevo.setVisibility(View.VISIBLE);
                    BotonAdd.setImageDrawable(getResources().getDrawable( R.drawable.xml_ic_cerrar));
                    NuevoUser=!NuevoUser;
                    BotonSiguiente.setText("Guardar");

                }else{
                    //Lista de usuarios registrados
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Usuarios registrados");
                    // Picking a name from the list shows it in vistaUser.
                    builder.setItems(Nombres, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            vistaUser.setText(Nombres[which]);

                        }
                    });
                    builder.create().show();
                }
            }
        });

        //Clic para seleccionar el item que se va a usar
        BotonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In entry mode the typed name is saved; otherwise the shown name is taken and the
                // dialog closes.
                if(NuevoUser){

                    System.out.println("Agrega |"+ AgregaNuevo.getText() +"|");
                    if (AgregaNuevo.getText().toString().equals( "") || AgregaNuevo.getText().toString().equals( null)){
                        Toast toast = Toast.makeText(context,"Nombre de usuario no permitido", Toast.LENGTH_LONG);
                        toast.show();
                    }else{
                        System.out.println("Entraaaaa");
                        // InserUser returns false when the name is already stored. On success the
                        // dialog goes back to showing the new name, which can then be confirmed.
                        if(InserUser(AgregaNuevo.getText().toString())){

                            vistaUser.setVisibility(View.VISIBLE);
                            AgregaNuevo.setVisibility(View.GONE);
                            BotonAdd.setImageDrawable(getResources().getDrawable( R.drawable.boton_zoom_mas_reposo));

                            NuevoUser=!NuevoUser;
                            vistaUser.setText(AgregaNuevo.getText().toString());
                            BotonSiguiente.setText("Siguiente");

                        }else{
                            Toast toast = Toast.makeText(context,"Este usuario ya está registrado", Toast.LENGTH_LONG);
                            toast.show();

                        }


                    }

                }else{

                    indicaDialog.dismiss();

                    // usuario takes the shown name, and then the instruction dialog opens.
                    usuario=vistaUser.getText().toString();
                    queSomos(txtPre);

                }
            }
        });

    }


    /**
     * Reads every name in the Nombres table into Nombres, in cursor order. When the table is empty
     * or missing it stores the single "null" placeholder instead, and creates the table if it was
     * missing.
     */
    public void BuscaUser(){


        BDPocovHelper admin=new BDPocovHelper(this);
        SQLiteDatabase bd=admin.getWritableDatabase();

        Cursor tabla= bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if (tabla.getCount()>0){
            System.out.println("Esta creada");
            Cursor filas= bd.rawQuery("select * from Nombres", null);
            if (filas.getCount()>0){
                System.out.println("Consulta la tabla ");
                // The array is sized to the row count, so each row fills one entry.
                Nombres = new String[filas.getCount()];
                if (filas.moveToFirst()) {
                    int con=0;
                    do {
                        Nombres[con]=filas.getString(0);
                        con++;

                    } while (filas.moveToNext());
                }


            }else{
                System.out.println("No hya nada :c");
                Nombres = new String[1];
                Nombres[0]= "null";


            }
        }else{
            Nombres= new String [1];
            Nombres[0]= "null";
            System.out.println("Crea la tabla");
            bd.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");
        }


    }

    /**
     * Adds txtUser to the Nombres table unless an equal name is already there, creating the table
     * when needed. The match uses String.equals, so it is exact and case-sensitive. Returns true
     * after inserting and false on a duplicate.
     */
    public  Boolean InserUser(String txtUser){
        Boolean insert=true;
        BDPocovHelper admin=new BDPocovHelper(this);
        SQLiteDatabase bd=admin.getWritableDatabase();
        Cursor tabla= bd.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if (tabla.getCount()>0){
            Cursor filas= bd.rawQuery("select * from Nombres", null);
            if (filas.getCount()>0){
                if (filas.moveToFirst()) {
                    do {
                        if (txtUser.equals(filas.getString(0))){
                            insert= false;
                            break;
                        }

                    } while (filas.moveToNext());
                }
                if (insert){
                    bd.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{txtUser});
                    // Reads the table again, so Nombres, and with it the list in the user dialog,
                    // includes the new name.
                    BuscaUser();
                    return true;
                }
                else
                    return false;


            }else{
                // With an empty table there is nothing to compare against, so the name goes in
                // directly.
                bd.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{txtUser});
                BuscaUser();
                return true;
            }

        }else{
            System.out.println("Crea la tabla");
            bd.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");
            bd.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{txtUser});
            BuscaUser();
            return true;
        }


    }

    public void Homing(View view) {
    }
}
