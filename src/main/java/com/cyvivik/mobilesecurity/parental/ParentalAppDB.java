/*
 * Persists the parental control app list as one semicolon-joined string under the
 * "parental_app_db" key of the default shared preferences. InsertApps overwrites the whole list,
 * SelectApps splits it back into package names, and Contains reloads the list from preferences on
 * every call.
 */
package com.cyvivik.mobilesecurity.parental;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Clase con los get/set sobre la base de datos utilizada para persistir la white/black list
 * del parental control.
 */
public class ParentalAppDB {

    public static void InsertApps(List<String> packages,Context context)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String pkg= "";
        for (String s:packages) {
            // The separator goes after every element except the last, so ["a","b"] is stored as
            // "a;b".
            if (packages.indexOf(s) < packages.size()-1) {
                pkg += s + ";";
            }
            else {
                pkg += s;
            }
        }
        Log.d("LIST", pkg);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("parental_app_db", pkg);
        // commit writes synchronously, so the new list is stored before the method returns.
        editor.commit();
    }

    public static List<String> SelectApps(Context context)
    {
        List<String> apps = new ArrayList<String>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, the empty default gives an empty list.
        String pkg = sp.getString("parental_app_db", "");
        Scanner scanner = new Scanner(pkg);
        // Splitting "a;b" on ";" yields ["a","b"].
        scanner.useDelimiter(";");
        while (scanner.hasNext())
        {
            apps.add(scanner.next());
        }

        return apps;
    }

    public static boolean Contains(String packageName,Context context)
    {
        List<String> apps = SelectApps(context);
        // The match is on the exact package string.
        if(apps.contains(packageName)){
            return true;
        }else {
            return false;
        }
    }
}
