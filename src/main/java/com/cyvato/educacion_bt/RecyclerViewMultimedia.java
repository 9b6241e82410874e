/*
 * Fills a scrolling list with cards, each showing the name and thumbnail of one entry of a shared
 * list, and turns a tap on a card's image into navigation. When tapped, the entry's type string
 * picks the destination. Video and link entries open their address with whatever app handles
 * ACTION_VIEW, but only while a network is connected; otherwise a no-connection popup appears.
 * Interactive entries open their address with no connection check. Audio, PDF and the quiz types
 * start screens inside the app, passing the entry's fields as intent extras. One intent field is
 * reused by every tap.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Adapter whose cards are built by onCreateViewHolder, filled by onBindViewHolder, and counted by
 * getItemCount from the same list.
 */
public class RecyclerViewMultimedia extends RecyclerView.Adapter<RecyclerViewMultimedia.MyViewHolder>{

    /**
     * Used to inflate card layouts, read the connectivity service, build dialogs and start every
     * activity, so it must stay valid for as long as the list is shown.
     */
    private Context mContext;
    /**
     * Backing entries, read again at tap time, not only at bind time, so taps see the entry
     * currently at the bound position.
     */
    private List<ClaseObjetosFloatingMenu> mdata;
    /**
     * Shared by all cards and overwritten before each launch; it carries no state from one tap to
     * the next.
     */
    private Intent intent;

    /**
     * The list is taken as a raw List and assigned without a check, so it must hold only
     * ClaseObjetosFloatingMenu items or a ClassCastException surfaces later when an element is
     * read.
     */
    public RecyclerViewMultimedia(Context mContext, List mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }

    /**
     * Inflates one card; attachToRoot is false because the RecyclerView attaches the view itself,
     * and passing the parent still lets the layout's own size parameters apply.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_item_reactivos, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Sets the card's text and image, then installs a click listener that captures this bind's
     * position and looks the entry up again when tapped.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtBtn.setText(mdata.get(position).getNombre());
        // getThumbnail must return a drawable resource id, because setImageResource treats the int
        // as one.
        holder.imgBtn.setImageResource(mdata.get(position).getThumbnail());

        // The type checks below are separate ifs, not an else-if chain, and use exact
        // case-sensitive equals, so "PDF" matches but "pdf" matches no branch and the tap does
        // nothing.
        holder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //----------------------------------------Video-------------------------------------
                if(mdata.get(position).getTipo().equals("video")){

                    // The network state is checked at tap time, so a card bound while offline
                    // still opens its link once a connection exists.
                    ConnectivityManager conMgr = (ConnectivityManager)
                            mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    // getActiveNetworkInfo gives null when no network is active, hence the null
                    // test before isConnected.
                    if (netInfo != null && netInfo.isConnected()) {
                        // Prefixing an empty string turns a null link into the text "null" rather
                        // than passing null to Uri.parse.
                        Uri content_url = Uri.parse(""+mdata.get(position).getLink());
                        intent = new Intent(Intent.ACTION_VIEW, content_url);
                        mContext.startActivity(intent);
                    }else{

                        // The popup uses the app's custom dialog theme and shows the no-connection
                        // layout; tapping outside or pressing back also closes it, since it is
                        // cancelable.
                        final Dialog rd = new Dialog(mContext, R.style.CustomDialogTheme);
                        // Must run before setContentView, because window features have to be
                        // requested before content is added.
                        rd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        rd.setCancelable(true);
                        // A transparent window background lets only the layout's own drawn shape
                        // show, without the default dialog frame.
                        rd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        rd.setContentView(R.layout.activity_emergente_noconexion);
                        rd.show();
                        // The close button can only be found after setContentView has installed
                        // the layout; looking it up earlier would return null.
                        ImageView cerrar =  rd.findViewById(R.id.btn_cerrar_ventana);
                        cerrar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rd.dismiss();
                            }
                        });
                    }

                }
                //---------------------------------------------Audio-----------------------------------
                if(mdata.get(position).getTipo().equals("audio")){
                    intent = new Intent(mContext, AudioNotificationActivity.class);
                    // Both extras are sent with their key as the value, so the audio screen always
                    // gets these fixed strings, whatever the entry.
                    intent.putExtra("Nivel", "Nivel");
                    intent.putExtra("Materia", "Materia");
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("Ruta", mdata.get(position).getLink());
                    intent.putExtra("desc", mdata.get(position).getDescrp());
                    intent.putExtra("idTema", mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //-----------------------------------------------Interactividades-------------------------------------------------
                if(mdata.get(position).getTipo().equals("interactividades")){
                    try {
                        // Encoding to UTF-8 bytes and decoding them with UTF-8 again gives back
                        // equal text for any well-formed string. The try block exists because the
                        // charset-name overloads declare a checked exception.
                        byte[] bytes = mdata.get(position).getLink().getBytes("UTF-8");
                        String cadenaUTF = new String(bytes, "UTF-8");
                        Uri content_url = Uri.parse(cadenaUTF);
                        intent = new Intent(Intent.ACTION_VIEW, content_url);
                        mContext.startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        // If the exception is raised, only a stack trace is printed and no screen
                        // opens.
                        e.printStackTrace();
                    }

                }

                //----------------------------------------------Sopa de letras------------------------------------------------------
                if(mdata.get(position).getTipo().equals("SL")){
                    // The word-search screen gets the questions under the key "Palabras", not
                    // "preguntas" as the other quiz screens do.
                    intent = new Intent(mContext, SopaLetras.class);
                    // getPreguntas is passed as its toString text, so the receiving screen must
                    // parse that text form.
                    intent.putExtra("Palabras",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    mContext.startActivity(intent);
                }
                //------------------------------------------Relaciona imagen con palabra---------------------------------------
                if(mdata.get(position).getTipo().equals("RIMG")){
                    // The image-matching screen receives the topic id but no "tipo" extra.
                    intent = new Intent(mContext, Relaciona.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema", mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //------------------------------------------------------PDF-----------------------------------------------------------
                if(mdata.get(position).getTipo().equals("PDF")){
                    // The PDF screen gets the questions text, the instructions, the type, the
                    // title and the document path under "Ruta".
                    intent = new Intent(mContext, LeerPDF.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("Ruta",mdata.get(position).getLink());
                    mContext.startActivity(intent);
                }
                //--------------------------------------------------OPCIÓN MULTIPLE-----------------------------------------
                if(mdata.get(position).getTipo().equals("OM")){
                    // OM, CP, VF and SG all open the same OpcionMultiple screen with identical
                    // extras. Only the "tipo" value, for example "VF" against "OM", tells that
                    // screen which quiz style to show.
                    intent = new Intent(mContext, OpcionMultiple.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema",mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------Completar palabra
                if(mdata.get(position).getTipo().equals("CP")){
                    intent = new Intent(mContext, OpcionMultiple.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema",mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------Verdadero o falso
                if(mdata.get(position).getTipo().equals("VF")){
                    intent = new Intent(mContext, OpcionMultiple.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema",mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------Seleccion grafica
                if(mdata.get(position).getTipo().equals("SG")){
                    intent = new Intent(mContext, OpcionMultiple.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema",mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------------------Ruleta de preguntas------------------------------------------------
                if(mdata.get(position).getTipo().equals("RU")){
                    // The spinning-wheel screen gets the type but, unlike the multiple-choice
                    // screens, no topic id.
                    intent = new Intent(mContext, Ruelta.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("tipo",mdata.get(position).getTipo());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------------------Arrastrar palabras------------------------------------------------
                if(mdata.get(position).getTipo().equals("AP")){
                    // The drag-words screen gets the topic id but no "tipo" extra.
                    intent = new Intent(mContext, ArrastrarPalabras.class);
                    intent.putExtra("preguntas",mdata.get(position).getPreguntas().toString());
                    intent.putExtra("indicacion",mdata.get(position).getIndicacion());
                    intent.putExtra("Title",mdata.get(position).getNombre());
                    intent.putExtra("idTema",mdata.get(position).getIDtema());
                    mContext.startActivity(intent);
                }
                //----------------------------------------------Enlace HTML
                if(mdata.get(position).getTipo().equals("link")){

                    // Same connectivity gate as the video branch, repeated here for plain web
                    // links.
                    ConnectivityManager conMgr = (ConnectivityManager)
                            mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

                    if (netInfo != null && netInfo.isConnected()) {
                        // Unlike the video branch, the link is passed to Uri.parse directly, with
                        // no empty-string prefix.
                        Uri content_url = Uri.parse(mdata.get(position).getLink());
                        intent = new Intent(Intent.ACTION_VIEW, content_url);
                        mContext.startActivity(intent);
                    }else{
                        // Builds the same no-connection popup as the video branch; each offline
                        // tap creates and shows a new dialog.
                        final Dialog rd = new Dialog(mContext, R.style.CustomDialogTheme);
                        rd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        rd.setCancelable(true);
                        rd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        rd.setContentView(R.layout.activity_emergente_noconexion);
                        rd.show();
                        ImageView cerrar =  rd.findViewById(R.id.btn_cerrar_ventana);
                        cerrar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rd.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The count is read live from the shared list, so the adapter must be notified after the list
     * changes for the shown cards to stay in step.
     */
    @Override
    public int getItemCount() { return mdata.size(); }

    /**
     * Holds the card's label and image, looked up once when the holder is created so that binding
     * does no repeated view searches.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtBtn;
        ImageView imgBtn;

        /**
         * Both ids must exist in the card_item_reactivos layout, or the fields stay null and
         * binding fails.
         */
        public MyViewHolder(View itemView){
            super(itemView);
            imgBtn = itemView.findViewById(R.id.imgBtnFlotante);
            txtBtn = itemView.findViewById(R.id.txtBtnFlotante);
        }

    }
}
