/*
 * Shows the results of a matching quiz and lets the user share them as one image. onCreate fills
 * the summary labels from intent extras, uses BuscaEnBase to look up subject, block and topic
 * number in the local SQLite database, and parses the list extra's preguntas array into
 * answer/image pairs for PreguntaAdapterScoreRelacionar. Tapping the share icon captures the
 * summary layout, the logo layout and every list row as bitmaps, stacks them with combineImages,
 * stores the result through MediaStore and offers it in a send chooser.
 */
package com.cyvato.educacion_bt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class score_relacionar extends AppCompatActivity {
    Toolbar mainToolbar;
    private SessionStorage session;
    RecyclerView recyclerView;
    LinearLayout ReporteAvl;
    /**
     * One row per question: index 0 holds the answer text, index 1 the base64 image source.
     */
    String[][] Preguntas;
    TextView NombreA;
    /**
     * Filled from the contador extra.
     */
    int CntArPreg = 0;
    Bundle extras ;
    List<ClaseObjetosScoreRelacionar> lista;
    Boolean EsCP;
    byte[] encodeByte;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_quizz);
        mainToolbar=(Toolbar) findViewById(R.id.app_bar3);
        session = new SessionStorage(this);


        recyclerView = findViewById(R.id.recycler_view);
        CntArPreg = getIntent().getExtras().getInt("contador");

        extras = getIntent().getExtras();
        NombreA = (TextView)findViewById(R.id.NombreA);
        // BuscaEnBase also sets the block and title labels as a side effect, so it has to run
        // after setContentView.
        NombreA.setText(Html.fromHtml("<strong>TEMA "+BuscaEnBase(extras.getString("idTema"))+"</strong><br>"+extras.getString("Nombre")));

        TextView Promedio = (TextView)findViewById(R.id.Promedio);
        TextView NPreguntas = (TextView)findViewById(R.id.Preguntas);
        TextView Intentos = (TextView)findViewById(R.id.Intentos);
        TextView Tinicio = (TextView)findViewById(R.id.Tinicio);
        TextView Tfin = (TextView)findViewById(R.id.Tfin);
        TextView name = (TextView)findViewById(R.id.namethaUser);

        Promedio.setText(extras.getString("promedio"));
        NPreguntas.setText(extras.getString("Npreguntas"));
        Intentos.setText(extras.getString("intentos"));
        Tinicio.setText(extras.getString("inicio"));
        Tfin.setText(extras.getString("fin"));
        name.setText(extras.getString("name"));

        try {
            System.out.println(extras.getString("list"));
            // The list extra must be a JSON object whose preguntas array holds objects with
            // respuesta and src, src being a base64-encoded image.
            JSONArray respArr = new JSONObject(String.valueOf(extras.getString("list"))).getJSONArray("preguntas");
            Preguntas = new String[respArr.length()][2];
            lista = new ArrayList<>();
            for (int i = 0; i < respArr.length(); i++) {
                JSONObject pregunta = respArr.getJSONObject(i);
                // Per-item try: a bad item is skipped while the rest still load. If only the image
                // decode fails, its Preguntas row is already filled but lista gets no entry, so
                // the two can differ in length.
                try {
                    Preguntas[i][0] = pregunta.getString("respuesta");
                    Preguntas[i][1] = pregunta.getString("src");
                    encodeByte = Base64.decode(pregunta.getString("src"), Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a decodable image; the
                    // item is then added with a null bitmap.
                    bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                    lista.add(new ClaseObjetosScoreRelacionar(bitmap, pregunta.getString("respuesta")));
                }catch (Exception e){
                    System.out.println("Error we "+e);
                    e.getMessage();
                }

            }
        } catch (JSONException e) {
            System.out.println("Error we "+e);
        }
        recyclerView.setAdapter(new PreguntaAdapterScoreRelacionar(lista, getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        ImageView share = (ImageView) findViewById(R.id.ic_reload);
        // The toolbar's reload icon is reused as the share button.
        share.setImageDrawable(getDrawable(R.drawable.button_quizz_compartir));

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LinearLayout l = (LinearLayout) findViewById(R.id.linearLayout10);
                // Sizes are read at click time, after layout, so the captured bitmaps match what
                // is on screen.
                Bitmap score_general = loadBitmapFromView(l,l.getWidth(),l.getHeight());
                LinearLayout l2 = (LinearLayout) findViewById(R.id.logo_score_okay);
                Bitmap logo = loadBitmapFromView(l2,l2.getWidth(),l2.getHeight());
                Bitmap bmp = getRecyclerViewScreenshot(recyclerView);
                // Stacked top to bottom: summary, list rows, logo.
                Bitmap img = combineImages(score_general,bmp,logo);
                ShareWichtSave(img);

            }
        });
    }

    //busca en la base la materia, el bloque y el número del tema dentro de su bloque
    public String BuscaEnBase(String IdTema) {
        //Abrir la base en modo escritura
        BDPocovHelper PocovHelper=new BDPocovHelper(this);
        // Opened through the helper in writable mode, although only queries run here.
        SQLiteDatabase db=PocovHelper.getWritableDatabase();

        String nameMateria="";
        String bloque="";
        String nameTema="";
        String idBloque="";
        // Joins Tema to Bloque to Materia for the given topic id. If several rows came back, the
        // loop would keep the values of the last one.
        Cursor filas = db.rawQuery("SELECT B_NUM_BLOQUE,B_NAME,M_NAME,B_ID,T_NAME from Tema INNER JOIN Bloque on T_B_ID = B_ID INNER JOIN Materia on B_M_ID = M_ID where T_ID = ?", new String[]{String.valueOf(IdTema)});

        if (filas.getCount()>0){
            if (filas.moveToFirst()) {
                do {
                    nameMateria = filas.getString(2);
                    bloque = "<strong>Trimestre "+filas.getString(0)+"</strong>";
                    nameTema = filas.getString(4);
                    idBloque = filas.getString(3);
                } while (filas.moveToNext());
            }
        }
        filas.close();
        String NumTRel="";
        // Lists every topic of the same block in cursor order; the 1-based position of the one
        // named nameTema becomes the topic number. With topics A, B, C and nameTema B the result
        // is 2; with no match, or an empty idBloque, it stays an empty string.
        Cursor filas2 = db.rawQuery("SELECT T_NAME from Tema where T_B_ID ='"+idBloque+"'", null);
        if (filas2.getCount()>0){
            int trelat=1;
            if (filas2.moveToFirst()) {
                do {
                    System.out.println("igualaaaaaa "+filas2.getString(0)+" = "+nameTema);
                    if (filas2.getString(0).equals(nameTema)){
                        NumTRel = "" + trelat;
                    }
                    trelat++;
                } while (filas2.moveToNext());
            }
        }
        filas2.close();

        // Side effect: the block label and screen title are set here, not by the caller.
        TextView txtBloque = findViewById(R.id.textView);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtBloque.setText(Html.fromHtml(bloque));
        txtTitle.setText(""+nameMateria);

        return NumTRel;
    }

    public void Returning(View view) {
        finish() ;
    }

    private void ShareWichtSave(Bitmap bm){
        try {
            // Stores the bitmap in the shared image collection under a title made from results
            // plus the current time, and returns a content URI string.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "results"+ Calendar.getInstance().getTime(), null);
            // insertImage returns null when the image could not be stored; nothing is shared then.
            if (path == null) {
                return;
            }
            Uri bmpUri = Uri.parse(path);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Intent.EXTRA_STREAM,bmpUri);
            i.setType("image/png");
            // If no app can handle the send, the ActivityNotFoundException is caught and only
            // printed.
            startActivity(Intent.createChooser(i,"Send e-mail using"));
        }
        catch (android.content.ActivityNotFoundException ex){
            System.out.println(ex);
        }
    }

    /**
     * Renders every adapter item off-screen by binding one view holder repeatedly. Only item 0 is
     * measured and laid out; each later item is drawn in that same box, and the bitmap height is
     * item 0's height times the count, e.g. five rows at 120 px give a 600 px tall image.
     */
    public static Bitmap getRecyclerViewScreenshot(RecyclerView recycler) {
        int h = 0;
        int itemCount = recycler.getAdapter().getItemCount();
        // An empty list adds a single blank pixel: there is no item to bind, and a bitmap needs
        // a height.
        if (itemCount == 0) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // a single view holder is bound to each item in turn and drawn
        RecyclerView.ViewHolder holder =
                recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().onBindViewHolder(holder, 0);

        // set the width and height of viewholder
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // now lay it out at 0,0 with width and height
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(),
                holder.itemView.getMeasuredHeight());

        Bitmap bigBitmap = Bitmap.createBitmap(
                recycler.getMeasuredWidth(),
                holder.itemView.getMeasuredHeight() * itemCount, Bitmap.Config.ARGB_8888);

        Canvas bigCanvas = new Canvas(bigBitmap);
        Paint paint   = new Paint();
        int   height  = 0;
        holder.itemView.setDrawingCacheEnabled(true);
        holder.itemView.buildDrawingCache();
        // Item 0 is copied from the holder's drawing cache at the top; the cache is then dropped
        // so the next bind renders fresh.
        bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, height, paint);
        holder.itemView.setDrawingCacheEnabled(false);
        holder.itemView.destroyDrawingCache();
        height = height + holder.itemView.getMeasuredHeight();
        // Starts at 1 because item 0 is already drawn; each pass rebinds, recaptures and moves
        // down by the measured height.
        for (int i = 1; i < itemCount; i++) {
            recycler.getAdapter().onBindViewHolder(holder, i);
            holder.itemView.setDrawingCacheEnabled(true);
            holder.itemView.buildDrawingCache();
            bigCanvas.drawBitmap(holder.itemView.getDrawingCache(), 0f, height, paint);
            height += holder.itemView.getMeasuredHeight();


            holder.itemView.setDrawingCacheEnabled(false);
            holder.itemView.destroyDrawingCache();
        }

        return bigBitmap;
    }

    /**
     * Draws the view into a new bitmap of the given size; the caller passes the view's current
     * width and height, so the view must already be laid out.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    /**
     * Stacks b1, b2 and b3 at x = 0 on a white background. The width is the larger of b1 and b2
     * only, and the height is the sum of all three; e.g. widths 1000 and 1080 with heights 400,
     * 600 and 200 give a 1080 by 1200 image.
     */
    public Bitmap combineImages(Bitmap b1,Bitmap b2,Bitmap b3)
    {
        Bitmap cs =null;
        int width, height =0;

        if(b1.getWidth()>b2.getWidth())
        {
            width=b1.getWidth();
            height=b1.getHeight()+b2.getHeight()+b3.getHeight();
        }
        else
        {
            width=b2.getWidth();
            height=b1.getHeight()+b2.getHeight()+b3.getHeight();
        }

        cs=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        GradientDrawable gd =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
        Canvas comboImage = new Canvas(cs);
        gd.setBounds(0,0, comboImage.getWidth(), comboImage.getHeight());
        // The white gradient fills the whole bitmap first, so areas not covered by the three
        // images stay white instead of transparent.
        gd.draw(comboImage);
        // A new canvas over the same bitmap keeps the white fill already drawn.
        comboImage=new Canvas(cs);

        comboImage.drawBitmap(b1, 0f, 0f, null);
        comboImage.drawBitmap(b2, 0f, b1.getHeight(), null);
        comboImage.drawBitmap(b3, 0f, b1.getHeight()+b2.getHeight(), null);

        return cs;
    }
}
