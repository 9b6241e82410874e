/*
 * Runs a spin-the-wheel trivia round inside one Android activity. If the start intent carries
 * "indicacion", onCreate opens a player chooser that stores names in a local SQLite table.
 * onCreate then loads and shuffles the questions and sizes the wheel to the question count.
 * Holding the centre button fills a power bar from a background thread, and releasing it spins the
 * wheel to a random segment; when the spin ends a gift dialog reveals the points, and accepting it
 * opens a four-option question worth those points. Each answer moves the fields qid, CntArPreg,
 * Score, puntaje and Preguntas forward, and after the last question gameWon stores the result and
 * shows the average, the attempt count and options to retry, share, save or view details.
 */
package com.cyvato.educacion_bt;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
import static android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE;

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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements Animation.AnimationListener so that the wheel's RotateAnimation, which StartSpinner
 * registers with this activity, calls onAnimationEnd when it stops; that callback starts the gift
 * and question steps.
 */
public class Ruelta extends AppCompatActivity implements Animation.AnimationListener  {
    TextView titulo;
    ImageView ruleta;
    ImageView TapaR;
    ImageView CajaR;
    TextView RegaloText;
    TextView TextScore;
    /**
     * Spin length in milliseconds, set by StartSpinner from the power level on each release.
     */
    private long mSpinDuration;
    /**
     * Whole turns in degrees added before the random stop angle. Because the value is always a
     * multiple of 360, it does not change which segment the wheel lands on.
     */
    private float mSpinRevolutions;
    /**
     * Points per wheel segment, highest first, rebuilt by changeImage. StartSpinner picks one
     * index from it, so it must be set before the first spin.
     */
    int[] prizes;
    /**
     * Created on the main thread in onCreate. The power-bar thread sends its level through this
     * handler because the ProgressBar may only be changed on the UI thread.
     */
    private Handler handler;
    /**
     * True while the centre button is held. The power-bar loop runs while this stays true, and
     * ACTION_UP or ACTION_CANCEL set it to false.
     */
    private boolean flag;
    public Context context;
    Dialog dialog;
    ProgressBar progressBar;
    ImageView ruletaBoton;
    Button aceptar;
    /**
     * Index in the shuffled list of the current question. buttonsig raises it by one and the retry
     * button resets it to 0.
     */
    int qid = 0;
    Bundle extras;
    /**
     * Power level written by the bar thread, running 0 to 99 and then wrapping. StartSpinner reads
     * it on release to choose how long and how far the wheel turns.
     */
    private int count = 0;
    ImageView fondoStarts;
    ImageView fondo_regalo;
    FrameLayout frameLayoutPoder;
    /**
     * Stored player names read by BuscaUser. When no name is stored, it holds the single string
     * "null", and the chooser tests for that string.
     */
    String[] Nombres;
    /**
     * True while the chooser shows the text field for a new name, false while it shows an existing
     * name. Each handler flips it together with the views.
     */
    boolean NuevoUser =false;
    Typeface tb;
    Typeface sb;
    /**
     * One row per question with seven columns: question text, options A to D in their stored
     * order, the correct answer, and in column 6 the option the player tapped.
     */
    String[][] Preguntas;
    String currentDate;
    List<TriviaQuestion> list;
    TriviaQuizHelper triviaQuizHelper;
    TriviaQuestion currentQuestion;
    Date inicioT =null;
    Date finT =null;
    String usuario ="Paco";
    /**
     * puntaje counts correct answers and feeds the final percentage; Score adds up the points of
     * the segments the correct answers were played for.
     */
    int puntaje = 0, Score = 0;
    /**
     * Fraction of correct answers, from 0 to 1, worked out in gameWon and shown multiplied by ten.
     */
    float divi;
    /**
     * True while the open question still accepts a tap. The first answer tap sets it to false so
     * later taps are ignored, and the next button sets it back to true.
     */
    boolean preciona = true;
    String ruta;
    /**
     * Segment values from 100 to 1000 points in steps of 100. changeImage puts them into prizes.
     */
    int p1 = 100;
    int p2 = 200;
    int p3 = 300;
    int p4 = 400;
    int p5 = 500;
    int p6 = 600;
    int p7 = 700;
    int p8 = 800;
    int p9 = 900;
    int p10 = 1000;
    /**
     * Points of the segment where the last spin stopped. The gift dialog, the question title and
     * the score update all read it.
     */
    int prizeText = 0;
    /**
     * First part of the "indicacion" extra. It prefixes the title to form the key under which
     * scores are stored and counted.
     */
    String IdTema ="";
    /**
     * Attempt count as text, kept so that the details screen can receive it.
     */
    String intentos ="";
    /**
     * Row of Preguntas for the current question. It advances together with qid, except when
     * gameWon runs, so at the end it is the index of the last row.
     */
    int CntArPreg = 0;
    /**
     * Lets AbrirRegalo run only once per gift dialog. The accept button sets it back to true
     * before the next spin.
     */
    Boolean animate = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruelta);
        // The extras must be present and hold "Title" and "preguntas", because getExtras returns
        // null when the intent carries none and the next lines use the result directly.
        extras = getIntent().getExtras();
        titulo = findViewById(R.id.txtTitle);
        titulo.setText(extras.getString("Title"));
        ruleta = (ImageView) findViewById(R.id.ruleta);
        TextScore = (TextView)findViewById(R.id.TextScore);
        ImageView reload = (ImageView) findViewById(R.id.ic_reload);
        reload.setVisibility(View.GONE);
        context = this;
        currentDate = DateFormat.getDateInstance().format(Calendar.getInstance().getTime());
        // Replaces the previous value with the long date written for the Spanish (Mexico) locale.
        currentDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es", "MX"))
                .format(new Date());
        tb = ResourcesCompat.getFont(this, R.font.graphik_bold);
        sb = ResourcesCompat.getFont(this, R.font.graphik_bold);

        // Expected form is "id--...--legend". For example, "T3--Elige tu nombre" gives IdTema "T3"
        // and the legend "Elige tu nombre". A value without "--" gives only IdTema and an empty
        // legend. Without the extra, the chooser is not shown and usuario keeps its default.
        String indicacion= extras.getString("indicacion");
        if(indicacion!=null){
            String[] separar = indicacion.split("--");
            IdTema=separar[0];
            if (separar.length>1){
                queSomos(separar[separar.length-1]);

            }
            else{
                queSomos("");
            }

        }
        //---------------- inicia database de preguntas!-------------
        try {
            triviaQuizHelper = new TriviaQuizHelper(this);
            // Removes the file TQuiz.db before the helper opens its database. When the helper then
            // reports no questions, they are loaded from the path in the "preguntas" extra.
            deleteDatabase("TQuiz.db");
            triviaQuizHelper.getWritableDatabase();
            if (triviaQuizHelper.getAllOfTheQuestions().size() == 0) {
                ruta = extras.getString("preguntas");
                triviaQuizHelper.allQuestion(ruta);
            }
            list = triviaQuizHelper.getAllOfTheQuestions();
            // Sized to the question count so that each question has its own row, indexed by
            // CntArPreg.
            Preguntas = new String[triviaQuizHelper.getAllOfTheQuestions().size()][7];
            // Shuffling sets the order of the round. The retry button keeps this order, because it
            // only resets qid.
            Collections.shuffle(list);
            currentQuestion = list.get(qid);
            // Builds a wheel with one segment per question, up to ten. Any exception in this block
            // is printed and execution continues, so list, Preguntas and prizes can stay unset.
            changeImage(list.size());
        }
        catch(Exception e)
        {
            System.out.println("Error we :v");
            System.out.println(e);
        }
        //---------CODIGO DE LA BARRA-------
        progressBar = (ProgressBar) findViewById(R.id.powerBar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The callback runs on the main thread and copies the level the bar thread sends in arg1
        // into the bar, whose range is 0 to 100.
        handler = new Handler(new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                progressBar.setProgress(msg.arg1);
                return false;
            }
        });
        ruletaBoton = (ImageView) findViewById(R.id.ruletaBoton);
        // Holding and releasing this image drives the whole spin; see PowerTouchListener.
        ruletaBoton.setOnTouchListener(new PowerTouchListener());
        //---------------------Fin de la barra---------

    }

    /**
     * Records a provisional start time and opens the player chooser. The chooser sets the start
     * time again when the player confirms.
     */
    private void queSomos(String leyenda){
        inicioT = new Date();
        android.text.format.DateFormat.format("hh:mm:ss", inicioT);

        ChouseUser(leyenda);

    }


    //-----------------EMPIEZA CODIGO PARA LA RUELTA Y FORMULARIO--------------------------
    public void StartSpinner() {
        // A release below level 30 gives 10 turns in 5 s, 30 to 59 gives 20 turns in 10 s, and 60
        // or more gives 30 turns in 15 s. For example, a release at count 45 gives 7200 degrees
        // over 10000 ms.
        mSpinRevolutions = 3600f;
        mSpinDuration = 5000;
        if(count>=30)
        {
            mSpinDuration = 10000;
            mSpinRevolutions = 7200;
        }
        if(count>=60)
        {
            mSpinDuration = 15000;
            mSpinRevolutions= 10800;
        }
        // Random stop angle from 0 to 359 degrees. Since the turns are whole circles, the wheel
        // rests at exactly this angle, and the lines below derive the prize from it.
        int degreeOffset = (int) Math.floor(Math.random() * 360);
        int offset = 0;
        float pieceSize = 360f / prizes.length;
        // Maps the random stop angle to a prize index. Each segment spans 360 / prizes.length
        // degrees. With 3 prizes a piece is 120, so an offset of 250 gives 250 / 120 = 2 and
        // prizes[2]. With 7 prizes a piece is about 51.4, so offsets 309 to 359 give 6, the last
        // segment.
        int prize = (offset + (int) (degreeOffset / pieceSize)) % prizes.length;
        // Stored in a field because the gift dialog, the question title and the answer handlers
        // read it after the animation ends.
        prizeText=prizes[prize];
        System.out.println("El precio ess "+prizeText+" Numero de pregunta "+prize);
        // Rotates about the image centre, starting at 0 each time. The landed segment therefore
        // depends only on this spin's offset and not on where the previous spin stopped.
        RotateAnimation rotateAnimation = new RotateAnimation(0,
                mSpinRevolutions + degreeOffset,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);

        // The decelerating curve makes the wheel slow down toward its stop, like a real wheel.
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setDuration(mSpinDuration);
        rotateAnimation.setAnimationListener(this);
        // Keeps the wheel at its final angle after the animation, so the landed segment stays in
        // view while the dialogs open.
        rotateAnimation.setFillAfter(true);
        ruleta.startAnimation(rotateAnimation);
    }
    /**
     * Turns a press and release on the centre button into a power level and a spin. ACTION_DOWN
     * returns true so that the view keeps receiving the rest of the gesture, including ACTION_UP.
     */
    private class PowerTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    // Each press starts the bar from zero, so the power does not carry over from
                    // the last press.
                    count=0;
                    ruletaBoton.setImageDrawable(getResources().getDrawable(R.drawable.ruleta_centro_clik));
                    // Background loop that drives the power bar while the button is held. It
                    // raises count about every 10 ms. On reaching 100 it pauses 100 ms and starts
                    // over at 0, so the bar cycles 1..99 then 0. The loop ends when ACTION_UP or
                    // ACTION_CANCEL clears flag.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            while (flag)
                            {
                                count++;
                                if (count == 100)
                                {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count = 0;
                                }

                                Message message = new Message();
                                message.arg1 = count;
                                handler.sendMessage(message);
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    thread.start();
                    return true;
                // Releasing stops the bar loop and spins with whatever level count holds at that
                // moment.
                case MotionEvent.ACTION_UP:
                    ruletaBoton.setImageDrawable(getResources().getDrawable(R.drawable.ruleta_centro));
                    flag = false;
                    StartSpinner();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken by the system stops the power loop without a spin.
                    ruletaBoton.setImageDrawable(getResources().getDrawable(R.drawable.ruleta_centro));
                    flag = false;
                    return true;
                default:
                    return false;
            }
        }
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Empties the power bar so that the next press starts from an empty display.
        progressBar.setProgress(0);

        final Dialog regalo = new Dialog(Ruelta.this, R.style.CustomDialogTheme);
        regalo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ( regalo.getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);

            // The window is kept unfocusable while it is shown, and the immersive system UI flags
            // are applied to its decor view. Focus is then restored at 316 so that the dialog's
            // buttons can be tapped.
            regalo.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            regalo.getWindow().setBackgroundDrawable(back);
        }
        regalo.setContentView(R.layout.abrir_regalo);
        // Not cancelable, so only the accept button leaves this dialog. That button also opens the
        // question.
        regalo.setCancelable(false);
        regalo.show();
        regalo.getWindow().getDecorView().setSystemUiVisibility(
                SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LOW_PROFILE
                        | SYSTEM_UI_FLAG_FULLSCREEN
                        | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        regalo.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
        TapaR =(ImageView) regalo.findViewById(R.id.Tapa);
        CajaR =(ImageView) regalo.findViewById(R.id.regalo);
        RegaloText =(TextView) regalo.findViewById(R.id.RegaloTextxml);
        aceptar= (Button) regalo.findViewById(R.id.button);
        System.out.println("holaaaa "+prizeText);
        // Shows the points of the segment the wheel landed on.
        RegaloText.setText(""+prizeText);
        fondoStarts=(ImageView)regalo.findViewById(R.id.fondoStarts);
        fondo_regalo=(ImageView)regalo.findViewById(R.id.fondo_regalo);
        AnimaRegalo();

        // Tapping either the lid or the box opens the gift. The animate flag keeps a second tap
        // from playing the reveal again.
        TapaR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirRegalo();


            }
        });
        CajaR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirRegalo();


            }
        });
        // Accepting closes the gift, lets the next gift open again, and shows the question for the
        // points just won.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                regalo.dismiss();
                animate = true;
                IniciaPregunta();

            }
        });

    }
    /**
     * Fades in the result icon and then shows the button for the next question. It is called once
     * per question, after the first answer tap.
     */
    public void Aparece(View Emule, View sig) {

        Emule.animate().alpha(1).setDuration(200).start();
        sig.setVisibility(View.VISIBLE);
        sig.animate().alpha(1).setDuration(200).start();
    }
    /**
     * The parameter is the number of segments to draw, not the qid field. Prizes run from highest
     * to lowest, 100 points per step. Counts from 11 up reuse the ten-segment wheel.
     */
    public void changeImage(int qid) {
        // Refreshes the score label on every call, so it shows the running total after each
        // question and after a retry.
        TextScore.setText("Score: "+Score);
        // Callers pass the number of questions left. For example, with 12 questions and qid 3 the
        // value is 9, which gives nine segments worth 900 down to 100. A value of 0 or less falls
        // to the default ten-segment wheel.
        switch (qid) {
            case 1:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletauno));
                prizes = new int[]{p1};
                break;
            case 2:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletados));
                prizes = new int[]{p2,p1};
                break;
            case 3:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletatres));
                prizes = new int[]{p3,p2,p1};
                break;
            case 4:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletacuatro));
                prizes = new int[]{p4,p3,p2,p1};
                break;
            case 5:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletacinco));
                prizes = new int[]{p5,p4,p3,p2,p1};
                break;
            case 6:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletaseis));
                prizes = new int[]{p6,p5,p4,p3,p2,p1};
                break;
            case 7:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletasiete));
                prizes = new int[]{p7,p6,p5,p4,p3,p2,p1};
                break;
            case 8:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletaocho));
                prizes = new int[]{p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 9:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletacueve));
                prizes = new int[]{p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;

            case 10:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 11:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 12:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 13:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 14:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;
            case 15:
            default:
                ruleta.setImageDrawable(getDrawable(R.drawable.ruletadiez));
                prizes = new int[]{p10,p9,p8,p7,p6,p5,p4,p3,p2,p1};
                break;

        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    public void IniciaPregunta(){
        dialog =new Dialog(Ruelta.this,R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ( dialog.getWindow() != null) {
            // The question dialog gets a solid background from colorBarras, unlike the transparent
            // gift dialog.
            ColorDrawable back = new ColorDrawable(ContextCompat.getColor(this,R.color.colorBarras));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setBackgroundDrawable(back);
        }
        dialog.setContentView(R.layout.pregunra_ruleta);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | SYSTEM_UI_FLAG_LOW_PROFILE
                        | SYSTEM_UI_FLAG_FULLSCREEN
                        | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
        final LinearLayout EmuBotonA = dialog.findViewById(R.id.EmuBotonA);
        final LinearLayout EmuBotonB = dialog.findViewById(R.id.EmuBotonB);
        final LinearLayout EmuBotonC =  dialog.findViewById(R.id.EmuBotonC);
        final LinearLayout EmuBotonD =  dialog.findViewById(R.id.EmuBotonD);
        final TextView preguntaText = dialog.findViewById(R.id.triviaQuestion);
        final TextView TexEmuA = dialog.findViewById(R.id.TexEmuA);
        final TextView TexEmuB= dialog.findViewById(R.id.TexEmuB);
        final TextView TexEmuC =  dialog.findViewById(R.id.TexEmuC);
        final TextView TexEmuD =  dialog.findViewById(R.id.TexEmuD);
        preguntaText.setText(currentQuestion.getQuestion());
        // Random order of the four options
        int orden[] = new int[4];
        String[] opciones = new String[] {currentQuestion.getOptA(), currentQuestion.getOptB(),
                currentQuestion.getOptC(), currentQuestion.getOptD()};
        for(int i=0;i<4;i++) {
            orden[i] = (int) Math.floor(Math.random() * -4 + 4);
        }
        for(int j=0;j<4;j++) {
            // A slot that repeats another is redrawn and the scan restarts. On exit orden holds
            // four different indexes, so each option is shown once, in random order.
            for (int k = 0; k < 4; k++) {
                if(orden[j]==orden[k] && j!=k) {
                    orden[j] = (int) Math.floor(Math.random() * -4 + 4);
                    j=0;
                }
            }
        }
        TexEmuA.setText(opciones[orden[0]]);
        TexEmuB.setText(opciones[orden[1]]);
        TexEmuC.setText(opciones[orden[2]]);
        TexEmuD.setText(opciones[orden[3]]);

        // Logs the question with its options in their stored order, not the shuffled screen order,
        // so the details screen can rebuild it. Column 6 is filled in when the player answers.
        Preguntas[CntArPreg][0] = currentQuestion.getQuestion();
        Preguntas[CntArPreg][1] = currentQuestion.getOptA();
        Preguntas[CntArPreg][2] = currentQuestion.getOptB();
        Preguntas[CntArPreg][3] = currentQuestion.getOptC();
        Preguntas[CntArPreg][4] = currentQuestion.getOptD();
        Preguntas[CntArPreg][5] = currentQuestion.getAnswer();

        final ImageView Auncio =(ImageView)dialog.findViewById(R.id.imageView5);
        final Button buttonsig = dialog.findViewById(R.id.buttonsig);
        TextView titulobarra =(TextView) dialog.findViewById(R.id.txtTitlebar);
        // The header tells the player how many points, from the last spin, this question is worth.
        titulobarra .setText(Html.fromHtml("Por <fotn color = #969696>"+prizeText+"</font> puntos contesta la siguiente pregunta"));

        // "$$" marks an unused option
        if (TexEmuA.getText().equals("$$")) {
            EmuBotonA.setVisibility(View.GONE);
        }
        if (TexEmuB.getText().equals("$$")) {
            EmuBotonB.setVisibility(View.GONE);
        }
        if (TexEmuC.getText().equals("$$")) {
            EmuBotonC.setVisibility(View.GONE);
        }
        if (TexEmuD.getText().equals("$$")) {
            EmuBotonD.setVisibility(View.GONE);
        }

        // Each of the four option handlers works the same way. The preciona gate takes only the
        // first tap; the tapped text is compared with the stored answer; a match adds prizeText to
        // Score and one to puntaje; the tapped text goes into column 6 and the next button
        // appears.
        EmuBotonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preciona){
                    preciona = !preciona;
                    if (currentQuestion.getAnswer().equals(TexEmuA.getText()) ) {
                        EmuBotonA.setBackground( ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_correcto));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.finlogo));
                        Score=Score+prizeText;
                        puntaje++;
                    }
                    else {
                        EmuBotonA.setBackground( ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_incorrecot));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.incorrecrojochillo));
                    }
                    Preguntas[CntArPreg][6] = TexEmuA.getText().toString();
                    Aparece(Auncio, buttonsig);
                }

            }
        });

        // Same rules as option A, applied to the second shown option.
        EmuBotonB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preciona){
                    preciona = !preciona;
                    if (currentQuestion.getAnswer().equals(TexEmuB.getText())) {
                        EmuBotonB.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_correcto));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.finlogo));
                        Score=Score+prizeText;
                        puntaje++;
                    }
                    else {
                        EmuBotonB.setBackground( ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_incorrecot));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.incorrecrojochillo));
                    }
                    Preguntas[CntArPreg][6] = TexEmuB.getText().toString();
                    Aparece(Auncio, buttonsig);

                }

            }
        });
        // Same rules as option A, applied to the third shown option, with extra console output.
        EmuBotonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("vale "+preciona);
                if(preciona){
                    System.out.println("Entra al if");
                    preciona=!preciona;
                    if (currentQuestion.getAnswer().equals(TexEmuC.getText())) {
                        System.out.println("Correcto");
                        EmuBotonC.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_correcto));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.finlogo));
                        Score=Score+prizeText;
                        puntaje++;
                    }
                    else {
                        System.out.println("in correcto");
                        EmuBotonC.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_incorrecot));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.incorrecrojochillo));
                    }
                    System.out.println("fin de if");
                    Preguntas[CntArPreg][6] = TexEmuC.getText().toString();
                    Aparece(Auncio, buttonsig);
                }

            }
        });
        // Same rules as option A, applied to the fourth shown option.
        EmuBotonD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preciona){
                    preciona = !preciona;
                    if (currentQuestion.getAnswer().equals(TexEmuD.getText())) {
                        EmuBotonD.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_correcto));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.finlogo));
                        Score=Score+prizeText;
                        puntaje++;
                    }
                    else {
                        EmuBotonD.setBackground( ContextCompat.getDrawable(getApplicationContext(), R.drawable.esquinar_redondas_incorrecot));
                        Auncio.setImageDrawable(getResources().getDrawable(R.drawable.incorrecrojochillo));
                    }
                    Preguntas[CntArPreg][6] = TexEmuD.getText().toString();
                    Aparece(Auncio, buttonsig);

                }

            }
        });
        // Moves on after an answer. If questions remain, it loads the next one, shrinks the wheel
        // to the number left, advances the log row and closes this dialog so the player spins
        // again. For example, with 5 questions, qid reaching 5 calls gameWon instead.
        buttonsig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Undoes the flip made by the answer tap, so the next question accepts an answer
                // again.
                preciona=!preciona;
                qid++;
                if(qid<list.size()) {
                    currentQuestion = list.get(qid);
                    changeImage(list.size()-qid);
                    CntArPreg++;
                    dialog.dismiss();
                    System.out.println("La que sigue ");
                }
                else {
                    TextScore.setText("Score: "+Score);
                    gameWon();
                    System.out.println("Fin de preguntas");
                }
            }
        });

    }
    /**
     * Leaves the quiz by finishing the activity.
     */
    public void Returning(View view) {

        finish();

    }
//--------------------CODIGO DE LA ANIMACIÓN FINAL------------------------------------------
    public void AnimaRegalo(){

    }
    /**
     * Plays the gift reveal once: the lid flies off, the points text rises and grows, stars burst
     * out, and the accept button fades in last.
     */
    public void AbrirRegalo(){
        if(animate){
            animate=false;
            // Stops any motion still running on the box and lid, then returns them to zero
            // translation and rotation over 2 s.
            TapaR.animate().cancel();
            CajaR.animate().cancel();
            CajaR.animate()
                    .translationX(0)
                    .rotationX(0)
                    .rotationY(0)
                    .setDuration(2000)
                    .setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            CajaR.animate().cancel();
                        }
                    });
            TapaR.animate()
                    .translationX(0)
                    .rotationX(0)
                    .rotationY(0)
                    .setDuration(2000)
                    .setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            TapaR.animate().cancel();
                        }
                    });

            // Throws the lid up and to the left, 600 px up and 300 px left, turning it 90 degrees
            // and fading it out over 2 s.
            TapaR.animate()
                    .translationYBy(-600)
                    .rotation(-90)
                    .translationXBy(-300)
                    .setDuration(2000)
                    .alpha(0)
                    .start();
            // Lifts the points text by twice its height and doubles its scale over 3 s. Only when
            // that ends does the accept button fade in, so the player cannot accept before the
            // reveal finishes.
            RegaloText.animate()
                    .alpha(1)
                    .translationYBy(-RegaloText.getHeight()*2)
                    .scaleX(RegaloText.getScaleX()*2)
                    .scaleY(RegaloText.getScaleY()*2)
                    .setDuration(3000)
                    .setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            aceptar.animate()
                                    .alpha(1)
                                    .setDuration(1000)
                                    .start();
                        }
                    });


            // The stars shrink to a quarter of their current scale and then grow back to it while
            // rising by the same height as the text, so they seem to burst out of the gift.
            float scalx =fondoStarts.getScaleX();
            float scaly =fondoStarts.getScaleY();

            fondoStarts.setScaleX(scalx*.25f);
            fondoStarts.setScaleY(scaly*.25f);
            fondoStarts.animate().alpha(1)
                    .scaleX(scalx)
                    .scaleY(scaly)
                    .translationYBy(-RegaloText.getHeight()*2)
                    .setDuration(2000)
                    .start();
            fondo_regalo.animate().cancel();
            fondo_regalo.animate()
                    .translationX(0)
                    .rotationX(0)
                    .rotationY(0)
                    .setDuration(2000)
                    .setListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fondo_regalo.animate().cancel();
                        }
                    });

        }

    }


//----------------------CODIGO DE SELECCIÓN DE USUARIO---------------------------------------
    public void ChouseUser(final String leyenda){
        // Reloads Nombres first, because the "null" test and the name shown below read it.
        BuscaUser();
        final Dialog chouseUser = new Dialog(context, R.style.CustomDialogTheme);
        chouseUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ( chouseUser.getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            chouseUser.getWindow().setBackgroundDrawable(back);
        }
        chouseUser.setContentView(R.layout.choose_user);
        chouseUser.setCancelable(false);
        chouseUser.show();
        ImageView figura =(ImageView) chouseUser.findViewById(R.id.imageView);
        TextView titulo = (TextView) chouseUser.findViewById(R.id.tituloChoose);
        figura.setImageResource(R.drawable.figura_ruleta);
        titulo.setText("RULETA");
        final ImageView BotonAdd =(ImageView)chouseUser.findViewById(R.id.button9);
        final TextView textInstructions =(TextView) chouseUser.findViewById(R.id.textInstructions);
        final TextView vistaUser =(TextView)chouseUser.findViewById(R.id.textView5);
        final EditText AgregaNuevo=(EditText)chouseUser.findViewById(R.id.editTextTextPersonName) ;
        final Button BotonSiguiente =(Button) chouseUser.findViewById(R.id.BotonSiguiente);
        // A legend containing "$$" leaves the instructions blank; any other legend is shown as it
        // is.
        if(leyenda.contains("$$")){
            textInstructions.setText("");
        }
        else{
            textInstructions.setText(leyenda);

        }
        // With no stored players, the dialog opens directly in new-name mode. From its false
        // start, NuevoUser becomes true, so the main button saves instead of continuing.
        if(Nombres[0].equals("null")){
            vistaUser.setVisibility(View.GONE);
            AgregaNuevo.setVisibility(View.VISIBLE);
            BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
            NuevoUser=!NuevoUser;
            BotonSiguiente.setText("Guardar");

        }
        else{
            // With stored players, the last name read from the table is preselected.
            vistaUser.setText(Nombres[Nombres.length-1]);

        }
        // Warns once the text reaches 16 characters, but does not block further typing.
        AgregaNuevo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 16) {
                    Toast toast = Toast.makeText(context, "La longitud máxima del texto es de 16 caracteres", Toast.LENGTH_LONG);
                    toast.show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Switches between showing the selected name and typing a new one, keeping NuevoUser, the
        // icon and the button label in step.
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
        // Tapping the name opens a list of stored players to pick from. If none exist yet, it
        // switches to new-name mode instead.
        vistaUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Nombres[0].equals("null")) {
                    Toast toast = Toast.makeText(context, "No hay usuarios registrados.", Toast.LENGTH_LONG);
                    toast.show();
                    vistaUser.setVisibility(View.GONE);
                    AgregaNuevo.setVisibility(View.VISIBLE);
                    BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
                    NuevoUser = !NuevoUser;
                    BotonSiguiente.setText("Guardar");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Usuarios registrados");
                    builder.setItems(Nombres, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            vistaUser.setText(Nombres[i]);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
        // In new-name mode, a non-empty name is saved through InserUser and becomes the selected
        // player. A duplicate or empty name shows a message and leaves the mode as it is. In pick
        // mode, the shown name is taken as the player and the dialog closes.
        BotonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NuevoUser) {
                    System.out.println("Agrega |"+AgregaNuevo.getText()+"|");
                    if(!AgregaNuevo.getText().toString().equals("") && !(AgregaNuevo.getText().toString().equals(null))){
                        System.out.println("Entraaaaa");
                        if (InserUser(AgregaNuevo.getText().toString())){
                            vistaUser.setVisibility(View.VISIBLE);
                            AgregaNuevo.setVisibility(View.GONE);
                            BotonAdd.setImageDrawable(getResources().getDrawable(R.drawable.boton_zoom_mas_reposo));
                            NuevoUser = !NuevoUser;
                            vistaUser.setText(AgregaNuevo.getText().toString());
                            BotonSiguiente.setText("Siguiente");

                        }
                        else{
                            Toast toast = Toast.makeText(context, "Este usuario ya está registrado", Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                    else {
                        Toast toast = Toast.makeText(context, "Nombre de usuario no permitido", Toast.LENGTH_LONG);
                        toast.show();

                    }

                } else {
                    chouseUser.dismiss();
                    usuario = vistaUser.getText().toString();
                    // Resets the start time when the player confirms, so the recorded time covers
                    // only the quiz and not the time spent choosing.
                    inicioT = new Date();
                    android.text.format.DateFormat.format("hh:mm:ss", inicioT);
                }
            }
        });
    }
    //-----------------EMPIEZA EL CODIGO FINAL-----------------------------------------------------------------------------

    public void gameWon() {
        // Stamps the end time shown on the results screen and passed to the details screen.
        finT = new Date();
        android.text.format.DateFormat.format("hh:mm:ss", finT);
        // For example, 8 correct out of 10 gives 0.8, and 8.0 is over 7, so the high-score layout
        // is used; 6 out of 10 gives 6.0 and the other layout.
        divi = ((float) puntaje /(float) list.size());
        final Dialog dialogCorrect = new Dialog(context, R.style.CustomDialogTheme);
        dialogCorrect.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ( dialogCorrect.getWindow() != null) {

            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            dialogCorrect.getWindow().setBackgroundDrawable(back);
        }
        System.out.println("Resultado "+(divi));
        if((divi*10)>7){
            dialogCorrect.setContentView(R.layout.resultado_mas_de7);
        }
        else {
            dialogCorrect.setContentView(R.layout.resultado_menos70);
        }
        dialogCorrect.setCancelable(false);
        dialogCorrect.show();
        onPause();
        //---------------------CODIGO DE LOS METODOS---------------------------
        TextView mensaje =(TextView)dialogCorrect.findViewById(R.id.MensajeResultado);
        TextView horaInicio = (TextView)dialogCorrect.findViewById(R.id.horaInicio);
        TextView horaFin =(TextView)dialogCorrect.findViewById(R.id.horaFin);
        dialogCorrect.findViewById(R.id.app_bar3);
        horaInicio.setText(inicioT.getHours()+":" + inicioT.getMinutes());
        horaFin.setText(finT.getHours()+":" + finT.getMinutes());
        // Saves this run before reading the counts, so the attempt count and average include it.
        // For example, earlier scores of 6.0 and 8.0 plus 7.0 now give 3 attempts and an average
        // of 21 / 3 = 7.0.
        GuardaPromedio(titulo.getText().toString(),divi*10,"Preguntas");
        TextView intentos= (TextView)dialogCorrect.findViewById(R.id.Intentos);
        intentos.setText(""+GetIntentos());
        this.intentos=intentos.getText().toString();
        // The pattern "#.0" shows one decimal and drops a leading zero: 8.333 shows as "8.3" and
        // 0.5 as ".5".
        DecimalFormat formatPromedio = new DecimalFormat("#.0");
        TextView prome = (TextView)dialogCorrect.findViewById(R.id.PromedioGlobal);
        prome.setText(""+formatPromedio.format((GetPromedio(0)/GetIntentos())));
        final Button botonSalir = dialogCorrect.findViewById(R.id.Gameover);
        final Button botonOtraVez = dialogCorrect.findViewById(R.id.Again);
        final ConstraintLayout dialog_quizz=(ConstraintLayout)dialogCorrect.findViewById(R.id.dialog_quizz);
        mensaje.setText(Html.fromHtml("Preguntas = "+list.size()+ "<br>Tu resultado es ="+formatPromedio.format(divi*10)));
        mensaje.setTypeface(sb);
        botonSalir.setTypeface(sb);
        botonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Restarts the round with the same shuffled order. It resets the counters and the log row,
        // closes the last question dialog and the results, and restores the wheel to one segment
        // per question.
        botonOtraVez.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                puntaje = 0;
                Score=0;
                TextScore.setText("Score: "+Score);
                qid = 0;
                CntArPreg=0;
                currentQuestion = list.get(qid);
                dialog.dismiss();
                dialogCorrect.dismiss();
                changeImage(list.size());

            }
        });
        ImageView informe =(ImageView) dialogCorrect.findViewById(R.id.imageView7);
        informe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Share(dialog_quizz);

            }
        });
        // Scale at 80 % of the layout's, applied again when the save animation finishes so that
        // the next save starts from the same size.
        final ImageView vistaGuarda= (ImageView)dialogCorrect.findViewById(R.id.vistaGuarda);
        final float ScalaX = vistaGuarda.getScaleX()*0.8f;
        final float ScalaY = vistaGuarda.getScaleY()*0.8f;
        ImageView guarda =(ImageView) dialogCorrect.findViewById(R.id.imageView6);
        // Captures the results panel from its drawing cache and adds it to the gallery. On
        // success, a preview fades in, then slides 800 px down while shrinking and fading, and
        // finally returns to full size at the top, ready for another save.
        guarda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_quizz.setDrawingCacheEnabled(true);
                Bitmap bitmapImage = Bitmap.createBitmap(dialog_quizz.getDrawingCache());
                Date inicio = new Date();
                android.text.format.DateFormat.format("yyyy-MM-dd - hh:mm:ss", inicio);
                if (MediaStore.Images.Media.insertImage(getContentResolver(),
                        dialog_quizz.getDrawingCache(), inicio+".jpg", "drawing") != null){
                    vistaGuarda.setImageBitmap(bitmapImage);
                    vistaGuarda.setAlpha(0f);
                    vistaGuarda.animate()
                            .setDuration(1500)
                            .alpha(1)
                            .rotationY(1)
                            .rotationX(1)
                            .setListener(new AnimatorListenerAdapter() {
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    vistaGuarda.animate()
                                            .setDuration(1500)
                                            .translationY(800)
                                            .alpha(0)
                                            .scaleX(vistaGuarda.getScaleX()*0.5f)
                                            .scaleY(vistaGuarda.getScaleY()*0.5f)
                                            .setListener(new AnimatorListenerAdapter() {
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                                                    vistaGuarda.setLayoutParams(params);
                                                    vistaGuarda.setScaleX(ScalaX);
                                                    vistaGuarda.setScaleY(ScalaY);
                                                    vistaGuarda.setY(0);
                                                    vistaGuarda.setRotationX(-1f);
                                                    vistaGuarda.setRotationY(-1f);
                                                }
                                            });

                                }
                            });

                    vistaGuarda.setVisibility(View.VISIBLE);
                }

                // Turns the cache off again after the capture so the panel does not keep a cached
                // bitmap.
                dialog_quizz.setDrawingCacheEnabled(false);
            }
        });
        ImageView lupa=(ImageView) dialogCorrect.findViewById(R.id.imageView8);
        // Opens the details screen with the full question log, the index of the last log row, the
        // average, attempts, start and end times, the correct count over the total, the topic id
        // and the player name.
        lupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DecimalFormat formatPromedio = new DecimalFormat("#.0");
                Intent intent = new Intent(Ruelta.this, Score_quizz.class);
                intent.putExtra("contador",CntArPreg);
                Bundle args = new Bundle();
                args.putSerializable("list",Preguntas);
                intent.putExtras(args);
                intent.putExtra("Nombre",titulo.getText());
                intent.putExtra("promedio",formatPromedio.format(divi*10));
                intent.putExtra("intentos",Ruelta.this.intentos);
                intent.putExtra("inicio",inicioT.getHours()+":" + inicioT.getMinutes());
                intent.putExtra("fin",finT.getHours()+":" + finT.getMinutes());
                intent.putExtra("Npreguntas",puntaje+"/"+list.size());
                intent.putExtra("BloqueNombre","BloqueNombre");
                intent.putExtra("idTema",IdTema);
                intent.putExtra("EsCP",false);
                intent.putExtra("name",usuario);
                startActivity(intent);

            }
        });

    }

    //---------------------------BASE DE DATOS PARA USUARIOS-----------------------
    public void BuscaUser(){
        // Checks sqlite_master for the Nombres table and reads its first column into Nombres. If
        // the table is empty, Nombres holds the single string "null"; if the table is missing, it
        // is created and Nombres is set the same way.
        BDPocovHelper bd = new BDPocovHelper(this);
        SQLiteDatabase database = bd.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if(cursor.getCount()>0){
            System.out.println("Esta creada");
            Cursor cursor1 = database.rawQuery("select * from Nombres",null);
            if(cursor1.getCount()>0){
                System.out.println("Consulta la tabla ");
                Nombres = new String[cursor1.getCount()];
                int i=0;
                if(cursor1.moveToFirst()){
                    do{
                        Nombres[i]=cursor1.getString(0);
                        i++;
                    }while(cursor1.moveToNext());
                }
            }
            else{
                System.out.println("No hya nada :c");
                Nombres = new String[1];
                Nombres[0]="null";
            }
        }
        else{
            Nombres = new String[1];
            Nombres[0]="null";
            System.out.println("Crea la tabla");
            database.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");
        }
    }
    //-----Uso de BD-----------
    public Boolean InserUser(String user){
        // Returns false when the exact name, compared with case, is already stored. Otherwise it
        // inserts the name as a bound parameter, creating the table first if needed, and reloads
        // Nombres so the chooser's list includes it.
        BDPocovHelper bd = new BDPocovHelper(this);
        SQLiteDatabase database = bd.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'", null);
        if(cursor.getCount()>0){
            Cursor cursor1 = database.rawQuery("select * from Nombres",null);
            if(cursor1.getCount()>0){
                Boolean unico =true;
                if(cursor1.moveToFirst()){
                    do{
                        if(user.equals(cursor1.getString(0))){
                            unico=false;
                        }

                    }while(cursor1.moveToNext());
                }
                if(unico){
                    database.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{user});
                    BuscaUser();
                    return true;
                }
                else{
                    return false;
                }

            }
            else{
                database.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{user});
                BuscaUser();
                return true;
            }
        }

        else{
            System.out.println("Crea la tabla");
            database.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");
            database.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{user});
            BuscaUser();
            return true;
        }
    }
    //------------BASE DE DATOS PROMEDIO ADMIN--------------------------
    public void GuardaPromedio(String nombreTema, float promedio,String preguntasMal){
        // Adds one row per finished round, creating the Puntaje table when it is missing.
        // P_INTENTOS is always 1, so attempts are counted as rows; gameWon passes the score on the
        // 0 to 10 scale.
        BDPocovHelper bd = new BDPocovHelper(this);
        SQLiteDatabase database = bd.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if(cursor.getCount()>0){}
        else{
            database.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        }
        // Removes straight quotes, double quotes and the right single quotation mark from the
        // title. For example, IdTema "T3" with the title "L'eau" gives the key "T3Leau".
        // GetIntentos and GetPromedio clean the title the same way, so their keys match.
        String nombre=nombreTema.replace("'","");
        nombre=nombre.replace("\"","");
        nombre=nombre.replace("\u2019","");
        database.execSQL("INSERT INTO Puntaje VALUES (?,?,1,?);", new Object[]{IdTema+nombre, promedio, preguntasMal});

    }
    /**
     * Counts the rows stored under this topic's key. When there are none, or the table is missing,
     * it returns 1 rather than 0, so the average in gameWon never divides by zero.
     */
    public int GetIntentos(){
        BDPocovHelper bd = new BDPocovHelper(this);
        SQLiteDatabase database = bd.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if(cursor.getCount()>0){
            Cursor cursor1 = database.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema+(titulo.getText().toString().replace("'","")
                    .replace("\"","").replace("\u2019",""))});
            if(cursor1.getCount()>0){
                return cursor1.getCount();
            }
            else{
                return 1;
            }

        }
        else{
            database.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
            return 1;
        }
    }
    /**
     * Adds the P_PUNTAJE column, index 1, of every row for this topic's key to the starting value;
     * gameWon passes 0. If the table is missing, it is created and the starting value is returned
     * unchanged.
     */
    public float GetPromedio(float regresa){
        BDPocovHelper bd = new BDPocovHelper(this);
        SQLiteDatabase database = bd.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'", null);
        if(cursor.getCount()>0){
            Cursor cursor1 = database.rawQuery("select * from Puntaje where P_NOMBRE=?", new String[]{IdTema+(titulo.getText().toString().replace("'","")
                    .replace("\"","").replace("\u2019",""))});
            if(cursor1.getCount()>0){
                if(cursor1.moveToFirst()){
                    do{
                        regresa=regresa+cursor1.getFloat(1);
                    }while (cursor1.moveToNext());

                }

            }
            else{
                return regresa;
            }

        }
        else{
            database.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");

        }
        return  regresa;
    }
    /**
     * Copies the view's drawing cache into its own bitmap before turning the cache off, and hands
     * that copy to the share step.
     */
    public void Share(View view) {
        view.setDrawingCacheEnabled(true);
        ShareWichtSave(Bitmap.createBitmap(view.getDrawingCache()));
        view.setDrawingCacheEnabled(false);
    }
    private void ShareWichtSave(Bitmap bitmapImage) {
        try {
            // The image is first saved to the gallery so it has a content Uri the receiving app
            // can read. When the gallery refuses it there is nothing to share.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmapImage, "results", null);
            if (path == null) return;
            Uri uri = Uri.parse(path);
            // Sends the image through a chooser of apps that accept a stream. If no such app
            // exists, the ActivityNotFoundException is printed and nothing else happens.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.setType("image/png");
            this.startActivity(Intent.createChooser(emailIntent, "Send e-mail using"));
        }catch (ActivityNotFoundException ex) {
            System.out.println(ex);

        }

    }

}
