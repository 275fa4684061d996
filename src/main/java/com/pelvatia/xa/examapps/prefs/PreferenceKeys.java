/*
 * Key names under which the credentials are stored in shared preferences.
 */
package com.pelvatia.xa.examapps.prefs;

public final class PreferenceKeys {
    public static String userKey = "user";
    public static String passwordKey = "password";
}
