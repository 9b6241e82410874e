/*
 * Sets up a matching exercise screen. onCreate looks up the answer images, text buttons, boxes,
 * score and pointer labels and row layouts, shows the "Title" extra in the toolbar title and
 * records the start time. After the root layout has been laid out, a posted task hands all these
 * views to the LienzoRelacionar view, along with the start time and the "idTema", "preguntas" and
 * "indicacion" extras. That view runs the exercise from there. Returning closes the screen.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Date;

public class Relaciona extends AppCompatActivity {
    LienzoRelacionar lienzoRelacionar;
    TextView puntaje,intentos,puntero,punteroD,punteroT,punteroC,textView14,triviaQuizText;
    TextView caja1,caja2,caja3;
    Button textUno,textDos,textTres,textCuatro;
    ImageView uno, dos, tres, cuatro, help, exit;
    LinearLayout linea1,linea2,linea3,linea4;
    /**
     * inicioT is set when the screen is created and is passed to the canvas as the exercise start
     * time.
     */
    Date inicioT=null,finT=null;
    /**
     * Holds the launching intent's extras. onCreate reads "Title" from it before the posted task
     * reads the rest, so the intent must carry extras.
     */
    Bundle extras;
    Context context;
    Toolbar Toolb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relaciona);
        caja1=(TextView)findViewById(R.id.Caja1);
        caja2=(TextView)findViewById(R.id.Caja2);
        caja3=(TextView)findViewById(R.id.Caja3);

        textUno=(Button)findViewById(R.id.textUno);
        textDos=(Button)findViewById(R.id.textDos);
        textTres=(Button)findViewById(R.id.textTres);
        textCuatro=(Button)findViewById(R.id.textCuatro);

        uno=(ImageView)findViewById(R.id.imgenUno);
        dos=(ImageView)findViewById(R.id.imgenDos);
        tres=(ImageView)findViewById(R.id.imgenTres);
        cuatro=(ImageView)findViewById(R.id.imgenCuatro);


        puntaje=(TextView)findViewById(R.id.puntajeTxt);
        intentos=(TextView)findViewById(R.id.intentostxt);
        textView14=(TextView)findViewById(R.id.textView14);
        linea1=(LinearLayout) findViewById(R.id.linearUno);
        linea2=(LinearLayout) findViewById(R.id.linearDos);
        linea3=(LinearLayout) findViewById(R.id.linearTres);
        linea4=(LinearLayout) findViewById(R.id.linearCuatro);

        puntero=(TextView)findViewById(R.id.puntero);
        punteroD=(TextView)findViewById(R.id.puntero2);
        punteroT=(TextView)findViewById(R.id.puntero3);
        punteroC=(TextView)findViewById(R.id.puntero4);

        help=(ImageView)findViewById(R.id.ic_reload);
        // The reload icon is hidden on this screen, while the "center" icon is passed to the
        // canvas as the fifth image.
        help.setVisibility(View.GONE);
        exit=(ImageView) findViewById(R.id.center);
        extras = getIntent().getExtras();

        context = this;
        Toolb = (Toolbar) findViewById(R.id.app_bar3);
        triviaQuizText= findViewById(R.id.txtTitle);
        triviaQuizText.setMaxLines(1);
        triviaQuizText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        String Titulo=extras.getString("Title");
        triviaQuizText.setText(Titulo);
        inicioT=new Date();

        //Fecha
        CharSequence tiempoActual = DateFormat.format("hh:mm:ss", inicioT);
        ConstraintLayout con=(ConstraintLayout) findViewById(R.id.Todo);
        // the canvas is configured once the layout has been measured
        con.post(new Runnable() {
            @Override
            public void run() {
                lienzoRelacionar=(LienzoRelacionar) findViewById(R.id.lienzo);
                lienzoRelacionar.SetContex(context);
                lienzoRelacionar.setImagenes(uno,dos,tres,cuatro,exit);
                lienzoRelacionar.setTextos(textUno,textDos,textTres,textCuatro);
                lienzoRelacionar.setCajas(caja1,caja2,caja3);
                lienzoRelacionar.setTextPuntajes(puntaje,intentos,textView14,puntero,punteroD,punteroT,punteroC,triviaQuizText);
                lienzoRelacionar.setTimeInicio(inicioT);
                lienzoRelacionar.setLinear(linea1,linea2,linea3,linea4);
                lienzoRelacionar.SetIdTema(extras.getString("idTema"));
                lienzoRelacionar.setPreguntas(extras.getString("preguntas"));
                String indicacionS = extras.getString("indicacion");
                if (indicacionS!=null) {
                    // A limit of -1 keeps trailing empty parts, so only the text after the last
                    // "--" is used: "a--b" gives "b" and "a--" gives "". Text without "--" also
                    // gives "". With no "indicacion" extra, ChouseUser is never called.
                    String[] result = indicacionS.split("--", -1);
                    if (result.length > 1) {
                        lienzoRelacionar.ChouseUser(result[result.length-1]);
                    } else {
                        lienzoRelacionar.ChouseUser("");
                    }
                }

            }
        });

    }

    /**
     * It is public and takes a View, so a layout onClick attribute can bind to it. It only ends
     * this activity.
     */
    public void Returning(View view) {
        finish();
    }
}
