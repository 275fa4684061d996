/*
 * Reads and writes the username and password in the app's default shared preferences, under the
 * key names held in PreferenceKeys.
 */
package com.pelvatia.xa.examapps.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class CredentialStore {

    public static String getUsername(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no username has been saved yet.
        return prefs.getString(PreferenceKeys.userKey, null);
    }

    public static boolean saveUsername(String username, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PreferenceKeys.userKey, username);
        // apply() writes to disk in the background, so a failed write is not reported here.
        editor.apply();

        // Always true, whatever the outcome of the write.
        return true;

    }

    public static boolean savePassword(String password, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PreferenceKeys.passwordKey, password);
        editor.apply();

        return true;

    }
}
