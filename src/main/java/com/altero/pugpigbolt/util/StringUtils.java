package com.altero.pugpigbolt.util;

import android.content.Context;

import com.altero.pugpigbolt.App;

import java.util.Map;

public class StringUtils {
    public static String getLocalisableString(int id) {
        return App.getContext().getString(id);
    }

    /** The string resource of that name, or "" when there is none. */
    public static String getNamedLocalisableString(String name) {
        Context context = App.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** The named string with each key of substitutions replaced by its value. */
    public static String getNamedLocalisableStringWithSubstitutions(String name, Map<String, String> substitutions) {
        String text = getNamedLocalisableString(name);
        for (Map.Entry<String, String> substitution : substitutions.entrySet()) {
            text = text.replace(substitution.getKey(), substitution.getValue());
        }
        return text;
    }
}
