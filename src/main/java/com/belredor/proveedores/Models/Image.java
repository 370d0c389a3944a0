/*
 * Holds an image id and source string parsed from JSON, and stores one image or a list of images
 * in the app's SharedPreferences through Gson, under image and imageArray. Estimate and Project
 * build their image lists through arrayFromJSONArray.
 */
package com.belredor.proveedores.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image implements Serializable {
    private static String PREFERENCE_KEY = "image";

    public int id = 0;
    public String image_src = "";

    /**
     * Missing keys give id 0 and an empty image_src. The constructor declares no JSONException,
     * unlike the other models.
     */
    public Image(JSONObject object) {
        this.id = object.optInt("id", 0);
        this.image_src = object.optString("image_src", "");
    }

    public static ArrayList<Image> arrayFromJSONArray(JSONArray array) {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<Image> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            Image model = new Image(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Overwrites whatever single image was stored under image.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();

    }

    //Array methods
    public static ArrayList<Image> getDefaultArray(Context context) {
        // Returns null when no list is stored under imageArray.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<Image> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<Image>>() {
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
     * Replaces any list saved earlier under imageArray.
     */
    public static void saveDefaultArray(ArrayList<Image> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
