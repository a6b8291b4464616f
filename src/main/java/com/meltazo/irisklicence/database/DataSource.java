/*
 * Wraps the app's SQLite database with insert, update, delete and query calls for four tables:
 * cards, a single user row, OHS records and their inspection entries. The public constants name
 * those tables and their columns, and callers use them to read cursor columns. open must be called
 * before any other method, because every query goes through the database field it sets; close
 * releases it through the helper. Query methods return cursors already moved to their first row.
 * Update methods return the affected row count, and inserts return the new row id.
 */
package com.meltazo.irisklicence.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.model.OHSNewInspection;
import com.meltazo.irisklicence.model.Table_Ohs;

import java.util.Hashtable;

public class DataSource {

	public static String TABLE_CARD = "tbl_card";
	/**
	 * The card flag columns isSent, isDelete and isEdit hold the text "0" or "1", which
	 * CardFunction compares with equals.
	 */
	public static String TABLE_CARD_SEND = "isSent";
	public static String TABLE_CARD_DELETE = "isDelete";
	public static String TABLE_CARD_EDIT = "isEdit";
	public static String TABLE_CARD_TYPE = "type";
	public static String TABLE_CARD_NAME = "name";
	public static String TABLE_CARD_FRONT = "image_front";
	public static String TABLE_CARD_BACK = "image_back";
	public static String TABLE_CARD_EXPIRE = "date_expire";
	public static String TABLE_CARD_ID = "id";

	public static String TABLE_USER = "tbl_user";
	public static String TABLE_USER_ID = "id";
	public static String TABLE_USER_NAME = "name";
	public static String TABLE_USER_EMAIL = "email";
	public static String TABLE_USER_PIN = "pin";
	public static String TABLE_USER_EXPIRY = "expiry_date";
	public static String TABLE_USER_SEND_TO = "update_send_to";
	public static String TABLE_USER_INDUSTRY = "industry";
	public static String TABLE_USER_TRADE = "trade";

	public static String TABLE_OHS = "tbl_ohs";
	public static String TABLE_OHS_NAME = "name";
	public static String TABLE_OHS_DATE = "date";
	public static String TABLE_OHS_ID = "id";
	public static String TABLE_OHS_SEND = "issent";

	public static String TABLE_OHS_INSPECTION = "tbl_ohs_inspection";
	public static String TABLE_OHS_IN_NAME = "name";
	public static String TABLE_OHS_IN_ID = "id";
	/**
	 * Inspection rows link to their OHS record through id_ohs and carry a key, value, type and
	 * optional image bytes.
	 */
	public static String TABLE_OHS_IN_KEY = "key";
	public static String TABLE_OHS_IN_VALUE = "value";
	public static String TABLE_OHS_IN_TYPE = "type";
	public static String TABLE_OHS_IN_ID_OHS = "id_ohs";
	public static String TABLE_OHS_IN_ID_IMAGE = "image";

	/**
	 * Null until open succeeds; every method except the constructor and close dereferences it.
	 */
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;

	public DataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * Errors from the helper are rethrown unchanged, so a failed open leaves database as it was.
	 */
	public void open() throws SQLException {
		try {
			database = dbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	/**
	 * moveToFirst is already called, so callers can read the first matching row directly; with no
	 * match the cursor is empty.
	 */
	public Cursor getItemTableOhsInspection(String id) {
		String selectQuery = "select * from " + TABLE_OHS_INSPECTION
				+ " where id_ohs=?";
		Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(id) });
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	/**
	 * The id is concatenated into the where clause; as a long it can only carry digits and a sign.
	 */
	public void deleteTableCardById(long id) {
		database.delete(TABLE_CARD, TABLE_CARD_ID + "=" + id, null);
	}

	public Cursor getItemTableOHS() {
		String selectQuery = "select * from " + TABLE_OHS;
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	/**
	 * Rewrites a card's editable fields and sets isEdit to "1", which makes the next full sync
	 * treat the card as pending; the sent and delete flags are left as they are.
	 */
	public long updateCard(ItemNewCard item) {
		ContentValues values = new ContentValues();
		values.put(TABLE_CARD_NAME, item.getName());
		values.put(TABLE_CARD_EXPIRE, item.getDate());
		values.put(TABLE_CARD_FRONT, item.getFrontImage());
		values.put(TABLE_CARD_BACK, item.getBackImage());
		values.put(TABLE_CARD_TYPE, item.getType());
		values.put(TABLE_CARD_EDIT, "1");
		long insertId = database.update(TABLE_CARD, values, TABLE_CARD_ID
				+ " = ?", new String[] { String.valueOf(item.getId()) });
		return insertId;
	}

	public long updateCardIsSent(String id_card, byte isSent) {
		ContentValues values = new ContentValues();
		// (byte) 1 + "" gives "1", so the flag is stored as text that matches the equals checks in
		// CardFunction.
		values.put(TABLE_CARD_SEND, isSent + "");
		long insertId = database.update(TABLE_CARD, values, TABLE_CARD_ID
				+ " = ?", new String[] { String.valueOf(id_card) });
		return insertId;
	}

	public long updateCardIsEdit(String id_card, byte isedit) {
		ContentValues values = new ContentValues();
		values.put(TABLE_CARD_EDIT, isedit + "");
		long insertId = database.update(TABLE_CARD, values, TABLE_CARD_ID
				+ " = ?", new String[] { String.valueOf(id_card) });
		return insertId;
	}

	public long updateCardIsDelete(String id_card, byte isdelete) {
		ContentValues values = new ContentValues();
		values.put(TABLE_CARD_DELETE, isdelete + "");
		long insertId = database.update(TABLE_CARD, values, TABLE_CARD_ID
				+ " = ?", new String[] { String.valueOf(id_card) });
		return insertId;
	}

	public Cursor getItemTableCardByType(String type) {
		String selectQuery = "select * from " + TABLE_CARD + " where type=?";
		String[] args = new String[] { String.valueOf(type) };
		// An Other Card is stored under its typed category, so list 3 takes every type but the
		// fixed keys.
		if ("3".equals(type)) {
			// For example, a row with type "7" or "3" is listed for type "3", while one with type
			// "5" is not.
			selectQuery = "select * from " + TABLE_CARD + " where type not in (?,?,?,?,?,?)";
			args = new String[] { "1", "2", "4", "5", "6", "8" };
		}
		Cursor cursor = database.rawQuery(selectQuery, args);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	/**
	 * Returns every card regardless of its flags; the sync filter is applied by the caller.
	 */
	public Cursor getTableCard() {
		String selectQuery = "select * from " + TABLE_CARD;
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	public Cursor getItemTableCard(long id) {
		String selectQuery = "select * from " + TABLE_CARD + " where id=" + id;
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	/**
	 * Unlike updateCard, all three flags are taken from the item as given.
	 */
	public long insert_Table_card(ItemNewCard item) {
		ContentValues values = new ContentValues();
		values.put(TABLE_CARD_NAME, item.getName());
		values.put(TABLE_CARD_EXPIRE, item.getDate());
		values.put(TABLE_CARD_FRONT, item.getFrontImage());
		values.put(TABLE_CARD_BACK, item.getBackImage());
		values.put(TABLE_CARD_TYPE, item.getType());
		values.put(TABLE_CARD_SEND, item.getIsSent());
		values.put(TABLE_CARD_EDIT, item.getIsEdit());
		values.put(TABLE_CARD_DELETE, item.getIsDelete());
		long insertId = database.insert(TABLE_CARD, null, values);
		return insertId;
	}
	
	/**
	 * The trade column is not set here, and the updates argument is written to the expiry column.
	 * getTableUser and update_Table_User only address the row with id 1.
	 */
	public long insert_Table_User(String name, String email,String pin, String industry, String updates,String sendto){
			ContentValues values = new ContentValues();
			values.put(TABLE_USER_NAME, name);
			values.put(TABLE_USER_EMAIL, email);
			values.put(TABLE_USER_PIN, pin);
			values.put(TABLE_USER_INDUSTRY, industry);
			values.put(TABLE_USER_EXPIRY, updates);
			values.put(TABLE_USER_SEND_TO, sendto);
			long insertId = database.insert(TABLE_USER, null, values);
			return insertId;
	}

	public Cursor getTableUser() {
		String selectQuery = "select * from " + TABLE_USER + " where id=1";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
		} else {
			Log.d("fetchQuestion", "error");
		}
		return cursor;
	}

	/**
	 * Overwrites all user fields, trade included, on the row with id 1; it returns 0 if that row
	 * does not exist.
	 */
	public long update_Table_User(String name, String email,String pin,String industry, String trade,String expiry, String sendto) {
		ContentValues values = new ContentValues();
		values.put(TABLE_USER_NAME, name);
		values.put(TABLE_USER_EMAIL, email);
		values.put(TABLE_USER_PIN, pin);
		values.put(TABLE_USER_EXPIRY, expiry);
		values.put(TABLE_USER_SEND_TO, sendto);
		values.put(TABLE_USER_INDUSTRY, industry);
		values.put(TABLE_USER_TRADE, trade);
		long insertId = database.update(TABLE_USER, values, "id=1"
				, null);
		return insertId;
	}

	public long insert_Table_Ohs(Table_Ohs tableitem) {
		ContentValues values = new ContentValues();
		values.put(TABLE_OHS_NAME, tableitem.getName());
		values.put(TABLE_OHS_DATE, tableitem.getDate());
		values.put(TABLE_OHS_SEND, tableitem.getIsSent());
		long insertId = database.insert(TABLE_OHS, null, values);
		return insertId;
	}

	/**
	 * Matches on the record's own id and rewrites the sent flag from the item as well.
	 */
	public long update_Table_Ohs(Table_Ohs tableitem) {
		ContentValues values = new ContentValues();
		values.put(TABLE_OHS_NAME, tableitem.getName());
		values.put(TABLE_OHS_DATE, tableitem.getDate());
		values.put(TABLE_OHS_SEND, tableitem.getIsSent());
		long updateId = database.update(TABLE_OHS, values, TABLE_OHS_ID + "="
				+ tableitem.getId(), null);
		return updateId;
	}

	/**
	 * Inserts one row per entry of result, all linked to id_ohs, so a result of size 3 adds 3
	 * rows. It returns the id of the last insert, or 0 when result is empty. An image is written
	 * only when present, so a null image leaves that column unset.
	 */
	public long insert_Table_Ohs_Inspection(OHSNewInspection result,
			long id_ohs) {
		long insertId = 0;
		for (int i = 0, size = result.getSize(); i < size; i++) {
			ContentValues values = new ContentValues();
			values.put(TABLE_OHS_IN_KEY, result.getKey(i));
			values.put(TABLE_OHS_IN_ID_OHS, id_ohs);
			values.put(TABLE_OHS_IN_NAME, result.getName(i));
			values.put(TABLE_OHS_IN_TYPE, result.getType(i));
			values.put(TABLE_OHS_IN_VALUE, result.getValue(i));
			byte[] b = result.getImage(i);

			if (b != null) {
				values.put(TABLE_OHS_IN_ID_IMAGE, b);
			}
			insertId = database.insert(TABLE_OHS_INSPECTION, null, values);
		}
		return insertId;
	}

	/**
	 * keytoid maps each entry key, as a string, to an inspection row id. Only value and, when
	 * present, image are updated, on the row that matches both ohs_id and that id. The return is
	 * the count from the last update only, or 0 when result is empty.
	 */
	public long update_Table_Ohs_Inspection(OHSNewInspection result,
			Hashtable<String, String> keytoid, long ohs_id) {
		long udateId = 0;
		for (int i = 0, size = result.getSize(); i < size; i++) {
			ContentValues values = new ContentValues();
			values.put(TABLE_OHS_IN_VALUE, result.getValue(i));
			byte[] b = result.getImage(i);
			if (b != null) {
				values.put(TABLE_OHS_IN_ID_IMAGE, b);
			}
			// A key missing from keytoid yields the string "null", which matches no row, so that
			// entry is not updated.
			udateId = database.update(TABLE_OHS_INSPECTION, values,TABLE_OHS_IN_ID_OHS + "="+ ohs_id + " and "	+ TABLE_OHS_IN_ID + "=?", new String[] { String.valueOf(keytoid.get(result.getKey(i) + "")) });
		}
		return udateId;
	}

	/**
	 * Removes only the OHS row; its inspection rows stay until deleteOHSInpection is called with
	 * the same id.
	 */
	public void deleteOHS(long id) {
		database.delete(TABLE_OHS, TABLE_OHS_ID + "=" + id, null);
	}

	public void deleteOHSInpection(long id) {
		database.delete(TABLE_OHS_INSPECTION, TABLE_OHS_IN_ID_OHS + "=" + id,
				null);
	}

	/**
	 * Ends use of database through the helper; open must be called again before any further query.
	 */
	public void close() {
		dbHelper.close();
	}
}
