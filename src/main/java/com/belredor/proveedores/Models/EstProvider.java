/*
 * Parses a record that links a user to an estimate, with a status tag, notes, feedback and a
 * rating, into a Java object, and builds the nested Estimate when the record contains one. The
 * display status name is derived from the tag id through Tag.getTags(), so it depends on that
 * list's order. Copies go to the app's SharedPreferences through Gson: saveAsDefault writes one
 * object under estimate_provider, and the Array methods read, check, remove and write a list under
 * estimate_providerArray.
 */
package com.belredor.proveedores.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstProvider {
    /**
     * The list key is this value with Array appended; it must differ from the other models' keys,
     * because they share the same preferences file.
     */
    private static String PREFERENCE_KEY = "estimate_provider";

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public int user_id = 0;
    public int estimate_id = 0;
    public int status_id = 0;
    public int tag_id = 0;
    public String status_name = "";
    public String notes = "";
    public String feedback = "";
    public int rating = 0;
    public Estimate estimate;

    public EstProvider(JSONObject object) throws JSONException {

        // Missing numeric keys give 0 and missing flags give false, so a rating of 0 cannot be
        // told apart from no rating.
        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.user_id = object.optInt("user_id");
        this.status_id = object.optInt("status_id");
        this.tag_id = object.optInt("tag_id");
        this.notes = object.optString("notes", "");
        this.rating = object.optInt("rating");
        // Only notes passes an explicit empty fallback; feedback relies on optString's own empty
        // default.
        this.feedback = object.optString("feedback");
        // Must come after tag_id is set. Tag ids are taken as 1-based positions in Tag.getTags():
        // tag_id 3 reads the third entry, at index 2. A missing or unknown tag id leaves it "".
        ArrayList<Tag> tags = Tag.getTags();
        if (tag_id > 0 && tag_id <= tags.size()) {
            this.status_name = tags.get(tag_id-1).value;
        }

        this.estimate_id = object.optInt("estimate_id");

        // Without the key, estimate stays null, so readers must check it before use.
        if (object.has("estimate")) {
            JSONObject jsonEstimate = object.optJSONObject("estimate");
            estimate = new Estimate(jsonEstimate);

        }
    }

    /**
     * Gson serializes the nested estimate too, so the stored string also holds its images, classes
     * and subclasses.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();
    }

    //Array methods
    public static ArrayList<EstProvider> arrayFromJSONArray(JSONArray array) throws JSONException {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<EstProvider> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            EstProvider model = new EstProvider(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Returns null when no list has been saved; otherwise Gson rebuilds every item, including
     * nested estimates, without calling the JSONObject constructor.
     */
    public static ArrayList<EstProvider> getDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<EstProvider> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<EstProvider>>() {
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
     * Replaces any list saved earlier under the Array key.
     */
    public static void saveDefaultArray(ArrayList<EstProvider> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
