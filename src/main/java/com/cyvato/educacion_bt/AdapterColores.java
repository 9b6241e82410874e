/*
 * Shows a list of color swatches as buttons and passes the chosen color to a Lienzo drawing
 * surface. Each bound button carries its color string as a tag, so the click handler in the view
 * holder reads the tag, calls lienzo.setColor and plays a short scale pulse.
 */
package com.cyvato.educacion_bt;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterColores extends RecyclerView.Adapter<AdapterColores.MyViewHolder> {
    Context mContext;
    /**
     * Set at construction; when true every row uses the colores_modo_pizarra layout instead of
     * colores.
     */
    boolean Modo_pizarra;
    Lienzo lienzo;
    List<ListaColores> Lista;

    public AdapterColores(List<ListaColores> list, Context context, Lienzo pizarra, boolean estado) {
        this.Lista = list;
        this.mContext = context;
        this.lienzo = pizarra;
        this.Modo_pizarra = estado;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.colores, viewGroup, false);
        if (this.Modo_pizarra) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.colores_modo_pizarra, viewGroup, false);
        }
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        ListaColores data = this.Lista.get(position);
        ((GradientDrawable) myViewHolder.boton.getBackground().mutate()).setColor(Color.parseColor(data.getColor()));
        myViewHolder.boton.setTag(data.getColor());
    }

    @Override
    public int getItemCount() {
        return this.Lista.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button boton;
        Button boton2;
        /**
         * Scale captured when the holder is built, so the pulse always returns to this size even
         * if a second click starts from an enlarged button.
         */
        float scalex;
        float scaley;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.boton = (Button) itemView.findViewById(R.id.boton);
            this.scalex = this.boton.getScaleX();
            this.scaley = this.boton.getScaleY();
            this.boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in onBindViewHolder is the same string that colored the button,
                    // so the canvas gets exactly the shown color.
                    lienzo.setColor(v.getTag().toString());
                    // The pulse grows the button by 1.5x over 100 ms, and onAnimationEnd brings it
                    // back without the listener, so the pulse ends there.
                    boton.animate().setDuration(100L).scaleX(boton.getScaleX() * 1.5f).scaleY(boton.getScaleY() * 1.5f).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            boton.animate().setDuration(100L).scaleX(scalex).scaleY(scaley).setListener(null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
            });
        }
    }
}
