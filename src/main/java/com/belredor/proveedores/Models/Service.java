/*
 * Holds one service record built from a server JSON object and caches it, or a list of such
 * records, in the app's private SharedPreferences as Gson JSON. The JSON constructor and
 * arrayFromJSONArray turn API data into objects. The other methods save, read, test and delete one
 * cached service under one key, or a cached list under that key plus "Array". Gson rebuilds
 * objects read back from preferences from their field names, without running the JSON constructor.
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

public class Service {

    /**
     * The list methods append "Array" to this, giving "serviceArray", so a single service and a
     * list can be stored side by side. Gson skips static fields, so this never appears in saved
     * JSON.
     */
    private static String PREFERENCE_KEY = "service";

    public int id;
    public boolean archived;
    public boolean active;
    public boolean is_express;
    public boolean has_express;
    public String name;
    public String image_src;
    public String user_image_src;
    public Date created_at;
    public Date updated_at;
    /**
     * Starts empty, so a JSON object without "classes" still yields an empty list rather than
     * null.
     */
    public ArrayList<Class> classes = new ArrayList<>();

    /**
     * Every field is read with an opt method, so a missing key gives 0, false or an empty string
     * instead of throwing.
     */
    public Service(JSONObject serviceObject) throws JSONException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.id = serviceObject.optInt("id");
        this.archived = serviceObject.optBoolean("archived");
        this.active = serviceObject.optBoolean("active");
        this.is_express = serviceObject.optBoolean("is_express");
        this.has_express = serviceObject.optBoolean("has_express");
        this.name = serviceObject.optString("name");
        this.image_src = serviceObject.optString("image_src");
        this.user_image_src = serviceObject.optString("user_image_src");
        // Parsing with a ParsePosition returns null instead of throwing on text that does not
        // match the pattern, so a missing or malformed timestamp leaves the field null.
        this.created_at = f.parse(serviceObject.optString("created_at"),new ParsePosition(0));
        this.updated_at = f.parse(serviceObject.optString("updated_at"),new ParsePosition(0));
        if(serviceObject.has("classes"))
            this.classes = Class.arrayFromJSONArray(serviceObject.optJSONArray("classes"));
    }

    /**
     * Stores the Gson JSON of every non-static field, nested classes included, in the preferences
     * file named after the package, replacing any earlier value. apply() updates memory at once
     * and writes to disk in the background.
     */
    public void saveAsDefault(Context context){
        Gson gson = new Gson();
        String open_json = gson.toJson(this);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY, open_json).apply();
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public static Service getDefault(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY)){
            String json = sharedPreferences.getString(PREFERENCE_KEY, null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<Service>() {}.getType();
                return gson.fromJson(json, type);
            }else
                return null;
        }
        else
            return null;
    }

    public static Boolean hasDefault(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        return sharedPreferences.contains(PREFERENCE_KEY);
    }

    public static void removeDefault(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().remove(PREFERENCE_KEY).apply();
    }

    /**
     * Builds one Service per element, in array order. A JSONException raised while building any
     * element propagates, and no partial list is returned.
     */
    public static ArrayList<Service> arrayFromJSONArray(JSONArray services_array) throws JSONException{
        ArrayList<Service> services = new ArrayList<>();
        for(int i = 0 , j = services_array.length(); i < j ;i++){
            JSONObject service_object = services_array.optJSONObject(i);
            Service service = new Service(service_object);
            services.add(service);
        }
        return services;
    }

    /**
     * Returns null rather than an empty list when no list has been saved.
     */
    public static ArrayList<Service> getDefaultArray(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY + "Array")){
            String json = sharedPreferences.getString(PREFERENCE_KEY + "Array", null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Service>>() {}.getType();
                return gson.fromJson(json, type);
            }else
                return null;
        }
        else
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

    public static void saveDefaultArray(ArrayList<Service> services, Context context){
        Gson gson = new Gson();
        String open_json = gson.toJson(services);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY + "Array", open_json).apply();
    }
}
