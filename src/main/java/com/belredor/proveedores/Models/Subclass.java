/*
 * Holds one subclass record parsed from a server JSON object, including the names of its parent
 * class and service, and caches it or a list of them in the app's private SharedPreferences as
 * Gson JSON. The constructor and arrayFromJSONArray turn API data into objects. The static methods
 * save, read, test and delete one cached record under "sub_class", or a list under
 * "sub_classArray". Records read back are rebuilt by Gson from stored field values, not by the
 * JSON constructor.
 */
package com.belredor.proveedores.Models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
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

public class Subclass implements Serializable {

    /**
     * Shares the package-named preferences file with the other models, so it must differ from
     * their keys. Being static, it is left out of the Gson output.
     */
    private static String PREFERENCE_KEY = "sub_class";

    public int id;
    public boolean archived;
    public boolean active;
    public int service_class_id;
    public String name;
    public Date created_at;
    public Date updated_at;
    /**
     * Filled from the JSON key "class_name", not from a key matching the field name.
     */
    public String classe;
    public int service_id;
    /**
     * Filled from "service_name"; the numeric id sits in service_id.
     */
    public String service;

    /**
     * opt reads mean absent keys give 0, false or "" rather than an exception.
     */
    public Subclass(JSONObject subclassObject) throws JSONException {
        // GMT and Locale.US make parsing independent of the device's zone and locale, so the same
        // text always maps to the same instant.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.id = subclassObject.optInt("id");
        this.archived = subclassObject.optBoolean("archived");
        this.active = subclassObject.optBoolean("active");
        this.service_class_id = subclassObject.optInt("service_class_id");
        this.name = subclassObject.optString("name");
        // A ParsePosition parse returns null on mismatch, so a missing timestamp ("" from
        // optString) becomes a null Date rather than an error.
        this.created_at = f.parse(subclassObject.optString("created_at"),new ParsePosition(0));
        this.updated_at = f.parse(subclassObject.optString("updated_at"),new ParsePosition(0));
        this.classe = subclassObject.optString("class_name");
        this.service_id = subclassObject.optInt("service_id");
        this.service = subclassObject.optString("service_name");
    }

    /**
     * Overwrites any record already saved under the key; apply() writes to disk asynchronously
     * after updating memory.
     */
    public void saveAsDefault(Context context){
        Gson gson = new Gson();
        String open_json = gson.toJson(this);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY, open_json).apply();
    }

    /**
     * Returns null if the key is absent.
     */
    public static Subclass getDefault(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY)){
            String json = sharedPreferences.getString(PREFERENCE_KEY, null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<Subclass>() {
                }.getType();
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
     * Produces one Subclass per element in input order; an empty array gives an empty list.
     */
    public static ArrayList<Subclass> arrayFromJSONArray(JSONArray subclass_array) throws JSONException {
        ArrayList<Subclass> subclasses = new ArrayList<>();
        for(int i = 0 , j = subclass_array.length(); i < j ;i++){
            JSONObject subclass_object = subclass_array.optJSONObject(i);
            Subclass subclass = new Subclass(subclass_object);
            subclasses.add(subclass);
        }
        return subclasses;
    }
    /**
     * Reads the list stored under "sub_classArray"; null, not an empty list, means nothing was
     * saved.
     */
    public static ArrayList<Subclass> getDefaultArray(Context context){
        SharedPreferences sharedPreferences =context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        if(sharedPreferences.contains(PREFERENCE_KEY + "Array")){
            String json = sharedPreferences.getString(PREFERENCE_KEY + "Array", null);
            if(json != null){
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Subclass>>() {}.getType();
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

    /**
     * Replaces the whole saved list with the Gson JSON of the given one.
     */
    public static void saveDefaultArray(ArrayList<Subclass> subclasses, Context context){
        Gson gson = new Gson();
        String open_json = gson.toJson(subclasses);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), MODE_PRIVATE);
        sharedPreferences.edit().putString(PREFERENCE_KEY + "Array", open_json).apply();
    }
}
