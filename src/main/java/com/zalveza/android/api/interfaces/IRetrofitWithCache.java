/*
 * Declares read-only calls whose answers may come from the HTTP cache. Every method here is a GET,
 * the only method OkHttp's cache stores.
 */
package com.zalveza.android.api.interfaces;

import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.ModelSections;
import com.zalveza.android.api.models.asset.ModelDownloads;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.user.UserLocation;
import com.zalveza.android.api.models.video.PlayVideo;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Calls that go through the cached client. Paths are relative to the API base URL.
 */
public interface IRetrofitWithCache {

    @GET("sections")
    Call<ModelSections> getSections();

    /**
     * The answer is a bare JSON array, parsed straight into an ArrayList of ModelLanguage.
     */
    @GET("languages")
    Call<ArrayList<ModelLanguage>> getLanguages(@Query("language") String language);

    /**
     * Takes an asset id or slug.
     */
    @GET("assets/{id}")
    Call<ZalvezaAsset> getAssetForId(@Path("id") String id, @Query("language") String language);

    @GET("homepage")
    Call<Homepage> getHomepage(@Query("language") String language);

    /**
     * Takes the id of the movie or episode.
     */
    @GET("assets/{id}/downloads")
    Call<ModelDownloads> getDownloadableProfiles(@Path("id") String assetId, @Query("language") String language);

    /**
     * Takes a full URL, which replaces the base URL; a relative one is resolved against the base.
     * The body comes back raw for the caller to parse.
     */
    @GET
    Call<ResponseBody> getSubtitle(@Url String url);

    /**
     * task_id fills a path segment and may not be null. A null profile drops the query parameter.
     */
    @GET("videos/{task_id}/play")
    Call<PlayVideo> getPlaybackHLSUrl(@Path("task_id") String taskId, @Query("profile") String profile);

    /**
     * q arrives already URL-encoded.
     */
    @GET("search")
    Call<ModelSearch> search(@Query(value = "q", encoded = true) String query, @Query("suggestions_limit") String suggestionsLimit,
                             @Query("suggestions") String suggestions, @Query("limit") String limit,
                             @Query("language") String language);

    /**
     * Same request as IRetrofitWithoutCache.getLocation, but declaring it here lets a stored
     * answer be reused.
     */
    @GET("location")
    Call<UserLocation> getLocation();
}
