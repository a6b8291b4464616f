/*
 * Opens irisklicence.db at version 1 and creates its four tables in onCreate the first time.
 * createDataBase and openDataBase both just open it writable, and that open is what runs onCreate.
 * onUpgrade does nothing, so raising DB_VERSION alone leaves the schema unchanged.
 */
package com.meltazo.irisklicence.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's database: the cards, the user, and the OHS inspections with their answer rows.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "irisklicence.db";
	private static final int DB_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dates and sync flags are stored as TEXT, and the front and back card images as BLOBs.
		db.execSQL("CREATE TABLE tbl_card (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_expire TEXT,"
				+ " image_front BLOB, image_back BLOB, type TEXT, isSent TEXT, isEdit TEXT, isDelete TEXT)");
		db.execSQL("CREATE TABLE tbl_user (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, email TEXT, pin TEXT,"
				+ " expiry_date TEXT, update_send_to TEXT, industry TEXT, trade TEXT)");
		db.execSQL("CREATE TABLE tbl_ohs (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date TEXT, issent TEXT)");
		// The column name key is quoted because KEY is an SQL keyword.
		db.execSQL("CREATE TABLE tbl_ohs_inspection (id INTEGER PRIMARY KEY AUTOINCREMENT, \"key\" INTEGER,"
				+ " name TEXT, value TEXT, type INTEGER, id_ohs INTEGER, image BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Makes the database on first launch. */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}
}
