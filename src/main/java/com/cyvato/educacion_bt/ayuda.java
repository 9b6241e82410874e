/*
 * Shows a frequently-asked-questions screen. onCreate sets the layout, hides the reload icon, sets
 * the title, then fills lista with iniData and hands it to AyudaAdapter in setRecycleViw. That
 * order matters: the adapter receives whatever lista holds when setRecycleViw runs. Each
 * ListaAyuda entry gets six strings, most carrying HTML tags such as <b> and <br>, with empty
 * strings in the slots an entry does not use.
 */
package com.cyvato.educacion_bt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ayuda extends AppCompatActivity {


    RecyclerView recyclerView;
    List<ListaAyuda> lista;
    private TextView Pregunta1, OPC1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);

        ImageView reload = findViewById(R.id.ic_reload);
        // The layout includes a reload icon; it is hidden on this screen.
        reload.setVisibility(View.GONE);


        recyclerView = findViewById(R.id.recycler_view);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Preguntas frecuentes");
        // iniData must come before setRecycleViw, otherwise the adapter would be built over a null
        // list.
        iniData();
        setRecycleViw();


    }

    private void setRecycleViw() {
        // Built over the application context rather than the activity.
        AyudaAdapter adapter = new AyudaAdapter(lista, getApplicationContext());
        recyclerView.setAdapter(adapter);
        // Marks the list as fixed-size, since lista does not change after it is built.
        recyclerView.setHasFixedSize(true);
    }

    private void iniData() {
        // A fresh list each call, so calling again replaces the entries instead of appending
        // duplicates.
        lista = new ArrayList<>();
        lista.add(new ListaAyuda(
                "<strong>¿No puedes descargar tus bloques?</strong>",
                "<b>1.- Conexión a internet</b>",
                "",
                "a) Revisa tu conexión a internet <br><br>b) Revisa que los datos de tu teléfono móvil sean adecuados",
                "<b>2.- Administrador de descargas del dispositivo</b>", "a) Dirígete a configuraciones <br><br>b) Entra a “Administrador de descargas” <br><br>c) Almacenamiento <br><br>d) Liberar espacio de almacenamiento <br><br>Puedes acceder entrando al siguiente enlace "
        ));
        lista.add(new ListaAyuda(

                "<strong>Necesitas liberar espacio</strong>",
                "<b>1.- Organiza tu contenido eliminando los bloques que ya no utilices.</b><br>",
                "<br>a) Desliza el bloque que eliminaras",
                "b) Elimina el contenido seleccionado ",
                "<b>2.- Libera espacio en tu teléfono</b>", "a) Dirígete a configuración <br><br>b) entra a almacenamiento <br><br>c) Liberar espacio <br><br>Puedes acceder entrando al siguiente enlace "
        ));
        // Entry with only a title and one line; the four empty strings fill the remaining slots.
        lista.add(new ListaAyuda(
                "<strong>Llegaste a tu límite de descargas</strong>",
                "Contáctate con el equipo de EDUCANET, envíanos un correo electrónico. ",
                "", "", "", ""
        ));
        lista.add(new ListaAyuda(
                "<strong>¿Archivo no encontrado?</strong>",
                "<b>1.- Elimina el bloque .</b><br>",
                "<br>a) Desliza el bloque que eliminaras",
                "b) Elimina el contenido seleccionado ",
                "<b>2.- Vuelve a descarga el bloque </b>", "<br>a)Procede a descargar el bloque con normalidad  <br><br>b) Si el problema persiste  contáctate con el equipo de EDUCANET, envíanos un correo electrónico. "
        ));
        lista.add(new ListaAyuda(
                "<strong>¿Cómo cambio de semestre?</strong>",
                "<b>1.-Ingresa a la pantalla de materias</b><br>",
                "a)En la parte lateral de la pantalla, deslice de izquierda a derecha",
                "b) Presione <b>Cambiar semestre</b>", "", "c) Selecciona el semestre que deseas"
        ));

    }

    /**
     * Public with a single View parameter, the signature an XML onClick handler needs; it closes
     * this screen.
     */
    public void Returning(View view) {
       finish();
    }

}
