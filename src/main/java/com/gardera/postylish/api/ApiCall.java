/*
 * Retrofit endpoint definitions for the asset server: each method builds a GET call that Retrofit
 * resolves against the base URL and, for JSON replies, converts into an AssetCatalog. Path values
 * are filled into the URL templates, while addToStatistics takes a complete URL instead.
 */
package com.gardera.postylish.api;

import com.gardera.postylish.api.assets.AssetCatalog;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiCall {

    @GET("api/backgrounds/categories/{signature}")
    Call<AssetCatalog> getBgCategories(
            @Path("signature") String encryptedKey);

    /**
     * The order query is fixed in the template; %20 is the URL-encoded space.
     */
    @GET("api/backgrounds/{signature}/{category_id}?order=Most%20Downloaded")
    Call<AssetCatalog> getBackgrounds(
            @Path("signature") String encryptedKey,
            @Path("category_id") int catId);

    @GET("api/stickers/{signature}?order=Most%20Downloaded")
    Call<AssetCatalog> getAllStickers(
            @Path("signature") String encryptedKey);

    @GET("api/stickers/recent/{signature}/{number}")
    Call<AssetCatalog> getRecentStickers(
            @Path("signature") String encryptedKey,
            @Path("number") int number);

    @GET("api/applications/{key}")
    Call<AssetCatalog> getMyApplications(
            @Path("key") String key);

    @GET("api/stickers/popular/{signature}/{days}/{number}")
    Call<AssetCatalog> getPopularStickers(
            @Path("signature") String encryptedKey,
            @Path("days") int days,
            @Path("number") int number);

    /**
     * An absolute URL passed here replaces the base URL, and ResponseBody leaves the reply
     * unparsed.
     */
    @GET
    Call<ResponseBody> addToStatistics(
            @Url String url);
}
