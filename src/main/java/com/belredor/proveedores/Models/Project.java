/*
 * Parses a project record from JSON into a Java object: its business, its service, names,
 * timestamps and an image list built by Image.arrayFromJSONArray. It also keeps one project, or a
 * list of them, in the app's private SharedPreferences through Gson. The single-object methods use
 * the key project and the Array methods use projectArray, so each group reads back only what the
 * same group wrote.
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

public class Project implements Serializable {
    /**
     * The list key is this value with Array appended; it must stay distinct from the other models'
     * keys in the shared preferences file.
     */
    private static String PREFERENCE_KEY = "project";

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public int business_id = 0;
    public int service_id = 0;
    public String name = "";
    public String business_name = "";
    public String service_name = "";
    public Date created_at;
    public Date updated_at;
    public ArrayList<Image> images = new ArrayList<>();

    /**
     * Missing keys give 0, false or an empty string; without an images key the list stays empty,
     * not null.
     */
    public Project(JSONObject object) throws JSONException {

        // A new formatter is built on each call so none is shared between threads. Timestamps are
        // read as GMT.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.business_id = object.optInt("business_id");
        this.service_id = object.optInt("service_id");
        this.name = object.optString("name");
        this.business_name = object.optString("business_name");
        this.service_name = object.optString("service_name");
        // A missing or malformed timestamp makes parse return null rather than throw; text after
        // the seconds is ignored.
        this.created_at = dateFormat.parse(object.optString("created_at"), new ParsePosition(0));
        this.updated_at = dateFormat.parse(object.optString("updated_at"), new ParsePosition(0));

        if (object.has("images")) {
            images = Image.arrayFromJSONArray(object.optJSONArray("images"));

        }
    }

    /**
     * Gson writes the project with its images as one string under project, replacing any earlier
     * one.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();
    }

    /**
     * Returns null when nothing was saved. Otherwise Gson rebuilds the fields, including the image
     * list, directly from the stored string.
     */
    public static Project getDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Project model = null;
        if (prefs.contains(PREFERENCE_KEY)) {
            String json = prefs.getString(PREFERENCE_KEY, null);
            if (json != null) {
                Gson gson = new Gson();
                model = gson.fromJson(json, new TypeToken<Project>() {
                }.getType());
            }
        }

        return model;
    }

    /**
     * Reports only whether the key exists, not whether its value can be parsed.
     */
    public static Boolean hasDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.contains(PREFERENCE_KEY);
    }

    /**
     * Clears only the single-object key; any stored list under projectArray stays.
     */
    public static void removeDefault(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().remove(PREFERENCE_KEY).apply();
    }

    //Array methods
    public static ArrayList<Project> arrayFromJSONArray(JSONArray array) throws JSONException {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<Project> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            Project model = new Project(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Returns null, not an empty list, when no list was saved.
     */
    public static ArrayList<Project> getDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<Project> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<Project>>() {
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
     * Replaces any list saved earlier under projectArray; apply() writes to disk in the
     * background.
     */
    public static void saveDefaultArray(ArrayList<Project> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
