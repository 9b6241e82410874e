/*
 * Feeds an ExpandableListView with blocks as groups and their topics as children, both read from
 * the local SQLite database through BDPocovHelper. Each time a group row is drawn, it checks
 * whether the block's folder under the app's external files directory holds files, writes that
 * result to B_STATUS in the Bloque table, and rebuilds listDataHeader and listHashMap for the
 * block's materia from the Bloque and Tema tables. Only blocks whose status is "TRUE" report
 * children, so a block shows no topics until its files are on disk. The group row's download icon
 * either offers to view or delete existing content or, after network and download-count checks,
 * starts a ProgressDownloader. The delete icon starts an AsyncDelete, and tapping a topic opens
 * TemaActivity.
 */
package com.cyvato.educacion_bt;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerViewAdapterBloqueTemas extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Opened lazily: every query and update below calls getWritableDatabase() again and keeps the
     * result in BD_POCOV.
     */
    private BDPocovHelper bdPocovHelper;
    private SQLiteDatabase BD_POCOV;
    ExpandableListView simpleExpandableListView;
    /**
     * Group order comes from this list, and children are looked up in listHashMap by these same
     * header objects, so the two must always be replaced together, as actualizarList does.
     */
    private List<ClaseObjetosBloque> listDataHeader;
    private HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHashMap;
    /**
     * Scratch result of consultTemasSQL, which actualizarList reads right after each call; it is
     * shared state, so the call must come before the put that uses it.
     */
    List<ClaseObjetosTema> listTemas;
    private List<ClaseObjetosBloque> listBloques;
    private HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHash;
    private Intent intent;
    private Integer idSubsistema;
    /**
     * Holds the most recently started downloader, so that onDestroy can unregister its onComplete
     * receiver.
     */
    private ProgressDownloader objProgress;
    /**
     * Sixty entries that repeat the same four colors in a fixed cycle: index % 4 gives 0 yellow, 1
     * red, 2 aqua, 3 blue. Group rows read index groupPosition + 3 and topic rows read
     * childPosition, so positions must stay below 57 and 60 respectively.
     */
    private Integer[] colorA = {R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul,
            R.color.bloque_amarillo, R.color.bloque_rojo, R.color.bloque_aqua, R.color.bloque_azul};
    /**
     * Written by deleteDir as "Elementos borrados: i/n" while it walks a directory.
     */
    private String progresoBorrado;
    /**
     * Overwritten on every getGroupView call with the first topic's route of the group being
     * drawn.
     */
    private String rutaBloque = "";
    private WebView webViewD;
    private RecyclerViewAdapterBloqueTemas listAdapter;

    /**
     * Keeps the caller's list, map and ExpandableListView as given; the list view is used later to
     * expand a group from the "ver" dialog and is handed to the downloader and deleter.
     */
    public RecyclerViewAdapterBloqueTemas(Context context, List<ClaseObjetosBloque> listDataHeader,
                                          HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>> listHashMap, ExpandableListView simpleExpandableListView, Integer idSubsistema) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listHashMap = listHashMap;
        this.simpleExpandableListView = simpleExpandableListView;
        this.idSubsistema = idSubsistema;
        bdPocovHelper = new BDPocovHelper(context);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    /**
     * Returns 0 for any block whose status is not "TRUE", so expanding an undownloaded block shows
     * nothing even when topics exist in the map.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (listDataHeader.get(groupPosition).getStatusDescarga().equals("TRUE")) {
            return listHashMap.get(listDataHeader.get(groupPosition)).size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the topic list by the header object itself, so it only resolves while listHashMap
        // and listDataHeader come from the same rebuild.
        return listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, because the underlying lists are
        // rebuilt from the database during drawing.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) { //Vista de bloques del header
        if (view == null) {
            LayoutInflater layoutInflaterBloque = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflaterBloque.inflate(R.layout.card_item_bloques, null);
        }
        final ImageView imgBorrarBloque = view.findViewById(R.id.imgBorrarBloque);
        final LinearLayout btnBorrar = view.findViewById(R.id.btnBorrarBloque);
        final ImageView imgDescargarBloque = view.findViewById(R.id.downloadBloque);
        final CardView cardBloque = view.findViewById(R.id.cardview_items_bloques);
        TextView textBloque = view.findViewById(R.id.text_bloque);
        ImageView arrowImage = view.findViewById(R.id.arrowDoown);
        final WebView webViewD = view.findViewById(R.id.Webdescargas);
        RelativeLayout lineaColor = view.findViewById(R.id.lineaColorBloque);
        final ProgressBar mProgressBarDownloader = view.findViewById(R.id.progressdownloadBloque);

        // Assumes every block has at least one topic; get(0) fails on a block with an empty topic
        // list.
        rutaBloque = listHashMap.get(listDataHeader.get(groupPosition)).get(0).getRutaTema();
        // Brings the database in line with the disk on each draw: an empty or missing folder marks
        // the block "FALSE", and a non-empty one marks it "TRUE". The lists are then reloaded for
        // the block's materia, so the status read below reflects the disk.
        if (checkFolderIsEmpty(rutaBloque) == Boolean.TRUE) {
            System.out.println("NO EXISTE" + String.valueOf((listHashMap.get(listDataHeader.get(groupPosition).getNombreBloque()))));
            actualizarEstatusBloque(Integer.valueOf(listDataHeader.get(groupPosition).getIdBloque()), "FALSE");
            // Replaces listDataHeader with the blocks of this materia ordered by B_ID, so
            // groupPosition indexes the new list from here on.
            actualizarList(Integer.valueOf(listDataHeader.get(groupPosition).getIdMateria()));
            notifyDataSetChanged();
        } else {
            System.out.println("SI EXISTE" + String.valueOf((listHashMap.get(listDataHeader.get(groupPosition).getNombreBloque()))));
            actualizarEstatusBloque(Integer.valueOf(listDataHeader.get(groupPosition).getIdBloque()), "TRUE");
            actualizarList(Integer.valueOf(listDataHeader.get(groupPosition).getIdMateria()));
            notifyDataSetChanged();
        }

        // Block status picks the row's controls: downloaded blocks show the done icon plus the
        // delete controls, and others show the download icon with delete hidden.
        if (listDataHeader.get(groupPosition).getStatusDescarga().equals("TRUE") || listDataHeader.get(groupPosition).getStatusDescarga() == "TRUE") {
            imgDescargarBloque.setImageResource(R.drawable.ic_descargado_ok);
            imgBorrarBloque.setVisibility(View.VISIBLE);
            btnBorrar.setVisibility(View.VISIBLE);
        } else {
            imgBorrarBloque.setVisibility(View.GONE);
            btnBorrar.setVisibility(View.GONE);
            imgDescargarBloque.setImageResource(R.drawable.ic_download);
        }

        if (isExpanded) {
            arrowImage.setImageResource(R.drawable.ic_arrow_up_bloques);
        } else {
            arrowImage.setImageResource(R.drawable.ic_arrow_down_bloques);
        }

        // Shifted by three, so group 0 takes index 3 (blue) and group 1 takes index 4 (yellow).
        lineaColor.setBackgroundColor(context.getResources().getColor(colorA[groupPosition + 3]));
        Integer idMateriaTlaloc = Integer.valueOf(listDataHeader.get(groupPosition).getIdMateria());
        // Materia ids 562 through 567 inclusive show the block's own name at 18sp; any other id
        // shows "Bloque" plus the block number.
        if (idMateriaTlaloc >= 562 && idMateriaTlaloc <= 567) //estas materias muestran el nombre del bloque
        {
            textBloque.setTextSize(18);
            textBloque.setText(listDataHeader.get(groupPosition).getNombreBloque());
        } else {
            textBloque.setText("Bloque " + listDataHeader.get(groupPosition).getNumBloque());
        }

        imgDescargarBloque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the disk again at click time, not the stored status, so the choice
                // follows the folder's current contents.
                if (checkFolderIsEmpty(listHashMap.get(listDataHeader.get(groupPosition)).get(0).getRutaTema()) == Boolean.FALSE) {
                    System.out.println("SI EXISTE BLOQUE DESCARGADO" + listHashMap.get(listDataHeader.get(groupPosition)).get(0).getRutaTema());
                    final Dialog dialogExists = new Dialog(context, R.style.DialogTutorialMain);
                    dialogExists.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogExists.getWindow().setGravity(Gravity.BOTTOM);
                    dialogExists.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Bottom-anchored, untitled dialog with a transparent window background, so
                    // only the inflated layout is visible.
                    dialogExists.setContentView(R.layout.activity_emergente_aviso_descargado);

                    ((ImageView) dialogExists.findViewById(R.id.btn_cerrar_ventana)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogExists.dismiss();
                        }
                    });
                    dialogExists.show();

                    final Button btnVer = dialogExists.findViewById(R.id.btn_ver);
                    final Button btnEliminar = dialogExists.findViewById(R.id.btn_eliminar);
                    btnVer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "Ver" expands this block's group; its children show only when
                            // getChildrenCount sees status "TRUE".
                            simpleExpandableListView.expandGroup(groupPosition);
                            dialogExists.dismiss();
                        }
                    });
                    btnEliminar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogExists.dismiss();
                            // Hands off to the delete icon's listener below, so deleting from this
                            // dialog runs the same AsyncDelete path.
                            imgBorrarBloque.callOnClick();
                        }
                    });
                } else {
                    System.out.println("NO EXISTE BLOQUE DESCARGADO" + listHashMap.get(listDataHeader.get(groupPosition)).get(0).getRutaTema());
                    final ConnectivityManager cmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Read before the connectivity check; it is used only inside the branch where
                    // isConnected found an active network.
                    NetworkInfo  mactiveNetworkInfo = cmanager.getActiveNetworkInfo();
                    if (isConnected()) {
                        // Wi-Fi downloads start without asking; any other connection type first
                        // shows a confirmation dialog.
                        boolean isWiFi = mactiveNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
                        if (isWiFi == true) {
                            // Downloads are allowed only while the block's stored B_DOWNLOAD_COUNT
                            // is below 60; a block with no row counts as 0 and is allowed.
                            if (currentNoDescarga(Integer.valueOf(listDataHeader.get(groupPosition).getIdBloque())) < 60) {
                                // The request carries the block id as its query parameter. The
                                // downloader gets this row's WebView, icon and progress bar, plus
                                // the materia and subsystem ids.
                                objProgress = new ProgressDownloader(context, webViewD, "http://pocov.example/FileDescarga/index.php?check=" + listDataHeader.get(groupPosition).getIdBloque(), imgDescargarBloque, mProgressBarDownloader, simpleExpandableListView, listDataHeader.get(groupPosition).getIdMateria(), idSubsistema);
                                objProgress.execute();
                            } else {
                                new AlertDialog.Builder(context)
                                        .setTitle("Haz alcanzado el límite de descargas")
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        } else
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("La conexión establecida es a través de datos móviles");
                            builder.setMessage("¿Estas seguro que quieres continuar con la descarga?");
                            // Not cancelable, so the dialog closes only through Confirmar or
                            // Cancelar.
                            builder.setCancelable(false)
                                    .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            // The count is checked only after the user confirms,
                                            // so it reflects the database at that moment.
                                            if (currentNoDescarga(Integer.valueOf(listDataHeader.get(groupPosition).getIdBloque())) < 60) {
                                                System.out.println("Va a descargar...! " + listDataHeader.get(groupPosition).getIdBloque());
                                                objProgress = new ProgressDownloader(context, webViewD, "http://pocov.example/FileDescarga/index.php?check=" + listDataHeader.get(groupPosition).getIdBloque(), imgDescargarBloque, mProgressBarDownloader, simpleExpandableListView, listDataHeader.get(groupPosition).getIdMateria(), idSubsistema);
                                                objProgress.execute();
                                            } else {
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Lo sentimos, llego al limite de descargas")
                                                        .setMessage("No es posible descargar más este bloque verifique con su proveedor")
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        })
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();
                                            }
                                        }
                                    })
                                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("Sin conexión a internet ")
                                .setMessage("Esta función requiere una conexión a internet ")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setIcon(R.drawable.ic_no_internet)
                                .show();
                    }
                }
            }
        });

        imgBorrarBloque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first topic's route is passed; AsyncDelete receives it together with
                // the block, materia and subsystem ids.
                String rutaTema = listHashMap.get(listDataHeader.get(groupPosition)).get(0).getRutaTema();
                if (rutaTema != null) {
                    AsyncDelete objBorrarMultiMedia = new AsyncDelete(context, rutaTema, imgDescargarBloque, simpleExpandableListView, Integer.valueOf(listDataHeader.get(groupPosition).getIdBloque()), Integer.valueOf(listDataHeader.get(groupPosition).getIdMateria()), idSubsistema);
                    objBorrarMultiMedia.execute();
                } else {
                    Toast.makeText(context, "No existe bloque a borrar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Returns true when the route is null or empty, when the folder does not exist (listFiles
     * returns null), or when it holds no entries. A non-empty route must contain a '/', otherwise
     * substring(0, -1) throws.
     */
    public Boolean checkFolderIsEmpty(String ruta) {
        System.out.println("kmasdkmas" + ruta);
        Boolean estaVacio = true;
        if (ruta != null && !ruta.isEmpty()) {
            int ultimaOcurrencia = ruta.lastIndexOf('/');  //ubicar la ultima ocurrencia del caracter
            // Drops the file name and maps a leading "../" to "/var/www/html/". For example,
            // "../a/b/x.html" becomes "/var/www/html/a/b", which is then appended to the external
            // files directory path.
            String rutaRelativa = ruta.substring(0, ultimaOcurrencia).replace("../", "/var/www/html/");
            File directory = new File(context.getApplicationContext().getExternalFilesDir(null) + rutaRelativa);
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) { //Existe la carpeta
                estaVacio = false;
            }
        }
        return estaVacio;
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete only removes empty
     * directories. It stops at the first entry that fails and returns false, leaving what remains
     * on disk.
     */
    public boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Progress text starts at the second child; for 5 children the last message is
                // "4/5", set just before the fifth is deleted.
                if (i != 0)
                    progresoBorrado = "Elementos borrados: " + i + "/" + children.length;
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    System.out.println("NO SE COMPLETO BORRADO");
                    return false;
                }
            }
        }
        // Reached for plain files directly, and for directories only after all children were
        // removed.
        return dir.delete();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {  //Vista de Temas del header
        final String nombreTema = listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition).getNombreTema();
        if (view == null) {
            LayoutInflater layoutInflaterTema = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflaterTema.inflate(R.layout.card_item_temas, null);
        }
        final RelativeLayout cardTema = view.findViewById(R.id.cardview_items_temas);
        LinearLayout circulo = view.findViewById(R.id.circuloTema);
        GradientDrawable border = (GradientDrawable) context.getResources().getDrawable(R.drawable.form_cicle_with_border_tema);
        // Converts a 3dp border width to pixels for the current screen density.
        int grosorBorde = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,context.getResources().getDisplayMetrics());
        // The border color cycles with the topic's position: topic 0 is yellow, topic 1 red, topic
        // 2 aqua, topic 3 blue, then the cycle repeats.
        border.setStroke(grosorBorde,context.getResources().getColor(colorA[childPosition]));
        circulo.setBackground(border);

        final TextView txtListChild = view.findViewById(R.id.text_tema);
        TextView txtNumero = view.findViewById(R.id.txtnumeroTema);
        txtListChild.setText(nombreTema);

        // Topics are shown numbered from 1, so childPosition 0 displays "1".
        int sum = childPosition + 1;
        System.out.println("sum"+sum);
        txtNumero.setText(""+sum);

        cardTema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the block and topic details as extras. The ids and block number are
                // parsed from strings, so a non-numeric value throws here.
                intent = new Intent(context, TemaActivity.class);
                intent.putExtra("idMateria",Integer.valueOf(listDataHeader.get(groupPosition).getIdMateria()));
                intent.putExtra("numeroBloque",Integer.valueOf(listDataHeader.get(groupPosition).getNumBloque()));
                intent.putExtra("nombreBloque",listDataHeader.get(groupPosition).getNombreBloque());
                intent.putExtra("idTema",Integer.valueOf(listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition).getIdTema()));
                intent.putExtra("nombreTema",listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition).getNombreTema());
                intent.putExtra("rutaTema",listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition).getRutaTema());
                context.startActivity(intent);
            }
        });

        // Gives press feedback by hand: on press, a bold font and a white rectangle with a 2px
        // border; on release or cancel, regular font and a gray background.
        cardTema.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // check for up, down
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Typeface graphik_bold = ResourcesCompat.getFont(context, R.font.graphik_bold);
                    txtListChild.setTypeface(graphik_bold);
                    GradientDrawable shape =  new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setStroke(2, Color.parseColor("#889DCF"));
                    shape.setColor(Color.WHITE);
                    cardTema.setBackgroundDrawable(shape);
                }

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Typeface graphik_Regular = ResourcesCompat.getFont(context, R.font.graphik_regular);
                    txtListChild.setTypeface(graphik_Regular);
                    cardTema.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
                // Returns false so the event keeps propagating and the click listener above still
                // fires.
                return false;
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Runs a single ping and treats exit code 0 as online. If starting or waiting on the process
     * throws, the initial true is returned.
     */
    public Boolean isOnlineNet() {
        Boolean valido = true;
        try {
            Process p = Runtime.getRuntime().exec("ping -c 1 www.google.es");
            int val           = p.waitFor();
            boolean reachable = (val == 0);
            valido=reachable;
            System.out.println("holaaaaaa "+valido);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valido;
    }

    /**
     * Returns the block's B_DOWNLOAD_COUNT from the first matching row, or 0 when no row matches;
     * the cursor is closed on both paths.
     */
    public Integer currentNoDescarga(Integer b_id) {
        List<String> listado = new ArrayList<>();
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        Cursor cursor = BD_POCOV.rawQuery("SELECT B_DOWNLOAD_COUNT FROM Bloque WHERE B_ID = " + b_id, null);
        ContentValues registro = new ContentValues();
        while (cursor.moveToNext()) {    //recorre
            if (cursor.getColumnCount() > 0) {
                System.out.println(cursor.getInt(0));
                int descargas = cursor.getInt(0);
                cursor.close();
                return descargas;
            }
        }
        cursor.close();
        return 0;
    }

    /**
     * Writes the status string as given ("TRUE" or "FALSE" from getGroupView) to the Bloque row
     * whose B_ID matches; an unknown id updates nothing.
     */
    private void actualizarEstatusBloque(Integer idBloque, String estatus) {
        BD_POCOV = bdPocovHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("B_STATUS", estatus);
        BD_POCOV.update("Bloque", contentValues, "B_ID = ?", new String[]{String.valueOf(idBloque)});
    }

    /**
     * Builds fresh collections instead of clearing the old ones, so earlier references to the list
     * or map keep their old contents.
     */
    private void actualizarList(Integer id_materia) {
        listHashMap = new HashMap<ClaseObjetosBloque, List<ClaseObjetosTema>>();
        listDataHeader = new ArrayList<ClaseObjetosBloque>();
        Cursor cursor;
        System.out.println("entra e a consultbloques");
        List<String> listado = new ArrayList<>();

        BD_POCOV = bdPocovHelper.getWritableDatabase();
        cursor = BD_POCOV.rawQuery("SELECT * FROM Bloque WHERE B_M_ID = " + id_materia + " ORDER BY B_ID", null);
        // Copies each row's columns into listado as strings. Only the first seven are passed to
        // ClaseObjetosBloque, and column 0 is used as the block id.
        while (cursor.moveToNext()) {    //recorre
            for (int i = 0; i < cursor.getColumnCount(); i++) {   //Recorre las columnas de renglon
                listado.add(cursor.getString(i));    //obtiene el valor por el numero de columna
            }

            listDataHeader.add(new ClaseObjetosBloque(listado.get(0), listado.get(1), listado.get(2), listado.get(3), listado.get(4), listado.get(5), listado.get(6)));
            //itera los ids de cada bloque consultado para obtener sus temas con esos IDs
            consultTemasSQL(Integer.valueOf(listado.get(0)));
            // cursor.getPosition() equals the index of the header just added, because exactly one
            // header is appended per row.
            listHashMap.put(listDataHeader.get(cursor.getPosition()), listTemas);
            //Mostrar los datos de cada bloque obtenido
            System.out.println("listBloques.get(cursor.getPosition()  "+ cursor.getPosition());
            // Emptied after each row so the next row's columns again start at index 0.
            listado.clear();   //limpia el listado
        }
        cursor.close();
    }

    /**
     * Replaces listTemas with a new list holding every topic of the block ordered by T_ID; the
     * first seven columns of each row feed ClaseObjetosTema.
     */
    private void consultTemasSQL(Integer idBloque) {  //Todos los temas del bloque se guardan en el listado de temas
            Integer contador = 0;
            System.out.println("entra e a consulttemass" + idBloque);
            listTemas = new ArrayList<ClaseObjetosTema>();
            List<String> listadoTema = new ArrayList<>();
            Cursor cursorTema;
            BD_POCOV = bdPocovHelper.getWritableDatabase();
            cursorTema = BD_POCOV.rawQuery("SELECT * FROM Tema WHERE T_B_ID=" + idBloque + " ORDER BY T_ID", null);
            while (cursorTema.moveToNext()) {    //recorre
                for (int i = 0; i < cursorTema.getColumnCount(); i++) {   //Recorre las columnas de renglon
                    listadoTema.add(cursorTema.getString(i));    //obtiene el valor por el numero de columna
                }
                System.out.println(listadoTema.get(1));
                listTemas.add(new ClaseObjetosTema(listadoTema.get(0), listadoTema.get(1), listadoTema.get(2), listadoTema.get(3), listadoTema.get(4), listadoTema.get(5), listadoTema.get(6)));
                listadoTema.clear();
                contador = contador + 1;
                System.out.println("ssss"+contador);
            }
            cursorTema.close();
    }


    /**
     * True when there is an active network that is connected or still connecting; with no active
     * network it returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * If no download was ever started, objProgress is null, and the resulting exception is caught
     * and logged like any unregister failure.
     */
    public void onDestroy() {
        try {
            if (objProgress.onComplete != null) {
                this.context.unregisterReceiver(objProgress.onComplete);
            }
        } catch (Exception e) {
            Log.i("RegisterReceiver", e.toString());
        }
    }


}
