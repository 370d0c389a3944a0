/*
 * Builds a Business from one JSON object of the business array and turns a whole JSON array into a
 * list of them. Fields are read leniently and timestamps are parsed as GMT.
 */
package com.belredor.proveedores.Models;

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

/**
 * A provider's business, as listed in the user's "business" array. Its balance is the one that
 * History entries record changes of.
 */
public class Business implements Serializable {

    public int id = 0;
    public boolean archived = false;
    public boolean active = false;
    public String name = "";
    /**
     * optInt truncates a decimal balance, as History does.
     */
    public int balance = 0;
    public Date created_at;
    public Date updated_at;

    public Business(JSONObject object) throws JSONException {

        // Timestamps use the pattern yyyy-MM-dd HH:mm:ss and are read as GMT, so the resulting
        // instant does not depend on the device's time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        // The opt getters don't throw on a missing or mistyped key: they leave 0, false or an
        // empty string instead.
        this.id = object.optInt("id");
        this.archived = object.optBoolean("archived");
        this.active = object.optBoolean("active");
        this.name = object.optString("name");
        this.balance = object.optInt("balance");
        // parse with a ParsePosition returns null instead of throwing, so a missing or malformed
        // timestamp leaves the date null.
        this.created_at = dateFormat.parse(object.optString("created_at"), new ParsePosition(0));
        this.updated_at = dateFormat.parse(object.optString("updated_at"), new ParsePosition(0));
    }

    //Array methods
    public static ArrayList<Business> arrayFromJSONArray(JSONArray array) throws JSONException {
        // One model per element, in the array's index order.
        ArrayList<Business> models = new ArrayList<>();
        int count = array.length();
        int i = 0;
        while (i < count) {
            Business model = new Business(array.optJSONObject(i));
            models.add(model);
            i = i + 1;
        }
        return models;
    }
}
