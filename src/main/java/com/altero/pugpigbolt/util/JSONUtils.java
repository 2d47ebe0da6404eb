/*
 * Puts a value into a JSONObject and logs, instead of throwing, when put rejects it, such as a NaN
 * number.
 */
package com.altero.pugpigbolt.util;

import com.altero.pugpigbolt.App;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /** JSONObject.put that logs what JSON can't hold. */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            App.getLog().d("Can't put %s: %s", key, e.getMessage());
        }
    }
}
