/*
 * Declares the calls whose answers must be fresh: preflight and prelaunch checks, playback
 * verification, DRM sessions and their heartbeats, asset listings, recommendations, and a user's
 * lists. Calls made on behalf of a user take the whole Authorization header value as a parameter;
 * the interface adds no prefix to it. Retrofit drops null query, field and header arguments, while
 * path arguments must be non-null.
 */
package com.zalveza.android.api.interfaces;

import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.ModelDrmInput;
import com.zalveza.android.api.models.ModelHeartBeat;
import com.zalveza.android.api.models.ModelPostHeartBeatBody;
import com.zalveza.android.api.models.ModelPreflight;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.prelaunch.PreLaunchModel;
import com.zalveza.android.api.models.prelaunch.PreLaunchPostBody;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserLocation;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.api.models.video.ModelPlaybackVerify;

import java.util.List;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Calls that bypass the HTTP cache. Paths are relative to the API base URL. The parameter names
 * follow the values the callers really pass.
 */
public interface IRetrofitWithoutCache {

    @GET("location")
    Call<UserLocation> getLocation();

    /**
     * Each element of drms becomes its own parameter, so ["a","b"] gives drms=a&drms=b, and an
     * empty list adds none. user_agent is sent without further encoding, so the caller must
     * already have encoded spaces and '&'.
     */
    @GET("preflight")
    Call<ModelPreflight> checkPreFlight(@Query("app_id") String appId, @Query("drms") List<String> drms,
                                        @Query("language") String language, @Query("store") String store,
                                        @Query(value = "user_agent", encoded = true) String userAgent,
                                        @Query("app_version") String appVersion, @Query("timestamp") String timestamp,
                                        @Query("platform") String platform);

    /**
     * The Retrofit converter serializes the body object into the request body.
     */
    @POST("prelaunch")
    Call<PreLaunchModel> postPreLaunch(@Body PreLaunchPostBody body);

    @GET("homepage")
    Call<Homepage> getHomepage(@Query("language") String language);

    /**
     * Fields are form-encoded, and the Authorization value is sent exactly as given.
     */
    @FormUrlEncoded
    @POST("playback/verify")
    Call<ModelPlaybackVerify> apiVerifyPlayback(@Header("Authorization") String auth, @Field("asset_id") String assetId,
                                                @Field("device_nickname") String deviceNickName, @Field("device_id") String deviceId);

    /**
     * The DRM input is serialized as the body. The answer holds the session id that postHeartBeat
     * needs in its path.
     */
    @POST("sessions")
    Call<CreateSessionResponse> createSession(@Header("Authorization") String auth, @Body ModelDrmInput body);

    /**
     * session_id must come from an earlier createSession answer; it fills a path segment and
     * cannot be null.
     */
    @POST("sessions/{session_id}/heartbeat")
    Call<ModelHeartBeat> postHeartBeat(@Header("Authorization") String auth, @Path("session_id") String sessionId,
                                       @Body ModelPostHeartBeatBody body);

    /**
     * Three getAssets overloads share one endpoint and differ only by argument count: 4, 7 or 8.
     * All arguments are Strings, so a swapped pair still compiles and silently sends the wrong
     * filter.
     */
    @GET("assets")
    Call<ModelSearch> getAssets(@Query("start") String start, @Query("limit") String limit,
                                @Query("type") String type, @Query("language") String language);

    /**
     * Passing null for a filter drops that parameter, so a null genre sends no category filter at
     * all.
     */
    @GET("assets")
    Call<ModelSearch> getAssets(@Query("start") String start, @Query("limit") String limit,
                                @Query("type") String type, @Query("language") String language,
                                @Query("audio_language") String audioLanguage,
                                @Query("subtitles_language") String subtitles, @Query("category") String genre);

    /**
     * section sits between language and audio_language, so this overload's order differs from the
     * seven-argument one.
     */
    @GET("assets")
    Call<ModelSearch> getAssets(@Query("start") String start, @Query("limit") String limit,
                                @Query("type") String type, @Query("language") String language,
                                @Query("section") String section, @Query("audio_language") String audioLanguage,
                                @Query("subtitles_language") String subtitles, @Query("category") String genre);

    /**
     * Uses the same assets endpoint, filtered by section but with no type parameter.
     */
    @GET("assets")
    Call<ModelSearch> getKidsSection(@Query("start") String start, @Query("limit") String limit,
                                     @Query("section") String section, @Query("language") String language);

    /**
     * user_id is a path segment, and the token goes into the Authorization header as given.
     */
    @GET("users/{user_id}/lists")
    Call<UserListsResponse> getUserLists(@Path("user_id") String userId, @Header("Authorization") String token,
                                         @Query("language") String language);

    /**
     * Asset-based recommendations send no Authorization header; the limit count is passed as text.
     */
    @GET("assets/{asset_id}/recommendations")
    Call<ArrayList<ZalvezaAsset>> getAssetRecommendedAssets(@Path("asset_id") String assetId, @Query("language") String language,
                                                            @Query("limit") String count, @Query("type") String type);

    /**
     * Unlike the asset-based call, this call is per user and sends the Authorization header.
     */
    @GET("users/{user_id}/recommendations")
    Call<ArrayList<ZalvezaAsset>> getRecommendedAssets(@Header("Authorization") String auth, @Path("user_id") String userId,
                                                       @Query("language") String language, @Query("limit") String count);

    /**
     * The callers pass the access token and the app language (no user id is known yet).
     */
    @GET("users/me")
    Call<UserProfile> getUserProfile(@Header("Authorization") String accessToken, @Query("language") String language);

    /**
     * ApiDataManager hands the asset id third and the watched video id fourth.
     */
    @FormUrlEncoded
    @POST("users/{user_id}/lists/recently_watched/items")
    Call<UserList> addToRecentlyWatchedWithProgress(@Path("user_id") String userId, @Header("Authorization") String token,
                                                    @Field("asset_id") String assetId, @Field("encoding_task_id") String videoId,
                                                    @Field("progress") int progress, @Query("language") String language);

    @PUT("users/{user_id}/lists/bookmarks/items/{asset_id}")
    Call<UserList> addToMyFavourite(@Path("user_id") String userId, @Path("asset_id") String assetId,
                                    @Header("Authorization") String token);

    /**
     * Returns the raw body, which the caller must close after reading.
     */
    @DELETE("users/{user_id}/lists/bookmarks/items/{asset_id}")
    Call<ResponseBody> deleteFromMyFavourite(@Path("user_id") String userId, @Path("asset_id") String assetId,
                                             @Header("Authorization") String token);

    /**
     * Removes the entry by asset id, not by the watched video id stored with it.
     */
    @DELETE("users/{user_id}/lists/recently_watched/items/{asset_id}")
    Call<ResponseBody> deleteFromRecentlyWatchedWithProgress(@Path("user_id") String userId, @Path("asset_id") String assetId,
                                                             @Header("Authorization") String token);

    /**
     * Takes no arguments and leaves the answer as a raw body.
     */
    @GET("partner")
    Call<ResponseBody> isPartner();

    /**
     * Posts three form fields and hands back the raw answer.
     */
    @FormUrlEncoded
    @POST("dxb/voucher")
    Call<ResponseBody> applyDxbVoucher(@Field("package_id") String packageId, @Field("msisdn") String msisdn,
                                       @Field("signature") String signature);
}
