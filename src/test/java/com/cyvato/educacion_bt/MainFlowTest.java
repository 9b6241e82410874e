/*
 * Drives the app's activities under Robolectric against a real HTTP server, then checks screens,
 * SQLite tables, the session and files under the external files dir. The server starts once per
 * class from the stubs/server/content folder on port 80 and all tests share it. setUp grants the
 * storage and network-state permissions, reports a connected Wi-Fi network and registers free
 * space before each test, so a test that needs another state changes it afterwards. Downloads go
 * through tapDownload, which waits until a row's WebView loads the block URL, and
 * completeDownload, which fetches that URL, writes the file and broadcasts completion. waitFor
 * joins these steps by pumping the main looper while background work finishes.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/**
 * The main flow: cover, key and semester, subjects, complements, blocks, download from the content
 * server stand-in and delete. The test plays the device's part: the user's answer to the
 * permission dialog, the Wi-Fi connection, the WebView handing its download over, and
 * DownloadManager's transfer and completion broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    /**
     * Static so every test in the class uses one server: startServer sets it, stopServer stops it,
     * and one test adds and then removes a context on it.
     */
    private static HttpServer server;
    /**
     * Fetched again in setUp because Robolectric gives each test a fresh application.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Another test JVM may hold port 80 for a moment; wait for it.
        for (int i = 0; server == null; i++) {
            try {
                // The loop ends as soon as start returns a server; each BindException costs a
                // half-second sleep before the next try.
                server = ContentServer.start(new File("stubs/server/content"), 80);
            } catch (BindException e) {
                // After 60 sleeps, about 30 seconds, the bind error is rethrown so the class fails
                // instead of retrying forever.
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 closes the server at once, without waiting for exchanges still running.
        server.stop(0);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front; the refused-permission test denies the storage
        // one again itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; the offline case sets this to null and then calls setUp to
        // bring it back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Free space on the device, which the download checks before unzipping.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
    }

    // ---- cover

    @Test
    public void coverRemovesStrayZipsThenPastTheCutOffShowsTheNoticeAndDeletesTheFiles() throws Exception {
        // Startup is checked against two kinds of files under the external files dir: a loose zip
        // at its root and a block file in the content tree.
        File ext = app.getExternalFilesDir(null);
        File zip = new File(ext, "text.zip");
        File block = new File(ext, "var/www/html/contenido/BT/M101/B11/T1101/ficha.html");
        // write creates the parent folders, so the deep block path needs no other setup.
        write(zip);
        write(block);

        // setup() runs create, start and resume, so the stray zip is already gone here while the
        // block file still exists until the button is pressed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(zip.exists());
        assertTrue(block.exists());
        // Back is consumed on the cover: onKeyDown returns true and the activity does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Idling the main looper runs what the click posts, so the notice is showing and the block
        // file is deleted before the asserts.
        activity.findViewById(R.id.btn_iniciarSesion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(textsOf(notice.getWindow().getDecorView()).contains("ha terminado"));
        assertFalse(block.exists());
        assertFalse(activity.isFinishing());
        // The notice's close view dismisses only the dialog; the activity was checked as not
        // finishing just before.
        assertNotNull(notice.findViewById(R.id.closeDemo));
        notice.findViewById(R.id.closeDemo).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void coverClosesWhenThePermissionIsRefused() {
        // With storage denied the activity asks for it; the test reads which permission was
        // requested and answers with request code 1 and a refusal.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Es necesario que acepte los permisos para poder ejecutar la aplicación", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldKeyResetsDatabaseSessionAndFiles() throws Exception {
        // Seeds a Peticion row with an older key, a session for semester 01 and a downloaded topic
        // file, all expected to be reset by the cover button.
        SQLiteDatabase db = new BDPocovHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO Peticion (U_CLAVE, U_SUSBSTM, U_SEMESTRE) VALUES (?, ?, ?)", new Object[]{"CECYTEH2020hgo2", "CECYTEH", "01"});
        setSession("7", "CECYTEH", "01");
        File file = new File(app.getExternalFilesDir(null), "var/www/html/contenido/BT/M101/B11/T1101/ficha.html");
        write(file);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_iniciarSesion).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Peticion is emptied while Materia still holds six rows, so the reset clears requests but
        // leaves a subject table.
        assertEquals(0, count("SELECT * FROM Peticion"));
        assertEquals(6, count("SELECT * FROM Materia"));
        SessionStorage session = new SessionStorage(app);
        assertEquals("", session.getsubsistema());
        assertEquals("", session.getnumsemestre());
        assertFalse(file.exists());
        // The update notice need not be the latest dialog, so every shown dialog is searched.
        boolean updateNotice = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            updateNotice |= textsOf(dialog.getWindow().getDecorView()).contains("se ha actualizado");
        }
        assertTrue(updateNotice);
    }

    // ---- key and semester

    @Test
    public void keyPageAsksForAKeyAndRefusesAnUnknownOne() {
        ClaveActivity activity = Robolectric.buildActivity(ClaveActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager_Clave);
        // The pager has two pages, key entry and semester choice, and opens on the first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        EditText clave = activity.findViewById(R.id.edtClave);
        Button entrar = activity.findViewById(R.id.btnClave);

        // An empty key and an unknown one are both refused by toast, leaving the pager page, the
        // Peticion table and the session id unchanged.
        entrar.performClick();
        assertEquals("Escriba su clave de acceso", ShadowToast.getTextOfLatestToast());

        clave.setText("CECYTEH2024hgo1");
        entrar.performClick();
        assertEquals("La clave de acceso no es válida", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, count("SELECT * FROM Peticion"));
        assertEquals("", new SessionStorage(app).getid());
    }

    @Test
    public void semesterPageWritesTheSessionAndOpensThatSemestersSubjects() {
        // Only id and subsystem are set; the semester fields are what the button click must fill
        // in.
        SessionStorage session = new SessionStorage(app);
        session.setid("7");
        session.setsubsistema("CECYTEH");
        // Position 1 opens the pager straight on its semester page.
        Intent intent = new Intent(app, ClaveActivity.class).putExtra("viewpager_clave_position", 1);
        ClaveActivity activity = Robolectric.buildActivity(ClaveActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager_Clave)).getCurrentItem());
        LinearLayout semestres = activity.findViewById(R.id.llSemestres);
        Button segundo = null;
        // The button is found by its label instead of by position.
        for (int i = 0; i < semestres.getChildCount(); i++) {
            View child = semestres.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals("2° Semestre")) {
                segundo = (Button) child;
            }
        }
        assertEquals(2, semestres.getChildCount());
        segundo.performClick();

        assertEquals("7", session.getid());
        assertEquals("CECYTEH", session.getsubsistema());
        // The click stores the semester both as the two-digit number 02 and as its label.
        assertEquals("02", session.getnumsemestre());
        assertEquals("2° Semestre", session.getsemestre());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MateriasActivity.class.getName(), next.getComponent().getClassName());
        // The subjects screen starts in a new task that clears the old one, so Back cannot return
        // to the key page.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // The captured intent is used to build the subjects screen, whose title joins subsystem
        // and semester with a newline and whose grid shows one subject plus the complements card.
        MateriasActivity materias = Robolectric.buildActivity(MateriasActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CECYTEH\n2° Semestre", ((TextView) materias.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Física II\nComplementos didácticos", textsOf(materias.findViewById(R.id.rv_recycler_view_materias)));
    }

    // ---- subjects, blocks, download, delete

    @Test
    public void subjectsToBlocksDownloadABlockOpenATopicAndDeleteTheBlock() throws Exception {
        // setSession derives the label 1° Semestre from 01.
        setSession("7", "CECYTEH", "01");
        MateriasActivity materias = Robolectric.buildActivity(MateriasActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = materias.findViewById(R.id.rv_recycler_view_materias);
        assertEquals("Matemáticas I\nQuímica I\nComplementos didácticos", textsOf(grid));
        View header = ((NavigationView) materias.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("1° Semestre", ((TextView) header.findViewById(R.id.nvSemestre)).getText().toString());
        // The header's change-semester button goes back to the key screen on its semester page
        // through the viewpager_clave_position extra.
        header.findViewById(R.id.nvBtnChangeSemestre).performClick();
        Intent toSemester = shadowOf(materias).getNextStartedActivity();
        assertEquals(ClaveActivity.class.getName(), toSemester.getComponent().getClassName());
        assertEquals(1, toSemester.getIntExtra("viewpager_clave_position", 0));
        materias.findViewById(R.id.ic_reload).performClick();
        assertEquals(ayuda.class.getName(), shadowOf(materias).getNextStartedActivity().getComponent().getClassName());

        // The first grid card starts BloquesActivity; its intent is reused to build the block
        // screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toBlocks = shadowOf(materias).getNextStartedActivity();
        assertEquals(BloquesActivity.class.getName(), toBlocks.getComponent().getClassName());
        BloquesActivity bloques = Robolectric.buildActivity(BloquesActivity.class, toBlocks).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = bloques.findViewById(R.id.lvExp);
        // Two groups, blocks 11 and 12; the first is labelled Bloque 1.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Bloque 1", ((TextView) list.getChildAt(0).findViewById(R.id.text_bloque)).getText().toString());

        // Download block 11: check, topic list, then the WebView hands the zip URL over.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        // tapDownload returns once the row's WebView shows the block URL, which comes after the
        // check and the topic list, so Tema already holds both topics of block 11 with their
        // relative paths.
        WebView web = tapDownload(list, 0, "BLQ=11");
        // SUB carries the session id 7 set above; the complements test shows 0 in its place.
        assertEquals("http://pocov.example/FileDescarga/index.php?BLQ=11&SUB=7&IMEI=BT", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, count("SELECT * FROM Tema WHERE T_B_ID = 11"));
        assertEquals(1, count("SELECT * FROM Tema WHERE T_ID = 1102 AND T_RUTA = '../contenido/BT/M101/B11/T1102'"));
        // The identity transfer writes the zip exactly as served.
        completeDownload(web, zip -> zip);

        File topic = new File(app.getExternalFilesDir(null), "var/www/html/contenido/BT/M101/B11/T1101");
        // Unzipping finishes asynchronously, so the looper is pumped until block 11 is marked TRUE
        // with one download counted and the list shows its two topics.
        waitFor(() -> count("SELECT * FROM Bloque WHERE B_ID = 11 AND B_STATUS = 'TRUE' AND B_DOWNLOAD_COUNT = 1") == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertTrue(new File(topic, "ficha.html").exists());
        // The style files go to the last topic folder of the zip.
        assertTrue(new File(topic.getParentFile(), "T1102/style.css").exists());
        // The downloaded zip is removed after unpacking.
        assertFalse(new File(app.getExternalFilesDir(null), "text.zip").exists());
        // Threads named Timer- that appeared after the tap must all have ended, so no download
        // timer runs on into the later steps.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !threads.contains(t)));
        ImageView icon = list.getChildAt(0).findViewById(R.id.downloadBloque);
        // getCreatedFromResId reports which drawable resource the icon was set from.
        assertEquals(R.drawable.ic_descargado_ok, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The list hands a row view over for reuse: block 12's (no delete button) now shows block 11.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btnBorrarBloque).getVisibility());
        // Calling the adapter directly with row 1's view as convertView checks that visibility is
        // set on every bind, not only on fresh views.
        View reused = list.getExpandableListAdapter().getGroupView(0, false, list.getChildAt(1), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btnBorrarBloque).getVisibility());

        // A topic opens the topic screen.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The topic row comes straight from the adapter; tapping its card starts TemaActivity with
        // topic id 1101 and the path stored in Tema.
        child.findViewById(R.id.cardview_items_temas).performClick();
        Intent toTopic = shadowOf(bloques).getNextStartedActivity();
        assertEquals(TemaActivity.class.getName(), toTopic.getComponent().getClassName());
        assertEquals(1101, toTopic.getIntExtra("idTema", 0));
        assertEquals("../contenido/BT/M101/B11/T1101", toTopic.getStringExtra("rutaTema"));

        // Delete it through the "already downloaded" notice.
        list.getChildAt(0).findViewById(R.id.downloadBloque).performClick();
        // Tapping the icon of a downloaded block shows the notice with a delete button instead of
        // starting another download.
        Dialog aviso = ShadowDialog.getLatestDialog();
        aviso.findViewById(R.id.btn_eliminar).performClick();
        // The whole B11 folder goes, then the block is marked FALSE; both finish asynchronously,
        // hence the waits.
        waitFor(() -> !topic.getParentFile().exists());
        waitFor(() -> count("SELECT * FROM Bloque WHERE B_ID = 11 AND B_STATUS = 'FALSE'") == 1);
        // With the block deleted its group has no topic children.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));

        // Then block 12: only its own download's completion counts, and block 11 stays deleted.
        completeDownload(tapDownload(list, 1, "BLQ=12"), zip -> zip);
        // A second completion broadcast with a new download id updates only block 12; block 11
        // keeps FALSE, its count of 1 and no folder.
        waitFor(() -> count("SELECT * FROM Bloque WHERE B_ID = 12 AND B_STATUS = 'TRUE' AND B_DOWNLOAD_COUNT = 1") == 1);
        assertEquals(1, count("SELECT * FROM Bloque WHERE B_ID = 11 AND B_STATUS = 'FALSE' AND B_DOWNLOAD_COUNT = 1"));
        assertFalse(topic.getParentFile().exists());
        // No connection error toast was shown at any point of the flow.
        assertFalse(ShadowToast.showedToast("Error de conexion"));
    }

    @Test
    public void aDamagedTransferLeavesTheBlockNotDownloaded() throws Exception {
        // Cut short (block 12), or its first file failing its check while the others unzip (block 11).
        for (int row = 1; row >= 0; row--) {
            // Each pass builds a fresh block screen, so the second pass sees neither the first's
            // dialog nor its row state.
            ExpandableListView list = startBlocks(7, 1, "101", "Matemáticas I").findViewById(R.id.lvExp);
            // Row 1 gets only the first half of the zip; row 0 gets a rebuilt zip whose first file
            // fails its CRC. The block string is 1 followed by row + 1 as text: row 1 gives
            // BLQ=12, row 0 gives BLQ=11.
            completeDownload(tapDownload(list, row, "BLQ=1" + (row + 1)), row == 1 ? zip -> Arrays.copyOf(zip, zip.length / 2) : MainFlowTest::firstFileFailsItsCheck);
            // The progress dialog's percentage text is replaced by the unzip error message.
            TextView estado = ShadowDialog.getLatestDialog().findViewById(R.id.txtPercentage);
            waitFor(() -> estado.getText().toString().equals("No se pudo descomprimir archivo"));
            // The failed unzip is not counted as a download.
            assertEquals(0, count("SELECT * FROM Bloque WHERE B_ID = 1" + (row + 1) + " AND B_DOWNLOAD_COUNT = 1"));
        }
    }

    @Test
    public void blockDownloadIsRefusedOfflineAtTheLimitAndWhenTheServerLacksIt() throws Exception {
        BloquesActivity bloques = startBlocks(7, 1, "102", "Química I");
        ExpandableListView list = bloques.findViewById(R.id.lvExp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap shows the offline alert at once, with no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.downloadBloque).performClick();
        assertEquals("Sin conexión a internet ", latestAlertTitle());

        // setUp restores Wi-Fi for the remaining cases.
        setUp();
        // A count of 60 is refused as the limit; the 59 below passes that check and reaches the
        // server, whose refusal for block 21 brings the next alert.
        new BDPocovHelper(app).getWritableDatabase().execSQL("UPDATE Bloque SET B_DOWNLOAD_COUNT = 60 WHERE B_ID = 21");
        list.getChildAt(0).findViewById(R.id.downloadBloque).performClick();
        assertEquals("Haz alcanzado el límite de descargas", latestAlertTitle());

        new BDPocovHelper(app).getWritableDatabase().execSQL("UPDATE Bloque SET B_DOWNLOAD_COUNT = 59 WHERE B_ID = 21");
        list.getChildAt(0).findViewById(R.id.downloadBloque).performClick();
        waitFor(() -> latestAlertTitle().equals("Lo sentimos, este bloque no se puede descargar"));
        // The refused block is not marked downloaded.
        assertEquals(0, count("SELECT * FROM Bloque WHERE B_ID = 21 AND B_STATUS = 'TRUE'"));

        // The block's topic list fails: its topics stay and the download stops with an error.
        server.createContext("/FileDescarga/update.php", exchange -> {
            // Answers the topic list request with status 500 and no body, since a length of -1
            // means no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            // findViewById on the list returns the first downloadBloque, the one in row 0, block
            // 11.
            startBlocks(7, 1, "101", "Matemáticas I").findViewById(R.id.lvExp).findViewById(R.id.downloadBloque).performClick();
            waitFor(() -> latestAlertTitle().equals("Lo sentimos, hubo un error al descargar"));
        } finally {
            // Removed even when the wait fails, because the server is shared with the other tests
            // of the class.
            server.removeContext("/FileDescarga/update.php");
        }
        // Block 11 keeps the single topic row it had, not the two a good topic list brings.
        assertEquals(1, count("SELECT * FROM Tema WHERE T_B_ID = 11"));
    }

    @Test
    public void sampleSequenceOpensTheAssetTopicOrIsInDevelopmentAndSoIsASubjectWithoutBlocks() {
        BloquesActivity bloques = startBlocks(7, 1, "101", "Matemáticas I");
        // For subject 101 the sample button opens TemaActivity on a bundled asset folder instead
        // of downloaded content.
        bloques.findViewById(R.id.btn_secuenciamuestra).performClick();
        Intent toTopic = shadowOf(bloques).getNextStartedActivity();
        assertEquals(TemaActivity.class.getName(), toTopic.getComponent().getClassName());
        assertEquals("file:///android_asset/secuencias/muestra", toTopic.getStringExtra("rutaTema"));

        // Subject 102 has no sample sequence and shows an alert instead.
        startBlocks(7, 1, "102", "Química I").findViewById(R.id.btn_secuenciamuestra).performClick();
        assertEquals("Secuencia en desarrollo", latestAlertTitle());

        // Subject 901 in semester 0 has no blocks, so the alert appears as soon as the screen
        // opens.
        startBlocks(7, 0, "901", "Videos");
        assertEquals("Contenido en desarrollo", latestAlertTitle());
    }

    @Test
    public void complementsListOpensTheBlocksOfAComplementWithoutSampleAndSubsystemZero() throws Exception {
        setSession("7", "CECYTEH", "01");
        MateriasActivity materias = Robolectric.buildActivity(MateriasActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = materias.findViewById(R.id.rv_recycler_view_materias);
        // Position 2 is the complements card after the two subjects.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent toComplements = shadowOf(materias).getNextStartedActivity();
        assertEquals(MenuComplementos.class.getName(), toComplements.getComponent().getClassName());

        MenuComplementos menu = Robolectric.buildActivity(MenuComplementos.class, toComplements).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = menu.findViewById(R.id.lista2);
        assertEquals("Videos\nLecturas", textsOf(lista));
        // Item 0 only shows a toast; item 1 starts the block screen for subject 900.
        shadowOf(lista).performItemClick(0);
        assertEquals("En desarrollo", ShadowToast.getTextOfLatestToast());
        shadowOf(lista).performItemClick(1);
        Intent toBlocks = shadowOf(menu).getNextStartedActivity();
        assertEquals("900", toBlocks.getStringExtra("idMateria"));

        BloquesActivity bloques = Robolectric.buildActivity(BloquesActivity.class, toBlocks).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = bloques.findViewById(R.id.lvExp);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // This complement has a single block and its sample button is hidden.
        assertEquals(View.GONE, bloques.findViewById(R.id.btn_secuenciamuestra).getVisibility());
        // The download URL for the complement carries SUB=0 instead of the session id.
        tapDownload(list, 0, "BLQ=91&SUB=0&IMEI=BT");
    }

    // ---- helpers

    private BloquesActivity startBlocks(int idSubsistema, int semestre, String idMateria, String nombreMateria) {
        // The int arguments go in as Integer extras and the subject id as a String; the subsystem
        // name is fixed.
        Intent intent = new Intent(app, BloquesActivity.class)
                .putExtra("idSubsistema", Integer.valueOf(idSubsistema))
                .putExtra("subsistema", "CECYTEH")
                .putExtra("semestre", Integer.valueOf(semestre))
                .putExtra("idMateria", idMateria)
                .putExtra("nombreMateria", nombreMateria);
        BloquesActivity activity = Robolectric.buildActivity(BloquesActivity.class, intent).setup().get();
        // Idling runs the posted work, such as the list load or an alert, before callers inspect
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void setSession(String id, String subsistema, String numsemestre) {
        SessionStorage session = new SessionStorage(app);
        session.setid(id);
        session.setsubsistema(subsistema);
        session.setnumsemestre(numsemestre);
        // The label drops the first character of the number: 01 gives 1° Semestre, 02 gives 2°
        // Semestre.
        session.setsemestre(numsemestre.substring(1) + "° Semestre");
    }

    /** Taps a row's download icon and waits for the check and topic list, until the row's WebView loads the block URL. */
    private static WebView tapDownload(ExpandableListView list, int row, String url) throws InterruptedException {
        list.getChildAt(row).findViewById(R.id.downloadBloque).performClick();
        // A one-slot array lets the lambda pass out the WebView it finds, since captured locals
        // must be effectively final.
        WebView[] web = new WebView[1];
        // The whole list is searched each round, so the WebView found is whichever one loaded the
        // URL.
        waitFor(() -> (web[0] = loadingWebView(list, url)) != null);
        return web[0];
    }

    /**
     * The device's part: the WebView hands its URL over as a download, and DownloadManager fetches
     * the last enqueued download to its destination, as the given transfer leaves it, and reports it done.
     */
    private void completeDownload(WebView web, UnaryOperator<byte[]> transfer) throws Exception {
        // Calls the WebView's DownloadListener with its last loaded URL, a zip mime type and an
        // unknown length of -1, as the platform would on a download link.
        shadowOf(web).getDownloadListener().onDownloadStart(shadowOf(web).getLastLoadedUrl(), "Robolectric", "", "application/zip", -1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The loop keeps the id of the last row the query returns, or -1 when nothing was
        // enqueued.
        Cursor cursor = dm.query(new DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        cursor.close();
        // The request's URI and destination, as the app set them, give where to fetch from and
        // where to write.
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        File destination = new File(shadowOf(request).getDestination().getPath());
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(request).getUri().toString()).openConnection();
        long size = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
            // The whole body is read before transfer runs, so a shortened or altered zip is
            // written at its new length.
            byte[] zip = transfer.apply(in.readAllBytes());
            size = zip.length;
            out.write(zip);
        }
        // Sizes and status are set before the broadcast, so a receiver that queries the id already
        // finds the download successful and complete.
        shadowOf(request).setTotalSize(size);
        shadowOf(request).setBytesSoFar(size);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** The zip with its entries STORED and the first file's CRC in its header wrong. */
    private static byte[] firstFileFailsItsCheck(byte[] zip) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Offset in the output where the first entry with data starts, -1 until found; entries
        // with no data, such as folders, are passed over.
        int header = -1;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Each entry is read fully and rewritten STORED, which needs its size and CRC set
                // before putNextEntry.
                byte[] data = in.readAllBytes();
                CRC32 crc = new CRC32();
                crc.update(data);
                ZipEntry stored = new ZipEntry(entry.getName());
                stored.setMethod(ZipEntry.STORED);
                stored.setSize(data.length);
                stored.setCrc(crc.getValue());
                // bytes.size() taken before putNextEntry is where that entry's local header will
                // begin.
                header = header < 0 && data.length > 0 ? bytes.size() : header;
                out.putNextEntry(stored);
                out.write(data);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] damaged = bytes.toByteArray();
        // In a zip local file header the CRC-32 field starts 14 bytes in, after signature,
        // version, flags, method, time and date; flipping one bit there makes the stored CRC
        // disagree with the unchanged data.
        damaged[header + 14] ^= 1;
        return damaged;
    }

    /**
     * Depth-first search for a WebView whose last loaded URL contains the fragment; String.valueOf
     * turns a null URL into the text null so contains cannot throw.
     */
    private static WebView loadingWebView(View view, String url) {
        if (view instanceof WebView && String.valueOf(shadowOf((WebView) view).getLastLoadedUrl()).contains(url)) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = loadingWebView(((ViewGroup) view).getChildAt(i), url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Background threads (AsyncTask, HTTP, Volley, unzip) post to the main looper: run it until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of advancing the looper clock 10 ms and sleeping 10 ms of real time,
        // about 10 seconds, so background threads can finish and their posts run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition never met fails here instead of
        // returning silently.
        assertTrue(done.getAsBoolean());
    }

    private static String latestAlertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string stands for no showing AlertDialog, so callers inside waitFor can compare
        // without null checks.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return "";
        }
        // The title view is looked up by appcompat's id; when it is missing the result is also an
        // empty string.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title == null ? "" : title.getText().toString();
    }

    private int count(String sql) {
        // A new helper each call, so the count reflects whatever the app has written to the
        // database file.
        Cursor cursor = new BDPocovHelper(app).getWritableDatabase().rawQuery(sql, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * Creates the parent folders and a one-byte file, enough for tests that only check whether a
     * file exists.
     */
    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("x".getBytes());
        }
    }

    /** Visible texts below a view, one a line. */
    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        // trim drops the last newline, so the texts compare as lines such as Física
        // II\nComplementos didácticos.
        return texts.toString().trim();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are left out even though Button extends TextView, as are empty texts.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
