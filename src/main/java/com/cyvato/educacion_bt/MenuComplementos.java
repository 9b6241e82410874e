/*
 * Shows the "complementary" materias as a tappable list. onCreate reads the subsystem and semester
 * values from the launching intent. It fills listMaterias from the Materia table before attaching
 * the adapter. A tap on a row either opens BloquesActivity for that materia or shows an "in
 * development" toast, depending on the row's logo value.
 */
package com.cyvato.educacion_bt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuComplementos extends AppCompatActivity {

    //Declaration variables for BDPocovHelper and SQLITE DATABASE
    private BDPocovHelper bdPocovHelper;
    /**
     * Opened in onCreate and opened again inside consultMateriasComplementosSQL before querying.
     */
    private SQLiteDatabase BD_POCOV;
    //Declaration of variables to use in intent
    String idSubsistema, subsistema, semestre, idMateria,nombreMateria;
    //list of materias shown in the list view
    private List<ClaseObjetosMateria> listMaterias = new ArrayList<ClaseObjetosMateria>();

    private TextView txtTitle;
    private ListView listObjetosComp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_complementos);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Complementos didácticos");

        //init helper and database
        bdPocovHelper = new BDPocovHelper(MenuComplementos.this);
        BD_POCOV = bdPocovHelper.getWritableDatabase();


        //GETTING INFORMATION FROM THE INTENT
        final Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or these reads fail. Only idSubsistema,
        // subsistema and semestre are passed on to BloquesActivity; idMateria and nombreMateria
        // are stored but not forwarded.
        idSubsistema = extras.getString("idSubsistema");
        subsistema = extras.getString("subsistema");
        semestre = extras.getString("semestre");
        idMateria = extras.getString("idMateria");
        nombreMateria = extras.getString("nombreMateria");

        listObjetosComp = (ListView) findViewById(R.id.lista2);

        //fill arrays with SQL strings
        consultMateriasComplementosSQL();

        //Customlist with adaption
        CustomAdapter adapter=new CustomAdapter(this, listMaterias);

        //filltering content and adding adaptation to list
        listObjetosComp.setTextFilterEnabled(true);
        // The adapter holds the same listMaterias object the query just filled, so rows appear in
        // query order.
        listObjetosComp.setAdapter(adapter);

        listObjetosComp.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A null logo value opens BloquesActivity, and the exact text "S/B" shows a toast.
                // Any other logo value makes the tap do nothing.
                if(listMaterias.get(position).getLogoDrawable()==null)
                {
                    Intent intent = new Intent(MenuComplementos.this, BloquesActivity.class);
                    intent.putExtra("idSubsistema", idSubsistema);
                    intent.putExtra("subsistema", subsistema);
                    intent.putExtra("semestre", semestre);
                    // The materia sent on is the tapped row's, not the idMateria and nombreMateria
                    // this activity received.
                    intent.putExtra("idMateria", listMaterias.get(position).getIdMateria());
                    intent.putExtra("nombreMateria", listMaterias.get(position).getNombreMateria());
                    startActivity(intent);
                } else if(listMaterias.get(position).getLogoDrawable().equals("S/B")){
                    Toast.makeText(MenuComplementos.this, "En desarrollo", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both callbacks are empty, so selecting a row with keys or a trackpad has no effect.
        listObjetosComp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //fills the list view with texts
    public class CustomAdapter extends ArrayAdapter<ClaseObjetosMateria>{

        private final Activity context;
        private final List<ClaseObjetosMateria> items;

        //Constructor O argumentos
        public CustomAdapter(Activity context, List<ClaseObjetosMateria> items) {
            // txt_lista is the row layout; getView below inflates it itself and fills only its tv
            // text.
            super(context, R.layout.txt_lista, items);
            this.context=context;
            this.items=items;

        }

        //view of elements
        @Override
        public View getView(int position,View view,ViewGroup parent) {
            LayoutInflater inflater=context.getLayoutInflater();

            View rowView=null;

            // A new row is inflated on every call, so the recycled view argument is never reused.
            rowView=inflater.inflate(R.layout.txt_lista, null, true);

            //We adds content control elements
            TextView txtTitle = (TextView) rowView.findViewById(R.id.tv);

            //we put in the element the name of the materia at this position
            txtTitle.setText(items.get(position).getNombreMateria());

            return rowView;
        }
    }

    //method to consult materias complementos of database
    private void consultMateriasComplementosSQL(){
        List<String> strings = new ArrayList();
        Cursor materiasComp;
        BD_POCOV=bdPocovHelper.getWritableDatabase();
        // Keeps rows with M_SEMESTRE 0 except M_ID 100000. The cast orders M_RUTA numerically, so
        // "10" sorts above "9"; as plain text, "9" would come first.
        materiasComp= BD_POCOV.rawQuery("SELECT * FROM Materia WHERE M_SEMESTRE = 0 and not M_ID=100000 ORDER BY CAST(M_RUTA AS INTEGER)DESC", null);

        //adds cursor to strings list
        while (materiasComp.moveToNext()){
            // Every column of the current row is read as text, but only the first four reach
            // ClaseObjetosMateria.
            for(int i=0; i<materiasComp.getColumnCount(); i++) {
                strings.add(materiasComp.getString(i));
                System.out.println("complementos: "+materiasComp.getString(i));
            }
            //Adds values to listMaterias
            listMaterias.add(new ClaseObjetosMateria(strings.get(0), strings.get(1),strings.get(2),strings.get(3)));
            // Clearing makes the next row start at index 0 again. Without it, get(0) to get(3)
            // would keep returning the first row's values.
            strings.clear();
        }
        // Closed after the last row; listMaterias keeps its own copies of the values.
        materiasComp.close();
    }

    /**
     * Ends this screen and goes back to whichever activity started it.
     */
    public void Returning(View view){
        finish();
    }
}
