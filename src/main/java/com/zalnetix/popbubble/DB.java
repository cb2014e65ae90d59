/*
 * Reads and writes the game's SQLite tables through the helper: stage rows ordered by number, the
 * total stars earned, and the sound setting. Each method closes the database and any cursor in
 * finally, and turns any exception into an empty list, zero or false.
 */
package com.zalnetix.popbubble;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DB extends DBHelper {
	public DB(Context context) {
		super(context);
	}

	public List<Stage> getStage() {
		List<Stage> list = new ArrayList<Stage>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getReadableDatabase();
			
			String qry = "SELECT * FROM STAGE ORDER BY NUMBER ASC";
			cursor = db.rawQuery(qry, null);
			
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Columns are read by position 0 to 5, so the table's column order must match
					// the Stage constructor's parameter order.
					list.add(new Stage(
						cursor.getInt(0),
						cursor.getInt(1),
						cursor.getInt(2),
						cursor.getInt(3),
						cursor.getInt(4),
						cursor.getInt(5)
					));
				}
			}
			
		} catch (Exception ex) {
			list = new ArrayList<Stage>();
		} finally {
			try { if (db != null) db.close(); } catch (Exception e) {};
			try { if (cursor != null) cursor.close(); } catch (Exception e) {};
		}
	
		return list;
	}
	
	public int getWinStar() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int number = 0;
		
		try {
			db = getReadableDatabase();
			
			String qry = "SELECT SUM(STAR) FROM STAGE";
			cursor = db.rawQuery(qry, null);
			
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// The aggregate yields a single row, so this loop runs once.
					number = cursor.getInt(0);
				}
			}
			
		} catch (Exception ex) {
		} finally {
			try { if (db != null) db.close(); } catch (Exception e) {};
			try { if (cursor != null) cursor.close(); } catch (Exception e) {};
		}
		return number;
	}
	
	public boolean setSound(boolean isSound) {
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			
			String qry = "UPDATE SETTING SET IS_SOUND = ?";
			// Updates every row of SETTING, storing 1 or 0.
			db.execSQL(qry, new String[] {isSound ? "1" : "0"});
			
		} catch (Exception ex) {
			return false;
		} finally {
			try { if (db != null) db.close(); } catch (Exception e) {}
		}
	
		return true;
	}

}
