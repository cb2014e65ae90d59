/*
 * Creates the game's SQLite database the first time it is opened. onCreate builds the STAGE,
 * BUBBLE and SETTING tables and seeds one settings row. It then runs the SQL lines stored under
 * the app's data asset folder to fill in stage content. Any read or SQL failure there aborts
 * creation with an unchecked exception.
 */
package com.zalnetix.popbubble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Kept so onCreate can reach the application's assets.
     */
    public Context context;

    public DBHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when popbubble.db does not exist yet, so the asset
        // load below runs once per fresh database file.
        super(context, "popbubble.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS STAGE " +
                "(" +
                "\tNUMBER INTEGER NOT NULL," +
                "\tBOARD_COUNT INTEGER DEFAULT 6," +
                "\tIS_CLEAR INTEGER DEFAULT 0," +
                "\tIS_OPEN INTEGER DEFAULT 0," +
                "\tBURST INTEGER DEFAULT 1," +
                "\tSTAR INTEGER DEFAULT 0" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS BUBBLE " +
                "(" +
                "\tSTAGE_NUMBER INTEGER NOT NULL," +
                "\tHORIZONTAL INTEGER DEFAULT 0," +
                "\tVERTICAL INTEGER DEFAULT 0," +
                "\tDIRECTION INTEGER DEFAULT 11," +
                "\tSIZE INTEGER DEFAULT 0," +
                "\tOBSTACLE INTEGER DEFAULT 0" +
                ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS SETTING " +
                "(" +
                "\tIS_SOUND INTEGER DEFAULT 1," +
                "\tIS_VIBE INTEGER DEFAULT 1" +
                ");");
        // Seeds the single settings row with sound and vibration both on, matching the column
        // defaults.
        db.execSQL("INSERT INTO SETTING VALUES (1,1);");

        InputStreamReader isr = null;
        BufferedReader br = null;
        // All asset statements run in one transaction, which is marked successful only after
        // every file has been read through. A failure rolls the creation back and is rethrown.
        db.beginTransaction();
        try {
            // Every file directly under data is run; an empty folder leaves only the tables and
            // the settings row.
            String files[] = context.getApplicationContext().getAssets().list("data");

            for (int i = 0; i < files.length; i++) {
                isr = new InputStreamReader(context.getApplicationContext().getAssets().open("data/" + files[i]));
                br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Each non-empty line must hold one complete statement, since execSQL runs it
                    // alone; a statement split across lines fails and rolls the load back.
                    if (!line.equals(""))
                        db.execSQL(line.trim());
                }
                br.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Wrapping keeps onCreate's signature free of checked exceptions.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
            try {
                if (isr != null)
                    isr.close();
            } catch (Exception e) {
            }
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
