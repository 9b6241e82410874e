package com.cyvato.educacion_bt;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager adapter of the access screen, two pages. Page 0 takes the access key, page 1 the semester.
 * The pager does not swipe (ClaveActivity blocks it), so this adapter moves to page 1 itself once
 * the key is accepted.
 */
public class ViewPagerClaveAdapter extends PagerAdapter {

    private Context mContext;
    private ViewPager viewPager;
    private SessionStorage session;
    // Subsystem of the stored session; an accepted key replaces both.
    private String idSubsistema, nombreSubsistema;

    public ViewPagerClaveAdapter(Context mContext, ViewPager viewPager) {
        this.mContext = mContext;
        this.viewPager = viewPager;
        session = new SessionStorage(mContext);
        idSubsistema = session.getid();
        nombreSubsistema = session.getsubsistema();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int cPos) {
        final View view;
        if (cPos == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.card_clave, null);
            final EditText edtClave = view.findViewById(R.id.edtClave);
            Button btnClave = view.findViewById(R.id.btnClave);
            btnClave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validarClave(edtClave.getText().toString().trim());
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.card_semestre, null);
            agregarSemestres((LinearLayout) view.findViewById(R.id.llSemestres));
        }

        ViewPager vp = (ViewPager) container;
        vp.addView(view, 0);
        return view;
    }

    /**
     * The key must be one of StoredKeys. On a match the Peticion row is stored, the row's K_ID
     * becomes the subsystem id and the key's letters before its first digit its name.
     */
    private void validarClave(String clave) {
        if (clave.isEmpty()) {
            Toast.makeText(mContext, "Escriba su clave de acceso", Toast.LENGTH_SHORT).show();
            return;
        }
        SQLiteDatabase BD_POCOV = new BDPocovHelper(mContext).getWritableDatabase();
        Cursor cursor = BD_POCOV.rawQuery("SELECT K_ID FROM StoredKeys WHERE K_TEXT = ?", new String[]{clave});
        if (!cursor.moveToFirst()) {
            cursor.close();
            Toast.makeText(mContext, "La clave de acceso no es válida", Toast.LENGTH_LONG).show();
            return;
        }
        idSubsistema = cursor.getString(0);
        cursor.close();
        nombreSubsistema = clave.split("[0-9]", 2)[0];
        BD_POCOV.execSQL("INSERT INTO Peticion (U_CLAVE, U_SUSBSTM) VALUES (?, ?)", new Object[]{clave, nombreSubsistema});
        viewPager.setCurrentItem(1);
    }

    // One button per semester of the catalogue; semester 0 holds the complements.
    private void agregarSemestres(LinearLayout contenedor) {
        SQLiteDatabase BD_POCOV = new BDPocovHelper(mContext).getWritableDatabase();
        Cursor cursor = BD_POCOV.rawQuery("SELECT DISTINCT M_SEMESTRE FROM Materia WHERE M_SEMESTRE > ? ORDER BY M_SEMESTRE", new String[]{"0"});
        while (cursor.moveToNext()) {
            final int numero = cursor.getInt(0);
            Button btnSemestre = new Button(mContext);
            btnSemestre.setText(numero + "° Semestre");
            btnSemestre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    elegirSemestre(numero);
                }
            });
            contenedor.addView(btnSemestre);
        }
        cursor.close();
    }

    // Writes the whole session at once, so a half-written one never reaches MateriasActivity.
    private void elegirSemestre(int numero) {
        String numSemestre = "0" + numero;
        String nombreSemestre = numero + "° Semestre";
        session.setid(idSubsistema);
        session.setsubsistema(nombreSubsistema);
        session.setnumsemestre(numSemestre);
        session.setsemestre(nombreSemestre);

        SQLiteDatabase BD_POCOV = new BDPocovHelper(mContext).getWritableDatabase();
        BD_POCOV.execSQL("UPDATE Peticion SET U_SEMESTRE = ?", new Object[]{numSemestre});

        // Clears the task, so a MateriasActivity of the old semester does not stay behind.
        Intent i = new Intent(mContext, MateriasActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("id_subsistema", idSubsistema);
        i.putExtra("nombre_subsistema", nombreSubsistema);
        i.putExtra("id_semestre", numSemestre);
        i.putExtra("nombre_semestre", nombreSemestre);
        mContext.startActivity(i);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        vp.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
