/*
 * Wraps the database helper with a readable and a writable handle, both opened at construction,
 * and writes the sound and vibration flags into the SETTING table. Each setter stores 1 or 0 in
 * every SETTING row. Errors are only logged, so callers can't tell whether the write happened.
 */
package com.zalnetix.popbubble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class BubbleDB extends DBHelper
{
    public SQLiteDatabase readable;
    /**
     * Runs right after super(context) returns and before the constructor body opens the readable
     * handle.
     */
    public SQLiteDatabase writable = this.getWritableDatabase();

    public BubbleDB(Context context)
    {
        super(context);
        this.readable = this.getReadableDatabase();
    }

    public final void setSound(boolean value)
    {
        try
        {
            this.writable.execSQL("UPDATE SETTING SET IS_SOUND = ?", new String[] { value ? "1" : "0" });
        }
        catch (Exception ex)
        {
            Log.d("SQLiteDatabase", "setSound: " + ex.getMessage());
        }
    }

    public final void setVibe(boolean value)
    {
        try
        {
            this.writable.execSQL("UPDATE SETTING SET IS_VIBE = ?", new String[] { value ? "1" : "0" });
        }
        catch (Exception ex)
        {
            Log.d("SQLiteDatabase", "setVibe: " + ex.getMessage());
        }
    }
}
