/*
 * Shows a local PDF whose path comes in the "Ruta" extra, and lets the user save a copy of it to
 * the public Downloads folder. The download icon opens a non-cancelable dialog and starts a
 * background thread that copies the file with copyF. On the main thread, a CountDownTimer animates
 * a "Descargando" message once per second. The volatile copiado flag joins the two: the thread
 * sets it when the copy completes, and the next tick then shows the success text and the button
 * that opens the downloads screen. The timer is cancelled by the dialog's Close button or in
 * onDestroy.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LeerPDF extends AppCompatActivity {

    TextView txtTitle, TituloDescara;
    String destinationFile;
    LinearLayout LinearMessage;
    ImageView ic_reload;
    Context context;
    CountDownTimer countDownTimer;
    Button Close, Ver;
    /**
     * It is volatile because the copy thread writes it while the timer ticks read it on the main
     * thread.
     */
    volatile Boolean copiado = false;
    /**
     * Mensaje and dotCount are fields. They keep their values between downloads within the same
     * activity, rather than restarting at "Descargando".
     */
    String Mensaje = "Descargando";
    // Puntos añadidos al mensaje de descarga
    private int dotCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf);

        AnimationUtils.loadAnimation(this, R.anim.blinking);

        findViewById(R.id.app_bar3);

        Bundle data = getIntent().getExtras();

        txtTitle = (TextView) findViewById(R.id.txtTitle);


        data.getString("indicacion");


        txtTitle.setText("Estático");

        String RutaAbsoluta = data.getString("Ruta");


        String ruta = RutaAbsoluta.replace("file:///", "/");
        File myFiles = new File(ruta);

        // If the file is missing, a dialog that cannot be cancelled appears, and its OK button
        // ends the activity.
        if (!myFiles.exists()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error, archivo no encontrado");
            alertDialog.setCancelable(false);
            alertDialog
                    .setMessage("Es posible que el contenido haya sido" +
                            " eliminado desde la carpeta, " +
                            "por favor intente descargarlo de nuevo.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            alertDialog.show();
        }

        // The activity is stored here because, inside the anonymous listeners, this refers to the
        // listener and not the activity.
        context = this;
        ic_reload = (ImageView) findViewById(R.id.ic_reload);

        ic_reload.setImageDrawable(getDrawable(R.drawable.ic_download));

        ic_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is cleared so that a second download shows progress again instead of
                // the earlier success state.
                copiado = false;
                final Dialog descargaDialog = new Dialog(context, R.style.CustomDialogTheme);
                descargaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (descargaDialog.getWindow() != null) {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                    descargaDialog.getWindow().setBackgroundDrawable(colorDrawable);
                }
                descargaDialog.setContentView(R.layout.activity_emergente_pdf_descarga);
                // The dialog cannot be cancelled, so only the Close button removes it.
                descargaDialog.setCancelable(false);
                descargaDialog.show();
                Close = (Button) descargaDialog.findViewById(R.id.close);

                Close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The timer is cancelled before the dialog is dismissed, so no later tick
                        // updates views in a closed dialog.
                        countDownTimer.cancel();
                        descargaDialog.dismiss();

                    }
                });
                TituloDescara = (TextView) descargaDialog.findViewById(R.id.TituloDescara);

                Ver = (Button) descargaDialog.findViewById(R.id.ver);
                // Ver stays hidden until a tick sees copiado set.
                Ver.setVisibility(View.GONE);
                // 36,000,000 ms with a 1,000 ms tick is ten hours, so in practice the timer runs
                // until Close or onDestroy cancels it.
                countDownTimer = new CountDownTimer(36000000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once the copy is done, each tick sets the success state again.
                        if (copiado) {
                            Ver.setVisibility(View.VISIBLE);
                            TituloDescara.setText("Guardado exitosamente");
                        } else {
                            // The dots grow with each tick, and the reset applies when dotCount
                            // reaches 3. From "Descargando" the ticks give ".", "..", "..." (count
                            // 3). The next tick resets the text to "Descargando..." with count 0,
                            // and after that the message grows to six dots before resetting again.
                            if (dotCount == 3) {
                                Mensaje = "Descargando...";
                                dotCount = 0;
                            } else {
                                Mensaje += ".";
                                dotCount++;
                            }
                            TituloDescara.setText(Mensaje);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
                // Establecer un OnClickListener para el botón
                Ver.setOnClickListener(new View.OnClickListener() {

                    // It opens the system downloads screen through
                    // DownloadManager.ACTION_VIEW_DOWNLOADS, where the copied file can be found.
                    @Override
                    public void onClick(View v) {
                        // Crear un Intent para abrir las descargas
                        Intent intent = new Intent(
                                DownloadManager.ACTION_VIEW_DOWNLOADS
                        );

                        // Iniciar la actividad
                        startActivity(intent);
                    }
                });
                // The copy runs off the main thread so large files do not block the UI. If the copy
                // fails, the error is only printed, copiado stays false, and the dialog keeps
                // animating.
                new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                String sourceFile = ruta;
                // The destination name is the last path segment, for example "/storage/a/b.pdf"
                // gives "b.pdf".
                String []PathRuta=ruta.split("/");
                destinationFile = Environment.
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + PathRuta[PathRuta.length-1];
                System.out.println("Desde: " + sourceFile);
                System.out.println("Hacia: " + destinationFile);
                File origin = new File(sourceFile);
                File fin = new File(destinationFile);
                copyF(origin, fin);
            } catch (Exception e) {
                System.err.println("Hubo un error de entrada/salida!!!");
            }
        }
    }).start();

            }
        });
        //LoadPdf
        PDFView pdfView = findViewById(R.id.pdfView);
        // The viewer loads the same path again from the extra. It scrolls vertically, opens at
        // page 0, uses no password and adds no space between pages.
        pdfView.fromFile(new File(data.getString("Ruta").replace("file:///", "/"))).enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .password(null)
                .spacing(0)
                .load();

    }

    // Cierra la actividad
    public void Returning(View view) {
        // Its View parameter matches the signature a layout click handler needs.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is checked for null because it exists only after a download has been started.
        if (countDownTimer != null) countDownTimer.cancel();
    }


    // Copia el contenido de un archivo a otro
    public void copyF(File sourceFile, File destFile) throws IOException {
        // Copies in 1 KB chunks. Both streams are closed even on failure, and copiado is set only
        // once the whole file has been written.
        InputStream is = new FileInputStream(sourceFile);
        try {
            OutputStream os = new FileOutputStream(destFile);
            try {

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // length bytes actually read.
                while ((length = is.read(buffer)) > 0) {

                    os.write(buffer, 0, length);

                }
                // The flag is set after the last write, so the dialog reports success only when
                // every byte has been copied.
                copiado = true;
            } finally {
                System.out.println("YA ACABO");
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
