/*
 * Provides the app's HTTP API through one shared instance that builds Retrofit services over
 * OkHttp. Each endpoint method hands its call to a caller-supplied Callback, except
 * getUserListForWidgets and search, which run synchronously. One of the two init methods must run
 * before any request: it fills the base URLs and store code, builds the uncached, cached and
 * authentication services, and loads the language code from shared preferences. Many request
 * methods send that stored language code, so refreshLanguage or setLanguage changes what later
 * calls carry. The cached and authentication services share one disk-cached client; the uncached
 * service has its own client.
 */
package com.zalveza.android.api;

import com.zalveza.android.R;
import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalveza.android.api.interfaces.AuthenticationService;
import com.zalveza.android.api.interfaces.IRetrofitWithCache;
import com.zalveza.android.api.interfaces.IRetrofitWithoutCache;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.ModelDrmInput;
import com.zalveza.android.api.models.ModelHeartBeat;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.ModelPostHeartBeatBody;
import com.zalveza.android.api.models.ModelPreflight;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.ModelSections;
import com.zalveza.android.api.models.SignupResponse;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelDownloads;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.prelaunch.PreLaunchModel;
import com.zalveza.android.api.models.prelaunch.PreLaunchPostBody;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserLocation;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.api.models.video.ModelPlaybackVerify;
import com.zalveza.android.api.models.video.PlayVideo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiHelper {

    /**
     * Static and shared across the process. initProductionValues sets it to the api_version and
     * platform strings joined by a slash; initStagingValues leaves it as it was.
     */
    public static String FORGOT_PASS_URL = "";
    /**
     * Holds the single instance, created on the first getInstance call; it stays null until then.
     */
    private static ApiHelper INSTANCE = null;
    /**
     * The three service fields stay null until initProductionValues or initStagingValues runs, so
     * every request method depends on one of them having been called first.
     */
    private IRetrofitWithoutCache serviceWithoutCache;
    private IRetrofitWithCache serviceWithCache;
    private AuthenticationService authService;
    private Retrofit retrofit;
    private Retrofit authRetrofit;
    private Retrofit cachedRetrofit;
    /**
     * Built lazily and kept so that getCachedRetrofit and getAuthRetrofit reuse the same client
     * and its Cache.
     */
    private OkHttpClient cachingClient;
    private String BASE_URL;
    private String BASE_AUTH_URL;
    private String store;
    /**
     * Starts empty and gets a three-letter code from refreshLanguage during init. Requests made
     * before init would send the empty string, but the services are not built yet at that point.
     */
    private String language;
    /**
     * Set by the init methods after the services are built; it reports which of the two init
     * methods ran last.
     */
    private boolean isStaging;
    private Context context;
    private ObjectMapper mapper;

    private ApiHelper(Context context) {
        this.language = "";
        this.context = context;
    }

    public boolean isStaging() {
        return isStaging;
    }

    /**
     * The lock makes the null check and construction atomic, so concurrent first calls still
     * create one instance. The Context from that first call is kept for the life of the process;
     * contexts passed later are ignored.
     */
    public static ApiHelper getInstance(Context context) {
        synchronized (ApiHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new ApiHelper(context);
            }
        }
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Fills the production base URLs from string resource templates, then builds the services. The
     * Retrofit objects are cached after their first build, so a later init call changes BASE_URL,
     * store and the language but not the base URLs the services already use.
     */
    public void initProductionValues() {
        BASE_URL = context.getString(R.string.base_url,
                context.getString(R.string.production),
                context.getString(R.string.api_version),
                context.getString(R.string.platform)
        );

        BASE_AUTH_URL = context.getString(R.string.auth_base_url,
                context.getString(R.string.production)
        );

        FORGOT_PASS_URL = context.getString(R.string.api_version)
                + "/" + context.getString(R.string.platform);

        // Must come after BASE_URL and BASE_AUTH_URL are set, because the Retrofit builders inside
        // it read those fields.
        initDefaultValues();
        isStaging = false;
    }

    /**
     * Same sequence as initProductionValues, with the staging resource in the URL templates.
     * FORGOT_PASS_URL is not touched here.
     */
    public void initStagingValues() {
        BASE_URL = context.getString(R.string.base_url,
                context.getString(R.string.staging),
                context.getString(R.string.api_version),
                context.getString(R.string.platform)
        );

        BASE_AUTH_URL = context.getString(R.string.auth_base_url,
                context.getString(R.string.staging)
        );

        initDefaultValues();
        isStaging = true;
    }

    /**
     * Runs the service creation from the init methods. getCachedRetrofit and getAuthRetrofit both
     * go through getCachingClient, so the second call reuses the client the first one built.
     */
    private void initDefaultValues() {
        store = context.getString(R.string.store);

        serviceWithoutCache = getRetrofit().create(IRetrofitWithoutCache.class);
        serviceWithCache = getCachedRetrofit().create(IRetrofitWithCache.class);
        authService = getAuthRetrofit().create(AuthenticationService.class);
        mapper = new ObjectMapper();
        // Runs last so the language code is loaded whenever the services become usable.
        refreshLanguage();
    }

    /**
     * Reads the stored language index, which defaults to 0 when nothing is saved, and maps it
     * through getCurrentLanguageFromPref. For example, a stored 2 gives "ara", and 0 gives "eng".
     * Call it again after the preference changes so later requests pick up the new code.
     */
    public void refreshLanguage() {
        int lang = context.getSharedPreferences("shared.preferences.userprefs.name", Context.MODE_PRIVATE).
                getInt("userprefs.key.current.language", 0);
        Log.v("apiHelper language int", "" + lang);
        language = getCurrentLanguageFromPref(lang);
        Log.v("apiHelper language", language);
    }

    /**
     * TODO: check if Htttp Logging interceptors must be used in production.
     *
     * @return HttpLoggingInterceptor
     */
    private HttpLoggingInterceptor getLoggingInterceptor() {
        // With the flag set as it is, the logger runs at BASIC level, which logs the request line
        // and the response status, not headers or bodies.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        boolean isDebug = true;
        if (isDebug) {
            logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        } else {
            logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return logger;
    }

    /**
     * Client for the uncached service. It uses 60-second connect and read timeouts, plus two
     * application interceptors that run in the order added: logging first, then the User-Agent
     * rewrite.
     */
    private OkHttpClient getHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(getLoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        httpClient.interceptors().add(new UserAgentInterceptor());

        return httpClient.build();
    }

    private OkHttpClient getCachingClient() {
        // Built once: the cached and the auth Retrofit share one client, so one Cache owns the
        // directory.
        if (cachingClient != null) return cachingClient;
        // Uses a 10 * 1024 * 1024 = 10,485,760-byte disk cache in the app cache directory.
        // CachingControlInterceptor is added as a network interceptor, so OkHttp runs it only on
        // responses that come from the network, not on cache hits.
        OkHttpClient.Builder cachedHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(getLoggingInterceptor())
                .addNetworkInterceptor(new CachingControlInterceptor(context))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        cachedHttpClient.interceptors().add(new UserAgentInterceptor());

        cachingClient = cachedHttpClient.build();
        return cachingClient;
    }

    private Retrofit getRetrofit() {
        // Lazily built once. BASE_URL must already be set, because it is read only at this first
        // build.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(getHttpClient())
                    .build();
        }
        return retrofit;
    }

    private Retrofit getCachedRetrofit() {
        if (cachedRetrofit == null) {
            cachedRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(getCachingClient())
                    .build();
        }
        return cachedRetrofit;
    }

    private Retrofit getAuthRetrofit() {
        if (authRetrofit == null) {
            // The authentication service uses the caching client, so its responses can also go
            // through the shared disk cache.
            authRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_AUTH_URL)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(getCachingClient())
                    .build();
        }
        return authRetrofit;
    }

    public void getUserLocation(Callback<UserLocation> cb) {
        Call<UserLocation> call = serviceWithoutCache.getLocation();
        call.enqueue(cb);
    }

    /**
     * Sends a fixed DRM list holding only "widevine", together with the current language, the
     * store code, fixed identification strings and the platform resource.
     */
    public void checkPreFlight(Callback<ModelPreflight> modelPreflightCallback) {
        ArrayList<String> drms = new ArrayList<>();
        drms.add("widevine");

        Call<ModelPreflight> call = serviceWithoutCache.checkPreFlight("YOUR_APP_ID",
                drms,
                language,
                store,
                "Dalvik%2F2.1.0+%28Linux%3B+U%3B+Android+5.0.1%3B+HUAWEI+GRA-UL10+Build%2FHUAWEIGRA-UL10%29",
                "2.0.0.16",
                "1458124706",
                context.getString(R.string.platform)
        );

        call.enqueue(modelPreflightCallback);
    }

    public void getPreLaunch(Callback<PreLaunchModel> preLaunchCallback) {
        PreLaunchPostBody postBody = new PreLaunchPostBody();
        postBody.setApp_version(Utils.getAppVersion(context));
        // Reports "Wifi" only when the connectivity helper returns exactly "Wifi enabled".
        // Otherwise the network class from Utils is sent as the connection type.
        if (Utils.getConnectivityStatusString(context).equals("Wifi enabled")) {
            postBody.setConnection_type("Wifi");
        } else {
            postBody.setConnection_type(Utils.getNetworkClass(context));
        }
        Call<PreLaunchModel> call = serviceWithoutCache.postPreLaunch(postBody);
        call.enqueue(preLaunchCallback);
    }

    public void getSections(Callback<ModelSections> ModelSectionsCallback) {
        Call<ModelSections> call = serviceWithCache.getSections();
        call.enqueue(ModelSectionsCallback);
    }

    public void getLanguages(Callback<ArrayList<ModelLanguage>> languageCallback) {
        Call<ArrayList<ModelLanguage>> call = serviceWithCache.getLanguages(language);
        call.enqueue(languageCallback);
    }

    public void getAssetFromId(String id, Callback<ZalvezaAsset> ZalvezaAssetCallback) {
        Call<ZalvezaAsset> call = serviceWithCache.getAssetForId(id, language);
        call.enqueue(ZalvezaAssetCallback);
    }

    /*
     * ====================================================================================================================================
     *                               CACHED APIS
     * ====================================================================================================================================
     */

    public void getHomepage(Callback<Homepage> HomepageCallback, boolean forcedNetwork) {
        // When true, the request goes through the uncached service, so the disk cache is neither
        // read nor filled. When false, the cached service may answer from a stored response.
        if (forcedNetwork) {
            Call<Homepage> call = serviceWithoutCache.getHomepage(language);
            call.enqueue(HomepageCallback);
        } else {
            Call<Homepage> call = serviceWithCache.getHomepage(language);
            call.enqueue(HomepageCallback);
        }
    }

    public void getDownloadableProfiles(String encodingTaskId, Callback<ModelDownloads> modelDownloadsCallback) {
        Call<ModelDownloads> call = serviceWithCache.getDownloadableProfiles(encodingTaskId, language);
        call.enqueue(modelDownloadsCallback);

    }

    public void getSubtitles(String url, Callback<ResponseBody> CacheResponseBodyCallback) {
        Call<ResponseBody> call = serviceWithCache.getSubtitle(url);
        call.enqueue(CacheResponseBodyCallback);
    }

    /*
     * ====================================================================================================================================
     *                               END OF CACHED APIS
     * ====================================================================================================================================
     */
    /**
     * TODO: handle errors;
     */
    public void verifyPlayback(String userToken, String assetId, String deviceNickName, String deviceId, Callback<ModelPlaybackVerify> modelPlaybackVerifyCallback) {
        // The raw user token is sent with a "Bearer " prefix. Callers pass the token alone, just
        // as they do for createSession and postHeartBeat.
        Call<ModelPlaybackVerify> call = serviceWithoutCache.apiVerifyPlayback("Bearer " + userToken,
                assetId,
                deviceNickName,
                deviceId
        );
        call.enqueue(modelPlaybackVerifyCallback);
    }

    public void createSession(String userToken, ModelDrmInput modelDrmInput, Callback<CreateSessionResponse> createSessionResponseCallback) {
        Call<CreateSessionResponse> call = serviceWithoutCache.createSession("Bearer " + userToken, modelDrmInput);
        call.enqueue(createSessionResponseCallback);
    }

    public void postHeartBeat(String userToken, String userId, ModelPostHeartBeatBody body, Callback<ModelHeartBeat> modelHeartBeatCallback) {
        Call<ModelHeartBeat> call = serviceWithoutCache.postHeartBeat("Bearer " + userToken,
                userId,
                body
        );
        call.enqueue(modelHeartBeatCallback);
    }
    /*
     * ====================================================================================================================================
     *                               SEARCHES
     * ====================================================================================================================================
     */

    public void getMovieTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback) {
        // Unfiltered first-tab listing: the type argument is fixed to "movie", and page number and
        // size are passed as strings.
        Call<ModelSearch> call = serviceWithoutCache.getAssets(pageNumberString,
                pageSizeString, "movie", language);
        call.enqueue(searchResultsCallback);
    }

    public void getFilteredMovieTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback,
            String section,
            String genre,
            String audio_language,
            String subtitles) {
        Call<ModelSearch> call;
        // An empty section selects the getAssets overload without a section argument. Any other
        // value, compared ignoring case, is passed in the extra section slot.
        if (section.equalsIgnoreCase("")) {
            call = serviceWithoutCache.getAssets(pageNumberString,
                    pageSizeString, "movie", language, audio_language, subtitles, genre);
        } else {
            call = serviceWithoutCache.getAssets(pageNumberString,
                    pageSizeString, "movie", language, section, audio_language, subtitles, genre);
        }
        call.enqueue(searchResultsCallback);
    }

    public void getFilteredSeriesTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback,
            String section,
            String genre,
            String audio_language,
            String subtitles) {
        Call<ModelSearch> call;
        // Same branching as the movie variant, with the type fixed to "tv_series".
        if (section.equalsIgnoreCase("")) {
            call = serviceWithoutCache.getAssets(pageNumberString,
                    pageSizeString, "tv_series", language, audio_language, subtitles, genre);
        } else {
            call = serviceWithoutCache.getAssets(pageNumberString,
                    pageSizeString, "tv_series", language, section, audio_language, subtitles, genre);
        }
        call.enqueue(searchResultsCallback);
    }

    public void getSeriesTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback) {
        Call<ModelSearch> call = serviceWithoutCache.getAssets(pageNumberString,
                pageSizeString, "tv_series", language);
        call.enqueue(searchResultsCallback);
    }

    public void getKidsTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback) {
        // Uses a separate kids endpoint with "kids" in the position where the other tabs pass the
        // asset type.
        Call<ModelSearch> call = serviceWithoutCache.getKidsSection(pageNumberString,
                pageSizeString, "kids", language);
        call.enqueue(searchResultsCallback);
    }

    public void getFilteredKidsTabAssets(
            String pageNumberString,
            String pageSizeString,
            Callback<ModelSearch> searchResultsCallback,
            String genre,
            String audio_language,
            String subtitles) {
        // Here the type is empty and "kids" goes in the section slot of the eight-argument
        // getAssets overload, so there is no branch on section.
        Call<ModelSearch> call = serviceWithoutCache.getAssets(pageNumberString,
                pageSizeString, "", language, "kids", audio_language, subtitles, genre);
        call.enqueue(searchResultsCallback);
    }
    /*
     * ====================================================================================================================================
     *                               END OF SEARCHES
     * ====================================================================================================================================
     */

    /*
     * ====================================================================================================================================
     *                               USER APIS
     * ====================================================================================================================================
     */
    public void getUserListWithoutCache(String userId, String authorizationToken, Callback<UserListsResponse> UserListsResponseCallback) {
        // The authorization token is passed unchanged, with no "Bearer " prefix added, so callers
        // must supply it in the form the endpoint expects.
        Call<UserListsResponse> call = serviceWithoutCache.getUserLists(userId, authorizationToken, language);
        call.enqueue(UserListsResponseCallback);
    }

    /**
     * IMPORTANT: do not call this on UI thread!
     */
    public UserListsResponse getUserListForWidgets(String userId, String authorizationToken) throws IOException {
        // Runs on the calling thread and blocks until the response arrives. Network failures come
        // out as IOException, and Retrofit's body() returns null for a non-2xx response.
        Call<UserListsResponse> call = serviceWithoutCache.getUserLists(userId, authorizationToken, language);
        return call.execute().body();
    }

    public void deleteBookmark() {
    }

    public void getAssetRecommendations(String assetId, String type, int numberOfAssets, Callback<ArrayList<ZalvezaAsset>> callbackWithArray) {
        // A type of "season" (in any letter case) is sent as "tv_show"; any other value, including
        // null, is sent as given. For example, numberOfAssets 10 becomes the string "10".
        String sentType = ((type != null && type.equalsIgnoreCase("season"))) ? "tv_show" : type;
        Call<ArrayList<ZalvezaAsset>> call = serviceWithoutCache.getAssetRecommendedAssets(assetId, language, String.valueOf(numberOfAssets), sentType);
        call.enqueue(callbackWithArray);
    }

    public void getUserRecommendations(String access_token, String userId, int numberOfResults, Callback<ArrayList<ZalvezaAsset>> callbackWithArray) {
        // Unlike the user-list calls, this one adds "Bearer " in front of the access token.
        Call<ArrayList<ZalvezaAsset>> call = serviceWithoutCache.getRecommendedAssets("Bearer " + access_token, userId, language, String.valueOf(numberOfResults));
        call.enqueue(callbackWithArray);
    }

    /**
     * The language parameter shadows the field, so this request sends the caller's value rather
     * than the code loaded by refreshLanguage. The access token is passed unchanged.
     */
    public void getCurrentUser(String accessToken, String language, Callback<UserProfile> getCurrentUserCall) {
        Call<UserProfile> call = serviceWithoutCache.getUserProfile(accessToken, language);
        call.enqueue(getCurrentUserCall);
    }

    /*
    * ====================================================================================================================================
    *                               BOOKMARKING
    * ====================================================================================================================================
    */
    public void bookmarkAsset(String userId, String accessToken, String assetId, String videoId, int progress, Callback<UserList> response) {
        // Sends the playback position as an int alongside the asset and video ids, with the token
        // passed unchanged.
        Call<UserList> call = serviceWithoutCache.addToRecentlyWatchedWithProgress(userId, accessToken, assetId, videoId, progress, language);
        call.enqueue(response);
    }
    /*
    * ====================================================================================================================================
    *                               END OF BOOK MARKING>
    * ====================================================================================================================================
    */

    /*
     * ====================================================================================================================================
     *                               AUTHENTICATION
     * ====================================================================================================================================
     */
    public void addAssetToMyFavourite(String userId, String assetId, String accessToken, Callback<UserList> response) {
        Call<UserList> call = serviceWithoutCache.addToMyFavourite(userId, assetId, accessToken);
        call.enqueue(response);
    }

    public void removeAssetFromMyFavourite(String userId, String assetId, String accessToken, Callback<ResponseBody> response) {
        Call<ResponseBody> call = serviceWithoutCache.deleteFromMyFavourite(userId, assetId, accessToken);
        call.enqueue(response);
    }

    public void loadPlaybackEncodingUrl(Callback<PlayVideo> PlayVideoCallback, String task_id, String profile) {
        // Goes through the cached service, so repeated lookups for the same task id and profile
        // may be served from disk.
        Call<PlayVideo> call = serviceWithCache.getPlaybackHLSUrl(task_id, profile);
        call.enqueue(PlayVideoCallback);
    }

    public ModelSearch search(String query, int numberOfResults) throws Exception {
        // Blocking call, like getUserListForWidgets, so it must not run on the UI thread. The
        // single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', for example "star wars" becomes "star+wars". The result count is sent as a
        // string.
        Call<ModelSearch> call = serviceWithCache.search(URLEncoder.encode(query), "20", "true", String.valueOf(numberOfResults), language); // 20 is magic
        // Any network exception propagates to the caller, and a non-2xx response yields null.
        return call.execute().body();
    }

    //getters and setters:
    public void setLanguage(String language) {
        // Overrides the code sent with requests until the next refreshLanguage or init call.
        // Nothing here writes it back to the preferences.
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public void deleteRecentlyWatched(String userId, String assetId, String accessToken, Callback<ResponseBody> response) {
        Call<ResponseBody> call = serviceWithoutCache.deleteFromRecentlyWatchedWithProgress(userId, assetId, accessToken);
        call.enqueue(response);
    }

    public void geoLocationApi(Callback<UserLocation> modelResponseCallback) {
        // Same endpoint shape as getUserLocation but through the cached service, so a stored
        // location response may be returned instead of a fresh lookup.
        Call<UserLocation> call = serviceWithCache.getLocation();
        call.enqueue(modelResponseCallback);
    }

    public void loginUser(String login, String pass, Callback<LoginResponse> callback) {
        // Uses the authentication service with its own base URL and sends a password grant with
        // fixed client credentials and the current language.
        Call<LoginResponse> call = authService.loginUser("Bearer " + "YOUR_API_TOKEN", "123456A", login, pass, "password", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", language);
        call.enqueue(callback);
    }

    public void signupUser(String email, String password, Callback<LoginResponse> callback) {
        Call<LoginResponse> call = authService.signupUser(email, password, "YOUR_API_TOKEN", language);
        call.enqueue(callback);
    }

    public void forgotPassword(String email, Callback<ResponseBody> callback) {
        // The api_version resource gets a "v" prefix, so a value of 2 would be sent as "v2". The
        // platform resource is sent next to it, followed by the email and language.
        Call<ResponseBody> call = authService.resetPassword("Bearer " + "YOUR_ADMIN_TOKEN", "v" + context.getString(R.string.api_version), context.getString(R.string.platform), email, language);
        call.enqueue(callback);
    }

    public void isPartner(Callback<ResponseBody> callback) {
        Call<ResponseBody> call = serviceWithoutCache.isPartner();
        call.enqueue(callback);
    }

    /*
    * ====================================================================================================================================
    *                              END OF AUTHENTICATION
    * ====================================================================================================================================
    */

    /*
    * ====================================================================================================================================
    *                              DUBAI
    * ====================================================================================================================================
    */
    public void createDxbUser(String timestamp, String signature, Callback<SignupResponse> callback) {
        // Goes to the authentication service and passes the caller's timestamp and signature
        // unchanged. Nothing is signed here.
        Call<SignupResponse> call = authService.createTempUser(timestamp, signature);
        call.enqueue(callback);
    }

    public void applyDxbVoucher(String packageId, String userMsisdn, String signature, Callback<ResponseBody> callback) {
        // Unlike createDxbUser, this one uses the uncached main service rather than the
        // authentication service.
        Call<ResponseBody> call = serviceWithoutCache.applyDxbVoucher(packageId, userMsisdn, signature);
        call.enqueue(callback);
    }

    /*
    * ====================================================================================================================================
    *                              END OF DUBAI
    * ====================================================================================================================================
    */

    public static String getCurrentLanguageFromPref(int language) {
        String languageCode;
        // Maps the stored preference index to a three-letter code: 1 gives "eng", 2 gives "ara", 3
        // gives "fra". Any other value, including the default 0 and negative numbers, falls back
        // to "eng".
        switch (language) {
            case 1:
                languageCode = "eng";
                break;
            case 2:
                languageCode = "ara";
                break;
            case 3:
                languageCode = "fra";
                break;
            default:
                languageCode = "eng";
                break;
        }
        return languageCode;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing ApiHelper. Each
     * client builder creates its own interceptor instance.
     */
    public class UserAgentInterceptor implements Interceptor {
        /**
         * Read once, when the interceptor is constructed, from the runtime's http.agent system
         * property; it is not re-read for each request.
         */
        private final String userAgent = System.getProperty("http.agent");

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originRequest = chain.request();

            // header() replaces any User-Agent already on the request instead of adding a second
            // one, so every request through these clients carries the system agent string.
            Request requestWithUserAgent = originRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();

            return chain.proceed(requestWithUserAgent);
        }
    }
}
