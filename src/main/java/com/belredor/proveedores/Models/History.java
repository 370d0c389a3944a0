/*
 * Parses a balance-history entry from JSON into a Java object: the business it belongs to, an
 * integer balance, a reason and timestamps. The same object can be stored in the app's private
 * SharedPreferences through Gson. The single-object methods share the key history, and the Array
 * methods share historyArray, so a save, a read and a removal only affect each other when they use
 * the same key.
 */
package com.belredor.proveedores.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History implements Serializable {
    /**
     * The Array methods append Array to this key; the preferences file is shared with the other
     * models, so the keys must not collide.
     */
    private static String PREFERENCE_KEY = "history";

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public int business_id = 0;
    public int balance = 0;
    public String reason = "";
    public String business_name = "";
    public Date created_at;
    public Date updated_at;

    /**
     * Missing keys give 0, false or an empty string; the dates can end up null.
     */
    public History(JSONObject object) throws JSONException {

        // A new formatter is built on each call so that no instance is shared between threads.
        // Timestamps are read as GMT in year-month-day hour:minute:second form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.business_id = object.optInt("business_id");
        // optInt truncates fractions, so a balance of 7.5 becomes 7; a missing or non-numeric
        // balance becomes 0.
        this.balance = object.optInt("balance");
        this.reason = object.optString("reason");
        this.business_name = object.optString("business_name");
        // parse with a ParsePosition returns null on failure instead of throwing, so a missing
        // timestamp leaves the field null.
        this.created_at = dateFormat.parse(object.optString("created_at"), new ParsePosition(0));
        this.updated_at = dateFormat.parse(object.optString("updated_at"), new ParsePosition(0));
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getDefault called right after sees the new value.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();
    }

    /**
     * Returns null when nothing was saved. Otherwise Gson restores the fields directly from the
     * stored string, without the JSONObject constructor.
     */
    public static History getDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        History model = null;
        if (prefs.contains(PREFERENCE_KEY)) {
            String json = prefs.getString(PREFERENCE_KEY, null);
            if (json != null) {
                Gson gson = new Gson();
                model = gson.fromJson(json, new TypeToken<History>() {
                }.getType());
            }
        }

        return model;
    }

    /**
     * Checks only that the key exists; it does not check that the stored string can be parsed.
     */
    public static Boolean hasDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.contains(PREFERENCE_KEY);
    }

    /**
     * Clears only the single-object key; any stored list under historyArray stays.
     */
    public static void removeDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().remove(PREFERENCE_KEY).apply();
    }

    //Array methods
    public static ArrayList<History> arrayFromJSONArray(JSONArray array) throws JSONException {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<History> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            History model = new History(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Returns null, not an empty list, when no list was saved.
     */
    public static ArrayList<History> getDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<History> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<History>>() {
                }.getType());
            }
        }

        return models;
    }

    public static Boolean hasDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.contains(PREFERENCE_KEY + "Array");
    }

    public static void removeDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().remove(PREFERENCE_KEY + "Array").apply();
    }

    /**
     * Replaces any list saved earlier under historyArray.
     */
    public static void saveDefaultArray(ArrayList<History> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
