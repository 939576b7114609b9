/*
 * Persists three sticker lists as Gson JSON strings in SharedPreferences, and stores an analytics
 * opt-in flag that it also pushes to Firebase Analytics, Crashlytics and Performance. Each load
 * reads the key its matching save writes, and every save commits synchronously.
 */
package com.gardera.postylish.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardera.postylish.api.assets.Sticker;

import java.util.ArrayList;

public class PrefsUtil {
    public static ArrayList<Sticker> loadRecentStickers(SharedPreferences sharedPreferences) {
        // A missing key yields "", which Gson parses to null rather than an empty list, so callers
        // get null before the first save.
        String json = sharedPreferences.getString("RecentStickers", "");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<Sticker>>() {}.getType());
    }

    /**
     * Overwrites the whole stored list under one key, and a null list is stored as the JSON text
     * "null".
     */
    public static void saveRecentStickers(SharedPreferences.Editor editor, ArrayList<Sticker> recentStickers) {
        editor.putString("RecentStickers", new Gson().toJson(recentStickers));
        // commit writes on the calling thread and returns a success flag, which is not checked
        // here.
        editor.commit();
    }

    public static ArrayList<Sticker> loadPopularStickers(SharedPreferences sharedPreferences, int days) {
        // Each number of days has its own key, e.g. 3 days reads and writes "PopularStickers_3".
        String json = sharedPreferences.getString("PopularStickers_" + days, "");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<Sticker>>() {}.getType());
    }

    public static void savePopularStickers(SharedPreferences.Editor editor, ArrayList<Sticker> popularStickers, int days) {
        editor.putString("PopularStickers_" + days, new Gson().toJson(popularStickers));
        editor.commit();
    }

    public static ArrayList<Sticker> loadAllStickers(SharedPreferences sharedPreferences) {
        String json = sharedPreferences.getString("AllStickers", "");
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<Sticker>>() {}.getType());
    }

    public static void saveAllStickers(SharedPreferences.Editor editor, ArrayList<Sticker> allStickers) {
        editor.putString("AllStickers", new Gson().toJson(allStickers));
        editor.commit();
    }
    public static boolean isAnalyticsEnabled(SharedPreferences sharedPreferences) {
        // Defaults to true, so analytics counts as enabled until it is explicitly turned off.
        return sharedPreferences.getBoolean("isEnableAnalytics",true);
    }

    /**
     * Stores the flag first, then applies the same value to each Firebase service and sets the
     * allow_personalized_ads user property to the string "true" or "false".
     */
    public static void setAnalyticsEnabled(Context context,SharedPreferences.Editor editor, boolean enabled) {
        editor.putBoolean("isEnableAnalytics", enabled);
        editor.commit();
        FirebaseAnalytics.getInstance(context).setUserProperty("allow_personalized_ads", String.valueOf(enabled));
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
        com.google.firebase.perf.FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
    }
}
