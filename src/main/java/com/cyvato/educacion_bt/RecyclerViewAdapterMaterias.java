/*
 * Shows one card per subject with its name and a logo found by drawable name. Touching a card
 * restyles it with white text, a bold font, a coloured background and a "_blanco" logo until the
 * finger lifts or the gesture is cancelled. A click starts MenuComplementos for subject id
 * "100000" and BloquesActivity for any other subject. Both targets receive the same extras:
 * subsystem id and name, semester, subject id and subject name. The subsystem and semester values
 * come from the constructor and are the same for every card.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerViewAdapterMaterias extends RecyclerView.Adapter<RecyclerViewAdapterMaterias.MyViewHolder>
        {
    private Context mContext;
    private List<ClaseObjetosMateria> mdata;
    /**
     * These three values do not change per card; each click copies them into the launch intent.
     */
    private Integer idSubsistema;
    private Integer noSemes;
    private String nombreSubs;
    /**
     * Shared by all cards and replaced on each click, so it only ever holds the most recently
     * built intent.
     */
    private Intent intent;

    public RecyclerViewAdapterMaterias(Context mContext, List<ClaseObjetosMateria> mdata, Integer idSubsistema,String nombreSubs,Integer noSemes) {
        this.mContext = mContext;
        this.mdata = mdata;
        this.idSubsistema = idSubsistema;
        this.nombreSubs = nombreSubs;
        this.noSemes = noSemes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // The row is inflated with the adapter's context, not the parent's, with attachToRoot
        // false so RecyclerView attaches it.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.card_item_materia,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {

        myViewHolder.title_Subject.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // setHyphenationFrequency exists only from API 23 (M), hence the version check; older
        // devices skip hyphenation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) myViewHolder.title_Subject.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);

        myViewHolder.title_Subject.setText(mdata.get(i).getNombreMateria());
        System.out.println(mdata.get(i).getNombreMateria());


        // The logo is resolved by name at bind time. A name with no matching drawable resolves to
        // id 0.
        myViewHolder.picture_file.setImageResource(mContext.getResources().getIdentifier(mdata.get(i).getLogoDrawable(),"drawable",mContext.getPackageName()));

        // Highlight the card while pressed
        myViewHolder.cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    Typeface boldTypeface = ResourcesCompat.getFont(mContext, R.font.graphik_bold);
                    myViewHolder.title_Subject.setTextColor(mContext.getResources().getColor(R.color.white));
                    myViewHolder.title_Subject.setTypeface(boldTypeface);
                    myViewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorBarras));
                    myViewHolder.cardView.setCardElevation(3f);
                    // The pressed logo is the normal name plus "_blanco"; for example, a logo
                    // named "mate" looks up "mate_blanco".
                    myViewHolder.picture_file.setImageResource(mContext.getResources().getIdentifier(mdata.get(i).getLogoDrawable()+"_blanco","drawable",mContext.getPackageName()));
                }
                // Handling ACTION_CANCEL as well as ACTION_UP restores the normal look when a
                // press turns into a scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    Typeface lightTypeface = ResourcesCompat.getFont(mContext, R.font.graphik_light);
                    myViewHolder.title_Subject.setTextColor(mContext.getResources().getColor(R.color.letraAsignatura));
                    myViewHolder.title_Subject.setTypeface(lightTypeface);
                    myViewHolder.cardView.setCardElevation(0f);
                    myViewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    myViewHolder.picture_file.setImageResource(mContext.getResources().getIdentifier(mdata.get(i).getLogoDrawable(),"drawable",mContext.getPackageName()));
                }
                return false;
            }
        });

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an id equal to the string "100000" opens MenuComplementos; every other id
                // opens BloquesActivity.
                if(mdata.get(i).getIdMateria().equals("100000")){
                    intent = new Intent(mContext, MenuComplementos.class);
                    intent.putExtra("idSubsistema",idSubsistema);
                    intent.putExtra("subsistema",nombreSubs);
                    intent.putExtra("semestre",noSemes);
                    intent.putExtra("idMateria",mdata.get(i).getIdMateria());
                    intent.putExtra("nombreMateria",mdata.get(i).getNombreMateria());
                    mContext.startActivity(intent);
                }else{
                    intent = new Intent(mContext, BloquesActivity.class);
                    intent.putExtra("idSubsistema",idSubsistema);
                    intent.putExtra("subsistema",nombreSubs);
                    intent.putExtra("semestre",noSemes);
                    intent.putExtra("idMateria",mdata.get(i).getIdMateria());
                    intent.putExtra("nombreMateria",mdata.get(i).getNombreMateria());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }


    /**
     * The holder is static and keeps the three views of the card layout so that binding does not
     * look them up again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView title_Subject;
        ImageView picture_file;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            title_Subject = (TextView) itemView.findViewById(R.id.text_asignatura) ;
            picture_file = (ImageView) itemView.findViewById(R.id.image_File_asignatura);
            cardView = (CardView) itemView.findViewById(R.id.cardview_asignatura_block);
        }
    }


        }
