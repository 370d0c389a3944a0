/*
 * Holds a user account parsed from a server JSON object, including nested lists of businesses,
 * achievements, provider pictures and cards, and caches one user or a list in the app's private
 * SharedPreferences as Gson JSON. The constructor and arrayFromJSONArray turn API data into
 * objects. saveAsDefault, getDefault, hasDefault and removeDefault work on one cached user under
 * "user", and the Array variants on a list under "userArray". Gson rebuilds cached users from
 * stored field values without calling the JSON constructor.
 */
package com.belredor.proveedores.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

public class User {
    /**
     * Key inside the preferences file named after the package; the list methods use it with
     * "Array" appended. Static, so Gson does not serialize it.
     */
    private static String PREFERENCE_KEY = "user";
    public int id;
    public boolean archived;
    public boolean active;
    public String name;
    public String provider_name;
    public String facebook_id;
    public String email;
    public String mobile;
    public String provider_mobile;
    public boolean email_confirmed;
    public boolean is_provider;
    public Date created_at;
    public Date updated_at;
    /**
     * Each nested list starts empty, so its JSON key being absent yields an empty list rather than
     * null.
     */
    public ArrayList<Business> business = new ArrayList<>();
    public ArrayList<Achievement> achievements = new ArrayList<>();
    public ArrayList<Image> provider_images = new ArrayList<>();
    /**
     * Uses the same Image type as provider_images, filled from the "card_ids" key.
     */
    public ArrayList<Image>  cards = new ArrayList<>();

    /**
     * Reads every scalar with an opt method, so missing keys give 0, false or an empty string
     * instead of throwing.
     */
    public User(JSONObject userObject) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.id = userObject.optInt("id");
        // The explicit false and "" defaults here match what the one-argument opt methods return,
        // so fields with and without them behave the same on a missing key.
        this.archived = userObject.optBoolean("archived", false);
        this.active = userObject.optBoolean("active", false);
        this.name = userObject.optString("name", "");
        this.provider_name = userObject.optString("provider_name", "");
        this.facebook_id = userObject.optString("facebook_id");
        this.email = userObject.optString("email");
        this.mobile  = userObject.optString("mobile", "");
        this.provider_mobile = userObject.optString("provider_mobile", "");
        this.email_confirmed = userObject.optBoolean("email_confirmed", false);
        this.is_provider = userObject.optBoolean("is_provider");
        // Timestamps use the "yyyy-MM-dd HH:mm:ss" pattern in GMT. Parsing with a ParsePosition
        // returns null on mismatch instead of throwing, so a missing value leaves the Date null.
        this.created_at = f.parse(userObject.optString("created_at"), new ParsePosition(0));
        this.updated_at= f.parse(userObject.optString("updated_at"), new ParsePosition(0));
        // Each nested list is replaced only when its key is present. Parsing is delegated to that
        // element type's arrayFromJSONArray, and any JSONException it throws propagates out of
        // this constructor.
        if(userObject.has("business"))
            this.business = Business.arrayFromJSONArray(userObject.optJSONArray("business"));

        if(userObject.has("achievements"))
            this.achievements = Achievement.arrayFromJSONArray(userObject.optJSONArray("achievements"));
        // The JSON key is "provider_pictures", which differs from the field name.
        if(userObject.has("provider_pictures"))
            this.provider_images = Image.arrayFromJSONArray(userObject.optJSONArray("provider_pictures"));
        if(userObject.has("card_ids"))
            this.cards = Image.arrayFromJSONArray(userObject.optJSONArray("card_ids"));
    }

    /**
     * Stores the Gson JSON of every non-static field, nested lists included, replacing any cached
     * user. apply() updates memory immediately and writes to disk in the background.
     */
    public void saveAsDefault(Context context) {
        Gson gson = new Gson();
        String open_json = gson.toJson(this);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY, open_json).apply();
    }


    /**
     * Returns null when no user has been saved.
     */
    public static User getDefault(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY)){
            String json = sharedPreferences.getString(PREFERENCE_KEY, null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<User>() {}.getType();
                return gson.fromJson(json, type);
            }else
                return null;
        }
        else
            return null;
    }


    /**
     * True only while a user is stored under the key; removeDefault makes it false again.
     */
    public static Boolean hasDefault(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return sharedPreferences.contains(PREFERENCE_KEY);
    }

    public static void removeDefault(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().remove(PREFERENCE_KEY).apply();
    }

    /**
     * Builds one User per element, keeping array order; an empty array gives an empty list.
     */
    public static ArrayList<User> arrayFromJSONArray(JSONArray users_array) throws JSONException {
        ArrayList<User> users = new ArrayList<>();
        for(int i = 0 , j =  users_array.length(); i < j ;i++){
            JSONObject service_object = users_array.optJSONObject(i);
            User user = new User(service_object);
            users.add(user);
        }
        return users;
    }

    /**
     * Returns null, not an empty list, when no list is stored under "userArray".
     */
    public static ArrayList<User> getDefaultArray(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY + "Array")){
            String json = sharedPreferences.getString(PREFERENCE_KEY + "Array", null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<User>>() {}.getType();
                return gson.fromJson(json, type);
            }else
                return null;
        }else
            return null;
    }

    public static Boolean hasDefaultArray(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return sharedPreferences.contains(PREFERENCE_KEY + "Array");
    }

    public static void removeDefaultArray(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().remove(PREFERENCE_KEY + "Array").apply();
    }

    /**
     * Overwrites the whole saved list with the Gson JSON of the given users.
     */
    public static void saveDefaultArray(ArrayList<User> users, Context context){
        Gson gson = new Gson();
        String open_json = gson.toJson(users);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY + "Array", open_json).apply();
    }
}
