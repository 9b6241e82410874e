/*
 * Supplies a ViewPager with four tutorial cards, one per drawable in images, and turns taps on
 * three of them into help actions. The pager calls getCount for the page count, instantiateItem to
 * inflate and attach the card for a position, isViewFromObject to match the returned view to its
 * page, and destroyItem to detach it again. Each card's click listener keeps its own position: 1
 * opens a dialog about the system download manager, 2 opens an email chooser, 3 opens a dialog
 * about freeing storage, and a tap on 0 does nothing. Both dialogs reuse one layout and differ
 * only in which views they fill and where their go-to button leads.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerTutorials extends PagerAdapter {

    /**
     * Context given by the caller; it inflates every card, hosts both dialogs and starts the
     * settings and email activities.
     */
    private Context mContext;
    /**
     * One drawable per page, in page order. Its length is the page count, and the click branches
     * below are keyed to these indices (1, 2, 3), so reordering the array changes which card does
     * what.
     */
    private Integer[] images = {R.drawable.emergente_tutorial0, R.drawable.emergente_tutorial1, R.drawable.emergente_tutorial2, R.drawable.emergente_tutorial3};

    public ViewPagerTutorials(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int cPos) {
        // Inflated without a parent; the card is attached to the pager by hand a few lines below.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.card_tutorials, null);
        ImageView imageTuto = view.findViewById(R.id.img_Tuto);

        // cPos always lies in 0..images.length-1 because getCount reports images.length.
        imageTuto.setImageResource(images[cPos]);

        ViewPager vp = (ViewPager) container;
        // The pager later finds this card through the returned view and isViewFromObject, not by
        // its child index, so inserting at 0 is harmless.
        vp.addView(view, 0);

        // The listener captures cPos (hence final), so each card knows its own page when tapped;
        // the three if blocks are exclusive since cPos has one value.
        imageTuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cPos == 1) {
                    // Not cancelable, so back presses and outside taps leave it open; btn_ignore's
                    // dismiss is the way out.
                    final Dialog settingsDialog = new Dialog(mContext, R.style.CustomDialogTheme);
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.setCancelable(false);
                    // Transparent window background so only the layout's own drawing shows around
                    // the content.
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    settingsDialog.setContentView(R.layout.activity_help_tutoriales);


                    TextView txtAyuda = settingsDialog.findViewById(R.id.txtAyuda);

                    // The views exist once setContentView has run, so text set after show still
                    // appears in the open dialog.
                    settingsDialog.show();

                    txtAyuda.setText(Html.fromHtml("<p style='color:black'>" +
                            "En ocasiones el administrador de descargas de android impide a las demás descargas funcionar correctamente debido a descargas pendientes " +
                            "o canceladas que probablemente quedaron rezagadas.</p>" +
                            "Si es el caso que no inicie la descarga debe ir a <b>Configuración</b> y busque <b>Administrador de descargas </b>" +
                            "dentro de la pantalla información de la aplicación vaya a <b>Almacenamiento->Liberar espacio de almacenamiento</b><br>" +
                            "<br>Una vez borrados los datos podrás regresar a la aplicación y descargar su bloque sin problemas. Si no reinicie la aplicación." +
                            "<br><br><br>Si esto no te ayuda, envíanos un correo electrónico y nosotros te ayudaremos a solucionar el problema <b>ayuda@soporte.example</b>"));

                    Button btn_ignore = settingsDialog.findViewById(R.id.btn_ignore);
                    Button btn_go_to = settingsDialog.findViewById(R.id.btn_go_to);
                    // Only this button's label is set here; btn_ignore keeps the text from the
                    // layout.
                    btn_go_to.setText("IR A ADMINISTRADOR DE DESCARGAS");

                    btn_go_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the app-details settings screen of the package named in the
                            // data URI, the system downloads provider, where its storage can be
                            // cleared.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.android.providers.downloads"));
                            mContext.startActivity(intent);
                        }
                    });

                    btn_ignore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            settingsDialog.dismiss();
                        }
                    });


                }
                if (cPos == 2) {
                    Intent AbrirCorreo = new Intent(Intent.ACTION_SEND);
                    AbrirCorreo.setType("text/plain");
                    AbrirCorreo.putExtra(Intent.EXTRA_EMAIL, new String[]{"ayuda@soporte.example"});
                    AbrirCorreo.putExtra(Intent.EXTRA_SUBJECT, "Ayuda aplicación móvil EDUCANET");
                    AbrirCorreo.putExtra(Intent.EXTRA_TEXT, "");
                    // This second setType replaces text/plain, so the intent goes out as
                    // message/rfc822.
                    AbrirCorreo.setType("message/rfc822");
                    try {
                        // Wrapped in a chooser; if no activity can take it, the
                        // ActivityNotFoundException is caught and a short toast is shown instead.
                        mContext.startActivity(Intent.createChooser(AbrirCorreo, "Enviar correo através de..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        //esto se muestra si no hay ninguna aplicación para enviar correo
                        Toast.makeText(mContext, "Ninguna aplicación de correos instalada", Toast.LENGTH_SHORT).show();
                    }
                }

                if (cPos == 3) {
                    // Built the same way as the position 1 dialog, over the same layout.
                    final Dialog storageDialog = new Dialog(mContext, R.style.CustomDialogTheme);
                    storageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    storageDialog.setCancelable(false);
                    storageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    storageDialog.setContentView(R.layout.activity_help_tutoriales);

                    ImageView imgMuestra = (ImageView) storageDialog.findViewById(R.id.imageTuto);
                    TextView txtHeader = storageDialog.findViewById(R.id.txtHeader);
                    TextView txtAyuda = storageDialog.findViewById(R.id.txtAyuda);
                    Button btn_ignore = storageDialog.findViewById(R.id.btn_ignore);
                    Button btn_go_to = storageDialog.findViewById(R.id.btn_go_to);


                    storageDialog.show();


                    txtHeader.setText(Html.fromHtml("Si necesitas liberar espacio de almacenamiento, " +
                            "puedes gestionar tus bloques y borrar los que ya no ocuparás, <b>Desliza el campo bloque hacia la izquierda y se mostrara un icono de borrar</b>" +
                            "</b>"));


                    // Only this dialog makes the sample image and header visible and fills them;
                    // the position 1 dialog leaves them as the layout defines them.
                    imgMuestra.setVisibility(View.VISIBLE);
                    imgMuestra.setImageResource(R.drawable.muestra_emergente_tutorial3);
                    txtHeader.setVisibility(View.VISIBLE);
                    txtAyuda.setText(Html.fromHtml("También puedes liberar espacio directamente de tu teléfono <br><br> " +
                            "<b>Configuración -> Almacenamiento -> Liberar espacio</b>"));
                    btn_go_to.setText("LIBERAR ESPACIO DEL TELÉFONO");
                    btn_go_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the system internal storage settings screen.
                            mContext.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    });
                    btn_ignore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            storageDialog.dismiss();
                        }
                    });
                }
            }
        });
        // This view is the page key that isViewFromObject and destroyItem receive back from the
        // pager.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        // object is the view returned by instantiateItem, so it can be removed directly.
        vp.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.length;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because the page key is the card view itself.
        return view == object;
    }
}
