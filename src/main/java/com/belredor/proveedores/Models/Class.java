/*
 * Parses a class record from JSON, together with its nested subclass list, into a Java object. It
 * also keeps copies of one such object, or of a list of them, in the app's private
 * SharedPreferences. Incoming JSON goes through the constructor or arrayFromJSONArray. Storage
 * goes through Gson, under the key class for one object and classArray for a list, so a stored
 * copy is rebuilt field by field without running the JSONObject constructor.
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

public class Class implements Serializable {
    /**
     * Key for the single stored object; the list methods append Array to it. The other models use
     * the same preferences file, named after the app's package, so each model needs its own key.
     */
    private static String PREFERENCE_KEY = "class";

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public int service_id = 0;
    public int tier_id = 0;
    public String name = "";
    public Double tier_price = 0.0;
    public Date created_at;
    public Date updated_at;
    public String service = "";

    public ArrayList<Subclass> subclasses = new ArrayList<>();

    /**
     * Missing keys fall back to the org.json defaults: 0 for numbers, false for flags and an empty
     * string for text.
     */
    public Class(JSONObject object) throws JSONException {

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Timestamps are read as GMT in year-month-day hour:minute:second form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.service_id = object.optInt("service_id");
        this.name = object.optString("name");
        this.tier_id = object.optInt("tier_id", 0);
        // tier_price is filled from the tier_cost key; a missing or non-numeric value gives 0.0.
        this.tier_price = object.optDouble("tier_cost", 0);
        // The ParsePosition form of parse returns null instead of throwing, so a missing or
        // malformed timestamp leaves the date null. Any text after the seconds is ignored.
        this.created_at = dateFormat.parse(object.optString("created_at"), new ParsePosition(0));
        this.updated_at = dateFormat.parse(object.optString("updated_at"), new ParsePosition(0));
        this.service = object.optString("service");

        // Without the key, the list keeps its empty initial value rather than becoming null.
        if (object.has("subclasses")) {
            subclasses = Subclass.arrayFromJSONArray(object.optJSONArray("subclasses"));

        }
    }

    /**
     * Gson writes every field, including the nested subclasses, as one string. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();
    }

    /**
     * Returns null when nothing is stored under the single-object key.
     */
    public static Class getDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Class model = null;
        if (prefs.contains(PREFERENCE_KEY)) {
            String json = prefs.getString(PREFERENCE_KEY, null);
            if (json != null) {
                Gson gson = new Gson();
                model = gson.fromJson(json, new TypeToken<Class>() {
                }.getType());
            }
        }

        return model;
    }

    public static Boolean hasDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.contains(PREFERENCE_KEY);
    }

    public static void removeDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().remove(PREFERENCE_KEY).apply();
    }

    //Array methods
    public static ArrayList<Class> arrayFromJSONArray(JSONArray array) throws JSONException {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<Class> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            Class model = new Class(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Returns null, not an empty list, when no list was saved.
     */
    public static ArrayList<Class> getDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<Class> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<Class>>() {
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
     * Replaces any list saved earlier under classArray and leaves the single-object key alone.
     */
    public static void saveDefaultArray(ArrayList<Class> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
