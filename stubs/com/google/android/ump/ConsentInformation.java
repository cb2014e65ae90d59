/* Stand-in for Google's UMP ConsentInformation (consent services are not rebuilt here): reset forgets the stored IABTCF_ consent. */
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ConsentInformation {
    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public void reset() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet())
            if (key.startsWith("IABTCF_"))
                editor.remove(key);
        editor.apply();
    }
}
