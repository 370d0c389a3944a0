/*
 * Parses an estimate request from JSON into a Java object. The request carries contact details,
 * location ids and names, coordinates, price, flags and three nested lists: images, classes and
 * subclasses. Each list is built by the matching model's arrayFromJSONArray, and each class brings
 * its own subclasses. Copies go to the app's SharedPreferences through Gson: saveAsDefault writes
 * one object under estimate, and the Array methods manage a list under estimateArray.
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

public class Estimate implements Serializable {
    /**
     * The list key is this value with Array appended; it must stay distinct from the other models'
     * keys in the shared preferences file.
     */
    private static String PREFERENCE_KEY = "estimate";

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public int user_id = 0;
    public int service_id = 0;
    public int country_id = 0;
    public int state_id = 0;
    public int city_id = 0;
    public String coupon = "";
    public String name = "";
    public String user_name = "";
    public String user_email = "";
    public String user_mobile = "";
    public String details = "";
    public String description = "";
    public String address = "";
    public Double latitude = 0.0;
    public Double longitude = 0.0;
    public int price = 0;
    public boolean is_receipt_required = false;
    public boolean is_express = false;
    public Date created_at;
    public Date updated_at;
    public String service_name = "";
    public String country = "";
    public String state = "";
    public String city = "";
    public ArrayList<Image> images = new ArrayList<>();
    public ArrayList<Class> classes = new ArrayList<>();
    public ArrayList<Subclass> subclasses = new ArrayList<>();

    /**
     * Missing keys fall back to 0, false or an empty string, and the three lists keep their empty
     * initial values.
     */
    public Estimate(JSONObject object) throws JSONException {

        // A new formatter is built on each call so none is shared between threads. Timestamps are
        // read as GMT.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.user_id = object.optInt("user_id");
        this.service_id = object.optInt("service_id");
        this.country_id = object.optInt("country_id");
        this.state_id = object.optInt("state_id");
        this.city_id = object.optInt("city_id");
        this.coupon = object.optString("coupon");
        this.name = object.optString("name");
        this.service_name = object.optString("service_name", "");
        this.user_name = object.optString("user_name");
        this.user_email = object.optString("user_email");
        this.user_mobile = object.optString("user_mobile");
        this.details = object.optString("details");
        this.description = object.optString("description");
        this.address = object.optString("address");
        // A missing or non-numeric coordinate gives 0.0, since Gson cannot cache NaN.
        this.latitude = object.optDouble("latitude", 0.0);
        this.longitude = object.optDouble("longitude", 0.0);
        // optInt truncates fractional numbers, so a price of 12.9 is stored as 12.
        this.price = object.optInt("price");
        this.is_receipt_required = object.optBoolean("is_receipt_required");
        this.is_express = object.optBoolean("is_express");
        // A missing or malformed timestamp makes parse return null rather than throw, and the date
        // stays null.
        this.created_at = dateFormat.parse(object.optString("created_at"), new ParsePosition(0));
        this.updated_at = dateFormat.parse(object.optString("updated_at"), new ParsePosition(0));
        // The location names arrive under country_name, state_name and city_name but are kept in
        // fields without the suffix, so Gson writes them back under the shorter names.
        this.country = object.optString("country_name");
        this.state = object.optString("state_name");
        this.city = object.optString("city_name");
        if (object.has("images")) {
            images = Image.arrayFromJSONArray(object.optJSONArray("images"));

        }

        // Each Class parses its own subclass list, so the subclasses end up in two places: inside
        // each class and in the top-level list below.
        if (object.has("classes")) {
            classes = Class.arrayFromJSONArray(object.optJSONArray("classes"));

        }

        if (object.has("subclasses")) {
            subclasses = Subclass.arrayFromJSONArray(object.optJSONArray("subclasses"));

        }
    }

    /**
     * Gson writes the whole nested graph, including the images, the classes with their subclasses,
     * and the top-level subclasses, as one string under estimate.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY, json).apply();
    }

    //Array methods
    public static ArrayList<Estimate> arrayFromJSONArray(JSONArray array) throws JSONException {
        // Keeps input order; an empty array gives an empty list.
        ArrayList<Estimate> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            Estimate model = new Estimate(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }

    /**
     * Returns null, not an empty list, when nothing is stored under estimateArray.
     */
    public static ArrayList<Estimate> getDefaultArray(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        ArrayList<Estimate> models = null;
        if (prefs.contains(PREFERENCE_KEY + "Array")) {
            String json = prefs.getString(PREFERENCE_KEY + "Array", null);
            if (json != null) {
                Gson gson = new Gson();
                models = gson.fromJson(json, new TypeToken<ArrayList<Estimate>>() {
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
     * Replaces any list saved earlier; apply() writes to disk in the background.
     */
    public static void saveDefaultArray(ArrayList<Estimate> models, Context context) {
        Gson gson = new Gson();
        String json = gson.toJson(models);

        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        settings.edit().putString(PREFERENCE_KEY + "Array", json).apply();

    }
}
