/*
 * Opens one SQLite database at a fixed path on shared storage, keeps a single helper per
 * application context, and creates its five tables when the file is new. getInstance makes sure
 * the folder exists before any open. checkDataBase only tests that the file exists, and
 * createDataBase forces creation by opening the database for writing. The schema is at version 1,
 * and onUpgrade does nothing.
 */
package com.evrato.th_kgc_utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * th_db.db on external storage; the schema is made here (main_program and user_program as Th_Dao makes them).
 */
public class Th_SQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_PATH = "/storage/emulated/0/Android/data/com.evrato.kgccontrolmassage/databases/th_db.db";
	private static Th_SQLiteOpenHelper instance;
	private final Context context;

	private Th_SQLiteOpenHelper(Context context) {
		// An absolute path as the name makes the helper open that file instead of one in the app's
		// private databases folder.
		super(context, DB_PATH, null, 1);
		this.context = context;
	}

	public static synchronized Th_SQLiteOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The helper is keyed on the application context, so activities that pass themselves share
		// one helper. A new helper is made only the first time or when the application context
		// differs.
		if (instance == null || instance.context != app) {
			instance = new Th_SQLiteOpenHelper(app);
		}
		// The folder is recreated on every call, so the open cannot fail on a missing parent even
		// if the folder was deleted after the first call.
		new File(DB_PATH).getParentFile().mkdirs();
		return instance;
	}

	public static boolean checkDataBase() {
		return new File(DB_PATH).exists();
	}

	/** Creates the file with its schema; getInstance must have been called. */
	public static void createDataBase() {
		getInstance(instance.context).getWritableDatabase().close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file has no schema yet. CActionID is unique in main_program,
		// and the uid, CActionID, mbid triple is unique in new_status_program, so repeated inserts
		// of the same program are rejected instead of adding duplicates.
		db.execSQL("create table main_program(_id Integer PRIMARY KEY AUTOINCREMENT, mbid text, CActionID varchar(100) UNIQUE, CActionCode text, CActionName text, CActionTypeCode_Dict text, DataStatus text, Icon text, MBInAction text, MainBoardSKUID text, isAsmCAction text, MBInsName text, MBInsValue text, MCActionID text, pragrame_typecode text, ProgramCode_Dict text, IconPressed text, New_status text)");
		db.execSQL("create table user_program(_id Integer PRIMARY KEY AUTOINCREMENT, uid text, CActionID varchar(100), position Integer, NAdd Integer, use_count Integer, last_program_status varchar(100))");
		db.execSQL("create table new_status_program(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, CActionID TEXT, new_status TEXT, CActionTypeCode_Dict TEXT, mbid TEXT, UNIQUE(uid, CActionID, mbid))");
		db.execSQL("create table message(_id INTEGER PRIMARY KEY AUTOINCREMENT, MesgID TEXT, Create_UName TEXT, MPNum TEXT, MesgContent TEXT, MesgLink TEXT, MesgTitle TEXT, MesgToUID TEXT, TipDateTime TEXT, Create_UID TEXT)");
		db.execSQL("create table error_log(LogID INTEGER PRIMARY KEY AUTOINCREMENT, LogCode TEXT, Description TEXT, OS TEXT, UserID TEXT, ULogin TEXT, Device TEXT, Network TEXT, IsRoot TEXT, OS_Version TEXT, BluetoothVersion TEXT, AppVersion TEXT, MfrsCode TEXT, LogInfo TEXT, Remark TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
