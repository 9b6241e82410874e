/*
 * Opens a cancelable dialog with a transparent background that shows the given instruction text in
 * a scrollable TextView. Tapping the text closes it.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class Indicacion {

    public  TextView salir;

    public Indicacion (Context context,String indicacion) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pregunta);
        // The dialog is shown first and its views are looked up afterwards. This works because
        // setContentView has already inflated the layout.
        dialog.show();

        salir = dialog.findViewById(R.id.textView3);
        // Without a movement method, text longer than the view could not be scrolled.
        salir.setMovementMethod(new ScrollingMovementMethod());

        salir.setText(indicacion);

        // Besides back or an outside tap, which setCancelable allows, tapping the text itself
        // dismisses the dialog.
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
