package com.cyvato.educacion_bt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.List;

// SQLiteOpenHelper that holds the table creation and drop statements for the app's database
// and runs the upgrade and create steps.
public class BDPocovHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "BD_POCOV.db";
	/**
	 * Raising this makes existing installs run onUpgrade on next open. A lower value than the one
	 * installed makes SQLiteOpenHelper's default onDowngrade throw.
	 */
	private static final int DB_VERSION = 11;
	
	private SQLiteDatabase db;
	
	private List<ClaseObjetosMateria> listMateria;
	private List<ClaseObjetosBloque> listBloque;
	private List<ClaseObjetosTema> listTema;
	private List<ClaseObjetosPeticion> listPeticion;
	
	private String TAG;
	private Context context;
	
	public static final String CREATE_TABLE_MATERIA = "CREATE TABLE Materia(" +
			"M_ID INTEGER NOT NULL PRIMARY KEY, " +
			"M_NAME TEXT, " +
			"M_LOGO TEXT, " +
			"M_SEMESTRE INTEGER, " +
			"M_RUTA TEXT)";
	public static final String DROP_TABLE_MATERIA = "DROP TABLE IF EXISTS Materia";
	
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
	 * oldVersion and newVersion are ignored, so every version jump runs the same path. StoredKeys
	 * and Semestre are not touched here, so their rows survive upgrades.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Se actualiza la bd");
		
		upgradingTables(db);
		
	}
	
	/**
	 * Runs only when the database file does not exist yet, so both groups of tables are built once
	 * here.
	 */
	public void onCreate(SQLiteDatabase db) {
		upgradingTables(db);
		notUpgradingTables(db);
	}
	
	
	
	
	// Tables that are only rebuilt on creation, not on upgrade
	void notUpgradingTables (SQLiteDatabase db){
		// Each DROP uses IF EXISTS, so it does nothing on a fresh database and cannot fail there.
		db.execSQL(DROP_TABLE_KEYS);
		db.execSQL(CREATE_TABLE_KEYS);
		db.execSQL(DROP_TABLE_SEMESTRE);
		db.execSQL(CREATE_TABLE_SEMESTRE);
		
	}
	
}
