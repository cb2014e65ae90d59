package com.zalnetix.popbubble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class BubbleDB extends DBHelper
{
    public SQLiteDatabase readable;
    /**
     * Field initializers run after super(context) and before the constructor body, so this handle
     * opens before readable.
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
            final SQLiteDatabase writable = this.writable;
            // There is no WHERE clause, so every SETTING row is set. The flag is stored as "1" or
            // "0".
            final String s = "UPDATE SETTING SET IS_SOUND = ?";
            final String[] array = new String[1];
            array[0] = (value ? "1" : "0");
            writable.execSQL(s, array);
        }
        catch (Exception ex)
        {
            // Failures are only logged and callers get no signal. The same holds in setVibe.
            final StringBuilder stringBuilder = new StringBuilder("setSound: ");
            stringBuilder.append(ex.getMessage());
            Log.d("SQLiteDatabase", stringBuilder.toString());
        }
    }

    public final void setVibe(boolean value)
    {
        try
        {
            final SQLiteDatabase writable = this.writable;
            final String s = "UPDATE SETTING SET IS_VIBE = ?";
            final String[] array = new String[1];
            array[0] = (value ? "1" : "0");
            writable.execSQL(s, array);
        }
        catch (Exception ex)
        {
            final StringBuilder stringBuilder = new StringBuilder("setVibe: ");
            stringBuilder.append(ex.getMessage());
            Log.d("SQLiteDatabase", stringBuilder.toString());
        }
    }
}
