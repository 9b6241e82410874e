/*
 * Checks four separate screens and parts with Robolectric: the help list with its expandable
 * cards, a tutorial pager page that opens a help dialog, the Indicacion dialog, and the
 * BDPocovHelper upgrade from schema version 10 to 11. The help and tutorial tests drive views
 * directly and read the latest dialog through ShadowDialog. The database test builds an old file
 * at the helper's path before the helper first opens it, so opening it runs the upgrade. The tests
 * share no state, only the count helper.
 */
package com.cyvato.educacion_bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstPartsTest {

    @Test
    public void helpScreenShowsFiveCardsAndATapExpandsOne() {
        Activity activity = Robolectric.buildActivity(ayuda.class).setup().get();
        // Idling lets the RecyclerView lay out; without it findViewHolderForAdapterPosition
        // returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.expandible).getVisibility());
        // Each card's header keeps its own colour.
        assertEquals(0xFF3ABF8A, ((GradientDrawable) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.horizon).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFC59518, ((GradientDrawable) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.horizon).getBackground()).getColor().getDefaultColor());

        // The tap on the card's header row is what expands it; the expandable part and its irA
        // link both become visible.
        card.findViewById(R.id.linearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up again after idling, since a rebind can put a different holder at
        // position 0.
        View expanded = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.expandible).getVisibility());
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.irA).getVisibility());
    }

    @Test
    public void tutorialPageOneOpensItsHelpDialog() {
        // The activity only supplies a context; the pager and its adapter are built in code, not
        // from a layout.
        Activity activity = Robolectric.buildActivity(Prueba.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        ViewPagerTutorials tutorials = new ViewPagerTutorials(activity);
        pager.setAdapter(tutorials);
        assertEquals(4, tutorials.getCount());

        // instantiateItem adds the page to the pager and returns its root view; index 1 is the
        // second of the four pages.
        View page = (View) tutorials.instantiateItem(pager, 1);
        page.findViewById(R.id.img_Tuto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.txtAyuda);
        assertTrue(text.getText().toString().contains("Administrador de descargas"));
        dialog.findViewById(R.id.btn_ignore).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void indicationShowsItsTextAndClosesOnATap() {
        Activity activity = Robolectric.buildActivity(LecturaCtxActivity.class).setup().get();
        // Creating Indicacion already shows its dialog, so no show call is needed before the
        // dialog is read.
        Indicacion indicacion = new Indicacion(activity, "Encuentra las palabras");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // salir both shows the given text and closes the dialog on a click.
        assertEquals("Encuentra las palabras", indicacion.salir.getText().toString());
        indicacion.salir.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void upgradeFromVersionTenKeepsThePeticionRows() {
        Context context = RuntimeEnvironment.getApplication();
        // The old database goes at the same path the helper opens, so the helper finds version 10
        // and upgrades rather than creating the file.
        File file = context.getDatabasePath("BD_POCOV.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The tables are made with the helper's own CREATE statements, so the version-10 columns
        // match what the upgrade expects.
        old.execSQL(BDPocovHelper.CREATE_TABLE_PETICION);
        old.execSQL("INSERT INTO Peticion VALUES (1, 'CECYTEH2020hgo2', '3', '02')");
        old.execSQL(BDPocovHelper.CREATE_TABLE_MATERIA);
        old.execSQL("INSERT INTO Materia VALUES (7, 'Vieja', NULL, 1, NULL)");
        old.setVersion(10);
        old.close();

        SQLiteDatabase db = new BDPocovHelper(context).getWritableDatabase();
        // Getting the writable database runs onUpgrade from 10 to 11.
        assertEquals(11, db.getVersion());
        Cursor peticion = db.rawQuery("SELECT U_CLAVE, U_SUSBSTM, U_SEMESTRE FROM Peticion WHERE U_ID = 1", null);
        assertTrue(peticion.moveToFirst());
        assertEquals("CECYTEH2020hgo2", peticion.getString(0));
        assertEquals("02", peticion.getString(2));
        peticion.close();
        // Materia is rebuilt: the old row with id 7 is gone and the table holds six rows
        // afterwards, while the Peticion row keeps its values.
        assertEquals(0, count(db, "SELECT * FROM Materia WHERE M_ID = 7"));
        assertEquals(6, count(db, "SELECT * FROM Materia"));
    }

    /**
     * Counts the rows of a query and closes the cursor before returning.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
