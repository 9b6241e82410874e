/*
 * Downloads and installs one content block for a subject. A background task first asks a web
 * service whether the block's package exists. It then refreshes the block's local Tema rows from a
 * second service and has the WebView load the block URL, whose download listener hands the file to
 * the system DownloadManager. A Timer polls DownloadManager for byte progress, while a main-thread
 * CountDownTimer turns the shared status strings descargaCompleta, descomprensionCompleta and
 * progresoDescompresion into dialog text. When the completion broadcast for the enqueued id
 * arrives, a worker thread checks free space, unzips the package into the app's external files
 * directory, copies a stylesheet from assets and bumps the block's download count. On success the
 * ticking timer rebuilds the expandable block/topic list from SQLite.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressDownloader extends AsyncTask<Void, Void, String> {

    /**
     * Label such as "leccion  40%" written by unZip on the worker thread and read by each timer
     * tick while decompression is in progress.
     */
    private String progresoDescompresion;
    public JSONObject jsonObject = null;
    /**
     * Non-cancelable dialog in an invisible theme, shown from onPreExecute until onPostExecute
     * dismisses it, so the screen ignores input while the existence check runs.
     */
    private AlertDialog cortina;
    public RequestQueue requestQueue;
    StringBuilder sb = new StringBuilder();
    private List<ClaseObjetosBloque> listBloques;
    private HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHash;
    private RecyclerViewAdapterBloqueTemas listAdapter;
    /**
     * Main-thread ticker that polls the status strings; it is stopped only by explicit cancel
     * calls, never by running out.
     */
    private CountDownTimer countDownTimerDowloadBloque;
    private Button btnCancelDownload;
    private Button aceptaBorra;
    /**
     * Both set in onDownloadStart; downloadId is what the progress poll, cancelarDescarga and the
     * completion receiver filter on.
     */
    public DownloadManager dm;
    public long downloadId;
    private Timer timerProgreso;
    private BDPocovHelper bdPocovHelper;
    BloquesActivity blqActivity = new BloquesActivity();
    List<ClaseObjetosTema> listTemas;
    /**
     * Decompression state shared across threads: "" before unzip, then "inProgress", and finally
     * "true", "false" or "Insuficiente". Each value drives one branch of the timer tick.
     */
    private String descomprensionCompleta = "";
    /**
     * Stays "" until the progress TimerTask first runs, then remains "inProgress" for the rest of
     * the task, even after the download ends.
     */
    private String descargaCompleta = "";
    private Integer DownloadPercentage = 0;
    private SQLiteDatabase BD_POCOV;
    /**
     * Null until a cancel path sets it; checks compare against Boolean.TRUE, so null counts as not
     * canceled.
     */
    public Boolean DownloadCanceled;
    /**
     * Holds this task so the anonymous listeners in onPostExecute can cancel it.
     */
    private ProgressDownloader updateTask;
    /**
     * 1,048,576 bytes; used by the megabyte conversions below.
     */
    private static final long MEGABYTE = 1024L * 1024L;
    private TextView alertText;

    Context context;
    WebView webViewD;
    public String mimeType;
    String urlWebService;
    ImageView imageDownoad;
    ProgressBar progressDownload;
    ExpandableListView simpleExpandableListView;
    String idMateria;
    Integer idSubs;

    /**
     * urlWebService must contain "check" and end with "=<block id>". doInBackground and
     * actualizarEstatusBloque read the id after the last "=", and the download URL is the same
     * string with "check" replaced by "BLQ". Example: "...check...&id=42" gives block 42.
     */
    public ProgressDownloader(Context ctx, WebView webView, String urlWebService, ImageView downloadIcon,
                              ProgressBar progressBar, ExpandableListView expandableListView, String idMateria, Integer idSubs) {

        context = ctx;
        webViewD = webView;
        this.urlWebService = urlWebService;
        imageDownoad = downloadIcon;
        progressDownload = progressBar;
        simpleExpandableListView = expandableListView;
        this.idMateria = idMateria;
        this.idSubs = idSubs;
        updateTask = this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDownload.setVisibility(View.VISIBLE);
        imageDownoad.setVisibility(View.INVISIBLE);

        bdPocovHelper = new BDPocovHelper(context);
        cortina = new AlertDialog.Builder(context, R.style.InvisibleDialogTheme).create();
        cortina.setCancelable(false);
        cortina.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Error path: restore the icon and offer a single OK that just closes the alert.
        if (result == null) {
            cortina.dismiss();
            progressDownload.setVisibility(View.INVISIBLE);
            imageDownoad.setVisibility(View.VISIBLE);

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Lo sentimos, hubo un error al descargar");
            alertDialog.setMessage("Por favor revise su conexión e inténtelo de nuevo");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateTask.cancel(true);

                        }
                    });
            alertDialog.show();
        } else if (result.contains("Completo")) {

            cortina.dismiss();
            Dialog dialogDownload = new Dialog(context, R.style.CustomDialogTheme);
            dialogDownload.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDownload.setCancelable(false);
            dialogDownload.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogDownload.setContentView(R.layout.activity_emergente_descargando);

            final TextView txtPercentage = (TextView) dialogDownload.findViewById(R.id.txtPercentage);
            aceptaBorra = (Button) dialogDownload.findViewById(R.id.AceptarBorrar);
            // Accept-and-delete stays hidden until the tick reports "Insuficiente".
            aceptaBorra.setVisibility(View.GONE);
            btnCancelDownload = (Button) dialogDownload.findViewById(R.id.btnCancelDownload);
            btnCancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is set first so the progress TimerTask and the completion receiver
                    // skip their work. cancelarDescarga then stops polling and removes the
                    // download from DownloadManager, which also deletes its partial file.
                    DownloadCanceled = true;
                    dialogDownload.dismiss();
                    dialogDownload.setCancelable(true);
                    cancelarDescarga();
                    progressDownload.setVisibility(View.GONE);
                    imageDownoad.setVisibility(View.VISIBLE);
                    countDownTimerDowloadBloque.cancel();
                    updateTask.cancel(true);

                }
            });

            // Reached only from the low-space state. It runs the same teardown as cancel and then
            // removes any leftover .zip files, which includes the downloaded package that p_unzip
            // left in place when space ran short.
            aceptaBorra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DownloadCanceled = true;
                    dialogDownload.dismiss();
                    cancelarDescarga();
                    progressDownload.setVisibility(View.GONE);
                    imageDownoad.setVisibility(View.VISIBLE);
                    countDownTimerDowloadBloque.cancel();
                    updateTask.cancel(true);
                    borraZipBasura();

                }
            });
            // Placeholder until the first progress poll sets descargaCompleta.
            txtPercentage.setText("Espere un momento...");
            progressDownload.setProgress(0);
            dialogDownload.show();

            // Ticks every 10 ms for 50,000,000 ms, about 13.9 hours. onFinish is empty because
            // every terminal state cancels the timer itself. The checks run in order on each tick,
            // so once decompression starts its text and hidden cancel button override the download
            // branch, whose state stays "inProgress".
            countDownTimerDowloadBloque = new CountDownTimer(50000000, 10) {
                public void onTick(long millisUntilFinished) {

                    if (descargaCompleta == "inProgress") {
                        btnCancelDownload.setVisibility(View.VISIBLE);
                        txtPercentage.setText("Descarga: " + String.valueOf(DownloadPercentage) + "%");
                        progressDownload.setProgress(100);
                    }
                    if (descomprensionCompleta == "inProgress") {

                        btnCancelDownload.setVisibility(View.GONE);
                        txtPercentage.setText("En progreso... descomprimiendo archivos " + progresoDescompresion);
                        System.out.println("Holaaaaaaaaaaaaaaaaaaaaaaaaaaaa " + progresoDescompresion);
                        progressDownload.setProgress(100);
                    }

                    // Low-space end state: the ticker stops but the dialog stays open with only
                    // the accept button, so the user can clear the leftover zip.
                    if (descomprensionCompleta == "Insuficiente") {
                        txtPercentage.setText("Hay poco espacio disponible en el dispositivo, libere espacio y vuelva a intentarlo");
                        countDownTimerDowloadBloque.cancel();
                        progressDownload.setVisibility(View.GONE);
                        imageDownoad.setVisibility(View.VISIBLE);
                        aceptaBorra.setVisibility(View.VISIBLE);
                        btnCancelDownload.setVisibility(View.GONE);
                    }

                    // Failed unzip or a missing downloaded file: the ticker and the dialog close
                    // with no retry offered.
                    if (descomprensionCompleta == "false") {
                        txtPercentage.setText("No se pudo descomprimir archivo");
                        countDownTimerDowloadBloque.cancel();
                        progressDownload.setVisibility(View.GONE);
                        imageDownoad.setVisibility(View.VISIBLE);
                        dialogDownload.dismiss();
                    }

                    // Success: the block is on disk and marked downloaded, so the list is rebuilt
                    // from the database with the refreshed topics.
                    if (descomprensionCompleta == "true") {
                        txtPercentage.setText("Listo!");
                        dialogDownload.dismiss();
                        progressDownload.setVisibility(View.GONE);
                        imageDownoad.setImageResource(R.drawable.ic_descargado_ok);
                        imageDownoad.setVisibility(View.VISIBLE);
                        countDownTimerDowloadBloque.cancel();

                        listHash = new HashMap<>();
                        listBloques = new ArrayList<>();//lista de bloques
                        System.out.println("entra e a consultbloques");
                        List<String> registroBloques = new ArrayList<String>();
                        BD_POCOV = bdPocovHelper.getWritableDatabase();


                        // Blocks of this subject, ordered by B_ID. registroBloques collects every
                        // column of one row and is cleared after each row, so indexes 0 to 6
                        // always refer to the current row. The table must therefore have at least
                        // seven columns.
                        Cursor cursor = BD_POCOV.rawQuery("SELECT * FROM Bloque WHERE B_M_ID = " + idMateria + " ORDER BY B_ID", null);

                        while (cursor.moveToNext()) {
                            for (int i = 0; i < cursor.getColumnCount(); i++) {
                                registroBloques.add(cursor.getString(i));

                            }
                            listBloques.add(new ClaseObjetosBloque(
                                    registroBloques.get(0),
                                    registroBloques.get(1),
                                    registroBloques.get(2),
                                    registroBloques.get(3),
                                    registroBloques.get(4),
                                    registroBloques.get(5),
                                    registroBloques.get(6)));

                            // consultTemasSQL replaces listTemas with a new list for this block id
                            // (column 0). The block just appended sits at the cursor's position,
                            // because one block is added per row, so each hash entry pairs a block
                            // with its own topics.
                            consultTemasSQL(Integer.valueOf(registroBloques.get(0)));
                            listHash.put(listBloques.get(cursor.getPosition()), listTemas);
                            System.out.println("listBloques.get(cursor.getPosition()  " + cursor.getPosition());
                            registroBloques.clear();

                        }
                        cursor.close();

                        listAdapter = new RecyclerViewAdapterBloqueTemas(context, listBloques, listHash, simpleExpandableListView, idSubs);
                        simpleExpandableListView.setAdapter(listAdapter);

                    }

                }

                public void onFinish() {
                }
            }.start();

        } else if (result.contains("Incompleto")) {

            cortina.dismiss();
            progressDownload.setVisibility(View.GONE);
            imageDownoad.setVisibility(View.VISIBLE);

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Lo sentimos, este bloque no se puede descargar");
            alertDialog.setMessage("Es probable que el contenido este en desarrollo, inténtelo más tarde o notifique al técnico");
            alertDialog.setIcon(R.drawable.ic_maintenance);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateTask.cancel(true);

                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Assumes onDownloadStart has already run; before that timerProgreso and dm are still null.
     */
    private void cancelarDescarga() {
        timerProgreso.cancel();
        dm.remove(downloadId);
    }

    /**
     * Leaves its result in the listTemas field rather than returning it. The caller reads that
     * field immediately after the call, before the next call replaces it. Topics are ordered by
     * T_ID and built from the first seven columns of each row.
     */
    private void consultTemasSQL(Integer idBloque) {
        Integer i = 0;
        System.out.println("entra e a consulttemass" + idBloque);
        List<String> registros = new ArrayList<String>();
        listTemas = new ArrayList<>();

        // Reuses the helper created in onPreExecute.
        BD_POCOV = bdPocovHelper.getWritableDatabase();

        Cursor cursor = BD_POCOV.rawQuery("SELECT * FROM Tema WHERE T_B_ID=" + idBloque + " ORDER BY T_ID", null);

        while (cursor.moveToNext()) {
            for (int j = 0; j < cursor.getColumnCount(); j++) {
                registros.add(cursor.getString(j));

            }
            System.out.println(registros.get(1));
            listTemas.add(new ClaseObjetosTema(
                    registros.get(0),
                    registros.get(1),
                    registros.get(2),
                    registros.get(3),
                    registros.get(4),
                    registros.get(5),
                    registros.get(6)));
            registros.clear();
            i++;
            System.out.println("ssss" + i);
        }
        cursor.close();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Block id as a decimal string, set in doInBackground and matched in unZip against the list of
     * blocks that get the English stylesheet. The Integer round trip normalises it, so "007"
     * becomes "7".
     */
    String idBloque;

    @Override
    protected String doInBackground(Void... params) {

        if (isCancelled()) {
            System.out.println("CANCELADA!!!3");
            DownloadCanceled = true;
            return null;
        } else {

            try {
                URL url = new URL(urlWebService);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                String salida = stringBuilder.toString().trim();
                if (salida.contains("{\"Existe\":1}")) {

                    // Order matters: the topic rows are refreshed before the download starts, and
                    // idBloque is stored before unZip needs it. DownloasWeb only posts to the
                    // WebView and returns at once.
                    System.out.println("Descarga " + urlWebService.replace("check", "BLQ"));
                    String idSub = getIdSub();
                    String idbloque = urlWebService.substring(urlWebService.lastIndexOf("=") + 1);
                    ActualizarDB(Integer.valueOf(idbloque));
                    idBloque = Integer.valueOf(idbloque).toString();
                    DownloasWeb(urlWebService.replace("check", "BLQ"), idSubs, idSub);

                    return "Completo";

                } else {

                    System.out.println("NO HAY ZIP");
                    return "Incompleto";
                }

            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Runs on the background thread. Each response line is parsed as a JSON object and only the
     * last one is kept, and its "Tema" array becomes this block's topic rows. An empty response
     * leaves json null, and the resulting exception is rethrown as a RuntimeException, so
     * doInBackground returns null.
     */
    private void ActualizarDB(Integer idbloque) {

        BDPocovHelper helper = new BDPocovHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        JSONObject json = null;
        StringBuilder stringBuilderData = new StringBuilder();
        String line;
        BufferedReader buffereReader;
        HttpURLConnection httpURLConnection;
        String urlString = "http://downloads.example/FileDescarga/update.php?Status=0&BLQ=" + idbloque;

        try {
            URL url = new URL(urlString);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            buffereReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            while ((line = buffereReader.readLine()) != null) {
                stringBuilderData.append(line + "\n");
                json = new JSONObject(line);
            }

            JSONArray jsonArray = json.getJSONArray("Tema");
            // All topics of this block are deleted before inserting, so the lookup below finds a
            // row only when the incoming TEM_ID is still stored under another block.
            db.execSQL("DELETE from Tema where T_B_ID =" + idbloque + "");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectTema = jsonArray.getJSONObject(i);

                String Flag = "";
                Cursor cursorFlag = db.rawQuery("select * from Tema where T_ID=?", new String[]{jsonObjectTema.optString("TEM_ID")});
                if (cursorFlag.moveToFirst()) {
                    do {

                        Flag = cursorFlag.getString(0);
                        System.out.println("de la local " + cursorFlag.getString(0));
                    } while (cursorFlag.moveToNext());
                }
                cursorFlag.close();

                System.out.println("Bandera de valida " + Flag);
                // Flag keeps its initial empty value only when no row with that T_ID was found.
                if (Flag != "") {
                    db.execSQL("update Tema SET T_RUTA=? where T_ID =?;",
                            new Object[]{jsonObjectTema.optString("TEM_RUTA"), jsonObjectTema.optString("TEM_ID")});
                } else {
                    // Seven columns in order: id, name padded with one space on each side, empty
                    // string, route, version, NULL, block id.
                    db.execSQL("INSERT INTO Tema VALUES (?, ?, '', ?, ?, NULL, ?);",
                            new Object[]{
                                    jsonObjectTema.optString("TEM_ID"),
                                    " " + jsonObjectTema.optString("TEM_NOMBRE") + " ",
                                    jsonObjectTema.optString("TEM_RUTA"),
                                    jsonObjectTema.optString("TEM_VERSION"),
                                    jsonObjectTema.optString("BLQ_ID")});
                }

            }

        } catch (Exception ex) {
            System.out.println(ex);
            throw new RuntimeException(ex);
        }

    }

    /**
     * Queues a Volley GET for the same update URL and appends each element's TEM_RUTA to sb. The
     * response arrives later on the main thread.
     */
    private void leeBase(Integer idbloque) {
        String url = "http://downloads.example/FileDescarga/update.php?Status=0&BLQ=" + idbloque;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        jsonObject = null;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                jsonObject = response.getJSONObject(i);
                                sb.append(jsonObject.getString("TEM_RUTA"));
                                System.out.println("Hola desd ejson");
                                Log.v("nombre", "Holaaaa");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error de conexion", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonArrayRequest);
        // Runs right after queuing, before any response has been appended to sb.
        System.out.println("Holaaa " + sb.toString());

    }

    // load the block url in the WebView and enqueue the resulting download
    private void DownloasWeb(final String url, final Integer idSubs, final String Imei) {
        System.out.println("webViewD.loadUrl()" + url + "&SUB=" + idSubs + "&IMEI=" + Imei);
        // doInBackground runs off the UI thread, so every WebView call is posted to the WebView's
        // own thread.
        webViewD.post(new Runnable() {
            @Override
            public void run() {

                webViewD.loadUrl(url + "&SUB=" + String.valueOf(idSubs) + "&IMEI=" + Imei);
                // The listener is set in the same posted run as loadUrl, so it is already in place
                // when the page's download starts.
                webViewD.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        System.out.println(mimetype);
                        // The shared mimeType field is overwritten with the fixed name "text.zip".
                        // It serves as the file name hint and the destination name, and the
                        // receiver later opens the file by the same name.
                        mimeType = "text.zip";
                        // Forwards the WebView's cookies and user agent so the download request
                        // carries the same session the page used.
                        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                        request.allowScanningByMediaScanner();
                        request.setDestinationInExternalFilesDir(context, "", mimeType);

                        // The receiver is registered before enqueue so the completion broadcast
                        // cannot arrive before anything is listening.
                        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        downloadId = dm.enqueue(request);
                        timerProgreso = new Timer();
                        // Polls every 10 ms on the Timer's own thread until the receiver or a
                        // cancel path stops it.
                        timerProgreso.schedule(new TimerTask() {
                            @Override
                            public void run() {

                                descargaCompleta = "inProgress";
                                DownloadManager.Query query = new DownloadManager.Query();
                                query.setFilterById(downloadId);
                                if (DownloadCanceled != Boolean.TRUE) {
                                    Cursor c = dm.query(query);
                                    c.moveToFirst();
                                    int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                    int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                    int downloaded = c.getInt(downloadedIndex);
                                    int size = c.getInt(sizeIndex);
                                    c.close();
                                    // Example: 5,242,880 of 20,971,520 bytes gives 25.0, shown as
                                    // 25%.
                                    float dl_progress = ((float) downloaded * 1f / (float) size) * 100f;
                                    // The percentage goes to the main looper because views may
                                    // only be changed on the UI thread.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            DownloadPercentage = (int) dl_progress;
                                            progressDownload.setProgress((int) dl_progress);

                                        }
                                    });
                                }
                            }
                        }, 0, 10);
                        System.out.println("Downloading File");

                    }
                });

            }
        });
    }

    // unzip file
    private String unZip(File file, File path, Context context) {
        System.out.println("UNZIP");
        System.out.println("El zip " + file + " destino " + path);


        ZipInputStream zipIs = null;
        ZipEntry zEntry = null;
        String definicionRuta = "";
        Long tam = 0L;
        Long zipFileSize = 0L;
        try {

            // Fails early with FileNotFoundException when the zip is missing; the stream opened
            // here is not used afterwards.
            new FileInputStream(file.getCanonicalFile()).getChannel();
            zipFileSize = file.length();
            zipIs = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Copy buffer reused for every entry.
            byte[] tmp = new byte[12986];
            // Each entry's canonical path must be the target directory or lie under it plus a
            // separator. An entry such as "../x" resolves outside, throws, and the outer catch
            // turns it into "false".
            String canonicalBase = path.getCanonicalPath();
            while ((zEntry = zipIs.getNextEntry()) != null) {
                File fileZip = new File(path, zEntry.getName());
                String canonicalEntry = fileZip.getCanonicalPath();
                if (!canonicalEntry.equals(canonicalBase)
                        && !canonicalEntry.startsWith(canonicalBase + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " +
                            zEntry.getName());
                }

                File extractionPath = zEntry.isDirectory() ? fileZip : fileZip.getParentFile();
                String[] separaRuta = zEntry.getName().split("/");

                // Remembers the last entry with exactly eight "/"-separated parts as the folder
                // that receives the stylesheets. split drops trailing empty strings, so a
                // directory entry "s1/.../s8/" also has eight parts.
                if (separaRuta.length == 8) {

                    definicionRuta = separaRuta[0] + "/" + separaRuta[1] + "/" + separaRuta[2] + "/" +
                            separaRuta[3] + "/" + separaRuta[4] + "/" + separaRuta[5] + "/" +
                            separaRuta[6] + "/" + separaRuta[7] + "/";
                }

                if (!extractionPath.isDirectory()) {
                    if (!extractionPath.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                extractionPath.getAbsolutePath());
                    }
                }
                // Directories only need to exist; they have no bytes to copy.
                if (zEntry.isDirectory()) {

                    continue;
                }
                FileOutputStream fos = new FileOutputStream(fileZip);

                try {

                    // Keeps an earlier "false" from being overwritten, so one failed entry marks
                    // the whole package as failed.
                    if (!descomprensionCompleta.equals("false")) {
                        descomprensionCompleta = "inProgress";
                    }
                    int len;
                    while ((len = zipIs.read(tmp)) != -1) {
                        fos.write(tmp, 0, len);
                    }

                    // Compares uncompressed sizes of earlier entries with the zip's compressed
                    // length, so the ratio can pass 100 and is capped. Example: 30 MB of entries
                    // against a 20 MB zip gives 150, shown as 100.
                    Long porcentaje = (tam * 100) / zipFileSize;
                    tam = tam + zEntry.getSize();
                    if (porcentaje > 100) {
                        porcentaje = 100L;
                    }
                    String partesRuta[] = zEntry.getName().split("/");
                    // Strips common media extensions to build the label shown in the dialog.
                    String nomModulo = partesRuta[partesRuta.length - 1].replace(".txt", "").replace(".pdf", "").replace(".mp4", "").replace(".json", "").replace(".html", "").replace(".mp3", "");
                    System.out.println("Instalando Modulo " + file.getName().replace(".paquete", "") + " : " + porcentaje + "% " + nomModulo);
                    progresoDescompresion = nomModulo + "  " + porcentaje + "%";

                } catch (Exception ex) {
                    ex.printStackTrace();

                    System.out.println("falla" + ex);
                    descomprensionCompleta = "false";
                }

                finally {
                    fos.close();
                }
            }
        } catch (Exception e) {

            descomprensionCompleta = "false";
        } finally {
            // This finally block decides the result for both success and failure. It closes the
            // stream, then copies the stylesheet assets into the folder recorded above.
            try {
                zipIs.close();

                // blocks that get the English stylesheet
                String[] arrayIngles = "277,278,279,280,281,282,283,302,303,304,305,306,307,308,309,830,831,832,833,333,334,335,336,329,330,331,332,310,311,312,313,314,315,316,317,337,338,339,340,341,342,343,344,318,319,320,321,322,345,346,347,348,349,350,351,352,323,324,325,326,327,328,804,805,806,807,808,809,810,811,812,813,814,815,816,817,818,819,820,821,822,823,824,825,826,827,828,829".split(",");
                // Exact string match of the stored block id against each listed id.
                Boolean Verifica = false;
                for (int i = 0; i <= arrayIngles.length - 1; i++) {

                    System.out.println("Va en " + i + " " + arrayIngles[i]);

                    if (arrayIngles[i].equals(idBloque)) {
                        System.out.println("Es ingless");
                        Verifica = true;
                    }

                }

                // Chooses the English or the default asset names; the copy always writes style.js
                // and style.css in the package folder.
                if (Verifica) {
                    CopyStyle(path + "/" + definicionRuta + "style.js", "styleIng.js");
                    CopyStyle(path + "/" + definicionRuta + "style.css", "styleIng.css");

                } else {
                    CopyStyle(path + "/" + definicionRuta + "style.js", "style.js");
                    CopyStyle(path + "/" + definicionRuta + "style.css", "style.css");
                }
                // "false" if any entry or the loop failed, otherwise "Ok".
                return descomprensionCompleta.equals("false") ? "false" : "Ok";

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Runs on the receiver's worker thread. It checks space first, then unzips into the external
     * files directory.
     */
    private void p_unzip(File file) throws IOException {
        System.out.println("Verificando...");
        File path = null;
        String uncom = "";

        System.out.println("Hay espacio? " + getPeso(file));
        if (getPeso(file) == true) {
            uncom = new File(context.getExternalFilesDir(null)+"/")+"/";
            path = new File(uncom);
            String success = unZip(file, path, context);
            // Order matters: the block's status is written before descomprensionCompleta becomes
            // "true", because the tick rebuilds the list from the database as soon as it sees
            // "true".
            if ("Ok".equals(success)) {
                file.delete();
                actualizarEstatusBloque();
                descomprensionCompleta = "true";
            } else {
                descomprensionCompleta = "false";
            }
        } else {

            // The downloaded zip stays on disk in this case; the accept button's borraZipBasura
            // removes it.
            descomprensionCompleta = "Insuficiente";
            System.out.println(" No se pudo instalar, hay poco espacio disponible en el dispositivo, libere espacio y vuelva a intentarlo");
            return;
        }
    }

    /**
     * Free space at a fixed path, as block size times available blocks. Example: 4096 × 262,144
     * blocks = 1,073,741,824 bytes = 1024.0 MB.
     */
    public float megabytesAvailableSDCard() {
        File files = new File("/mnt/sdcard/Android/data/");
        StatFs stat = new StatFs(files.getAbsolutePath());
        long bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        float megAvailable = bytesAvailable / 1048576.f;
        return megAvailable;
    }

    /**
     * Floating-point division; a 3,145,728-byte file gives 3.0.
     */
    private double getFileSizeMegaBytes(File file) {
        return (double) file.length() / MEGABYTE;
    }

    /**
     * Reads the block id from the URL again in the same way doInBackground does.
     */
    private void actualizarEstatusBloque() {
        String idBloqueDownload = urlWebService.substring(urlWebService.lastIndexOf("=") + 1);

        System.out.println("extractIdBloque   " + idBloqueDownload);
        Integer idBloque = Integer.valueOf(idBloqueDownload);
        List<String> registroStatusBloques = new ArrayList<String>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();


        Cursor cursor = BD_POCOV.rawQuery("SELECT B_DOWNLOAD_COUNT FROM Bloque WHERE B_ID = " + idBloque, null);
        ContentValues values = new ContentValues();
        // For each matching row, B_STATUS becomes "TRUE". A positive count is incremented (3
        // becomes 4), and anything else is set to 1. No matching row means no update.
        while (cursor.moveToNext()) {

            for (int i = 0; i < cursor.getColumnCount(); i++) {

                if (cursor.getInt(i) > 0) {
                    System.out.println(cursor.getInt(i));
                    values.put("B_STATUS", "TRUE");
                    values.put("B_DOWNLOAD_COUNT", cursor.getInt(i) + 1);
                } else {
                    values.put("B_STATUS", "TRUE");
                    values.put("B_DOWNLOAD_COUNT", 1);
                }
                BD_POCOV.update("Bloque", values, "B_ID = ?", new String[]{String.valueOf(idBloque)});
            }
        }
        cursor.close();
    }

    /**
     * Sums the uncompressed sizes of the non-directory entries and compares the total with free
     * space on the volume holding getFilesDir(). It returns true by default, so any exception,
     * including an unreadable zip or a total too large for int, leaves the answer true.
     */
    public boolean getPeso(File file) {

        Boolean Verifica = true;
        Long tam = 0L;

        try {
            ZipInputStream zipIs2 = new ZipInputStream(new FileInputStream(file));
            ZipEntry zEntry;
            Long peso = 0L;


            while ((zEntry = zipIs2.getNextEntry()) != null) {

                if (zEntry.isDirectory()) {
                    continue;
                }
                Log.v("ContentValues", "Name: " + zEntry.getName() + " peso " + zEntry.getSize() + " comprimido " + zEntry.getCompressedSize());
                peso = tam + zEntry.getSize();

                // Math.toIntExact exists only from API 24, so older devices use the local copy
                // below.
                if (Build.VERSION.SDK_INT >= 24) {

                    tam = (long) Math.toIntExact(peso);

                } else {

                    System.out.println("ES MENOR A ANDROID 6 API 24");
                    tam = Long.valueOf(toIntExactP(peso));
                }
            }

            long espacioDisp = informaEspacioEnDisco();

            if (espacioDisp < tam) {
                Verifica = false;
                System.out.println("Espacio insuficiente requiere " + bytesToMeg(tam) + "mb");
            }

        } catch (Exception e) {
            System.out.println(e);
        }
        return Verifica;
    }

    /**
     * A long survives the int cast only if it fits. 3,000,000,000 casts to a negative int and
     * throws; 2,000,000,000 passes.
     */
    public static int toIntExactP(long value) {
        if ((int) value != value) {
            throw new ArithmeticException("integer overflow");
        }
        return (int) value;
    }

    /**
     * Free bytes as block size times available blocks. Example: 4096 × 250,000 = 1,024,000,000.
     */
    private long informaEspacioEnDisco () {

        String ruta = context.getFilesDir().getAbsolutePath();

        StatFs statFs = new StatFs(ruta);
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();

    }
    /**
     * Integer division truncates: 1,572,864 bytes gives 1.
     */
    public static long bytesToMeg(long bytes) {
        return bytes / MEGABYTE;
    }
    /**
     * Deletes every entry in the external files root whose name contains ".zip". The downloaded
     * "text.zip" matches.
     */
    private void borraZipBasura(){

            final String rutaPocov = context.getExternalFilesDir("") + "/";
            File file = new File(rutaPocov);
            String[] children = file.list();

            // file.list() returns null when the path is not a readable directory.
            if (children == null || children.length == 0) {
                System.out.println("No hay elementos dentro de la carpeta actual");
            } else {

                for (int i = 0; i < children.length; i++) {

                    if (children[i].contains(".zip")) {

                        File borraArchivo = new File(rutaPocov + "/" + children[i]);
                        borraArchivo.delete();
                        System.out.println(children[i] + " Fue borrado");
                    }

                }

                if (!file.exists()) {

                    try {
                        file.delete();
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            }
    }

    /**
     * Overwrites archivoDest with the asset named filename. Failures are only logged, so a missing
     * asset does not change unZip's result.
     */
    public void CopyStyle(String archivoDest, String filename) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(filename);
            out = new FileOutputStream(archivoDest);

            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
            System.out.println("Error we " + e);
        }

    }

    /**
     * Copies in 1 KB chunks until end of stream; the caller closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // fixed subscription id sent with the download request
    public String getIdSub() {
        String sub = "BT";
        return sub;
    }

    // receive download complete
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE is sent for every download on the device, so only the id
            // enqueued by this task is handled.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                // Unregisters first so this completion is handled only once, then stops the
                // progress poll.
                context.unregisterReceiver(this);
                timerProgreso.cancel();
                // After a cancel, the broadcast still arrives but no unzip starts.
                if (DownloadCanceled != Boolean.TRUE) {
                    System.out.println("descraga finalizada" + mimeType);

                    final File path1;
                    final File file;
                    final String uncompres;
             /* OBTENER EL NOMBRE Y RUTA DEL ZIP DESCARGADO */
                    uncompres = mimeType;
                    // Same directory and name used as the destination in onDownloadStart.
                    path1 = new File(ctx.getExternalFilesDir("").toString());

                    file = new File(path1, uncompres);

                    final String nombrePath = new File(String.valueOf(ctx.getApplicationContext().getExternalFilesDir(null))) + "/";
                    File dataPath = new File(nombrePath);


                    // A missing file becomes "false", which makes the ticker close the dialog.
                    if (!file.exists()) {
                        descomprensionCompleta = "false";
                        System.out.println("No se encuentra el archivo a descomprimir el archivo");

                    } else {

                        // onReceive runs on the main thread, so unzipping runs on its own thread
                        // and reports back only through the shared status fields.
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    p_unzip(file);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();
                    }
                }
            }
        }
    };
}
