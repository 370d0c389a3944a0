/*
 * Parses an achievement's id and name from a JSON object, and turns a JSON array of such objects
 * into a list in array order.
 */
package com.belredor.proveedores.Models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An achievement shown on a provider's profile, as listed in the user's "achievements" array.
 */
public class Achievement implements Serializable {

    public int id = 0;
    public String name = "";

    public Achievement(JSONObject object) throws JSONException {
        // Missing keys leave id at 0 and name empty, the defaults optInt and optString return.
        this.id = object.optInt("id");
        this.name = object.optString("name");
    }

    //Array methods
    public static ArrayList<Achievement> arrayFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<Achievement> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            // Expects a non-null array. Elements are read by index, so the list keeps the array's
            // order.
            Achievement model = new Achievement(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }
}
