/*
 * Shows the blocks of one subject, each with its topics, in an expandable list read from the local
 * SQLite database. onCreate reads the subject and subsystem from the launching intent's extras,
 * opens the database through BDPocovHelper and calls consultBloquesSQL. That method fills
 * listBloques and, for each block, calls consultTemasSQL, then maps the block to the topic list
 * that call left in listTemas. setAdapterBloques wraps both structures in a new adapter, and the
 * reload icon repeats this whole query-and-bind path. The sample-sequence button looks up the
 * subject's path and either opens TemaActivity or shows a maintenance dialog.
 */
package com.cyvato.educacion_bt;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BloquesActivity extends AppCompatActivity {

    /**
     * Receives a newly built adapter each time the blocks are queried.
     */
    private ExpandableListView simpleExpandableListView;
    /**
     * Gives the order of the groups, while listHash maps each block object to its topics;
     * ClaseObjetosBloque does not override equals or hashCode, so lookups only work with the same
     * instances kept here.
     */
    private List<ClaseObjetosBloque> listBloques;
    private String idMateria,nombreMateria,nombreSubsistema;
    private Integer idSubsistema,numeroSemestre;
    private BDPocovHelper bdPocovHelper;
    private SQLiteDatabase BD_POCOV;

    private TextView txtTitle;
    private ImageView reload;

    private HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHash;
    private RecyclerViewAdapterBloqueTemas listAdapter;

    private Button secuenciaM;

    /**
     * Written by consultTemasSQL and read by consultBloquesSQL right after that call, so it only
     * holds the topics of the block queried most recently.
     */
    List<ClaseObjetosTema> listTemas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays;
        // keep-screen-on stops the screen from turning off while content is being read.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_bloques);
        simpleExpandableListView = findViewById(R.id.lvExp);
        secuenciaM = findViewById(R.id.btn_secuenciamuestra);
        txtTitle = findViewById(R.id.txtTitle);
        reload = findViewById(R.id.ic_reload);
        // The extras are read with no null check, so this activity must be started with an intent
        // that carries all of these keys.
        Bundle siguienteBundle = getIntent().getExtras();
        idSubsistema = siguienteBundle.getInt("idSubsistema");
        nombreSubsistema = siguienteBundle.getString("subsistema");
        numeroSemestre = siguienteBundle.getInt("semestre");
        idMateria = siguienteBundle.getString("idMateria");
        nombreMateria = siguienteBundle.getString("nombreMateria");


        txtTitle.setText(nombreMateria);
        bdPocovHelper = new BDPocovHelper(this);
        BD_POCOV =  bdPocovHelper.getWritableDatabase();
        consultBloquesSQL(); //Método para obtener de la base de datos los bloques de una materia
        System.out.println(idMateria + "idMtarir");

        // With semester 0 the sample-sequence button is hidden, so SecuenciaMuestra cannot be
        // reached from it.
        if (numeroSemestre == 0){
            secuenciaM.setVisibility(View.GONE);
        }

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualizarRecyclerview();
            }
        });
    }

    private void consultBloquesSQL(){

        // Both collections are recreated on every call, so a reload replaces the data instead of
        // appending to it.
        listHash = new HashMap<>();
        listBloques = new ArrayList<>();
        System.out.println("entra e a consultbloques");

        List<String> campos = new ArrayList<String>(); //campos del bloque
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        Cursor fila = BD_POCOV.rawQuery("SELECT * FROM Bloque WHERE B_M_ID = "+idMateria+" ORDER BY B_ID",null);
        // With no rows a dialog is shown, but setAdapterBloques still runs at the end with empty
        // lists, so the list view is left empty.
        if (fila.getCount() == 0 )
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Contenido en desarrollo");
            alertDialog.setIcon(R.drawable.ic_maintenance);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
            fila.close();
        }

        else
        {
            while (fila.moveToNext()){
                // Every column is read as text into campos; the constructor uses the first seven
                // in order, so the Bloque table needs at least seven columns.
                for (int i = 0; i< fila.getColumnCount(); i++) {
                    campos.add(fila.getString(i));
                }
                listBloques.add(new ClaseObjetosBloque(campos.get(0),campos.get(1),campos.get(2),campos.get(3),campos.get(4),campos.get(5),campos.get(6)));

                //ID BLOQUE
                consultTemasSQL(Integer.valueOf(campos.get(0)));

                // The cursor position equals the index of the block just added, because exactly
                // one block is appended per row to a list that started empty: the first row has
                // position 0 and lands at index 0.
                listHash.put(listBloques.get(fila.getPosition()),listTemas); //ADD

                System.out.println("listBloques.get(cursor.getPosition()  "+fila.getPosition());

                // campos is reused across rows; without clearing, the next row's values would
                // follow this row's, and get(0) would keep returning the first row's id.
                campos.clear();
            }
            fila.close();
        }
        setAdapterBloques();

    }
    private void consultTemasSQL(Integer idBloque){
        Integer contador = 0;
        System.out.println("entra e a consulttemass"+idBloque);
        // A new list on each call gives each block its own topic list in listHash; reusing one
        // list would make all blocks share the last block's topics.
        listTemas = new ArrayList<>();
        List<String> campos = new ArrayList<String>(); //campos del tema
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        Cursor fila = BD_POCOV.rawQuery("SELECT * FROM Tema WHERE T_B_ID="+idBloque+ " ORDER BY T_ID",null);
        while (fila.moveToNext()){
            for (int i = 0; i< fila.getColumnCount(); i++) {
                campos.add(fila.getString(i));
            }
            System.out.println(campos.get(1));


            // Same rule as for blocks: the first seven text columns of each Tema row are passed in
            // order.
            listTemas.add(new ClaseObjetosTema(campos.get(0),campos.get(1),campos.get(2),campos.get(3),campos.get(4),campos.get(5),campos.get(6)));

            campos.clear();
            contador++;
            System.out.println("ssss"+contador);

        }
        fila.close();
    }
    public void setAdapterBloques(){

        // Builds a new adapter over the current lists and the list view, replacing any adapter set
        // before.
        listAdapter = new RecyclerViewAdapterBloqueTemas(this,listBloques,listHash,simpleExpandableListView,idSubsistema);

        simpleExpandableListView.setAdapter(listAdapter); //view acordeon

    }

    public void actualizarRecyclerview(){
        System.out.println("CLEAR RECYCLER");

        // consultBloquesSQL already installs a new adapter, so the notify call that follows acts
        // on that new adapter.
        consultBloquesSQL();
        listAdapter.notifyDataSetChanged();
    }

    public void Returning(View view) { //Regresar a la actividad anterior
        finish();
    }

    public void SecuenciaMuestra (View view) { //Método de la secuencia de muestra
        BDPocovHelper dbHelpers = new BDPocovHelper(BloquesActivity.this); //Conexión a la BD
        SQLiteDatabase sqLiteDatabase = dbHelpers.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from Materia where M_ID="+idMateria,null); //Obtener los datos de la materia
        String rutamuestra= "";
        String nombre = "";
        // Column 4 is taken as the sample path and column 1 as the name; if several rows match,
        // the last one wins, and with none both stay empty and the dialog path is taken.
        if (cursor.moveToFirst()) {
            do {
                //Obtención de los datos
                rutamuestra = cursor.getString(4);
                nombre = cursor.getString(1);
                System.out.println("de la local "+cursor.getString(0));
            } while(cursor.moveToNext());
        }
        cursor.close();
        dbHelpers.close();
        if (rutamuestra == "" || rutamuestra == null) { //Si no se encontro la ruta de la muestra entonces se lanza el mensaje de mantenimiento
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Secuencia en desarrollo");
            alertDialog.setIcon(R.drawable.ic_maintenance);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
        else { //En otro caso se lanza la actividad de la muestra

            // Only paths longer than 28 characters open TemaActivity; a non-empty path of, say, 20
            // characters gets the same maintenance dialog as a missing one.
            if (rutamuestra.length() > 28){

                Intent siguienteactividad  = new Intent(this, TemaActivity.class); //Ir a temaActivity
                //Se envían los siguientes datos para tomar la muestra desde la base de datos
                siguienteactividad.putExtra("nombreMateria",nombre);
                // Block number, topic id and topic name are sent as empty strings, so TemaActivity
                // gets only the subject name and the path.
                siguienteactividad.putExtra("numeroBloque","");
                siguienteactividad.putExtra("idTema","");
                siguienteactividad.putExtra("nombreTema","");
                siguienteactividad.putExtra("rutaTema",rutamuestra);
                startActivity(siguienteactividad);
            }
            else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Secuencia en desarrollo");
                alertDialog.setIcon(R.drawable.ic_maintenance);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();}
            System.out.println("La ruta es "+rutamuestra + " LARGO "+ rutamuestra.length());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its own resources when the screen closes.
        listAdapter.onDestroy();
    }
}
