/*
 * Opens LeerPDF with the extras a PDF entry sends and checks three cases: a file that exists, a
 * file that is missing, and the download button. Before each test, setUp writes a small PDF under
 * the app's external files folder, and each test points the Ruta extra at it as a file: URI. The
 * download test waits on real time, because the copy finishes outside the test thread and reports
 * its result through the dialog text.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The PDF reader as the multimedia list opens it for a tipo "PDF" entry. */
@RunWith(RobolectricTestRunner.class)
public class LeerPDFTest {

    private Application app;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pdf = new File(app.getExternalFilesDir(null), "var/www/html/T1101/guia.pdf");
        pdf.getParentFile().mkdirs();
        // The content is just a PDF header line and its end marker; the download test compares the
        // copy with these exact bytes.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
    }

    /** The extras RecyclerViewMultimedia sends. */
    private LeerPDF open(String ruta) {
        Intent intent = new Intent(app, LeerPDF.class)
                .putExtra("preguntas", "[]").putExtra("indicacion", "Bloque 1")
                .putExtra("tipo", "PDF").putExtra("Title", "Guía").putExtra("Ruta", ruta);
        LeerPDF activity = Robolectric.buildActivity(LeerPDF.class, intent).setup().get();
        // Idling runs the work the screen posts while opening, such as the error dialog for a
        // missing file.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePdfOfRuta() {
        LeerPDF activity = open("file://" + pdf.getAbsolutePath());
        // No error dialog, and the PDF view shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdfView).getVisibility());
        // The title view reads "Estático", not the Title extra "Guía" passed in the intent.
        assertEquals("Estático", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void missingPdfShowsTheErrorDialogWhoseOkClosesTheScreen() {
        LeerPDF activity = open("file:///sdcard/no/esta.pdf");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Error, archivo no encontrado",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The neutral button is the dialog's OK; the idle lets the finish take effect before
        // isFinishing is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadButtonCopiesThePdfToDownloadsAndOffersToShowIt() throws Exception {
        // The device's part: the public Downloads folder exists.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        LeerPDF activity = open("file://" + pdf.getAbsolutePath());
        // The ic_reload button starts the copy to Downloads and shows the dialog whose
        // TituloDescara text reports the result.
        activity.findViewById(R.id.ic_reload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.TituloDescara);

        // The copy does not finish inside the click, so the loop sleeps 50 ms of real time and
        // advances the looper clock by 1 s each round, for up to 10 s, until the success text
        // appears.
        long until = System.currentTimeMillis() + 10000;
        while (!"Guardado exitosamente".equals(message.getText().toString()) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Guardado exitosamente", message.getText().toString());
        // The copy keeps the source file's name and must match it byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(downloads, "guia.pdf").toPath()));

        View ver = dialog.findViewById(R.id.ver);
        assertEquals(View.VISIBLE, ver.getVisibility());
        ver.performClick();
        // Ver opens the system downloads list through the VIEW_DOWNLOADS action rather than the
        // copied file itself.
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());
        // Close dismisses the dialog and leaves the reader open.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }
}
