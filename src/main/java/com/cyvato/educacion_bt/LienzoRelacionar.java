/*
 * Runs a drag-to-match game on a drawing View: each stroke is drawn live, then judged by its start
 * and end points against four text rows and four images, and a pair scores when a button's text
 * equals an image's tag. The host passes in the views and the Context through the setters, then
 * calls setPreguntas with a JSON array of objects holding "respuesta" and a Base64 "src" image.
 * AsignaPreguntas deals up to four unused rows per round, and Desaparece counts cleared boxes to
 * trigger the next deal. When no rows remain, EndGame stores the elapsed seconds in SQLite and
 * opens a results dialog. Seconds count only after an intro dialog clears espe.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LienzoRelacionar extends View{

    /**
     * Stroke of the current gesture. It grows with each move event and is reset after the finger
     * lifts, so onDraw shows only the stroke in progress on top of the bitmap.
     */
    private Path drawPath;
    /**
     * Static, so every instance draws with this one paint. Each construction replaces it through
     * setupDrawing, and the static setters setTamanyoPunto and setBorrado change it for all
     * instances at once.
     */
    private static Paint drawPaint;
    private static boolean borrado;
    /**
     * Last colour parsed by setColor. setBorrado restores it when erasing is turned off.
     */
    private static int paintColor = 0xFF000000;
    private Canvas drawCanvas;
    /**
     * drawCanvas and this bitmap exist only after onSizeChanged, and ACTION_UP commits the
     * finished stroke into them.
     */
    private Bitmap canvasBitmap;
    private Paint canvasPaint;
    static float TamanyoPunto;
    TextView caja1,caja2,caja3;
    Button textUno,textDos,textTres,textCuatro;
    float CoredeXT,cordeYT;
    LinearLayout linea1,linea2,linea3,linea4;
    TextView txtIntentos,txtPuntaje,Cronometro,triviaQuizText;
    TextView puntero,puntero2,puntero3,puntero4;
    ImageView uno,dos,tres,cuatro,exit;
    CountDownTimer countDownTimer;
    /**
     * Seconds counted by the timer while espe is false. EndGame stores it as the score, and only a
     * value of 0 lets iniciaTiemp create a new timer.
     */
    int Cuenta=0;
    Context context;
    Date inicioT = null,finT = null;
    /**
     * corXIni and corYini hold where the last stroke started, and corXFin and corYFin where it
     * ended, both in this view's touch coordinates. comparaRespuesta tests them against each box's
     * position and size.
     */
    float corXIni,corYini,x1,x2,x3,x4,y1,y2,y3,y4,corXFin,corYFin;
    Typeface sb ;

    private String ColorViejo="";
    /**
     * Number of boxes visible at the start of a round: 8, minus one for each "$$" slot. A value of
     * 0 means every row has been used, and the game ends.
     */
    int  FinDjuego=0;
    int ContadorDeGrupos=0;
    Boolean Entra1=false,Entra2=false,Entra3Entra,Entra4;

    /**
     * Answer of each image slot in the current round, or "$$" when the slot is empty.
     * AsignaPreguntas shuffles these four values onto the text buttons.
     */
    String Tcuatro,Tdos,Ttres,Tuno;
    /**
     * One entry per JSON object: [i][0] is the answer text and [i][1] the Base64 image.
     * AsignaPreguntas overwrites [i][0] with "$$" once the entry is dealt, which is how later
     * rounds skip it.
     */
    String[][] GuardaPreguntas;
    String IdTema="";
    /**
     * True between gestures. The first touch event after a lift records the start point and clears
     * this flag, and ACTION_UP sets it again.
     */
    boolean intento=true;
    /**
     * Counts calls to Desaparece in the current round, starting at 1. AsignaPreguntas resets it to
     * 1 when it meets already-dealt entries, and the replay button resets it too.
     */
    int banderaDesaparece=1;
    int cuentaVisibles=0;
    int contaPuntero=0;

    /**
     * Correct pairs and judged strokes since the game began. They are shown in txtPuntaje and
     * txtIntentos and set back to zero by the replay button.
     */
    int CanPuntaje=0,CanIntentos=0;
    /**
     * Answer texts from the last stroke's start and end with their three-letter prefix removed, or
     * "0" when that end touched no box. The red-flash listeners compare the two.
     */
    String valida1,valida2;

    /**
     * Stroke colours, in the order setColor receives them after each lift. contadorColores indexes
     * this array.
     */
    String[] colores = { "#D53313","#375EC3","#8DE6A9","#EED634"};
    int contadorColores = 0;
    /**
     * Raw JSON text from the last setPreguntas call. It is kept so the replay button can parse the
     * unmarked entries again and the score screen can receive them.
     */
    String GuardarPreguntas="";
    boolean NuevoUser=false;
    /**
     * Registered user names, filled by BuscaUser. A single "null" string stands for an empty or
     * absent table.
     */
    String[] Nombres;
    /**
     * Name sent to the score screen. ChouseUser replaces it with the name the player picks.
     */
    String usuario="Paco";

    /**
     * Only the path and paint are prepared here. The Context field used by dialogs, the database
     * and comparaRespuesta comes from SetContex, and the game views come from setTextos,
     * setImagenes, setLinear and setTextPuntajes. All of these must be called before the first
     * touch or setPreguntas.
     */
    public LienzoRelacionar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawing();
        SessionStorage session = new SessionStorage(context);

    }

    //setup drawing
    private void setupDrawing(){
        //get drawing area setup for interaction
        drawPath = new Path();
        // Builds a 10-pixel stroke with round joins and caps. The colour set from paintColor is
        // replaced straight away by setColor with the first entry of colores.
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);

        setColor(colores[0]);

        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        canvasPaint = new Paint(Paint.DITHER_FLAG);
    }
    //size assigned to view
    @Override
    protected  void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        // Replaces the bitmap at every size change, so anything committed before is discarded.
        // ARGB_8888 keeps an alpha channel, which NuevoDibujo clears to transparent.
        canvasBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }
//draw view
    @Override
    protected void onDraw(Canvas canvas){
        // Draws the committed bitmap first and the live path above it, so the stroke being dragged
        // stays visible even though NuevoDibujo empties the bitmap after every lift.
        canvas.drawBitmap(canvasBitmap,0,0,canvasPaint);
        canvas.drawPath(drawPath,drawPaint);
    }

    //respond to touch interaction
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The start point comes from the first event seen while intento is true, normally
        // ACTION_DOWN. The end point comes from ACTION_UP, which also restores intento.
        // comparaRespuesta runs before the stroke is committed, and the bitmap is then cleared.
        float touchX = event.getX();
        float touchY = event.getY();

        if(intento){
            corXIni = event.getX();
            corYini = event.getY();
            intento = !intento;
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                drawPath.moveTo(touchX,touchY);
                // The close zone runs from the exit image's x and y out to twice its width and
                // height, with the edges excluded. For example, an exit at (20, 30) sized 40 by 40
                // closes the Activity for x between 20 and 100 and y between 30 and 110. exit must
                // be set and context must be an Activity.
                float ZoomRightP = exit.getX()+ (exit.getWidth()*2);
                float ZoomLeftP = exit.getX();
                float ZoomBottomP = exit.getY()+(exit.getHeight()*2);
                float ZoomTopP = exit.getY();

                System.out.println("codernadas " + event.getX() +"--"+ event.getY());
                System.out.println("Boton " + ZoomLeftP  +"--"+ ZoomRightP  + "  " + ZoomTopP +"--"+ ZoomBottomP  );

                if(ZoomRightP  > event.getX() && ZoomLeftP < event.getX()){
                    if(ZoomBottomP  > event.getY() && ZoomTopP < event.getY()){
                        ((Activity)context).finish();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX,touchY);
                break;
            case MotionEvent.ACTION_UP:
                // The end point is captured in the same event that flips intento back, so
                // comparaRespuesta sees this stroke's start and end together.
                corXFin = event.getX();
                corYFin = event.getY();
                intento = !intento;
               // The answer is judged only from the stored points, before anything is drawn, so
               // the shape of the painted path plays no part.
               comparaRespuesta();
                drawPath.lineTo(touchX,touchY);
                drawCanvas.drawPath(drawPath,drawPaint);
                drawPath.reset();

                System.out.println("contador colores " + contadorColores + " toca " + colores[contadorColores]);
                // Sets the colour for the next stroke. The index passed goes 0, 1, 2, 3 and then
                // 1, 2, 3 over and over: at 3 the counter is set to 0 and at once incremented, so
                // index 0 is passed only at the first lift.
                setColor(colores[contadorColores]);
                // Clears the bitmap the stroke was just committed to, so finished strokes do not
                // stay on screen.
                NuevoDibujo();

                if(contadorColores >= 3){
                    contadorColores = 0;
                }
                contadorColores++;
                break;
            default:
                // Other actions, such as a cancel, are not consumed and cause no redraw.
                return false;
        }

        //redraw
        invalidate();
        return true;
    }



    /**
     * Decides the result of one stroke from its start and end points. If both ends carry the same
     * answer text, other than "$$", with different prefixes (one "txt", one "img"), the pair is
     * correct: the score goes up by one and both boxes fade. If both ends carry the same prefix
     * and text, normally the same box, its detail dialog opens. Anything else flashes the touched
     * boxes red. Every stroke, including a tap, counts as one attempt.
     */
    private void comparaRespuesta() {
        // Both defaults are shorter than three characters. When an end touches no box, the prefix
        // strip below throws for that end, which keeps the default compa value.
        String salida="1";

        // casilla de texto (1-4) e imagen (1-4) tocadas por el trazo
        int posTexto=0;
        int posImagen=0;
        String entrada="0";
        Boolean condi =true,cond =false;


        // Each hit test is inclusive on all four edges and compares getX and getY of the box
        // directly with the touch point. Later tests overwrite earlier ones, so where boxes
        // overlap an image wins over a text row.
        if(linea1.getX() <= corXIni && corXIni <= linea1.getX()+linea1.getWidth()){

            if(linea1.getY() <= corYini && corYini <= linea1.getY()+linea1.getHeight()){
                System.out.println("Enotro en el unoooooooooooo");
                posTexto= 1;
                // A text row is identified by its button's text with a "txt" prefix, and an image
                // by its tag with an "img" prefix. A row and an image with the same answer
                // therefore compare equal once the prefixes are removed.
                entrada = "txt" + textUno.getText().toString();

            }
        }if(linea2.getX() <= corXIni && corXIni <= linea2.getX()+linea2.getWidth()){

            if(linea2.getY() <= corYini && corYini <= linea2.getY()+linea2.getHeight()){
                System.out.println("Enotro en el Dosss");
                entrada = "txt" + textDos.getText().toString();
                posTexto=2;
            }
        }if(linea3.getX() <= corXIni && corXIni <= linea3.getX()+linea3.getWidth()){
            if(linea3.getY() <= corYini && corYini <= linea3.getY()+linea3.getHeight()){
                System.out.println("Enotro en el Tres");
                entrada = "txt" + textTres.getText().toString();
                posTexto=3;
            }
        }if(linea4.getX() <= corXIni && corXIni <= linea4.getX()+linea4.getWidth()){

            if(linea4.getY() <= corYini && corYini <= linea4.getY()+linea4.getHeight()){
                System.out.println("Enotro en el Cuatro");

                entrada = "txt" + textCuatro.getText().toString();
                posTexto=4;

            }
        }if(uno.getX() <= corXIni && corXIni <= uno.getX()+uno.getWidth()){
            if(uno.getY() <= corYini && corYini <= uno.getY()+uno.getHeight()){
                System.out.println("Enotro en el 1 imagen");
                // getTag must return non-null here. AsignaPreguntas gives every image a tag, at
                // least "$$", before any stroke is judged.
                entrada = "img" + uno.getTag().toString();
                posImagen=1;
            }
        }if(dos.getX() <= corXIni && corXIni <= dos.getX()+dos.getWidth()){
            if(dos.getY() <= corYini && corYini <= dos.getY()+dos.getHeight()){
                System.out.println("Enotro en el 2 imagen");
                entrada = "img" + dos.getTag().toString();
                posImagen=2;
            }
        }if(tres.getX() <= corXIni && corXIni <= tres.getX()+tres.getWidth()){
            if(tres.getY() <= corYini && corYini <= tres.getY()+tres.getHeight()){
                System.out.println("Enotro en el 3 imagen");
                entrada = "img" + tres.getTag().toString();
                posImagen=3;
            }
        }if(cuatro.getX() <= corXIni && corXIni <= cuatro.getX()+cuatro.getWidth()){
            if(cuatro.getY() <= corYini && corYini <= cuatro.getY()+cuatro.getHeight()){
                System.out.println("Enotro en el 4 imagen");
                entrada = "img" + cuatro.getTag().toString();
                posImagen=4;
            }
        }

        
        /////////////////        Final             ////////////////////////

        if(linea1.getX() <= corXFin && corXFin <= linea1.getX()+linea1.getWidth()){
            if(linea1.getY() <= corYFin && corYFin <= linea1.getY()+linea1.getHeight()){
                System.out.println("Sale en el unoooooooooooo");
                salida = "txt" + textUno.getText().toString();
                posTexto= 1;

            }
        }if(linea2.getX() <= corXFin && corXFin <= linea2.getX()+linea2.getWidth()){
            if(linea2.getY() <= corYFin && corYFin <= linea2.getY()+linea2.getHeight()){
                System.out.println("Sale en el Dosss");
                salida = "txt" + textDos.getText().toString();
                posTexto=2;
            }
        }if(linea3.getX() <= corXFin && corXFin <= linea3.getX()+linea3.getWidth()){
            if(linea3.getY() <= corYFin && corYFin <= linea3.getY()+linea3.getHeight()){
                System.out.println("Sale en el Tres");
                salida = "txt" + textTres.getText().toString();
                posTexto=3;
            }
        }if(linea4.getX() <= corXFin && corXFin <= linea4.getX()+linea4.getWidth()){
            if(linea4.getY() <= corYFin && corYFin <= linea4.getY()+linea4.getHeight()){
                System.out.println("Sale en el Cuatro");
                salida = "txt" + textCuatro.getText().toString();
                posTexto=4;
            }
        }if(uno.getX() <= corXFin && corXFin <= uno.getX()+uno.getWidth()){
            if(uno.getY() <= corYFin && corYFin <= uno.getY()+uno.getHeight()){
                System.out.println("Sale en el 1 imagen");
                salida = "img" + uno.getTag().toString();
                posImagen=1;
            }
        }if(dos.getX() <= corXFin && corXFin <= dos.getX()+dos.getWidth()){
            if(dos.getY() <= corYFin && corYFin <= dos.getY()+dos.getHeight()){
                System.out.println("Sale en el 2 imagen");
                salida = "img" + dos.getTag().toString();
                posImagen=2;
            }
        }if(tres.getX() <= corXFin && corXFin <= tres.getX()+tres.getWidth()){
            if(tres.getY() <= corYFin && corYFin <= tres.getY()+tres.getHeight()){
                System.out.println("Sale en el 3 imagen");
                salida = "img" + tres.getTag().toString();
                posImagen=3;
            }
        }if(cuatro.getX() <= corXFin && corXFin <= cuatro.getX()+cuatro.getWidth()){
            if(cuatro.getY() <= corYFin && corYFin <= cuatro.getY()+cuatro.getHeight()){
                System.out.println("Sale en el 4 imagen");
                salida = "img" + cuatro.getTag().toString();
                posImagen=4;
            }
        }



        System.out.println("Entrada |"+entrada+"| salida |"+salida+"|");

        // distintos por defecto para que un trazo fuera de las casillas no cuente como acierto
        String compa1="0",compa2="1";
        try {
            // Removing the first three characters strips the "txt" or "img" prefix, so "imgPerro"
            // gives "Perro". For the short defaults the catch leaves compa at its default and sets
            // valida to "0".
            compa2 = salida.replaceFirst(salida.substring(0,3),"");
            valida2 = salida.replaceFirst(salida.substring(0,3),"");
        } catch (Exception e) {
            valida2 = "0";
        }
        try {
            compa1 = entrada.replaceFirst(entrada.substring(0,3),"");
            valida1 = entrada.replaceFirst(entrada.substring(0,3),"");
        } catch (Exception e) {
            valida1 = "0";
        }

        System.out.println("Compara |"+compa1+"| con |"+compa2+"|");

        // Equal stripped texts mean one of two cases: the same kind of box at both ends, or a
        // text-image pair with the same answer. entrada.equals(salida) tells the two apart.
        if(compa1.equals(compa2)){
            System.out.println("Compara |"+entrada+"| con |"+salida+"|");
            System.out.println("Se pone rojo por |"+valida1+"| y |"+valida2+"|");

            if(entrada.equals(salida)){

                // Same prefix and same text, for example a tap or a stroke that ends where it
                // began. The touched image or text opens in the detail dialog, where condi marks
                // an image and cond a text.
                switch(posImagen){
                    case 1:
                        Muestra(uno,condi);
                        break;
                    case 2:
                        Muestra(dos,condi);
                        break;
                    case 3:
                        Muestra(tres,condi);
                        break;
                    case 4:
                        Muestra(cuatro,condi);
                        break;
                }

                switch(posTexto){
                    case 1:
                        Muestra(textUno,cond);
                        break;
                    case 2:
                        Muestra(textDos,cond);
                        break;
                    case 3:
                        Muestra(textTres,cond);
                        break;
                    case 4:
                        Muestra(textCuatro,cond);
                        break;
                }

            }else if(!compa1.equals("$$")){
                // The image is removed before the text. At a round's last pair, the image call
                // fades its box and the text call passes FinDjuego and deals the next round.
                CanPuntaje++;
                switch(posImagen){
                    case 1:
                        Desaparece(uno);
                        break;
                    case 2:
                        Desaparece(dos);
                        break;
                    case 3:
                        Desaparece(tres);
                        break;
                    case 4:
                        Desaparece(cuatro);
                        break;
                }

                switch(posTexto){
                    case 1:
                        Desaparece(textUno);
                        break;
                    case 2:
                        Desaparece(textDos);
                        break;
                    case 3:
                        Desaparece(textTres);
                        break;
                    case 4:
                        Desaparece(textCuatro);
                        break;
                }
            }

        }else{
            // For a mismatch, each touched box gets a 500 ms animation that leaves scaleX
            // unchanged and acts only as a timer. Its start paints a rounded red background, and
            // its end sets the background transparent.
            switch(posImagen){
                case 1:
                    uno.animate().scaleX(uno.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            uno.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // valida1 and valida2 are read from the fields when the animation
                            // starts. Equal values, such as "0" for two ends that missed every
                            // box, skip the red background.
                            if(!valida1.equals(valida2)){
                                System.out.println("Entra por |"+valida1+"| != |"+valida2+"|");

                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                uno.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 2:
                    dos.animate().scaleX(dos.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            dos.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2)){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                dos.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 3:
                    tres.animate().scaleX(tres.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tres.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2)){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                tres.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 4:
                    cuatro.animate().scaleX(cuatro.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            cuatro.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2)){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                cuatro.setBackground(gd);
                            }

                        }
                    });
                    break;
            }

            // A text answer is highlighted through its LinearLayout, not the button, and only
            // while the button is not fully faded, so a cleared text row never flashes.
            switch(posTexto){
                case 1:
                    linea1.animate().scaleX(linea1.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            super.onAnimationEnd(animation);
                            linea1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2) && textUno.getAlpha() != 0f){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                linea1.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 2:
                    linea2.animate().scaleX(linea2.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            linea2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2) && textDos.getAlpha() != 0f){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                linea2.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 3:
                    linea3.animate().scaleX(linea3.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            linea3.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2) && textTres.getAlpha() != 0f){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                linea3.setBackground(gd);
                            }
                        }
                    });
                    break;
                case 4:
                    linea4.animate().scaleX(linea4.getScaleX()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            super.onAnimationEnd(animation);
                            linea4.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if(!valida1.equals(valida2) && textCuatro.getAlpha() != 0f){
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ContextCompat.getColor(context,R.color.rojaso),ContextCompat.getColor(context,R.color.rojaso)});
                                gd.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen._8sdp));
                                linea4.setBackground(gd);
                            }
                        }
                    });
                    break;
            }


        }
        // Every judged stroke counts as an attempt, whatever the outcome and even if it touched no
        // box. Both labels are refreshed here.
        CanIntentos++;
        txtIntentos.setText(""+CanIntentos);
        txtPuntaje.setText(""+CanPuntaje);

    }

    //update color
    public void setColor(String newColor){
        // invalidate only schedules a redraw, which runs after the paint colour below has changed.
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        invalidate();
        if (newColor!="#00000000") {
            ColorViejo=newColor;
        }
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }

    /**
     * Returns the colour string last stored by setColor, not the paint's current colour, which
     * setBorrado may have switched to white.
     */
    public String getColor(){
        return ColorViejo;
    }

    /**
     * Static: it changes the width of the shared paint, so it affects strokes in every instance.
     */
    public static void setTamanyoPunto(float tamanyo){
        drawPaint.setStrokeWidth(tamanyo);
    }

    /**
     * Erasing paints white rather than clearing pixels. Turning it off restores paintColor, the
     * last colour set through setColor.
     */
    public static void setBorrado(boolean borrar){
        borrado = borrar;

        if(borrado){
            drawPaint.setColor(Color.WHITE);
        }else{
            drawPaint.setColor(paintColor);
        }
    }

    public void NuevoDibujo(){
        // Mode CLEAR with colour 0 sets every pixel to transparent, so after the invalidate only
        // the live path is visible.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * Counts boxes removed in this round. With all four pairs shown, FinDjuego is 8 and the
     * counter starts at 1. Calls one to seven fade their box and set its tag to "$$" (counter 2
     * to 8). The eighth call (counter 9) skips the fade, restores every box and loads the next
     * round.
     */
    public void Desaparece(View view){
        banderaDesaparece++;
        System.out.println("Contador " + banderaDesaparece+" visibles "+FinDjuego);

        if( banderaDesaparece > FinDjuego){
            System.out.println("Entra ");
            // Pending fades are cancelled first, so an alpha animation still running cannot finish
            // after the restore and hide a box of the next round.
            textUno.animate().cancel();
            textDos.animate().cancel();
            textTres.animate().cancel();
            textCuatro.animate().cancel();
            uno.animate().cancel();
            dos.animate().cancel();
            tres.animate().cancel();
            cuatro.animate().cancel();
            textUno.animate().alpha(1f).start();
            textDos.animate().alpha(1f).start();
            textTres.animate().alpha(1f).start();
            textCuatro.animate().alpha(1f).start();
            uno.animate().alpha(1f).start();
            dos.animate().alpha(1f).start();
            tres.animate().alpha(1f).start();
            cuatro.animate().alpha(1f).start();

            // Slots that AsignaPreguntas leaves empty get a later alpha animation on the same
            // view, which replaces the restore above, so they end up hidden again.
            AsignaPreguntas();

        }else{
            // A faded image drops its answer, so it cannot be matched again in this round.
            view.setTag("$$");
            view.animate().alpha(0f).setDuration(1000).start();
        }

    }

    public void AsignaPreguntas(){

        // Next image slot to fill, from 1 to 4. Past 4 the switch matches nothing, so at most four
        // unused entries are dealt and the rest wait for a later round.
        int contadorPregunta =1;

        // Slots that no row fills keep the "$$" placeholder, e.g. with fewer than four rows.
        uno.setTag("$$");
        dos.setTag("$$");
        tres.setTag("$$");
        cuatro.setTag("$$");
        Tuno = Tdos = Ttres = Tcuatro = "$$";

        for(int i = 0;i <= GuardaPreguntas.length-1;i++){
            System.out.println("Pregunta " + GuardaPreguntas[i][0] + " imagen " + GuardaPreguntas[i][1]);

            // A dealt entry holds "$$". Entries are dealt in index order, so unless an answer in
            // the data itself contains "$$", dealt entries come before unused ones. This reset of
            // all four slots therefore runs before any fresh entry fills a slot, and it also
            // restarts the Desaparece counter.
            if(GuardaPreguntas[i][0].contains("$$")){

                uno.setTag(GuardaPreguntas[i][0]);
                Tuno = GuardaPreguntas[i][0];
                dos.setTag(GuardaPreguntas[i][0]);
                Tdos = GuardaPreguntas[i][0];
                tres.setTag(GuardaPreguntas[i][0]);
                Ttres = GuardaPreguntas[i][0];
                cuatro.setTag(GuardaPreguntas[i][0]);
                Tcuatro = GuardaPreguntas[i][0];
                banderaDesaparece = 1;
            }else{

            switch (contadorPregunta){
                case 1:
                    // src is decoded as standard Base64 into a Bitmap. decodeByteArray returns
                    // null for bytes it cannot decode, which leaves the slot with no image.
                    byte[] data = Base64.decode(GuardaPreguntas[i][1], Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    uno.setImageBitmap(bmp);

                    uno.setTag(GuardaPreguntas[i][0]);
                    Tuno = GuardaPreguntas[i][0];
                    // Marking the entry as dealt moves the next round on to later entries.
                    // setPreguntas removes all marks by parsing the saved JSON again.
                    GuardaPreguntas[i][0] = "$$";

                    contadorPregunta++;

                    break;

                case 2:
                    byte[] data2 = Base64.decode(GuardaPreguntas[i][1], Base64.DEFAULT);
                    Bitmap bmp2 = BitmapFactory.decodeByteArray(data2, 0, data2.length);
                    dos.setImageBitmap(bmp2);

                    dos.setTag(GuardaPreguntas[i][0]);
                    Tdos = GuardaPreguntas[i][0];
                    GuardaPreguntas[i][0] ="$$";

                    contadorPregunta++;

                    break;

                case 3:
                    byte[] data3 = Base64.decode(GuardaPreguntas[i][1], Base64.DEFAULT);
                    Bitmap bmp3 = BitmapFactory.decodeByteArray(data3, 0, data3.length);
                    tres.setImageBitmap(bmp3);

                    tres.setTag(GuardaPreguntas[i][0]);
                    Ttres = GuardaPreguntas[i][0];
                    GuardaPreguntas[i][0] = "$$";

                    contadorPregunta++;

                    break;

                case 4:
                    byte[] data4 = Base64.decode(GuardaPreguntas[i][1], Base64.DEFAULT);
                    Bitmap bmp4 = BitmapFactory.decodeByteArray(data4, 0, data4.length);
                    cuatro.setImageBitmap(bmp4);

                    cuatro.setTag(GuardaPreguntas[i][0]);
                    Tcuatro = GuardaPreguntas[i][0];
                    GuardaPreguntas[i][0] = "$$";

                    contadorPregunta++;

                    break;
            }
            }
        }



        int [] A = new int[4];
        for(int  i = 0; i < 4  ; i++){
            // Draws a random slot index for each text button. The loop below draws again for any
            // duplicate and restarts its scan until all four indexes differ, so the buttons show
            // the four slot answers in shuffled order.
            A[i] = (int) Math.floor(Math.random()*(-4) + 4);
        }

        for(int  i = 0; i < 4  ; i++){
            for(int j = 0 ; j < 4 ;j++){
                if(A[i] == A[j] && i != j){
                    A[i] = (int) Math.floor(Math.random()*(-4) + 4);
                    i =0;
                }
            }
        }

        String valorTextos[] = new String[4];

        // Placeholder "$$" slots are shuffled too, so an empty slot can land on any button.
        valorTextos[0] = Tuno;
        valorTextos[1] = Tdos;
        valorTextos[2] = Ttres;
        valorTextos[3] = Tcuatro;

        textUno.setText(valorTextos[A[0]]);
        textDos.setText(valorTextos[A[1]]);
        textTres.setText(valorTextos[A[2]]);
        textCuatro.setText(valorTextos[A[3]]);

        SessionStorage session = new SessionStorage(context);

        // Buttons that show "$$" get the TexTnota colour, and real answers get white.
        if(valorTextos[A[0]].equals("$$")){
            textUno.setTextColor(context.getResources().getColor(R.color.TexTnota));
        }else{
            textUno.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(valorTextos[A[1]].equals("$$")){
            textDos.setTextColor(context.getResources().getColor(R.color.TexTnota));
        }else{
            textDos.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(valorTextos[A[2]].equals("$$")){
            textTres.setTextColor(context.getResources().getColor(R.color.TexTnota));
        }else{
            textTres.setTextColor(context.getResources().getColor(R.color.white));
        }
        if(valorTextos[A[3]].equals("$$")){
            textCuatro.setTextColor(context.getResources().getColor(R.color.TexTnota));
        }else{
            textCuatro.setTextColor(context.getResources().getColor(R.color.white));
        }

        // Each "$$" image tag or button text hides that box and removes it from the count. With
        // three entries left, image slot 4 and one button hold "$$", so FinDjuego is 6 and the
        // sixth Desaparece call, counter 7, deals the next round.
        FinDjuego = 8;
        if(uno.getTag().equals("$$")){
            uno.animate().alpha(0f).start();
            FinDjuego--;
        }if(dos.getTag().equals("$$")){
            dos.animate().alpha(0f).start();
            FinDjuego--;
        }if(tres.getTag().equals("$$")){
            tres.animate().alpha(0f).start();
            FinDjuego--;
        }if(cuatro.getTag().equals("$$")){
            cuatro.animate().alpha(0f).start();
            FinDjuego--;
        }if(textUno.getText().toString().equals("$$")){
            textUno.animate().alpha(0f).start();
            FinDjuego--;
        }if(textDos.getText().toString().equals("$$")){
            textDos.animate().alpha(0f).start();
            FinDjuego--;
        }if(textTres.getText().toString().equals("$$")){
            textTres.animate().alpha(0f).start();
            FinDjuego--;
        }if(textCuatro.getText().toString().equals("$$")){
            textCuatro.animate().alpha(0f).start();
            FinDjuego--;
        }

        // Nothing was left to deal: every slot holds "$$", all eight boxes are hidden, and the
        // results dialog opens.
        if(FinDjuego == 0){
            EndGame();
        }
    }

    public void EndGame(){
        // Records the finish time that both the results dialog and the score screen show.
        this.finT = new Date();
        DateFormat.format("hh:mm:ss", this.finT );


        // The dialog cannot be cancelled and has a transparent window background, so the player
        // leaves it only through its buttons.
        final Dialog dialogResultado = new Dialog(context, R.style.CustomDialogTheme);
        dialogResultado.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialogResultado.getWindow() != null) {
            final ColorDrawable w_colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogResultado.getWindow().setBackgroundDrawable(w_colorDrawable);
        }

        SessionStorage session = new SessionStorage(context);
        sb = ResourcesCompat.getFont(context, R.font.graphik_bold);


        dialogResultado.setContentView(R.layout.resultado_mas_de7);
        dialogResultado.setCancelable(false);
        dialogResultado.show();


        TextView textoResultado = dialogResultado.findViewById(R.id.MensajeResultado);

        TextView horaInicio = dialogResultado.findViewById(R.id.horaInicio);
        TextView horaFin = dialogResultado.findViewById(R.id.horaFin);
        dialogResultado.findViewById(R.id.app_bar3);
        ImageView zoom = dialogResultado.findViewById(R.id.imageView8);

        // Hours and minutes are shown without zero padding, so 9:05 appears as 9:5.
        horaInicio.setText(inicioT.getHours() +":"+inicioT.getMinutes());
        horaFin.setText(finT.getHours() +":"+finT.getMinutes());

        // Stores this game's elapsed seconds as a new Puntaje row before GetIntentos runs, so the
        // attempt count shown already includes this game.
        GuardaPromedio(triviaQuizText.getText().toString(), Cuenta,"Preguntas");

        java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale("es", "MX")).format(new Date());
        TextView intentos=(TextView)dialogResultado.findViewById(R.id.Intentos);

        intentos.setText(""+GetIntentos());

        intentos.getText().toString();

        new DecimalFormat("#.0");
        TextView promedioGlobal=(TextView)dialogResultado.findViewById(R.id.PromedioGlobal);


        Button botonSalir = dialogResultado.findViewById(R.id.Gameover);
        botonSalir.setTypeface(sb);
        Button botonOtraVez = dialogResultado.findViewById(R.id.Again);
        ConstraintLayout dialogQuizz =dialogResultado.findViewById(R.id.dialog_quizz);

        textoResultado.setText(Html.fromHtml( Cronometro.getText() + " Horas"));
        promedioGlobal.setText(Html.fromHtml( Cronometro.getText() + " h."));

        textoResultado.setText(Html.fromHtml( Cronometro.getText() + " Minutos"));
        promedioGlobal.setText(Html.fromHtml( Cronometro.getText() + " min."));

        // When Cuenta is 60 or less, for example 45, the minutes wording set just above is
        // replaced with Segundos and s. Longer games keep Minutos and min.
        if(Cuenta <= 60){
            textoResultado.setText(Html.fromHtml( Cronometro.getText() + " Segundos"));
            promedioGlobal.setText(Html.fromHtml( Cronometro.getText() + " s."));
        }


        // Exit finishes the host Activity, so context must be an Activity.
        botonSalir.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Activity)context).finish();

            }

        });
        botonOtraVez.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores every box, zeroes the counters and Cuenta, and cancels the old timer
                // before calling setPreguntas. Cuenta must be 0 before that call, because only
                // then does iniciaTiemp start a new timer. Cancelling first keeps two timers from
                // both adding to Cuenta.
                textUno.animate().cancel();
                textDos.animate().cancel();
                textTres.animate().cancel();
                textCuatro.animate().cancel();
                uno.animate().cancel();
                dos.animate().cancel();
                tres.animate().cancel();
                cuatro.animate().cancel();
                textUno.animate().alpha(1f).start();
                textDos.animate().alpha(1f).start();
                textTres.animate().alpha(1f).start();
                textCuatro.animate().alpha(1f).start();
                uno.animate().alpha(1f).start();
                dos.animate().alpha(1f).start();
                tres.animate().alpha(1f).start();
                cuatro.animate().alpha(1f).start();
                inicioT = new Date();
                DateFormat.format("hh:mm:ss", inicioT);

                CanPuntaje = 0;
                CanIntentos = 0;
                Cuenta = 0;

                banderaDesaparece = 1;
                countDownTimer.cancel();
                // Parsing the saved JSON again undoes the "$$" marks that earlier rounds wrote
                // into GuardaPreguntas, so the same entries are dealt again from the first.
                setPreguntas(GuardarPreguntas);

                txtIntentos.setText(""+CanIntentos);
                txtPuntaje.setText(""+CanPuntaje);

                dialogResultado.dismiss();
            }

        });



        ImageView compar = dialogResultado.findViewById(R.id.imageView7);

        compar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares a snapshot of the whole result layout, not only the score text.
                Share(dialogQuizz);

            }

        });
        ImageView Guarda = dialogResultado.findViewById(R.id.imageView6);
        ImageView vistaGuarda = dialogResultado.findViewById(R.id.vistaGuarda);

        // Scale the preview returns to after its animation: 80% of the scale it has when the
        // dialog is built.
        float ScaleXOri = vistaGuarda.getScaleX() * .8f;
        float ScaleYOri = vistaGuarda.getScaleY() * .8f;

        Guarda.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes a snapshot of the result layout through its drawing cache. The MediaStore
                // title is the Date's default string plus ".jpg". A null return means nothing was
                // stored, and the preview stays untouched.
                dialogQuizz.setDrawingCacheEnabled(true);
                Bitmap bm=Bitmap.createBitmap(dialogQuizz.getDrawingCache());
                Date cal =new Date();

                DateFormat.format("yyyy-MM-dd - hh:mm:ss", cal);
                String iUrl=MediaStore.Images.Media.insertImage(context.getContentResolver(),dialogQuizz.getDrawingCache(),cal+".jpg","drawing");
                if(iUrl!=null){
                    vistaGuarda.setImageBitmap(bm);
                    vistaGuarda.setAlpha(0f);
                    // The preview fades in over 1.5 s, then slides 800 pixels down while fading
                    // out and halving its scale. The last listener puts size, position and
                    // rotation back, so the next save starts from the same state.
                    vistaGuarda.animate().setDuration(1500).alpha(1f).rotationY(1).rotationX(1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            vistaGuarda.animate().setDuration(1500).translationY(800).alpha(0f).scaleX(vistaGuarda.getScaleX() * 0.5f).scaleY(vistaGuarda.getScaleY() * 0.5f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    ConstraintLayout.LayoutParams LayoutParameter =  new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                                    vistaGuarda.setLayoutParams(LayoutParameter);
                                    vistaGuarda.setScaleX( ScaleXOri );
                                    vistaGuarda.setScaleY( ScaleYOri );
                                    vistaGuarda.setY(0f);
                                    vistaGuarda.setRotationX(-1);
                                    vistaGuarda.setRotationY(-1);

                                }
                            });
                        }
                    });

                    vistaGuarda.setVisibility(View.VISIBLE);
                }
                dialogQuizz.setDrawingCacheEnabled(false);
            }
        });


        zoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DecimalFormat df = new DecimalFormat("#.0");
                // Opens the score screen with this game's data. The promedio extra is the sum of
                // stored scores for this title divided by their count: rows of 40 and 50 give 90 /
                // 2 = 45, which "#.0" formats as "45.0s".
                Intent intent = new Intent(context, score_relacionar.class);
                intent.putExtra("contador", CanIntentos);
                Bundle bundle = new Bundle();
                // The list extra uses the same wrapper that setPreguntas parses, built from the
                // raw JSON.
                bundle.putSerializable("list", "{ preguntas : "+GuardarPreguntas+"}");
                intent.putExtras(bundle);
                intent.putExtra("Nombre", triviaQuizText.getText());
                intent.putExtra("promedio",df.format(GetPromedio(0)/GetIntentos())+"s");
                intent.putExtra("intentos",""+GetIntentos());
                intent.putExtra("inicio",inicioT.getHours() +":"+inicioT.getMinutes());
                intent.putExtra("fin",finT.getHours() +":"+finT.getMinutes());
                intent.putExtra("Npreguntas",""+GuardaPreguntas.length);
                intent.putExtra("BloqueNombre","");
                intent.putExtra("idTema",IdTema);
                intent.putExtra("EsCP",false);
                intent.putExtra("name",usuario);

                context.startActivity(intent);

            }

        });


    }
    /**
     * Stores the score, attempt and chronometer labels, the four puntero views, and the title
     * whose text, with IdTema in front, keys the score rows in the database.
     */
    public void setTextPuntajes(TextView Puntaje,TextView Intentos,TextView crono,TextView pun,TextView pun2,TextView pun3,TextView pun4,TextView titu){
        txtPuntaje = Puntaje;
        txtIntentos = Intentos;
        Cronometro = crono;
        puntero = pun;
        puntero2 = pun2;
        puntero3 = pun3;
        puntero4 = pun4;
        triviaQuizText = titu;
    }

    /**
     * Buttons whose text is compared with the image tags. AsignaPreguntas writes the shuffled
     * answers into them.
     */
    public void setTextos(Button text1, Button text2, Button text3, Button text4){
        textUno = text1;
        textDos = text2;
        textTres = text3;
        textCuatro = text4;
    }

    public void setCajas(TextView c1, TextView c2, TextView c3){
        caja1 = c1;
        caja2 = c2;
        caja3 = c3;
    }

    /**
     * exit is the image whose area, widened to twice its size, closes the Activity from
     * onTouchEvent.
     */
    public void setImagenes(ImageView image1, ImageView image2, ImageView image3, ImageView image4,ImageView cerrar){
        uno = image1;
        dos = image2;
        tres = image3;
        cuatro = image4;
        exit = cerrar;
    }

    /**
     * Wraps the argument as { preguntas : ... }, which org.json accepts with an unquoted key, so
     * the argument must be a JSON array literal. A JSONException on the whole text is ignored, and
     * the method goes on with whatever GuardaPreguntas already held. An exception on a single
     * object only leaves that entry unfilled.
     */
    public void setPreguntas(String preguntas){
        GuardarPreguntas = preguntas;
        String preg = "{ preguntas : "+preguntas+"}";
       try {
            JSONArray jas = (new JSONObject(preg)).getJSONArray("preguntas");
            GuardaPreguntas = new String[jas.length()][2];
            for (int i = 0; i < jas.length(); i++) {
                JSONObject jsonObject = jas.getJSONObject(i);
                try {
                    GuardaPreguntas[i][0] = jsonObject.getString("respuesta");
                    GuardaPreguntas[i][1] = jsonObject.getString("src");


                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }catch (JSONException e){

        }
        // Starts the timer, then deals the first round. With an empty array, AsignaPreguntas finds
        // FinDjuego at 0 and opens the results dialog at once.
        iniciaTiemp();
        AsignaPreguntas();
    }

    /**
     * Must be an Activity: exit handling and the results dialog cast it to Activity to finish it,
     * and every dialog is built on it.
     */
    public void SetContex(Context context){
        this.context = context;

    }

    /**
     * Start time shown in the results. ChouseUser and the replay button overwrite it.
     */
    public void setTimeInicio(Date inicio){
        inicioT = inicio;
    }

    /**
     * Creates the Puntaje table on first use, then inserts one row keyed by IdTema plus the name
     * with straight single quotes, double quotes and the right single quotation mark removed;
     * IdTema "7" and name "L'eau" give "7Leau". This method always stores P_INTENTOS as 1, and
     * GetIntentos counts rows instead. Values are bound as arguments, not joined into the SQL
     * text.
     */
    public void GuardaPromedio(String nombre, float Puntaje , String PreguntasMalas){
        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase baseDatos = helper.getWritableDatabase();

        Cursor c = baseDatos.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'",null);

        if(c.getCount()<=0){
            baseDatos.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        }

        String cadena ="'";
        String cadena2 ="\"";
        String cadena3 ="\u2019";
        String quitado = nombre.replace(cadena, "");
        quitado = quitado.replace(cadena2, "");
        quitado = quitado.replace(cadena3, "");

        baseDatos.execSQL("INSERT INTO Puntaje VALUES (?,?,?,?);", new Object[]{IdTema+quitado, Puntaje, 1, PreguntasMalas});

    }

    /**
     * Counts Puntaje rows whose key equals IdTema plus the title text, stripped of the same three
     * quote characters as in GuardaPromedio so the keys match. Zero rows or an absent table give
     * 1, never 0, so the score screen's average is never divided by zero. An absent table is
     * created here.
     */
    public int GetIntentos(){

        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase baseDatos = helper.getWritableDatabase();
        int intentos =0;

        Cursor c = baseDatos.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'",null);

        if(c.getCount()>0){
            String cadena ="'";
            String cadena2 ="\"";
            String cadena3 ="\u2019";
            String quitado = triviaQuizText.getText().toString();
            quitado = quitado.replace(cadena, "");
            quitado = quitado.replace(cadena2, "");
            quitado = quitado.replace(cadena3, "");

            String selectQuery = "select * from Puntaje where P_NOMBRE=?";
            Cursor cursor = baseDatos.rawQuery(selectQuery, new String[]{IdTema+quitado});

            if (cursor.getCount() > 0 ) {
                intentos= cursor.getCount();
            }else{
                intentos = 1;
            }

        }else{
            intentos = 1;
            baseDatos.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        };

        return intentos;
    }

    /**
     * Adds column 1, P_PUNTAJE, of every matching row to the argument and returns the sum; an
     * argument of 0 with rows 30 and 60 gives 90. With no rows or no table the argument comes back
     * unchanged, and an absent table is created.
     */
    public float GetPromedio(float Promedio){
        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase baseDatos = helper.getWritableDatabase();

        Cursor c = baseDatos.rawQuery("SELECT * FROM sqlite_master WHERE name ='Puntaje' and type='table'",null);

        if(c.getCount()>0){
            String cadena ="'";
            String cadena2 ="\"";
            String cadena3 ="\u2019";
            String quitado = triviaQuizText.getText().toString();
            quitado = quitado.replace(cadena, "");
            quitado = quitado.replace(cadena2, "");
            quitado = quitado.replace(cadena3, "");
            String selectQuery = "select * from Puntaje where P_NOMBRE=?";
            Cursor cursor = baseDatos.rawQuery(selectQuery, new String[]{IdTema+quitado});


            if (cursor.getCount() > 0 ) {
                if (cursor.moveToFirst()) {
                    do {
                        Promedio = Promedio + cursor.getFloat(1);
                    } while (cursor.moveToNext());
                }
            }

        }else{

            baseDatos.execSQL("CREATE TABLE Puntaje(P_NOMBRE TEXT, P_PUNTAJE DECIMAL, P_INTENTOS INTEGER,P_PREGUNTAS_MALAS TEXT)");
        };

        return Promedio;

    }

    /**
     * Copies the view's drawing cache into a new Bitmap before the cache is disabled, then passes
     * it on to be stored and shared.
     */
    public void Share(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bm=Bitmap.createBitmap(view.getDrawingCache());
        ShareWichtSave(bm);
        view.setDrawingCacheEnabled(false);
    }

    private void ShareWichtSave(Bitmap bm){

        try {

            String path = android.provider.MediaStore.Images.Media.insertImage(
                    context.getContentResolver(), bm, "results", null);
            // insertImage returns null when the image could not be stored; nothing is shared then.
            if(path == null){
                return;
            }

            Uri imageUri =  Uri.parse(path);
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start even from a Context that is not an
            // Activity. The shared stream is the MediaStore URI returned above.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sharingIntent.setType("image/png");
            context.startActivity(Intent.createChooser(sharingIntent, "Send e-mail using"));
        } catch (ActivityNotFoundException ex) {
            System.out.println(ex);
        }

    }

    public void iniciaTiemp() {

        // Creates a timer only while Cuenta is 0, so repeated calls during a game do not stack
        // timers. It ticks every second for up to 36,000,000 ms, ten hours, and a tick adds to
        // Cuenta only when espe is false.
        if(Cuenta == 0) {
            countDownTimer = new CountDownTimer(36000000L, 1000) {
                public void onTick(long millisUntilFinished) {

                    if(espe){
                        System.out.println("esperando....");
                    }else{
                    Cuenta++;
                    long total = Cuenta;
                    // Splits Cuenta into hours, minutes and seconds. Example: 3725 gives 1, 2 and
                    // 5.
                    int hours = (int) (total / 3600);
                    long min = (total - (hours*3600));

                    int minutes = (int) min / 60;
                    min = (min - (minutes * 60));
                    int seconds = (int) min / 1;

                    // Up to an hour the display is mm:ss, so Cuenta 125 shows "02:05". Above 3600
                    // the hours field is added as hh:mm:ss.
                    if(Cuenta > 3600){
                        Cronometro.setText(String.format("%02d", hours) + ":"
                                + String.format("%02d", minutes)  + ":"
                                + String.format("%02d", seconds));

                    }else{
                        Cronometro.setText(String.format("%02d", minutes)  + ":"
                                + String.format("%02d", seconds));

                    }

                    }
                }

                public void onFinish() {

                }
            }.start();
        }
    }
    /**
     * Row containers whose bounds the text hit tests use. They also carry the red flash for a
     * wrong text answer.
     */
    public void setLinear(LinearLayout linear1,LinearLayout linear2, LinearLayout linear3, LinearLayout linear4){
        linea1 =linear1;
        linea2 = linear2;
        linea3 = linear3;
        linea4 = linear4;
    }

    /**
     * Detail dialog for one box. An image shows its drawable and hides the text, and a text box
     * shows its button text. soyImagen must match the view's type, because the view is cast to
     * ImageView or TextView.
     */
    public void Muestra(View vista,Boolean soyImagen){

        String cTexto;
        if(soyImagen){
            ImageView img = (ImageView)vista;
            cTexto = img.getTag().toString();
        }else{
            TextView text = (TextView)vista;
            cTexto = text.getText().toString();
        }
        final Dialog dialogMuestra = new Dialog(context, R.style.CustomDialogTheme);

        dialogMuestra.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogMuestra.getWindow() != null) {
            final ColorDrawable w_colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // The window is not focusable while it is shown, so applying the immersive flags does
            // not bring the system bars back. Focus is allowed again right after.
            dialogMuestra.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialogMuestra.getWindow().setBackgroundDrawable(w_colorDrawable);
        }


        dialogMuestra.setContentView(R.layout.mostras_pregunta_sopa);
        dialogMuestra.setCancelable(false);
        dialogMuestra.show();

        dialogMuestra.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        dialogMuestra.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ImageView botonCerrar = dialogMuestra.findViewById(R.id.CerrarPregunta);

        TextView textPregunta = dialogMuestra.findViewById(R.id.Pregunta);

        textPregunta.setText(cTexto);

        SessionStorage session = new SessionStorage(context);

        LinearLayout ll =(LinearLayout) dialogMuestra.findViewById(R.id.fondoVista);

        ll.setBackground(getResources().getDrawable(R.drawable.degradado_notas));
        ImageView img = dialogMuestra.findViewById(R.id.imgMostrar);
        if(soyImagen){
            textPregunta.setVisibility(View.GONE);
            ImageView xImg = (ImageView)vista;

            img.setVisibility(View.VISIBLE);
            img.setImageDrawable(xImg.getDrawable());
        }else {
            img.setVisibility(View.GONE);
        }

        botonCerrar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMuestra.dismiss();
            }

        });
    }

    /**
     * Shows instructions; text containing "$$" is replaced with an empty string. The dialog cannot
     * be cancelled, so Next is the only way out, and Next clears espe so timer ticks start
     * counting.
     */
    public void queSomos(String Instruciones){

        if(Instruciones.contains("$$")){
            Instruciones = "";
        }

        final Dialog dialogIndicacion = new Dialog(context, R.style.CustomDialogTheme);

        dialogIndicacion.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogIndicacion.getWindow() != null) {
            final ColorDrawable w_colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogIndicacion.getWindow().setBackgroundDrawable(w_colorDrawable);
        }


        dialogIndicacion.setContentView(R.layout.pregunta);
        dialogIndicacion.setCancelable(false);
        dialogIndicacion.show();


        TextView textoIndicacion = dialogIndicacion.findViewById(R.id.textView3);
        final Button Next = dialogIndicacion.findViewById(R.id.BotonSiguiente);

        Next.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.white));

        textoIndicacion.setText(Instruciones);



        Next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                espe = false;
                dialogIndicacion.dismiss();
            }

        });
    }

    /**
     * True until a Next or Siguiente button clears it. While it is true the timer ticks but Cuenta
     * does not grow.
     */
    Boolean espe = true;

    /**
     * Loads the names first, because the dialog reads Nombres right away. With no names it opens
     * in new-user mode, prefilled with "Paco". NuevoUser is toggled, not set, at each mode change,
     * so it must be false on entry for the modes to line up.
     */
    public void ChouseUser(String Notas){

        if(Notas.contains("$$")){
            Notas = "";
        }
        BuscaUser();

        final Dialog dialogUsuario = new Dialog(context, R.style.CustomDialogTheme);

        dialogUsuario.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialogUsuario.getWindow() != null) {
            final ColorDrawable w_colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialogUsuario.getWindow().setBackgroundDrawable(w_colorDrawable);
        }


        dialogUsuario.setContentView(R.layout.choose_user);
        dialogUsuario.setCancelable(false);
        dialogUsuario.show();

        ImageView help = dialogUsuario.findViewById(R.id.ic_reload);
        help.setVisibility(INVISIBLE);

        TextView tituloChoose = dialogUsuario.findViewById(R.id.tituloChoose);
        tituloChoose.setText("RELACIONAR");

        ImageView fondo = dialogUsuario.findViewById(R.id.imageView);

        fondo.setImageDrawable(context.getDrawable(R.drawable.figura_relacionar_img));

        final ImageView  Add  = dialogUsuario.findViewById(R.id.button9);

        TextView Note = dialogUsuario.findViewById(R.id.textInstructions);
        TextView vistaUser = dialogUsuario.findViewById(R.id.textView5);

        final EditText AgregaNuevo = dialogUsuario.findViewById(R.id.editTextTextPersonName);

        final Button SigChoose = dialogUsuario.findViewById(R.id.BotonSiguiente);

        Note.setText(Notas);

        if(Nombres[0].equals("null")){
            vistaUser.setVisibility(GONE);
            AgregaNuevo.setVisibility(VISIBLE);
            Add.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
            AgregaNuevo.setText("Paco");
            NuevoUser = !NuevoUser;
            SigChoose.setText("Guardar");
        }else{
            vistaUser.setText(Nombres[0]);
        }

        AgregaNuevo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The warning appears at 16 characters or more, but the input is neither shortened
                // nor refused.
                if(s.length() >= 16) {
                    Toast.makeText(context, "El campo Nombre puede tener un máximo de 16 caracteres.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between picking a stored name and typing a new one, swapping the icon
                // and the button label to match.
                if(NuevoUser){
                    vistaUser.setVisibility(VISIBLE);
                    AgregaNuevo.setVisibility(GONE);
                    Add.setImageDrawable(getResources().getDrawable(R.drawable.boton_zoom_mas_reposo));
                    NuevoUser = !NuevoUser;
                    SigChoose.setText("Siguiente");
                }else{
                    vistaUser.setVisibility(GONE);
                    AgregaNuevo.setVisibility(VISIBLE);
                    Add.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
                    NuevoUser = !NuevoUser;
                    SigChoose.setText("Guardar");
                }
            }

        });

        vistaUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the "null" placeholder it falls back to new-user mode. Otherwise it lists
                // the stored names, and the one picked replaces the shown name.
                if(Nombres[0].equals("null")){
                    Toast.makeText(context, "Usuarios no registrados", Toast.LENGTH_LONG).show();
                    vistaUser.setVisibility(GONE);
                    AgregaNuevo.setVisibility(VISIBLE);
                    Add.setImageDrawable(getResources().getDrawable(R.drawable.xml_ic_cerrar));
                    NuevoUser = !NuevoUser;
                    SigChoose.setText("Guardar");

                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("Usuarios registrados");
                    alertDialogBuilder.setItems(Nombres, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            vistaUser.setText(Nombres[which]);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();


                }
            }

        });

        SigChoose.setBackground(context.getResources().getDrawable(R.drawable.esquinar_redondas_correcto));
        SigChoose.setTextColor(context.getResources().getColor( R.color.white));

        SigChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In new-user mode an empty name is refused and a duplicate is reported, and a
                // stored name returns to chooser mode showing it. In chooser mode the dialog
                // closes, timer ticks start counting, the shown name becomes usuario and the start
                // time is reset to now.
                if(NuevoUser){
                    System.out.println("Agrega |"+AgregaNuevo.getText()+"|");

                    if(AgregaNuevo.getText().toString().equals("") || AgregaNuevo.getText().toString().equals(null) ){
                        Toast.makeText(context, "Nombre de usuario no permitido", Toast.LENGTH_LONG).show();

                    }else{
                        System.out.println("Entraaaaa");

                        if(InserUser(AgregaNuevo.getText().toString())){
                            vistaUser.setVisibility(VISIBLE);
                            AgregaNuevo.setVisibility(GONE);
                            Add.setImageDrawable(getResources().getDrawable(R.drawable.boton_zoom_mas_reposo));
                            NuevoUser = !NuevoUser;
                            vistaUser.setText(AgregaNuevo.getText().toString());
                            SigChoose.setText("Siguiente");
                        }else{
                            Toast.makeText(context, "Este usuario ya está registrado", Toast.LENGTH_LONG).show();
                        }

                    }

                }else{

                        espe = false;
                        dialogUsuario.dismiss();
                        usuario = vistaUser.getText().toString();
                        inicioT = new Date();
                        DateFormat.format("hh:mm:ss", inicioT);
                }
            }
        });
    }

    /**
     * Reads column 0 of every Nombres row into Nombres in cursor order. An empty or absent table
     * yields the single "null" placeholder, and an absent table is created.
     */
    public void BuscaUser(){
        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase baseDatos = helper.getWritableDatabase();

        Cursor c = baseDatos.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'",null);

        if(c.getCount()>0){
            System.out.println("Esta creada");
            String selectQuery = "select * from Nombres";
            Cursor cursor = baseDatos.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0 ) {
                System.out.println("Consulta la tabla ");

                Nombres = new  String[cursor.getCount()];
                int contador = 0;
                if (cursor.moveToFirst()) {
                    do {
                        Nombres[contador] = cursor.getString(0);
                        contador++;
                    } while (cursor.moveToNext());
                }

            }else{
                System.out.println("No hya nada :c");
                Nombres = new  String[1];
                Nombres[0] = "null";
            }

        }else{
            Nombres = new  String[1];
            Nombres[0] = "null";
            System.out.println("Crea la tabla");
            baseDatos.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");

        };

    }

    /**
     * Returns false only when the name already exists by exact, case-sensitive comparison, so
     * "ana" is accepted beside "Ana". Otherwise it inserts the name, creating the table if needed,
     * and reloads Nombres through BuscaUser.
     */
    public Boolean InserUser(String Add){
        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase baseDatos = helper.getWritableDatabase();

        Cursor c = baseDatos.rawQuery("SELECT * FROM sqlite_master WHERE name ='Nombres' and type='table'",null);

        if(c.getCount()>0){
            String selectQuery = "select * from Nombres";
            Cursor cursor = baseDatos.rawQuery(selectQuery, null);

            if (cursor.getCount() > 0 ) {

            Boolean  valida = true;
            if (cursor.moveToFirst()) {
                do {
                    if(Add.equals(cursor.getString(0))){
                        valida = false;
                    }

                } while (cursor.moveToNext());
            }
                if(valida){

                    baseDatos.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Add});
                    BuscaUser();
                }else{

                    return false;
                }
            }else{


                baseDatos.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Add});
                BuscaUser();
            }

        }else{
            System.out.println("Crea la tabla");
            baseDatos.execSQL("CREATE TABLE Nombres(P_NOMBRE TEXT)");

            baseDatos.execSQL("INSERT INTO Nombres VALUES (?);", new Object[]{Add});
            BuscaUser();
        };

        return true;

    }



    /**
     * Prefix of every Puntaje key and of the idTema extra. It must be set before EndGame runs for
     * the stored rows to carry it.
     */
    public void SetIdTema(String tema){
        IdTema = tema;
    }



}
