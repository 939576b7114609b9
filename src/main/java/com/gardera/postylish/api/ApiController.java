/*
 * Static helpers that fetch asset lists from the server, cache them as JSON in SharedPreferences
 * and tell the calling screen when to redraw. Most fetch methods first check connectivity. Each
 * then asks isTimeToUpdate whether the cache has expired or is empty, and if so enqueues a
 * Retrofit call, stores the body only on status 201, records a new expiry with saveExpiry and
 * calls the screen's load or show method; otherwise it shows the cached data at once. Expiries
 * live in a separate preferences file per data set, while the data goes into the SharedPreferences
 * the caller passes in.
 */
package com.gardera.postylish.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;

import com.gardera.postylish.activities.EditorActivity;
import com.gardera.postylish.api.assets.AssetCatalog;
import com.gardera.postylish.api.assets.Background;
import com.gardera.postylish.api.assets.BackgroundCategory;
import com.gardera.postylish.fragments.StickersFrag;
import com.gardera.postylish.utils.AppUtil;
import com.gardera.postylish.utils.MCrypt;
import com.gardera.postylish.utils.PrefsUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiController {

    static {
        // Runs when the class is first loaded, so the native getApiUrl is bound before any static
        // method here can call it.
        System.loadLibrary("native-lib");
    }

    /**
     * Base URL for every request; its value comes from the native library, and each fetch passes
     * it to RetrofitClient.getRetrofit.
     */
    public native static String getApiUrl();

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInvalidUrl(String url) {
        // Negates URLUtil.isValidUrl, which looks only at the URL's scheme prefix and rejects null
        // or empty strings; no network request is made.
        return !URLUtil.isValidUrl(url);
    }

    public static void sendStatistics(final Context context, String url, final String prefsName, final int hours) {
        // The call is queued on Retrofit's background executor and this method returns at once.
        RetrofitClient.getRetrofit(ApiController.getApiUrl())
                .create(ApiCall.class).addToStatistics(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP reply, even an error status, counts as sent; with hours above zero the
                // expiry in the prefsName file is pushed forward, while a failed call leaves the
                // old expiry in place.
                if (hours > 0) {
                    saveExpiry(context, prefsName, hours);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public static void recordDownload(Context context, String signature, int id) {
        // For example, id 12 gives base + "api/statistics/add-download/" + encrypted id + "/" +
        // signature + "/12".
        String url = getApiUrl() + "api/statistics/add-download/" +
                getEncryptedUserId(context) + "/" + signature + "/" + id;
        // An empty prefs name and zero hours mean no expiry is written for downloads.
        sendStatistics(context, url, "", 0);
    }

    public static String getNetworkQuality(Context context) {
        SharedPreferences pref = context.getSharedPreferences("Data Holder", Context.MODE_PRIVATE);
        // Falls back to "GOOD" when nothing has been stored under networkQuality.
        return pref.getString("networkQuality", "GOOD");
    }

    public static boolean checkUrlExists(String url) {
        int responseCode;
        try {
            // setFollowRedirects is static and applies to every HttpURLConnection created
            // afterwards in the process, so a redirect comes back as its 3xx code and this method
            // returns false.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(url).openConnection()));
            // HEAD asks only for the status line and headers, not the body.
            con.setRequestMethod("HEAD");
            // Blocking network I/O, so this belongs off the main thread; any exception, including
            // a malformed URL, ends in false.
            responseCode = con.getResponseCode();
            Log.d("", "ResponseCode " + responseCode + " 200");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only exactly 200 counts, so 204 or 404 both return false.
        return (responseCode == HttpURLConnection.HTTP_OK);
    }

    /**
     * Encrypts AppUtil.getSignature through MCrypt and encodes the result with MCrypt.encode; on
     * any exception the trace is printed and null is returned.
     */
    public static String getEncryptedUserId(Context context) {
        String encrypted = null;
        MCrypt mcrypt = new MCrypt();
        try {
            encrypted = MCrypt.encode(mcrypt.encrypt(AppUtil.getSignature(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    // Stores the time, the given number of hours from now, after which the cached data expires
    public static void saveExpiry(Context context, String preffName, int hoursToAddToCurrentTime) {
        SharedPreferences pref = context.getSharedPreferences(preffName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Calendar calendar = Calendar.getInstance();
        // add rolls the larger fields, so 336 hours lands 14 days ahead, 168 hours seven days and
        // 72 hours three days.
        calendar.add(Calendar.HOUR, hoursToAddToCurrentTime);
        // Minutes are dropped, so expiry is kept to the hour; isTimeToUpdate parses the same
        // pattern, and MMM uses the default locale's month names, so a locale change between
        // saving and parsing makes that parse fail.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH");
        editor.putString("additionalTime", sdf.format(calendar.getTime()));
        // commit writes synchronously, so the expiry is on disk before the caller goes on to
        // reload the screen.
        editor.commit();
    }

    // True on the first run, when no expiry is stored, or once the stored expiry has been reached
    public static boolean isTimeToUpdate(Context context, String preffName) {
        SharedPreferences pref = context.getSharedPreferences(preffName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        boolean answer = true;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH");
        String formattedDate = sdf.format(calendar.getTime());
        // The firstTime flag lives in the preffName file, so each data set has its own first run,
        // which returns true and clears the flag.
        boolean firstTime = pref.getBoolean("firstTime", true);
        if (firstTime) {
            editor.putBoolean("firstTime", false);
            editor.commit();
        } else {
            // With no stored expiry, answer stays true, so a data set that was never saved is
            // fetched on every call.
            String additionalTime = pref.getString("additionalTime", null);
            if (additionalTime != null) {
                try {
                    // The current time is formatted and reparsed so both sides are cut to the
                    // hour; an expiry at hour 14 is reached at 14:00, not at 14:59.
                    Date current = sdf.parse(formattedDate);
                    Date prefParsed = sdf.parse(additionalTime);
                    if (prefParsed != null)
                        answer = (current.equals(prefParsed) || current.after(prefParsed));
                    else
                        answer = false;
                } catch (ParseException e) {
                    // An unparseable stored value means no update, so the cached data is used.
                    answer = false;
                    e.printStackTrace();
                }
            }
        }
        return answer;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only mobile and Wi-Fi are checked; a connection over any other transport reports
            // false.
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else {
                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup, such as a null ConnectivityManager, leaves the result
            // false.
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * The outcomes cast context to EditorActivity to call loadBgCategories or showNoInternetHint,
     * so any other Context throws ClassCastException.
     */
    public static void fetchBgCategories(final Context context, final SharedPreferences pref) {
        if (isNetworkAvailable(context)) {
            // Refetches when the expiry is due or the cache is empty: Gson returns null for the
            // empty-string default, so a missing entry forces a request.
            if (isTimeToUpdate(context, "BgCategories") || new Gson().fromJson(pref.getString("BgCategories", ""),
                    new TypeToken<ArrayList<BackgroundCategory>>() {
                    }.getType()) == null) {
                RetrofitClient.getRetrofit(getApiUrl()).create(ApiCall.class)
                        .getBgCategories(getEncryptedUserId(context)).enqueue(new Callback<AssetCatalog>() {
                    @Override
                    public void onResponse(Call<AssetCatalog> call, Response<AssetCatalog> response) {
                        // Only 201 is treated as success, and the body is then assumed present;
                        // any other code shows the no-internet hint.
                        if (response.code() == 201) {
                            SharedPreferences.Editor editor = pref.edit();
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body().getBgCategories());
                            editor.putString("BgCategories", json);
                            editor.commit();
                            // 336 hours keeps the categories for 14 days.
                            saveExpiry(context, "BgCategories", 336);
                            ((EditorActivity) context).loadBgCategories();
                        } else {
                            ((EditorActivity) context).showNoInternetHint();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssetCatalog> call, Throwable t) {
                    }
                });
            } else {
                ((EditorActivity) context).loadBgCategories();
            }
        } else {
            ((EditorActivity) context).showNoInternetHint();
        }
    }

    /**
     * Unlike the other fetches this one does not check connectivity first; the cache key and the
     * expiry file are both "Backgrounds_" plus the id, such as Backgrounds_7, so each category
     * caches and expires on its own.
     */
    public static void fetchBackgrounds(final Context context, final SharedPreferences pref, final int categoryId) {
        if (isTimeToUpdate(context, "Backgrounds_" + categoryId) || new Gson().fromJson(pref.getString("Backgrounds_" + categoryId, ""),
                new TypeToken<ArrayList<Background>>() {
                }.getType()) == null) {
            RetrofitClient.getRetrofit(getApiUrl()).create(ApiCall.class)
                    .getBackgrounds(getEncryptedUserId(context), categoryId).enqueue(new Callback<AssetCatalog>() {
                @Override
                public void onResponse(Call<AssetCatalog> call, Response<AssetCatalog> response) {
                    if (response.code() == 201) {
                        SharedPreferences.Editor editor = pref.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body().getBackgrounds());
                        editor.putString("Backgrounds_" + categoryId, json);
                        editor.commit();
                        saveExpiry(context, "Backgrounds_" + categoryId, 336);
                        ((EditorActivity) context).loadBackgrounds(categoryId);
                    } else {
                        ((EditorActivity) context).showNoInternetHint();
                    }
                }

                @Override
                public void onFailure(Call<AssetCatalog> call, Throwable t) {
                    ((EditorActivity) context).showNoInternetHint();
                }
            });
        } else {
            ((EditorActivity) context).loadBackgrounds(categoryId);
        }
    }

    /**
     * The sticker list is read and written through PrefsUtil rather than raw Gson, and results are
     * shown through the StickersFrag passed in.
     */
    public static void fetchAllStickers(final Context context, final SharedPreferences pref, StickersFrag frag) {
        if (isNetworkAvailable(context)) {
            if (isTimeToUpdate(context, "AllStickers") || PrefsUtil.loadAllStickers(pref) == null) {
                RetrofitClient.getRetrofit(getApiUrl()).create(ApiCall.class)
                        .getAllStickers(getEncryptedUserId(context)).enqueue(new Callback<AssetCatalog>() {
                    @Override
                    public void onResponse(Call<AssetCatalog> call, Response<AssetCatalog> response) {
                        if (response.code() == 201) {
                            SharedPreferences.Editor editor = pref.edit();
                            PrefsUtil.saveAllStickers(editor, response.body().getStickers());
                            // 168 hours, so the full sticker list is kept for 7 days.
                            saveExpiry(context, "AllStickers", 168);
                            frag.showAllStickers();
                        } else {
                            frag.showNoInternet();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssetCatalog> call, Throwable t) {
                        frag.showNoInternet();
                    }
                });
            } else {
                frag.showAllStickers();
            }
        } else {
            frag.showNoInternet();
        }
    }

    public static void fetchPopularStickers(final Context context, final SharedPreferences pref, final int days, int number, StickersFrag frag) {
        if (isNetworkAvailable(context)) {
            // Each days value has its own expiry file and cache slot, so PopularStickers_7 and
            // PopularStickers_30 refresh separately; number only shapes the request and is not
            // part of the key.
            if (isTimeToUpdate(context, "PopularStickers_" + days) || PrefsUtil.loadPopularStickers(pref, days) == null) {
                RetrofitClient.getRetrofit(getApiUrl()).create(ApiCall.class)
                        .getPopularStickers(getEncryptedUserId(context), days, number).enqueue(new Callback<AssetCatalog>() {
                    @Override
                    public void onResponse(Call<AssetCatalog> call, Response<AssetCatalog> response) {
                        if (response.code() == 201) {
                            SharedPreferences.Editor editor = pref.edit();
                            PrefsUtil.savePopularStickers(editor, response.body().getStickers(), days);
                            saveExpiry(context, "PopularStickers_" + days, 168);
                            frag.showPopularStickers();
                        } else {
                            frag.showNoInternet();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssetCatalog> call, Throwable t) {
                        frag.showNoInternet();
                    }
                });
            } else {
                frag.showPopularStickers();
            }
        } else {
            frag.showNoInternet();
        }
    }

    public static void fetchRecentStickers(final Context context, final SharedPreferences pref, int number, StickersFrag frag) {
        if (isNetworkAvailable(context)) {
            if (isTimeToUpdate(context, "RecentStickers") || PrefsUtil.loadRecentStickers(pref) == null) {
                RetrofitClient.getRetrofit(getApiUrl()).create(ApiCall.class)
                        .getRecentStickers(getEncryptedUserId(context), number).enqueue(new Callback<AssetCatalog>() {
                    @Override
                    public void onResponse(Call<AssetCatalog> call, Response<AssetCatalog> response) {
                        if (response.code() == 201) {
                            SharedPreferences.Editor editor = pref.edit();
                            PrefsUtil.saveRecentStickers(editor, response.body().getStickers());
                            // 72 hours, so recent stickers refresh after 3 days, sooner than the
                            // 7-day lists.
                            saveExpiry(context, "RecentStickers", 72);
                            frag.showRecentStickers();
                        } else {
                            frag.showNoInternet();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssetCatalog> call, Throwable t) {
                        frag.showNoInternet();
                    }
                });
            } else {
                frag.showRecentStickers();
            }
        } else {
            frag.showNoInternet();
        }
    }

}
