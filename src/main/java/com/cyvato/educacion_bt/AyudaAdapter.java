package com.cyvato.educacion_bt;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for the help list. Each row is a collapsible card whose extra views, images and header
 * color depend on its fixed position, 0 to 4. The list passed in must keep the help entries in
 * that order. Rows past position 4 get only the resets done at the start of binding.
 */
public class AyudaAdapter extends RecyclerView.Adapter<AyudaAdapter.VersionSH> {

    /**
     * The expanded flag lives in each ListaAyuda item rather than in the holder, so it survives
     * when a holder is recycled for another row.
     */
    List<ListaAyuda> Lista;
    /**
     * This context is used to start activities from clicks. FLAG_ACTIVITY_NEW_TASK is added each
     * time so the start also works when the context is not an Activity.
     */
    private Context mContext;

    //Constructor de la clase, se envian los valores necesarios para llenar la lista de ayuda
    public AyudaAdapter (List<ListaAyuda> listData, Context context){
        this.Lista=listData;
        this.mContext = context;
    }

    /**
     * Listeners are attached once per holder here, not on every bind. Because of that, they look
     * up the row position at click time instead of capturing it.
     */
    public class VersionSH extends RecyclerView.ViewHolder { //creación del viewHolder, se asignan las vistas utilizadas en la lista de ayuda
        TextView Nombre, Version, Version2,inst, inst2, irA,irAEspacio,instMedio,irACorreo;
        ImageView uno,dos, flecha;
        LinearLayout linearLayout,horizon;
        RelativeLayout expandobleLayout;
        public VersionSH(@NonNull  View itemView) {
            super(itemView);
            Nombre = (TextView) itemView.findViewById(R.id.CodeName);
            Version = (TextView) itemView.findViewById(R.id.version);
            Version2 = (TextView) itemView.findViewById(R.id.version2);
            inst  = (TextView) itemView.findViewById(R.id.inst);
            inst2 = (TextView) itemView.findViewById(R.id.inst2);
            irA = (TextView) itemView.findViewById(R.id.irA);
            irAEspacio = (TextView) itemView.findViewById(R.id.irAEspacio);
            instMedio = (TextView) itemView.findViewById(R.id.instMedio);
            irACorreo = (TextView) itemView.findViewById(R.id.irACorreo);
            flecha = (ImageView) itemView.findViewById(R.id.flechaBoton);
            horizon = (LinearLayout) itemView.findViewById(R.id.horizon);
            uno = (ImageView) itemView.findViewById(R.id.imageView3);
            dos = (ImageView) itemView.findViewById(R.id.imageView4);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
            expandobleLayout = (RelativeLayout) itemView.findViewById(R.id.expandible);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, because this holder may by then
                    // be showing a different row than when it was created.
                    ListaAyuda contenido = Lista.get(getAdapterPosition()); /*Se obtienen los datos de la clase ListaAyuda, de acuerdo a la posición en la que se encuentre en
                    el recycler view
                     */
                    contenido.setExpandible(!contenido.isExpandible());
                    // Rebinds only this row, so onBindViewHolder applies the new flag to
                    // expandobleLayout and the header state.
                    notifyItemChanged(getAdapterPosition());
                    //Se actualizan los datos del RecyclerView
                }
            });
            irA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //Método OnClick que redirecciona al usuario a los ajustes del gestor de descargas
                    // Opens the system app-details screen for the downloads provider. This action
                    // selects the app through a "package:" URI, so the scheme prefix is required.
                    Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent1.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                    // Needed because mContext may be a non-Activity context.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                }
            });
            irAEspacio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { //Método OnClick que redirecciona al usuario a los ajustes de almacenamiento
                    Intent intent1 = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent1);
                }
            });
            irACorreo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setType is called twice, and the later "message/rfc822" replaces
                    // "text/plain". Only the last type is seen by apps matching the intent.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"ayuda@soporte.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Ayuda aplicación móvil SIDEMS Hidalgo");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setType("message/rfc822");
                    try {
                        // The chooser lets the user pick a mail app each time. If nothing can
                        // handle the intent, the exception is caught and a toast is shown instead
                        // of crashing.
                        Intent email = Intent.createChooser(intent, "Enviar correo através de...");
                        // The flag goes on the chooser intent because that is the intent actually
                        // started.
                        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(email);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Ninguna aplicación de correos instalada",
                                Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }

    @NonNull
    @Override
    public VersionSH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) { //Se infla el layout row para que el recyclerview cargue los datos desde la vista
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row,parent,false);
        return new VersionSH(v);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull VersionSH holder, int position) {
        // Holders are recycled, so every optional view is first set to GONE and then re-enabled
        // per position. Without this, a row could show buttons or images left over from another
        // row.
        ListaAyuda info = Lista.get(position);
        //Se insertan los datos dependiendo la posición que se encuentre
        holder.Nombre.setText(Html.fromHtml(info.getNombre()));
        holder.Version.setText(Html.fromHtml(info.getVersion()));
        holder.Version2.setText(Html.fromHtml(info.getVersion2()));
        holder.inst.setText(Html.fromHtml(info.getInst()));
        holder.inst2.setText(Html.fromHtml(info.getInst2()));
        holder.instMedio.setText(Html.fromHtml(info.getInstMedio()));
        holder.instMedio.setVisibility(View.GONE); //Se oculta la instrucción intermedia, ya que sólo se muestra en algunas instrucciones
        holder.irACorreo.setVisibility(View.GONE); //Se oculta el botón de redirección a correo, ya que sólo se muestra en algunas instrucciones
        holder.irA.setVisibility(View.GONE); //Se oculta el botón de redirección, ya que sólo se muestra en algunas instrucciones
        holder.irAEspacio.setVisibility(View.GONE);//Se oculta el botón de redirección a espacio, ya que sólo se muestra en algunas instrucciones
        // The images are hidden by default for the same recycling reason. Only positions 1, 3 and
        // 4 turn them back on.
        holder.uno.setVisibility(View.GONE);
        holder.dos.setVisibility(View.GONE);


        // Each position block sets its own visibility, images and header color. It then installs a
        // touch listener that swaps the color while the header is pressed.
        if (position==0){ //Caso para la position 0, se establece el color del fondo
            holder.inst.setVisibility(View.VISIBLE);//Se hace visible la primera instrucción
            holder.inst2.setVisibility(View.VISIBLE);//Se hace visible la segunda instrucción
            holder.Version2.setVisibility(View.VISIBLE); //Se hace visible el titulo de la segunda instrucción
            holder.irA.setVisibility(View.VISIBLE); //Se hace visible el botón de redirección en esta instrucción

            // The drawable is held in a final local so the touch listener below recolors and
            // reapplies this same instance.
            final GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.form_base_esquinas_ayudamenu).mutate();
            gradientDrawable.setColor(Color.parseColor("#0c5ec7"));
            holder.horizon.setBackground(gradientDrawable);
            // Installed on every bind, so a recycled holder always carries the current row's
            // colors. Returning false leaves the event unconsumed, so other handlers still receive
            // it.
            holder.horizon.setOnTouchListener(new View.OnTouchListener() { //Se crea un evento onTouch
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){ //Se valida si el evento está pulsado
                        gradientDrawable.setColor(Color.parseColor("#1456ab")); //Set color de fondo en azul oscuro
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    // CANCEL also restores the resting color. Otherwise a gesture taken over by
                    // scrolling would leave the header in its pressed color.
                    if (event.getAction()==MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){ //Evento para cuando se suelta la pulsación
                        gradientDrawable.setColor(Color.parseColor("#0c5ec7")); //Set color de fondo en azul claro
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    return false;
                }
            });

        }
        if (position==1){ //Caso para la position 1
            holder.inst.setVisibility(View.VISIBLE);
            holder.inst2.setVisibility(View.VISIBLE);
            holder.Version2.setVisibility(View.VISIBLE);
            holder.uno.setVisibility(View.VISIBLE);
            holder.dos.setVisibility(View.VISIBLE);
            holder.uno.setImageDrawable(mContext.getDrawable(R.drawable.muestra_emergente_tutorial4)); //Set de la imagen 1
            holder.dos.setImageDrawable(mContext.getDrawable(R.drawable.muestra_emergente_tutorial5)); //Set de la imagen 2
            holder.irAEspacio.setVisibility(View.VISIBLE); //Se hace visible el botón de redirección a espacio
            holder.instMedio.setVisibility(View.VISIBLE); //Se hace visible la instrucción intermedia
            final GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.form_base_esquinas_ayudamenu).mutate();
            gradientDrawable.setColor(Color.parseColor("#3abf8a")); //Set del valor en hexadecimal del color verde
            holder.horizon.setBackground(gradientDrawable);
            holder.horizon.setOnTouchListener(new View.OnTouchListener() { //Se crea un evento onTouch
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){
                        gradientDrawable.setColor(Color.parseColor("#1e9a69"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    if (event.getAction()==MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){
                        gradientDrawable.setColor(Color.parseColor("#3abf8a"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    return false;
                }
            });
        }
        // Position 2 hides both instructions and the second title, and shows only the mail button.
        // The images stay hidden from the reset above.
        if (position==2){ //Caso para position 2
            holder.inst.setVisibility(View.GONE);
            holder.inst2.setVisibility(View.GONE);
            holder.Version2.setVisibility(View.GONE);
            holder.irACorreo.setVisibility(View.VISIBLE); //Se hace visible el botón de redirección a correo
            final GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.form_base_esquinas_ayudamenu).mutate();
            gradientDrawable.setColor(Color.parseColor("#c59518")); //Set del valor en hexadecimal del color amarillo
            holder.horizon.setBackground(gradientDrawable);
            holder.horizon.setOnTouchListener(new View.OnTouchListener() { //Se crea un evento onTouch
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){
                        gradientDrawable.setColor(Color.parseColor("#af8415"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    if (event.getAction()==MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){
                        gradientDrawable.setColor(Color.parseColor("#c59518"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    return false;
                }
            });
        }
        // Position 3 shows the same two images as position 1, but offers the mail button instead
        // of the storage button.
        if (position==3){ //Caso para position 3
            holder.inst.setVisibility(View.VISIBLE);
            holder.inst2.setVisibility(View.VISIBLE);
            holder.Version2.setVisibility(View.VISIBLE);
            holder.uno.setImageDrawable(mContext.getDrawable(R.drawable.muestra_emergente_tutorial4)); //Set de la imagen 1
            holder.dos.setImageDrawable(mContext.getDrawable(R.drawable.muestra_emergente_tutorial5)); //Set de la imagen 2
            holder.uno.setVisibility(View.VISIBLE);
            holder.dos.setVisibility(View.VISIBLE);
            holder.irACorreo.setVisibility(View.VISIBLE); //Se hace visible el botón de redirección a correo
            holder.instMedio.setVisibility(View.VISIBLE); //Se hace visible la instrucción intermedia

            final GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.form_base_esquinas_ayudamenu).mutate();
            gradientDrawable.setColor(Color.parseColor("#9c2108")); //Set del valor en hexadecimal del color rojo
            holder.horizon.setBackground(gradientDrawable);
            holder.horizon.setOnTouchListener(new View.OnTouchListener() { //Se crea un evento onTouch
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){
                        gradientDrawable.setColor(Color.parseColor("#8e1d06"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    if (event.getAction()==MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){
                        gradientDrawable.setColor(Color.parseColor("#9c2108"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    return false;
                }
            });
        }
        // Position 4 uses the same header colors as position 0, but with its own step images and
        // no redirect button.
        if (position==4){ //Caso para el position 4
            holder.inst.setVisibility(View.VISIBLE);
            holder.inst2.setVisibility(View.VISIBLE);
            holder.Version2.setVisibility(View.VISIBLE);
            holder.uno.setVisibility(View.VISIBLE);
            holder.uno.setImageDrawable(mContext.getDrawable(R.drawable.cam_sem_paso1)); //Set de la imagen para el paso 1
            holder.dos.setImageDrawable(mContext.getDrawable(R.drawable.cambio_sem_paso2)); //Set de la imagen para el paso 2
            holder.dos.setVisibility(View.VISIBLE);
            holder.instMedio.setVisibility(View.VISIBLE);
            final GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.form_base_esquinas_ayudamenu).mutate();
            gradientDrawable.setColor(Color.parseColor("#0c5ec7"));
            holder.horizon.setBackground(gradientDrawable);
            holder.horizon.setOnTouchListener(new View.OnTouchListener() { //Se crea un evento onTouch
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction()==MotionEvent.ACTION_DOWN){
                        gradientDrawable.setColor(Color.parseColor("#1456ab"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    if (event.getAction()==MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){
                        gradientDrawable.setColor(Color.parseColor("#0c5ec7"));
                        holder.horizon.setBackground(gradientDrawable);
                    }
                    return false;
                }
            });

        }

        //Si el elemento está expandido se muestra su contenido y la flecha hacia arriba
        final boolean isExapandible = Lista.get(position).isExpandible();
        // The flag read here is the one the row click toggles, so this line is what actually opens
        // or closes the card.
        holder.expandobleLayout.setVisibility(isExapandible? View.VISIBLE:View.GONE);
        if (isExapandible){
            // Keeps the header in its pressed state for as long as the card stays expanded.
            holder.horizon.setPressed(true);
            holder.flecha.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up_ayuda));
        }else{
            holder.horizon.setPressed(false);
            holder.flecha.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down_ayuda));
        }
    }

    @Override
    public int getItemCount() { //Obtención de la longitud de la lista de ayuda
        // With fewer than five items, the later position cases never run.
        return Lista.size();
    }
}
