/*
 * Shows the outcome of a finished quiz. onCreate copies the average, question count, attempts,
 * start and end times and user name from the intent extras into labels. It looks up the lesson's
 * unit, book and number in the local SQLite database through BuscaEnBase. It also turns the
 * serialized "list" extra into one ClaseObjetosScore per question for the RecyclerView. The share
 * icon renders the header layout, every list item and the footer logo into bitmaps, stacks them
 * with combineImages, saves the result to the media store and opens a share chooser.
 */
package com.cyvato.educacion_bt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Score_quizz extends AppCompatActivity {
    List<ClaseObjetosScore> lista;
    String[][] Preguntas;
    RecyclerView recyclerView;
    int CntArPreg=0;
    Bundle extras;
    LinearLayout  ReporteAvl;
    Boolean EsCP;
    TextView NombreA;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_quizz);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.app_bar3);

        recyclerView=  (RecyclerView)findViewById(R.id.recycler_view);
        CntArPreg=getIntent().getExtras().getInt("contador");
        extras = getIntent().getExtras();
        NombreA=(TextView)findViewById(R.id.NombreA);
        Typeface negrita = ResourcesCompat.getFont ( this , R.font.graphik_bold );
        // BuscaEnBase is called while this string is built. Besides returning the lesson number,
        // it fills the unit and book labels.
        SpannableString nombre = new SpannableString(
                "LECCIÓN " +BuscaEnBase(extras.getString("idTema"))+"\n"+extras.getString("Nombre" ));
        // TypefaceSpan only accepts a Typeface from API 28, so older devices fall back to a plain
        // bold style. Indices 0 to 9 cover the eight characters of "LECCIÓN " and the one
        // character after them, for example the "3" of lesson 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            nombre.setSpan(new TypefaceSpan(negrita), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            System.out.println("no funciona para androuid menos de 9");
            nombre.setSpan(new StyleSpan(Typeface.BOLD), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        NombreA.setText(nombre);

        TextView promedio=(TextView)findViewById(R.id.Promedio);
        TextView preguntasText=(TextView)findViewById(R.id.Preguntas);
        TextView intentos=(TextView)findViewById(R.id.Intentos);
        TextView Tinicio=(TextView)findViewById(R.id.Tinicio);
        TextView Tfin=(TextView)findViewById(R.id.Tfin);
        TextView nombreUsuario= findViewById(R.id.namethaUser);
        promedio.setText( extras.getString("promedio") );
        preguntasText.setText(extras.getString("Npreguntas") );
        intentos.setText( extras.getString("intentos") );
        Tinicio.setText( extras.getString("inicio") );
        Tfin.setText( extras.getString("fin") );
        nombreUsuario.setText("Nombre: " + extras.getString("name") );
        ImageView img=(ImageView) findViewById(R.id.imageView11);
        Float.parseFloat(extras.getString("promedio").replace(",","." ));
        // The "list" extra arrives as an array of string rows. Each row is cast back to String[]
        // so the loop below can index its columns.
        Object[] objetos = (Object []) getIntent().getExtras().getSerializable("list");
        if( objetos != null ) {
            Preguntas=new String[objetos.length][];
            for (int i = 0; i < objetos.length; i++) {
                Preguntas[i]=(String[]) objetos[i];
            }
        }
        lista = new ArrayList<>();

        String pregunta="",opc1="",opc2="",opc3="",opc4="",respuesta="",respuestaU="";
        // Column 0 becomes the numbered question, e.g. row 0 "Suma" gives "1. Suma", and columns
        // 1-6 are answers; later columns are ignored. The six answers are cleared for each row, so a
        // shorter row leaves its missing answers empty.
        for(int i=0;i<Preguntas.length;i++){
            opc1="";opc2="";opc3="";opc4="";respuesta="";respuestaU="";
            System.out.print("|");
            for(int  j=0;j<Preguntas[i].length;j++){
                System.out.print(Preguntas[i][j]);
                switch (j){
                    case 0:
                        pregunta=""+(i+1)+ ". "+Preguntas[i][j];
                        break;
                    case 1:
                        opc1=Preguntas[i][j];
                        break;
                    case 2:
                        opc2=Preguntas[i][j];
                        break;
                    case 3:
                        opc3=Preguntas[i][j];
                        break;
                    case 4:
                        opc4=Preguntas[i][j];
                        break;
                    case 5:
                        respuesta=Preguntas[i][j];
                        break;
                    case 6:
                        respuestaU=Preguntas[i][j];
                        break;
                    default:
                        break;
                }
                if(j!=Preguntas[i].length-1)
                    System.out.print("\t");
            }

            System.out.println("|");
            lista.add(new ClaseObjetosScore( pregunta, opc1, opc2,opc3,opc4,respuesta,respuestaU));
        }
        setRecycleViw();
        ImageView share=(ImageView)findViewById(R.id.ic_reload);
        share.setImageDrawable(getDrawable(R.drawable.button_quizz_compartir));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared image uses the current on-screen size of the header and footer
                // layouts plus a full render of the list, so list items beyond the visible area
                // are included.
                LinearLayout layout = findViewById(R.id.linearLayout10);
                Bitmap map = loadBitmapFromView(layout,layout.getWidth(),layout.getHeight());
                LinearLayout logoP= findViewById(R.id.logo_score_okay);
                Bitmap pie = loadBitmapFromView(logoP,logoP.getWidth(),logoP.getHeight());
                Bitmap cuerpo = getRecyclerViewScreenshot(recyclerView);
                Bitmap image= combineImages(map,cuerpo, pie);
                ShareWichtSave(image);

            }
        });
    }
    /**
     * The adapter gets the application context rather than the activity. setHasFixedSize tells the
     * RecyclerView that adapter content changes do not alter its own size.
     */
    private void setRecycleViw() {
        PreguntaAdapterScore PA = new PreguntaAdapterScore(lista, getApplicationContext());
        recyclerView.setAdapter(PA);
        recyclerView.setHasFixedSize(true);
    }
    public void Returning(View view){
        finish();
    }
    /**
     * Resolves a topic id to its lesson number. The first query joins Tema to its Bloque and
     * Materia; if it yields several rows, the last one wins. The columns read are, by index, block
     * number, block name, subject name, block id and topic name. The second query lists the topic
     * names in that block, and numero becomes the 1-based position of the matching name. It stays
     * "" when no name matches.
     */
    public String BuscaEnBase(String idT){
        final BDPocovHelper dbhelper ;
        dbhelper = new BDPocovHelper(this);
        SQLiteDatabase DB = dbhelper.getWritableDatabase();
        System.out.println("memories"+idT);
        Cursor dt2 = DB.rawQuery("SELECT B_NUM_BLOQUE,B_NAME,M_NAME,B_ID,T_NAME from Tema INNER JOIN Bloque on T_B_ID = B_ID INNER JOIN Materia on B_M_ID = M_ID where T_ID = ?",
                new String[]{String.valueOf(idT)});
        int cnt =dt2.getCount();
        String numero="",UniDescripcio="",libro="",idBloque="",TemaText="";
        if(cnt>0) {
            if (dt2.moveToFirst()) {

                do {

                    libro=dt2.getString(2);
                    // For block 2 named "Números" this gives "<strong>Unidad 2: </strong>Números",
                    // which Html.fromHtml later renders with the label in bold.
                    UniDescripcio = "<strong>Unidad " + dt2.getString(0) + ": </strong>"+dt2.getString(1);
                    TemaText=dt2.getString(4);
                    idBloque=dt2.getString(3);
                } while (dt2.moveToNext());

            }
        }
        dt2.close();
        int cont2=1;
        Cursor dt = DB.rawQuery("SELECT T_NAME from Tema where T_B_ID ='"+idBloque+"'",null);
        if(dt.getCount()>0) {
            if (dt.moveToFirst()) {
                do {
                    System.out.println("igualaaaaaa "+dt.getString(0)+" = "+TemaText );
                    // the lesson number is the position of the topic within its block
                    if(dt.getString(0).equals(TemaText)){
                        numero=""+cont2;
                    }
                    cont2++;
                } while (dt.moveToNext());

            }
        }
        dt.close();
        // Both cursors are closed before the database. The labels are then set from strings
        // already copied out of the cursors.
        DB.close();
        TextView MyTexto=(TextView) findViewById(R.id.textView);
        TextView libroText=(TextView) findViewById(R.id.txtTitle);
        MyTexto.setText(Html.fromHtml(UniDescripcio));
        libroText.setText("Libro: "+libro);
        return  numero;
    }
    private void ShareWichtSave(final Bitmap Image){
        try {

            // Saves the bitmap to the shared media store titled "results" and shares its content
            // URI. Nothing is shared when the media store refuses the image.
            String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), Image, "results", null); //giving the path of saved image
            if (path == null) return;
            Uri uri = Uri.parse(path);//reading the path of saved imgas
            // The chooser lists apps that accept an image/png stream, and FLAG_ACTIVITY_NEW_TASK
            // starts the send in a new task.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.setType("image/png");
            startActivity(Intent.createChooser(emailIntent, "Send e-mail using"));
        }catch (ActivityNotFoundException e) { //if something goes wrong.
            System.out.println(e);
        }


    }
    /**
     * Renders every adapter item, not just the visible children. It binds the items one at a time
     * into a single holder of view type 0 and draws each at the width of the RecyclerView.
     */
    public static Bitmap getRecyclerViewScreenshot(RecyclerView view) {
        final int itemCount = view.getAdapter().getItemCount();
        // a single ViewHolder is measured and reused to draw every item
        RecyclerView.ViewHolder viewHolder = view.getAdapter().createViewHolder(view, 0);
        // Every item is bound and measured once first, so the bitmap is as tall as all of them.
        int alto = 0;
        for (int i = 0; i < itemCount; i++) {
            view.getAdapter().onBindViewHolder(viewHolder, i);
            viewHolder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            alto += viewHolder.itemView.getMeasuredHeight();
        }
        // The first loop leaves the holder bound to the last item, so item 0 is bound, measured
        // and laid out again before it is drawn at the top.
        view.getAdapter().onBindViewHolder(viewHolder, 0);

        viewHolder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());

        // Each item gets a slot of its own height. For example, items of 120, 160 and 120 px give
        // a 400 px bitmap.
        Bitmap viewBmp = Bitmap.createBitmap(view.getMeasuredWidth(), alto, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(viewBmp);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint();

        // Draw first view
        viewHolder.itemView.setDrawingCacheEnabled(true);
        viewHolder.itemView.buildDrawingCache();
        c.drawBitmap(viewHolder.itemView.getDrawingCache(), 0f, 0, paint);
        viewHolder.itemView.setDrawingCacheEnabled(false);
        viewHolder.itemView.destroyDrawingCache();
        // iHeight is the y offset for the next item. With heights of 120, 160 and 120 px, the
        // items are drawn at y 0, 120 and 280.
        int iHeight = viewHolder.itemView.getMeasuredHeight() + 0;

        // Draw all the remaining views
        for (int i = 1; i < itemCount; i++) {
            view.getAdapter().onBindViewHolder(viewHolder, i);
            viewHolder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
            viewHolder.itemView.setDrawingCacheEnabled(true);
            viewHolder.itemView.buildDrawingCache();
            c.drawBitmap(viewHolder.itemView.getDrawingCache(), 0f, iHeight, paint);
            iHeight += viewHolder.itemView.getMeasuredHeight();

            viewHolder.itemView.setDrawingCacheEnabled(false);
            viewHolder.itemView.destroyDrawingCache();
        }

        return viewBmp;
    }
    /**
     * Draws v, as it is currently laid out, into a new bitmap of the given size.
     * Bitmap.createBitmap throws when either size is 0, so the view must already have been laid
     * out with a nonzero size.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }
    /**
     * Stacks c, s and pie top to bottom at x 0. The width is the larger of c and s, and the height
     * is the sum of all three. For example, c 1080×300, s 1000×2000 and pie 1080×200 give
     * 1080×2500, with s at y 300 and pie at y 2300. Any area no image covers stays transparent.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s, Bitmap pie) {
        Bitmap cs = null;

        int width, height = 0;

        if (c.getWidth() > s.getWidth()) {
            width = c.getWidth();
            height = c.getHeight() + s.getHeight()+pie.getHeight();
        } else {
            width = s.getWidth();
            height = c.getHeight() + s.getHeight()+pie.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);
        comboImage.drawBitmap(pie, 0f, c.getHeight()+s.getHeight(), null);
        return cs;
    }

}
