// Stand-in for RxTool's RxSPTool, written from the app's calls: JSON cache in SharedPreferences "JSON_CACHE".
package com.vondear.rxtool;

import android.content.Context;

public class RxSPTool {
    private static final String JSON_CACHE = "JSON_CACHE";

    public static void putJSONCache(Context context, String key, String json) {
        context.getSharedPreferences(JSON_CACHE, Context.MODE_PRIVATE).edit().putString(key, json).apply();
    }

    public static String readJSONCache(Context context, String key) {
        return context.getSharedPreferences(JSON_CACHE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clearPreference(Context context, String name, String key) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
