/*
 * Builds and seeds the app's SQLite database. It defines six tables: Materia, Bloque, Tema,
 * Peticion, StoredKeys and Semestre. On creation it builds all of them. On a version change it
 * rebuilds only Materia, Bloque, Tema and Peticion. During that rebuild, Peticion rows are read
 * into memory before the drop and written back after, and then the catalogue rows are inserted
 * again.
 */
package com.cyvato.educacion_bt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.List;

// SQLiteOpenHelper that holds the table creation and drop statements for the app's database
// and runs the upgrade and create steps.
public class BDPocovHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "BD_POCOV.db";
	/**
	 * Raising this number makes onUpgrade rebuild and reseed the catalogue, while StoredKeys and
	 * Semestre keep their rows.
	 */
	private static final int DB_VERSION = 11;
	
	private SQLiteDatabase db;
	
	private List<ClaseObjetosMateria> listMateria;
	private List<ClaseObjetosBloque> listBloque;
	private List<ClaseObjetosTema> listTema;
	private List<ClaseObjetosPeticion> listPeticion;
	
	private String TAG;
	private Context context;
	
	/**
	 * The seeding inserts are positional, so this column order must match the five values in each
	 * materias row.
	 */
	public static final String CREATE_TABLE_MATERIA = "CREATE TABLE Materia(" +
			"M_ID INTEGER NOT NULL PRIMARY KEY, " +
			"M_NAME TEXT, " +
			"M_LOGO TEXT, " +
			"M_SEMESTRE INTEGER, " +
			"M_RUTA TEXT)";
	public static final String DROP_TABLE_MATERIA = "DROP TABLE IF EXISTS Materia";
	
	/**
	 * The seed insert passes four values and fills B_RUTA_SECUENCIA with '', B_STATUS with 'FALSE'
	 * and B_DOWNLOAD_COUNT with 0 as literals.
	 */
	public static final String CREATE_TABLE_BLOQUE = "CREATE TABLE Bloque(" +
			"B_ID INTEGER NOT NULL PRIMARY KEY, " +
			"B_NUM_BLOQUE TEXT, " +
			"B_NAME TEXT," +
			"B_RUTA_SECUENCIA TEXT, " +
			"B_M_ID INTEGER, " +
			"B_STATUS TEXT, " + 
			"B_DOWNLOAD_COUNT INTEGER)";
	public static final String DROP_TABLE_BLOQUE = "DROP TABLE IF EXISTS Bloque";
	
	public static final String CREATE_TABLE_TEMA = "CREATE TABLE Tema(" +
			"T_ID INTEGER NOT NULL PRIMARY KEY, " +
			"T_NAME TEXT, " +
			"T_DESC TEXT, " +
			"T_RUTA TEXT, " +
			"T_VERSION TEXT, " +
			"T_ORDEN INTEGER, " +
			"T_B_ID INTEGER)";
	public static final String DROP_TABLE_TEMA = "DROP TABLE IF EXISTS Tema";
	
	
	/**
	 * The column order here must match the SELECT and the positional INSERT that carry rows across
	 * an upgrade.
	 */
	public static final String CREATE_TABLE_PETICION = "CREATE TABLE Peticion(" +
			"U_ID INTEGER NOT NULL PRIMARY KEY, " +
			"U_CLAVE TEXT, " +
			"U_SUSBSTM TEXT, " +
			"U_SEMESTRE TEXT)";
	public static final String DROP_TABLE_PETICION = "DROP TABLE IF EXISTS Peticion";
	
	
	public static final String CREATE_TABLE_KEYS = "CREATE TABLE StoredKeys(" +
			"K_ID INTEGER NOT NULL PRIMARY KEY," +
			"K_TEXT TEXT)";
	public static final String DROP_TABLE_KEYS = "DROP TABLE IF EXISTS StoredKeys";
	
	public static final String CREATE_TABLE_SEMESTRE = "CREATE TABLE Semestre(" +
			"S_ID INTEGER NOT NULL PRIMARY KEY," +
			"S_NUMERO INTEGER, " +
			"S_NOMBRE TEXT," +
			"S_STATUS TEXT)";
	public static final String DROP_TABLE_SEMESTRE = "DROP TABLE IF EXISTS Semestre";
	
	
	
	public BDPocovHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	
	/**
	 * oldVersion and newVersion are not read, so every version change takes the same path.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Se actualiza la bd");
		
		upgradingTables(db);
		
	}
	
	/**
	 * On a fresh file the DROP IF EXISTS steps do nothing, and both table groups are created.
	 */
	public void onCreate(SQLiteDatabase db) {
		upgradingTables(db);
		notUpgradingTables(db);
	}
	
	
	
	
	// Tables that are rebuilt on every upgrade. Peticion rows are kept across it, so a stored key
	// is still found afterwards; the catalogue is seeded anew.
	void upgradingTables (SQLiteDatabase db){
		listPeticion = new ArrayList<>();
		// Checks sqlite_master first, because selecting from Peticion would throw if the table
		// does not exist yet, as inside onCreate.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ? and type = ?", new String[]{"Peticion", "table"});
		boolean hayPeticion = cursor.moveToFirst();
		cursor.close();
		if (hayPeticion) {
			cursor = db.rawQuery("SELECT U_ID, U_CLAVE, U_SUSBSTM, U_SEMESTRE FROM Peticion", null);
			while (cursor.moveToNext()) {
				// Columns are read by index in SELECT order; the object's second argument is
				// passed as null.
				listPeticion.add(new ClaseObjetosPeticion(cursor.getString(0), null, cursor.getString(1), cursor.getString(2), cursor.getString(3)));
			}
			cursor.close();
		}
		db.execSQL(DROP_TABLE_MATERIA);
		db.execSQL(CREATE_TABLE_MATERIA);
		db.execSQL(DROP_TABLE_BLOQUE);
		db.execSQL(CREATE_TABLE_BLOQUE);
		db.execSQL(DROP_TABLE_TEMA);
		db.execSQL(CREATE_TABLE_TEMA);
		// Dropped only after its rows are held in listPeticion; reversing these steps would lose
		// them.
		db.execSQL(DROP_TABLE_PETICION);
		db.execSQL(CREATE_TABLE_PETICION);
		for (ClaseObjetosPeticion peticion : listPeticion) {
			db.execSQL("INSERT INTO Peticion VALUES (?, ?, ?, ?)", new Object[]{peticion.getIdPeticion(), peticion.getClave(), peticion.getSubsistema(), peticion.getSemestre()});
		}
		
		Object[][] materias = {
				{101, "Matemáticas I", "ic_materia", 1, "file:///android_asset/secuencias/muestra"},
				{102, "Química I", "ic_materia", 1, null},
				{201, "Física II", "ic_materia", 2, null},
				{100000, "Complementos didácticos", "ic_complementos", 0, null},
				{900, "Lecturas", null, 0, "1"},
				{901, "Videos", "S/B", 0, "2"}};
		for (Object[] materia : materias) {
			// Each five-element row binds in column order, and a Java null is stored as SQL NULL.
			db.execSQL("INSERT INTO Materia VALUES (?, ?, ?, ?, ?)", materia);
		}
		// Block id, number, name and subject; each gets one topic, block id x 100 + 1.
		Object[][] bloques = {{11, "1", "Números", 101}, {12, "2", "Álgebra", 101}, {21, "1", "Materia", 102},
				{31, "1", "Movimiento", 201}, {91, "1", "Lecturas", 900}};
		for (Object[] bloque : bloques) {
			int idBloque = (Integer) bloque[0];
			// For example, block 12 of subject 101 gives topic 1201, with route
			// ../contenido/BT/M101/B12/T1201.
			int idTema = idBloque * 100 + 1;
			// The four array elements bind in order to B_ID, B_NUM_BLOQUE, B_NAME and B_M_ID.
			db.execSQL("INSERT INTO Bloque VALUES (?, ?, ?, '', ?, 'FALSE', 0)", bloque);
			// T_VERSION is '1' and T_ORDEN is left NULL; T_B_ID links the topic back to its block.
			db.execSQL("INSERT INTO Tema VALUES (?, 'Tema 1', '', ?, '1', NULL, ?)", new Object[]{idTema,
					"../contenido/BT/M" + bloque[3] + "/B" + idBloque + "/T" + idTema, idBloque});
		}
	}
	
	// Tables that are only rebuilt on creation, not on upgrade
	void notUpgradingTables (SQLiteDatabase db){
		// Dropping first lets the CREATE succeed even if the table already exists.
		db.execSQL(DROP_TABLE_KEYS);
		db.execSQL(CREATE_TABLE_KEYS);
		db.execSQL(DROP_TABLE_SEMESTRE);
		db.execSQL(CREATE_TABLE_SEMESTRE);
		
	}
	
}
