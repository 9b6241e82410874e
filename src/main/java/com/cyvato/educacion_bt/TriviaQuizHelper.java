package com.cyvato.educacion_bt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Question store of the quiz games in TQuiz.db. The callers delete the file before each game and
 * fill it from the "preguntas" JSON array text they were started with.
 */
public class TriviaQuizHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "TQuiz.db";
    private static final int DB_VERSION = 1;

    public TriviaQuizHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Quiz(Q_ID INTEGER PRIMARY KEY AUTOINCREMENT, Q_PREGUNTA TEXT, " +
                "Q_OPCA TEXT, Q_OPCB TEXT, Q_OPCC TEXT, Q_OPCD TEXT, Q_RESPUESTA TEXT, Q_TIEMPO TEXT, Q_MENSAJE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS Quiz");
        onCreate(db);
    }

    /**
     * Stores one row per object of the JSON array text. A question without "tiempo" has no time
     * limit and one without "mensaje" an empty message. A text that is not such an array is printed
     * and the rows stored until then are kept.
     */
    public void allQuestion(String preguntas) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            JSONArray array = new JSONArray(preguntas);
            for (int i = 0; i < array.length(); i++) {
                JSONObject q = array.getJSONObject(i);
                db.execSQL("INSERT INTO Quiz(Q_PREGUNTA, Q_OPCA, Q_OPCB, Q_OPCC, Q_OPCD, Q_RESPUESTA, Q_TIEMPO, Q_MENSAJE) " +
                        "VALUES (?,?,?,?,?,?,?,?)", new Object[]{q.getString("pregunta"),
                        q.getString("opcionA"), q.getString("opcionB"), q.getString("opcionC"),
                        q.getString("opcionD"), q.getString("respuesta"), q.optString("tiempo", "$$"),
                        q.optString("mensaje", "")});
            }
        } catch (JSONException e) {
            System.out.println("Error we " + e);
        }
    }

    /**
     * All stored questions in insertion order, as a list the caller may shuffle.
     */
    public List<TriviaQuestion> getAllOfTheQuestions() {
        List<TriviaQuestion> lista = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Q_PREGUNTA, Q_OPCA, Q_OPCB, Q_OPCC, " +
                "Q_OPCD, Q_RESPUESTA, Q_TIEMPO, Q_MENSAJE FROM Quiz ORDER BY Q_ID", null);
        while (cursor.moveToNext()) {
            lista.add(new TriviaQuestion(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7)));
        }
        cursor.close();
        return lista;
    }
}
