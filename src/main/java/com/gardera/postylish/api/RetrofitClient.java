/*
 * Hands out the Retrofit instance used for API calls, backed by an OkHttp client with fixed
 * timeouts and a disk cache on external storage. The instance is built on the first call and
 * returned unchanged after that.
 */
package com.gardera.postylish.api;

import android.os.Environment;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit retrofit = null;

    static final String cacheDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.example.storymaker/Cache";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the cache's size limit.
     */
    private static int cacheSize = 50 * 1024 * 1024;

    // Attached to every client built below
    static final Cache cache;
    static {
        cache = new Cache(new File(cacheDirectory), cacheSize);
    }

    public static Retrofit getRetrofit(String base_url) {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.writeTimeout(20, TimeUnit.SECONDS);
        httpClient.cache(cache);

        OkHttpClient client = httpClient.build();


        // Later calls return the instance built by the first call, along with its base URL and
        // client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
