/*
 * Static helpers that read and write private SharedPreferences files. Most methods take a Context.
 * clear and saveInt instead use an application context held in a weak reference that only getInt
 * sets, so they do nothing until getInt has run with a non-null context, and only while that
 * context is still reachable. A string list is stored as one JSON array string in a file whose
 * name equals its key, which is how saveStringList and getStringList find each other.
 */
package com.zalrerex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrerex.sdk.log.ZalreRexLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SharedPreferencesUtil {

    /**
     * Read by clear and saveInt, which return early when it is null or its referent has been
     * cleared.
     */
    private static WeakReference<Context> mcontextWeak;

    public static void clear(String fileName) {
        if (mcontextWeak == null || mcontextWeak.get() == null) {
            return;
        }
        // commit() writes synchronously on the calling thread, unlike the apply() used in
        // saveStringList.
        mcontextWeak.get().getSharedPreferences(fileName,Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static int getInt(Context context, String fileName , String key) {
        if(context == null) {
            return 0;
        }
        // Side effect: every call with a non-null context refreshes the context that clear and
        // saveInt depend on.
        mcontextWeak = new WeakReference<>(context.getApplicationContext());
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        // A missing key yields 1, while a null context above yields 0.
        return sharedPreferences.getInt(key, 1);
    }

    public static String getString(Context context, String fileName , String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static List<String> getStringList(Context context, String fileName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        List<String> list = new ArrayList<>();
        try {
            // Reads the key equal to the file name, matching what saveStringList writes when given
            // the same value; a missing entry parses as an empty array.
            JSONArray jsonArray = new JSONArray(sharedPreferences.getString(fileName, "[]"));
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            // On a malformed entry, the items read before the failure are still returned.
            e.printStackTrace();
            ZalreRexLogger.e(e.getMessage());
        }
        return list;
    }

    public static void savaString(Context context, String fileName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value).commit();
    }

    public static void saveInt(String fileName, String key, int value) {
        if(mcontextWeak == null || mcontextWeak.get() == null) {
            return;
        }
        SharedPreferences sharedPreferences = mcontextWeak.get().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key,value).commit();
    }

    public static void saveStringList(Context context, String key, List<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        JSONArray jsonArray = new JSONArray();
        for (String value : list) {
            jsonArray.put(value);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonArray.toString());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
