/*
 * Deletes a downloaded block's folder from the app's external files directory off the main thread,
 * then marks the block as not downloaded in SQLite and rebuilds the block and topic list.
 * onPreExecute shows a progress dialog whose OK button stays disabled. doInBackground maps the
 * server path to a local folder and deletes it recursively. onPostExecute, back on the UI thread,
 * either updates the database and list and enables OK, or replaces the dialog with an error alert.
 * deleteDir writes progresoBorrado as it goes, and onPostExecute shows its last value.
 */
package com.cyvato.educacion_bt;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncDelete extends AsyncTask<Void, Void, Boolean> {

    private BDPocovHelper bdPocovHelper;
    private SQLiteDatabase BD_POCOV;
    Context context;
    String path;

    ImageView imageDownoad;
    ExpandableListView simpleExpandableListView;

    Integer idBloque;
    Integer idMateria;
    Integer idSubs;

    private AlertDialog dialogBorrado;
    private TextView alertText;
    AlertDialog.Builder builder;

    List<ClaseObjetosTema> listTemas;
    private HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHash;
    private RecyclerViewAdapterBloqueTemas listAdapter;
    private List<ClaseObjetosBloque> listBloques;

    CountDownTimer countDownTimerDelete;

    private String borradoCompleto = "inProgress";
    /**
     * Written by deleteDir on the background thread and read only in onPostExecute, after the work
     * has finished.
     */
    private String progresoBorrado;

    public AsyncDelete(Context context,
                       String path,
                       ImageView imageDownoad,
                       ExpandableListView simpleExpandableListView,
                       Integer idBloque,
                       Integer idMateria,
                       Integer idSubs) {
        this.context = context;
        this.path = path;
        this.imageDownoad = imageDownoad;
        this.simpleExpandableListView = simpleExpandableListView;

        this.idBloque = idBloque;
        this.idMateria = idMateria;
        this.idSubs = idSubs;
        this.bdPocovHelper = new BDPocovHelper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Borrando bloque..");
        alertText = new TextView(context);
        alertText.setText("Espere un momento...");
        builder.setView(alertText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogBorrado.dismiss();
            }
        });
        builder.setCancelable(false);
        // Kept so the OK listener and onPostExecute can change or dismiss this same dialog.
        dialogBorrado = builder.show();

        final Button positiveButton = dialogBorrado.getButton(AlertDialog.BUTTON_POSITIVE);

        // Together with setCancelable(false) above, this means the dialog cannot be closed until
        // onPostExecute enables OK after a successful delete.
        positiveButton.setEnabled(false);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        alertText.setText("\t \t" + progresoBorrado);
        // The reference comparison holds because the boxed result of deleteDir comes from
        // Boolean.valueOf, which returns the shared Boolean.TRUE instance for true.
        if (aBoolean == Boolean.TRUE) {
            // The status is updated before the list is rebuilt, so the new adapter reads B_STATUS
            // as FALSE for this block.
            actualizarEstatusBloque(idBloque);
            actualizarRecycler(idMateria);
            borradoCompleto = "true";
            dialogBorrado.setTitle("Se ha eliminado el bloque");

            Button positiveButton = dialogBorrado.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setEnabled(true);
            dialogBorrado.setCancelable(true);
        } else {
            dialogBorrado.dismiss();
            new AlertDialog.Builder(context)
                    .setTitle("Ocurrio un problema al borrar el bloque")
                    .setMessage("Es probable que el bloque no exista, intente actualizar con el boton de recargar")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        // Example: "../a/b/c.zip" becomes "../a/b", then "/var/www/html/a/b", which is appended to
        // the external files directory path. Every "../" is replaced, not only the first.
        String PathLessBloque = path.substring(0, path.lastIndexOf('/'));
        String directoryToDelete = PathLessBloque.replace("../", "/var/www/html/");
        File dirToDelete = new File(context.getApplicationContext().getExternalFilesDir(null) + directoryToDelete);

        return deleteDir(dirToDelete);
    }

    public boolean deleteDir(File dir) {
        // Children are removed depth first because File.delete only removes an empty directory.
        // The first failed child stops the walk and returns false, leaving the remaining files in
        // place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // In a nested tree this is overwritten at each level, so the final text counts the
                // last directory listed, not the whole tree.
                progresoBorrado = "Elementos borrados: " + (i + 1) + "/" + children.length;
                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    private void actualizarEstatusBloque(Integer idbloqueActual) {
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        ContentValues updateValuesbloque = new ContentValues();
        // The status is stored as the text "FALSE".
        updateValuesbloque.put("B_STATUS", "FALSE");
        BD_POCOV.update("Bloque", updateValuesbloque, "B_ID = ?", new String[]{String.valueOf(idbloqueActual)});
    }

    private void actualizarRecycler(Integer idMateria) {
        listHash = new HashMap<>();
        listBloques = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        String Query = "SELECT * FROM Bloque WHERE B_M_ID = " + idMateria + " ORDER BY CAST(B_NUM_BLOQUE AS INTEGER)";
        Cursor cursor = BD_POCOV.rawQuery(Query, null);
        // Every column is read as a string and the first seven are passed to ClaseObjetosBloque,
        // so the Bloque table needs at least seven columns, with the block id first.
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                temp.add(cursor.getString(i));
            }
            listBloques.add(new ClaseObjetosBloque(temp.get(0), temp.get(1), temp.get(2), temp.get(3), temp.get(4), temp.get(5), temp.get(6)));
            // consultTemasSQL replaces the listTemas field, so it must run before the put below,
            // which stores that list for this block.
            consultTemasSQL(Integer.valueOf(temp.get(0)));
            // listBloques starts empty and gains one entry per row, so its index equals the cursor
            // position and this gets the block just added.
            listHash.put(listBloques.get(cursor.getPosition()), listTemas);
            temp.clear();
        }
        cursor.close();
        //open recycler
        listAdapter = new RecyclerViewAdapterBloqueTemas(context, listBloques, listHash, simpleExpandableListView, idSubs);
        simpleExpandableListView.setAdapter(listAdapter);
    }

    private void consultTemasSQL(Integer idBloque) {
        Integer c = 0;
        listTemas = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        // Topics are ordered by T_ID and, like blocks, built from the first seven string columns.
        String Query = "SELECT * FROM Tema WHERE T_B_ID=" + idBloque + " ORDER BY T_ID";
        Cursor cursor = BD_POCOV.rawQuery(Query, null);
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                temp.add(cursor.getString(i));
            }
            listTemas.add(new ClaseObjetosTema(temp.get(0), temp.get(1), temp.get(2), temp.get(3), temp.get(4), temp.get(5), temp.get(6)));
            temp.clear();
            c++;
        }
        cursor.close();
    }


}
