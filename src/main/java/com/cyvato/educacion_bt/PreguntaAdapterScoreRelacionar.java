/*
 * Lists the items of a matching exercise, each row showing the item's question text next to its
 * bitmap, with no scoring done here.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PreguntaAdapterScoreRelacionar extends RecyclerView.Adapter<PreguntaAdapterScoreRelacionar.MyViewHolder> {


    /**
     * The context is stored but not read by any method shown here.
     */
    Context mContex;
    List<ClaseObjetosScoreRelacionar> data;

    public PreguntaAdapterScoreRelacionar(List<ClaseObjetosScoreRelacionar> data, Context mContex) {
        this.data = data;
        this.mContex = mContex;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView palabra;
        public ImageView Imagen;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both views come from score_relacionar_view, where the image id is lower-case
            // "imagen".
            palabra = (TextView) itemView.findViewById(R.id.Pregunta);
            Imagen = (ImageView) itemView.findViewById(R.id.imagen);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View v = inf.inflate(R.layout.score_relacionar_view, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ClaseObjetosScoreRelacionar claseObjetosScorerelacionar = data.get(position);
        holder.palabra.setText(claseObjetosScorerelacionar.getPregunta());
        // The bitmap is taken ready-made from the item, so this adapter loads no resources by
        // name.
        holder.Imagen.setImageBitmap(claseObjetosScorerelacionar.getBitmap());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, which is held by reference.
        return data.size();
    }
}
