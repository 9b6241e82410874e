/*
 * Lists the subjects of the semester stored in SessionStorage as a two-column grid, with a side
 * drawer for changing the semester and a help button. onCreate reads the subsystem id, name and
 * semester number from the session, fills listMaterias first with consultMateriasSQL and then with
 * consultComplementos, and only afterwards builds the adapter, so the extra entry always sits
 * after the semester's subjects. Drawer open and close callbacks keep mSlideState current so the
 * title-bar button can toggle the drawer. The back key opens MainActivity instead of leaving.
 */
package com.cyvato.educacion_bt;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MateriasActivity extends AppCompatActivity {

    private BDPocovHelper bdPocovHelper;
    private SQLiteDatabase BD_POCOV;
    private String  idSubsistema, nombreSubsistema, numeroSemestre;
    private Integer newCmbioSemestre;
    private TextView txtTitle, navSemestre;
    private ImageView btnAtras, btnHelp;
    /**
     * Updated only by the drawer toggle callbacks; openNavigationView relies on it instead of
     * asking the drawer.
     */
    private Boolean mSlideState=false;
    private Button navChangeSemestre;
    private DrawerLayout drawerLayout;
    private FrameLayout contentNavi;
    private SessionStorage session;
    private List<ClaseObjetosMateria> listMaterias;
    private NavigationView mNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materias);

        // FLAG_SECURE keeps this window out of screenshots, screen recordings and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        session= new SessionStorage(this);

        //NavigationView
        mNavigationView = findViewById(R.id.navigationView);
        View headerView = mNavigationView.getHeaderView(0);
        navSemestre = headerView.findViewById(R.id.nvSemestre);
        navChangeSemestre = headerView.findViewById(R.id.nvBtnChangeSemestre);
        drawerLayout = findViewById(R.id.drawer_layout);

        //TitleBar
        btnAtras = findViewById(R.id.center);
        btnAtras.setImageResource(R.drawable.ic_change);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNavigationView();
            }
        });

        navChangeSemestre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MateriasActivity.this, ClaveActivity.class);
                // Passes page index 1 under the key viewpager_clave_position; this activity is not
                // finished, so it stays underneath ClaveActivity.
                i.putExtra("viewpager_clave_position", 1);
                startActivity(i);
            }
        });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtTitle = findViewById(R.id.txtTitle);

        getIntent().getExtras();

        // All three values come from SessionStorage, not from the intent extras sent by
        // MainActivity.
        idSubsistema = session.getid();
        nombreSubsistema = session.getsubsistema();
        numeroSemestre = session.getnumsemestre();
        // substring(1) drops the first character of the semester number, so "13" is shown as "3°
        // Semestre"; the value needs at least one character.
        txtTitle.setText(nombreSubsistema + "\n" + numeroSemestre.substring(1) + "° Semestre");
        navSemestre.setText(numeroSemestre.substring(1) + "° Semestre");

        btnHelp = findViewById(R.id.ic_reload);
        btnHelp.setImageResource(R.drawable.ic_help);

        bdPocovHelper = new BDPocovHelper(this);
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        listMaterias = new ArrayList<>();
        //Llamado de Materias
        consultMateriasSQL();
        consultComplementos();
        //Crear lista de materias
        setAdapterMaterias();

        //Toggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0 ,0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                mSlideState = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                mSlideState = false;
            }
        };

        // Registered only so its open and close callbacks keep mSlideState in sync.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MateriasActivity.this, ayuda.class);
                startActivity(i);
            }
        });

    }

    /**
     * Each row's columns are read as strings into campos and the first four build a
     * ClaseObjetosMateria; campos is cleared after each row so index 0 always points at the
     * current row's first column. A row with fewer than four columns would throw.
     */
    private void consultMateriasSQL() {
        ClaseObjetosMateria materia;
        List<String> campos = new ArrayList<>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        // Consulta las materias del semestre actual.
        String sql_ciclos = "SELECT * FROM Materia WHERE M_SEMESTRE = " + numeroSemestre + " ORDER BY M_ID";
        Cursor cursor = BD_POCOV.rawQuery(sql_ciclos, null);
        while (cursor.moveToNext()) {
            for (int i=0; i<cursor.getColumnCount(); i++)
            {
                campos.add(cursor.getString(i));
                System.out.println("w1" + cursor.getString(i));
            }

            materia = new ClaseObjetosMateria(campos.get(0),campos.get(1),campos.get(2),campos.get(3));
            listMaterias.add(materia);
            campos.clear();
        }
        cursor.close();
    }

    /**
     * Uses the same row-to-object mapping as consultMateriasSQL for the single row with M_ID
     * 100000, appended after the semester's subjects; if the semester query also matched that row,
     * it appears twice.
     */
    private void consultComplementos () {
        ClaseObjetosMateria materia;
        List<String> campos = new ArrayList<>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        // Consulta en la tabla de Materias.
        String sql_ciclos = "SELECT * FROM Materia WHERE M_ID = '100000'";
        Cursor cursor = BD_POCOV.rawQuery(sql_ciclos, null);
        while (cursor.moveToNext()) {
            for (int i=0; i<cursor.getColumnCount(); i++)
            {
                campos.add(cursor.getString(i));
                System.out.println("w2" + cursor.getString(i));
            }

            materia = new ClaseObjetosMateria(campos.get(0),campos.get(1),campos.get(2),campos.get(3));
            listMaterias.add(materia);
            campos.clear();
            Arrays.toString(listMaterias.toArray());
        }
        cursor.close();
    }

    /**
     * Both idSubsistema and numeroSemestre are parsed with Integer.valueOf, so a non-numeric
     * session value throws NumberFormatException here. The list is shown in a grid of two columns.
     */
    public void setAdapterMaterias(){

        RecyclerView listView = (RecyclerView)this.findViewById(R.id.rv_recycler_view_materias);

        RecyclerViewAdapterMaterias myAdapter = new RecyclerViewAdapterMaterias(this, listMaterias,Integer.valueOf(idSubsistema),nombreSubsistema,Integer.valueOf(numeroSemestre));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2);

        listView.setLayoutManager(layoutManager);
        listView.setAdapter(myAdapter);
    }

    public void Returning(View view) {

    }

    /**
     * Opens the drawer when mSlideState says it is closed and closes it otherwise.
     */
    public void openNavigationView(){
        if(mSlideState){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts a new MainActivity and returns true, so the default back handling never runs and
        // this activity is not finished.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
