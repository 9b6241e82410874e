/*
 * Lists word-search questions as numbered tiles and opens a dialog with the question text when an
 * unfound one is tapped. onBindViewHolder packs each item's question and answer into the tile's
 * tag as "question//answer", and the click handler splits that tag back apart. An answer
 * containing "--" marks the question as found: its tile is painted with a color picked from
 * colorSopa by the item's color index, and tapping it only shows a toast.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterSopaLetras extends RecyclerView.Adapter<AdapterSopaLetras.MyViewHolder> {
    Context mContext;
    List<ClaseObjetosSopa> Lista;
    /**
     * Indexed by ClaseObjetosSopa.color, so that value must be 0 to 11. Indexes 0 and 1 are white,
     * and the five block colors run from index 2 and repeat from index 7.
     */
    private Integer[] colorSopa = {R.color.white, R.color.white, R.color.bloque_azul, R.color.bloque_aqua, R.color.bloque_verde, R.color.bloque_rojo, R.color.bloque_azulCielo, R.color.bloque_azul, R.color.bloque_aqua, R.color.bloque_verde, R.color.bloque_rojo, R.color.bloque_azulCielo};

    public AdapterSopaLetras(List<ClaseObjetosSopa> list, Context context) {
        this.Lista = list;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preguntas_sopa_letras, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        ClaseObjetosSopa data = this.Lista.get(position);
        // Because "//" is the separator, question text must not itself contain "//", or the split
        // in the click handler puts part of the question where the answer is expected.
        myViewHolder.boton.setTag(data.Pregunta + "//" + data.Respuesta);
        GradientDrawable bgShape = (GradientDrawable) myViewHolder.boton.getBackground();
        // Titles are 1-based, so position 0 shows "Pregunta 1".
        myViewHolder.boton.setText("Pregunta " + (position + 1));
        myViewHolder.boton.setTextColor(this.mContext.getResources().getColor(R.color.white));
        myViewHolder.boton.setTextSize(15.0f);
        System.out.println(data.Respuesta);
        // Found tile: the fill and the zero-width stroke both take the item's color, and the early
        // return keeps the unfound styling below from overwriting it.
        if (data.Respuesta.contains("--")) {
            System.out.println("data.color");
            System.out.println(data.color);
            bgShape.setColor(this.mContext.getResources().getColor(this.colorSopa[data.color]));
            bgShape.setStroke(0, this.mContext.getResources().getColor(this.colorSopa[data.color]));
            myViewHolder.boton.setTextColor(this.mContext.getResources().getColor(R.color.white));
            return;
        }
        // Unfound tile: blue text on a near-white fill.
        myViewHolder.boton.setTextColor(this.mContext.getResources().getColor(R.color.azulAsignatura));
        bgShape.setColor(this.mContext.getResources().getColor(R.color.CasiBlanco));
    }

    @Override
    public int getItemCount() {
        return this.Lista.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView boton;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.boton = (TextView) itemView.findViewById(R.id.botonUno);
            this.boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] pregunta = MyViewHolder.this.boton.getTag().toString().split("//");
                    new SessionStorage(AdapterSopaLetras.this.mContext);
                    // Found questions stop here with a toast, so no dialog is built for them.
                    if (pregunta[1].contains("--")) {
                        Toast.makeText(AdapterSopaLetras.this.mContext, "Respuesta encontrada", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (AdapterSopaLetras.this.mContext == null) {
                        System.out.println("Esta vacio :c");
                    }
                    ClaseObjetosSopa data = AdapterSopaLetras.this.Lista.get(0);
                    final Dialog Pregunta = new Dialog(AdapterSopaLetras.this.mContext, R.style.CustomDialogTheme);
                    Pregunta.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (Pregunta.getWindow() != null) {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                        // The window stays non-focusable while it is shown and the immersive
                        // system UI flags are applied, and focus is given back only afterward by
                        // the clearFlags call.
                        Pregunta.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        Pregunta.getWindow().setBackgroundDrawable(colorDrawable);
                    }
                    Pregunta.setContentView(R.layout.mostras_pregunta_sopa);
                    // Not cancelable, so the dialog closes only through the close image's
                    // listener.
                    Pregunta.setCancelable(false);
                    Pregunta.show();
                    Pregunta.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    Pregunta.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    TextView tv = (TextView) Pregunta.findViewById(R.id.Pregunta);
                    tv.setText(pregunta[0]);
                    ImageView button = (ImageView) Pregunta.findViewById(R.id.CerrarPregunta);
                    button.setImageDrawable(AdapterSopaLetras.this.mContext.getResources().getDrawable(R.drawable.button_micro_cerrar));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Pregunta.dismiss();
                        }
                    });
                }
            });
        }
    }
}
