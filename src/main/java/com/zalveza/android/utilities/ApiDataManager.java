/*
 * Wraps each backend request made through ApiHelper in a Retrofit Callback that turns the
 * asynchronous result into one ICallBack.onCallBack call. Each such call names
 * ApiDataManager.class as the source and uses SUCCESS or ERROR as the action. Most methods first
 * return silently when the activity or callback is null and then enqueue the request. A successful
 * response with a non-null body, or a part of that body, goes to the caller, while HTTP errors and
 * transport failures mostly go to HandleApiErrorResponse, together with the activity. Some results
 * are also pushed into observers held by the Application, which must be a ZalvezaUtils, and the
 * filtered tab loaders use SnackbarListener to enqueue a clone of a failed call again when the
 * user taps retry.
 */
package com.zalveza.android.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.zalveza.android.R;
import com.zalveza.android.api.ApiHelper;
import com.zalveza.android.api.models.CreateSessionResponse;
import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.ModelDrmInput;
import com.zalveza.android.api.models.ModelHeartBeat;
import com.zalveza.android.api.models.ModelLanguage;
import com.zalveza.android.api.models.ModelPostHeartBeatBody;
import com.zalveza.android.api.models.ModelPreflight;
import com.zalveza.android.api.models.ModelSearch;
import com.zalveza.android.api.models.asset.ZalvezaAsset;
import com.zalveza.android.api.models.asset.ModelDownloads;
import com.zalveza.android.api.models.homepage.Homepage;
import com.zalveza.android.api.models.prelaunch.PreLaunchModel;
import com.zalveza.android.api.models.user.UserList;
import com.zalveza.android.api.models.user.UserListsResponse;
import com.zalveza.android.api.models.user.UserLocation;
import com.zalveza.android.api.models.user.UserProfile;
import com.zalveza.android.api.models.video.PlayVideo;
import com.zalveza.android.controllers.interfaces.ICallBack;
import com.zalveza.android.controllers.utils.HandlePlayBackVerificationResponse;
import com.zalveza.android.controllers.utils.ZalvezaUtils;
import com.zalveza.android.controllers.utils.PreferenceUtil;
import com.zalveza.android.views.activities.ActivityExoPlayer;
import com.zalveza.android.views.activities.ActivityHome;
import com.zalveza.android.views.activities.ActivityPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single shared instance with no instance fields, so each request's outcome lives only in the
 * callback passed to ApiHelper.
 */
public class ApiDataManager {
    /**
     * Set on the first getInstance call and never cleared afterwards.
     */
    private static ApiDataManager INSTANCE = null;
    /**
     * Action value passed as the third onCallBack argument when a request produced data the caller
     * can use.
     */
    public static String SUCCESS = "SUCCESS";
    /**
     * Action value for failures; only createSession, postHeartBeat and the two search callbacks
     * send it, so every other method never reports ERROR to its caller.
     */
    public static String ERROR = "ERROR";


    /**
     * Creates the instance the first time it is asked for and returns that same object on every
     * later call; the null check has no locking.
     */
    public static ApiDataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ApiDataManager();
        }
        return INSTANCE;
    }

    /**
     * Enqueues the preflight check; the caller hears only about a successful response with a body,
     * and every other outcome goes to the error handler.
     */
    public void preFlightApi(final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;

        ApiHelper.getInstance(activity).checkPreFlight(new Callback<ModelPreflight>() {
            @Override
            public void onResponse(Call<ModelPreflight> call, final Response<ModelPreflight> response) {
                // Reports the call name, the status code and the success flag before the result is
                // examined, so every HTTP response is counted, successful or not.
                ZalvezaUtils.getInstance().sendFabricFeedback("preflight", Integer.toString(response.code()), response.isSuccessful());
                if (response != null && response.isSuccessful()) {
                    ModelPreflight responseBody = response.body();
                    // A successful response with an empty body falls through without any callback,
                    // so the caller gets no result at all.
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    // HTTP errors pass the status code as text, while transport failures below
                    // pass null for it and add the Throwable, which selects the other handler
                    // overload.
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ModelPreflight> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * No error is ever shown here: a failed response or a transport error only makes sure that a
     * video quality preference exists.
     */
    public void preLaunch(final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;
        ApiHelper.getInstance(activity).getPreLaunch(new Callback<PreLaunchModel>() {
            @Override
            public void onResponse(Call<PreLaunchModel> call, final Response<PreLaunchModel> response) {
                if (response != null && response.isSuccessful()) {
                    PreLaunchModel responseBody = response.body();
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    // getVideoQuality is compared with the four-character text "null", not with a
                    // null reference, so only that stored text is replaced, by "fhd", through
                    // setSelectedQuality; any other stored value is kept.
                    if (PreferenceUtil.getInstance().getVideoQuality().equals("null")) {
                        PreferenceUtil.getInstance().setSelectedQuality("fhd");
                    }
                }
            }

            @Override
            public void onFailure(Call<PreLaunchModel> call, Throwable t) {
                // Same fallback as the error branch, so a network failure at launch leaves the
                // same quality default in place.
                if (PreferenceUtil.getInstance().getVideoQuality().equals("null")) {
                    PreferenceUtil.getInstance().setSelectedQuality("fhd");
                }
            }
        });
    }

    /**
     * forcedNetwork is passed straight through to ApiHelper.getHomepage, which decides how the
     * flag affects the request.
     */
    public void getHomePageData(final Activity activity, final ICallBack iCallBack, boolean forcedNetwork) {
        if (activity == null || iCallBack == null)
            return;

        ApiHelper.getInstance(activity).getHomepage(new Callback<Homepage>() {
            @Override
            public void onResponse(Call<Homepage> call, final Response<Homepage> response) {
                if (response != null && response.isSuccessful()) {
                    Homepage responseBody = response.body();
                    if (responseBody != null) {
                        // The caller is notified before the application-level observer is updated.
                        // Activity.getApplication() must be an ZalvezaUtils for this cast to
                        // succeed.
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                        ((ZalvezaUtils) activity.getApplication()).getHomePageObserver().setValue(responseBody);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<Homepage> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        }, forcedNetwork);
    }

    /**
     * assetId is forwarded without the empty check that getAssetDetailsById applies.
     */
    public void getDownloadableProfiles(String assetId, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;
        ApiHelper.getInstance(activity).getDownloadableProfiles(assetId, new Callback<ModelDownloads>() {
            @Override
            public void onResponse(Call<ModelDownloads> call, Response<ModelDownloads> response) {
                if (response != null && response.isSuccessful()) {
                    ModelDownloads responseBody = response.body();
                    if (responseBody != null) {
                        // Only the list from getVideos() reaches the caller, not the
                        // ModelDownloads wrapper, so the data type seen in onCallBack differs from
                        // the other loaders.
                        iCallBack.onCallBack(ApiDataManager.class, responseBody.getVideos(), SUCCESS);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ModelDownloads> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });

    }

    /**
     * Uses the ApiHelper endpoint without cache and passes userId before authToken, which matches
     * ApiHelper's own parameter order.
     */
    public void getUserListData(final Activity activity, String authToken, String userId, final ICallBack iCallBack) {
        // An empty auth token or user id skips the request silently.
        if (activity == null || iCallBack == null || ZalvezaUtils.stringEmpty(authToken) || ZalvezaUtils.stringEmpty(userId))
            return;

        ApiHelper.getInstance(activity).getUserListWithoutCache(userId, authToken, new Callback<UserListsResponse>() {
            @Override
            public void onResponse(Call<UserListsResponse> call, final Response<UserListsResponse> response) {
                ZalvezaUtils.getInstance().sendFabricFeedback("getUserList", Integer.toString(response.code()), response.isSuccessful());
                if (response != null && response.isSuccessful()) {
                    UserListsResponse responseBody = response.body();
                    if (responseBody != null) {
                        // The caller and the recent-watch observer receive the same
                        // UserListsResponse object, in that order, so a change made by one is seen
                        // by the other.
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                        ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().setValue(responseBody);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<UserListsResponse> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Delivers the language list as it arrives; an empty list still counts as SUCCESS, since only
     * a null body is skipped.
     */
    public void getLanguages(final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }
        ApiHelper.getInstance(activity).getLanguages(new Callback<ArrayList<ModelLanguage>>() {
            @Override
            public void onResponse(Call<ArrayList<ModelLanguage>> call, Response<ArrayList<ModelLanguage>> response) {
                if (response != null && response.isSuccessful()) {
                    ArrayList<ModelLanguage> responseBody = response.body();
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ModelLanguage>> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    public void getAssetDetailsById(final Activity activity, String assetId, final ICallBack iCallBack) {

        // An empty asset id returns before any request is made, with no callback.
        if (activity == null || iCallBack == null || ZalvezaUtils.stringEmpty(assetId))
            return;

        ApiHelper.getInstance(activity).getAssetFromId(assetId, new Callback<ZalvezaAsset>() {
            @Override
            public void onResponse(Call<ZalvezaAsset> call, final Response<ZalvezaAsset> response) {
                ZalvezaUtils.getInstance().sendFabricFeedback("getAssetDetail", Integer.toString(response.code()), response.isSuccessful());
                if (response != null && response.isSuccessful()) {
                    ZalvezaAsset responseBody = response.body();

                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    // The extra true flag, also given on failure, selects a different
                    // HandleApiErrorResponse overload from the one the other loaders use.
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity, true);
                }


            }

            @Override
            public void onFailure(Call<ZalvezaAsset> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t, true);
            }
        });
    }

    /**
     * Builds the DRM session request from the arguments, fixed codecs and the device id, then
     * posts it with the stored access token rather than with a token passed in.
     */
    public void createSession(String assetId, String contentType, String deliveryType, String language, String protocol,
                              String drmName, String purchaseType, String resolutionType, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        // Both values are read at call time, so the request uses whichever token PreferenceUtil
        // holds when the session is created.
        String uuid = ZalvezaUtils.getDeviceUniqueId();
        String authToken = PreferenceUtil.getInstance().getAccessToken();

        ModelDrmInput modelDrmInput = new ModelDrmInput();
        modelDrmInput.setAsset_id(assetId);
        modelDrmInput.setContent_type(contentType);
        modelDrmInput.setDelivery_type(deliveryType);
        modelDrmInput.setLanguage(language);
        modelDrmInput.setProtocol(protocol);
        // The request takes a list of DRM systems, but only the single drmName is sent; a null
        // drmName still becomes a one-element list.
        ArrayList<String> drmList = new ArrayList<>();
        drmList.add(drmName);
        modelDrmInput.setDrms(drmList);
        modelDrmInput.setPurchase_type(purchaseType);
        modelDrmInput.setResolution_type(resolutionType);
        // Codecs are always h264 for video and aac for audio, whatever the other arguments are.
        modelDrmInput.setVideo_codec("h264");
        modelDrmInput.setAudio_codec("aac");
        modelDrmInput.setDevice_code(uuid);

        ApiHelper.getInstance(activity).createSession(authToken, modelDrmInput, new Callback<CreateSessionResponse>() {
            @Override
            public void onResponse(Call<CreateSessionResponse> call, Response<CreateSessionResponse> response) {
                if (response != null && response.isSuccessful()) {
                    ZalvezaUtils.showLogs("DRM Info: " + response.body().toString());
                    iCallBack.onCallBack(ApiDataManager.class, response.body(), SUCCESS);
                } else {
                    // On a non-success code the caller gets ERROR first, and then the error body
                    // goes to playback verification handling. A transport failure gives the caller
                    // ERROR too and shows the API error dialog.
                    iCallBack.onCallBack(ApiDataManager.class, response.errorBody().toString(), ERROR);
                    HandlePlayBackVerificationResponse.HandlePlayBackVerificationResponse(call, this, activity, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<CreateSessionResponse> call, Throwable t) {
                // The Throwable's message is the ERROR payload, so the caller receives a String
                // here instead of a response model.
                iCallBack.onCallBack(ApiDataManager.class, t.getMessage(), ERROR);
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Sends the device id and a progress value for an open session; the caller gets the status
     * code on success and the error body text on an HTTP error.
     */
    public void postHeartBeat(String sessionId, String progress, final Activity activity, final ICallBack iCallBack) {
        if (activity == null) {
            return;
        }
        String uuid = ZalvezaUtils.getDeviceUniqueId();
        String authToken = PreferenceUtil.getInstance().getAccessToken();

        // A missing piece, including an absent stored token or device id, skips the heartbeat
        // silently, with no callback.
        if (ZalvezaUtils.stringEmpty(uuid) || ZalvezaUtils.stringEmpty(authToken) || ZalvezaUtils.stringEmpty(sessionId) || ZalvezaUtils.stringEmpty(progress)) {
            return;
        }
        // The body carries only the device id and the progress; the session id and the token go to
        // ApiHelper as separate arguments.
        ModelPostHeartBeatBody modelPostHeartBeatBody = new ModelPostHeartBeatBody(uuid, progress);
        ApiHelper.getInstance(activity).postHeartBeat(authToken, sessionId, modelPostHeartBeatBody, new Callback<ModelHeartBeat>() {
            @Override
            public void onResponse(Call<ModelHeartBeat> call, Response<ModelHeartBeat> response) {
                if (response != null && response.isSuccessful()) {
                    ZalvezaUtils.showLogs(response.body().toString());
                    // The SUCCESS payload is the HTTP status code as an Integer, not the body; the
                    // body is only logged.
                    iCallBack.onCallBack(ApiDataManager.class, response.code(), SUCCESS);
                } else {
                    // Same order as in createSession: ERROR goes to the caller first, then the
                    // error body goes to playback verification handling.
                    iCallBack.onCallBack(ApiDataManager.class, response.errorBody().toString(), ERROR);
                    HandlePlayBackVerificationResponse.HandlePlayBackVerificationResponse(call, this, activity, response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ModelHeartBeat> call, Throwable t) {
                // A transport failure is only printed; neither the caller nor the error handler is
                // told about it.
                t.printStackTrace();
            }
        });
    }

    /**
     * start and pageSize are forwarded as strings, and the result and any error go through the
     * shared unfiltered search callback.
     */
    public void getKidsTabAsset(String start, String pageSize, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).getKidsTabAssets(start, pageSize, search(activity, iCallBack));
    }

    /**
     * The kids filters take genre, audio and subtitle but no section, unlike the series and movie
     * variants; the snackbar is used without a null check, so it must not be null.
     */
    public void getFilteredKidsTabAsset(String start, String pageSize, String genre, String audio,
                                        String subtitle, final Activity activity, final ICallBack iCallBack, final Snackbar snackbar) {
        if (activity == null || iCallBack == null) {
            return;
        }

        // ApiHelper takes the callback before the filter values, so the argument order here
        // differs from this method's own signature.
        ApiHelper.getInstance(activity).getFilteredKidsTabAssets(start, pageSize, search(activity, iCallBack, snackbar), genre, audio, subtitle);

    }

    /**
     * Same flow as the kids tab loader, sent to the series endpoint.
     */
    public void getSeriesTabAsset(String start, String pageSize, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).getSeriesTabAssets(start, pageSize, search(activity, iCallBack));
    }

    /**
     * Adds section to the filter set and forwards the filters in the order section, genre, audio,
     * subtitle.
     */
    public void getFilteredSeriesTabAsset(String start, String pageSize, String section, String genre, String audio,
                                          String subtitle, final Activity activity, final ICallBack iCallBack, final Snackbar snackbar) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).getFilteredSeriesTabAssets(start, pageSize, search(activity, iCallBack, snackbar), section, genre, audio, subtitle);
    }

    /**
     * Same flow as the other unfiltered tab loaders, sent to the movie endpoint.
     */
    public void getMovieTabAsset(String start, String pageSize, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }
        ApiHelper.getInstance(activity).getMovieTabAssets(start, pageSize, search(activity, iCallBack));

    }

    /**
     * Same filter order as the series variant; errors are shown on the given snackbar with a retry
     * action.
     */
    public void getFilteredMovieTabAsset(String start, String pageSize, String section, String genre, String audio,
                                         String subtitle, final Activity activity, final ICallBack iCallBack, final Snackbar snackbar) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).getFilteredMovieTabAssets(start, pageSize, search(activity, iCallBack, snackbar), section, genre, audio, subtitle);
    }


    /**
     * Returns the result of ApiHelper.search directly instead of going through a callback, and any
     * exception from it propagates through throws Exception; a null activity gives null.
     */
    public ModelSearch getSearchByQuery(String query, final Activity activity) throws Exception {
        if (activity == null) {
            return null;
        }
        // Page size depends on device type and orientation
        int count;
        // For example, a phone asks for 9 results in any orientation, while a tablet asks for 15
        // in portrait and 16 in every other orientation, including landscape.
        if (!activity.getResources().getBoolean(R.bool.isTablet)) {
            count = 9;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            count = 15;
        } else {
            count = 16;
        }
        return ApiHelper.getInstance(activity).search(query, count);
    }

    /**
     * Shared callback for the unfiltered tab loaders. Every tab's result arrives as ModelSearch; a
     * failure gives the caller ERROR with null data before the error dialog.
     */
    private Callback<ModelSearch> search(final Activity activity, final ICallBack iCallBack) {
        return new Callback<ModelSearch>() {
            @Override
            public void onResponse(Call<ModelSearch> call, final Response<ModelSearch> response) {
                if (response != null && response.isSuccessful()) {
                    ModelSearch responseBody = response.body();
                    // A successful response without a body sends nothing to the caller, not even
                    // ERROR.
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    iCallBack.onCallBack(ApiDataManager.class, null, ERROR);
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ModelSearch> call, Throwable t) {
                iCallBack.onCallBack(ApiDataManager.class, null, ERROR);
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        };
    }

    /**
     * Shared callback for the filtered tab loaders. Errors give the caller ERROR with null data and
     * offer a retry on the given snackbar instead of going to the generic handler.
     */
    private Callback<ModelSearch> search(final Activity activity, final ICallBack iCallBack, final Snackbar snackbar) {
        return new Callback<ModelSearch>() {
            @Override
            public void onResponse(Call<ModelSearch> call, final Response<ModelSearch> response) {
                if (response != null && response.isSuccessful()) {
                    ModelSearch responseBody = response.body();
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    iCallBack.onCallBack(ApiDataManager.class, null, ERROR);
                    // If the snackbar is already showing, this error still sends ERROR but keeps
                    // the existing retry action rather than attaching a new one.
                    if (!snackbar.isShown()) {
                        // The listener keeps this callback, so a retried call reports to the same
                        // caller and runs through the same retry logic again.
                        snackbar.setAction(activity.getString(R.string.txt_retry), new SnackbarListener(snackbar, call, this));
                        snackbar.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ModelSearch> call, Throwable t) {
                iCallBack.onCallBack(ApiDataManager.class, null, ERROR);
                // On a transport failure the action is replaced even while the snackbar is
                // visible, so a retry always clones the most recent failed call.
                snackbar.setAction(activity.getString(R.string.txt_retry), new SnackbarListener(snackbar, call, this));

                // Showing waits 1000 ms on a java.util.Timer thread, and the visibility check runs
                // at that moment, so a snackbar that was shown in the meantime is not shown again.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!snackbar.isShown()) {
                            snackbar.show();
                        }
                    }
                }, 1000);
            }
        };
    }

    /**
     * The caller hears only about success; errors are logged, and the error handler runs only when
     * the activity is neither ActivityPlayer nor ActivityExoPlayer.
     */
    public void getRecommendationsList(String assetId, String recommendationsType, int count, final Activity context, final ICallBack iCallBack) {
        if (context == null || iCallBack == null) {
            return;
        }
        // The try covers only building and enqueuing the request; code inside the callbacks runs
        // later and is not covered by this catch.
        try {
            ApiHelper.getInstance(context).getAssetRecommendations(assetId, recommendationsType, count, new Callback<ArrayList<ZalvezaAsset>>() {
                @Override
                public void onResponse(Call<ArrayList<ZalvezaAsset>> call, Response<ArrayList<ZalvezaAsset>> response) {
                    if (response != null && response.isSuccessful()) {
                        ArrayList<ZalvezaAsset> responseBody = response.body();
                        if (responseBody != null) {
                            iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                        }
                    } else {
                        // For example, a 500 response seen from ActivityExoPlayer only logs "500",
                        // while from any other activity the handler also runs.
                        if (!(context instanceof ActivityPlayer) && !(context instanceof ActivityExoPlayer)) {
                            HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), context);
                        }
                        ZalvezaUtils.showLogs(String.valueOf(response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ZalvezaAsset>> call, Throwable t) {
                    if (!(context instanceof ActivityPlayer) && !(context instanceof ActivityExoPlayer)) {
                        HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, context, t);
                    }
                    ZalvezaUtils.showLogs(String.valueOf(t.toString()));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the secure token from PreferenceUtil instead of the access token that createSession and
     * postHeartBeat read, and hides errors from ActivityPlayer and ActivityHome instead of from
     * the two player activities.
     */
    public void getUserRecommendationsList(String userId, int count, final Activity context, final ICallBack iCallBack) {
        if (context == null || iCallBack == null) {
            return;
        }
        // Read at call time and passed first to ApiHelper, ahead of userId and count.
        String authToken = PreferenceUtil.getInstance().getSecureToken();

        try {
            ApiHelper.getInstance(context).getUserRecommendations(authToken, userId, count, new Callback<ArrayList<ZalvezaAsset>>() {
                @Override
                public void onResponse(Call<ArrayList<ZalvezaAsset>> call, Response<ArrayList<ZalvezaAsset>> response) {
                    if (response != null && response.isSuccessful()) {
                        ArrayList<ZalvezaAsset> responseBody = response.body();
                        if (responseBody != null) {
                            iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                        }
                    } else {
                        if (!(context instanceof ActivityPlayer) && !(context instanceof ActivityHome)) {
                            HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), context);
                        }
                        ZalvezaUtils.showLogs(String.valueOf(response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ZalvezaAsset>> call, Throwable t) {
                    if (!(context instanceof ActivityPlayer) && !(context instanceof ActivityHome)) {
                        HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, context, t);
                    }
                    ZalvezaUtils.showLogs(String.valueOf(t.toString()));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the token and the language come from the caller here, unlike createSession, which reads
     * the token itself.
     */
    public void getCurrentUser(String authToken, String language, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }
        ApiHelper.getInstance(activity).getCurrentUser(authToken, language, new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (response != null && response.isSuccessful()) {
                    UserProfile responseBody = response.body();
                    if (responseBody != null) {
                        iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Records a bookmark with its play position; there is no caller callback, so the only visible
     * result is the updated recently watched list pushed to the application's observer.
     */
    public void addToWatchList(String userId, String authToken, String assetId, String videoId, int playTime, final Activity activity) {
        if (activity == null) {
            return;
        }

        ApiHelper.getInstance(activity).bookmarkAsset(userId, authToken, assetId, videoId, playTime, new Callback<UserList>() {
            @Override
            public void onResponse(Call<UserList> call, Response<UserList> response) {
                if (response != null && response.isSuccessful()) {
                    UserList responseBody = response.body();
                    // Only the returned list's assets reach the observer, through
                    // setRecentlyWatchedListValue rather than the setValue used by the other
                    // observer updates.
                    if (responseBody != null) {
                        ((ZalvezaUtils) activity.getApplication()).getRecentWatchObserver().setRecentlyWatchedListValue(responseBody.getAssets());
                    }
                } else {
                    // Errors are hidden only from ActivityExoPlayer; ActivityPlayer still gets the
                    // handler, unlike in the recommendation calls.
                    if (!(activity instanceof ActivityExoPlayer)) {
                        HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                    }
                    ZalvezaUtils.showLogs(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<UserList> call, Throwable t) {
                if (!(activity instanceof ActivityExoPlayer)) {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
                }
                ZalvezaUtils.showLogs(String.valueOf(t.toString()));
            }
        });
    }

    /**
     * Success carries null data, so only the SUCCESS action tells the caller that the entry was
     * removed; userId, assetId and authToken are forwarded in the same order they arrive.
     */
    public void removeFromWatchList(String userId, String assetId, String authToken, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).deleteRecentlyWatched(userId, assetId, authToken, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    iCallBack.onCallBack(ApiDataManager.class, null, SUCCESS);
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    public void addToMyFavouriteList(String userId, String assetId, String authToken, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).addAssetToMyFavourite(userId, assetId, authToken, new Callback<UserList>() {
            @Override
            public void onResponse(Call<UserList> call, Response<UserList> response) {
                if (response != null && response.isSuccessful()) {
                    UserList userList = response.body();
                    // The caller is called back only when the returned list has the title
                    // "bookmarks", compared ignoring case, and holds at least one asset; any other
                    // successful list, or an empty one, is dropped with no callback.
                    if (userList != null && userList.getTitle().equalsIgnoreCase("bookmarks") && userList.getAssets().size() > 0)
                        iCallBack.onCallBack(ApiDataManager.class, userList, SUCCESS);


                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<UserList> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * The parameter order here is assetId then userId, but ApiHelper takes userId first. Keep
     * the swap in the call when changing either signature.
     */
    public void removeFromMyFavouriteList(String assetId, String userId, String authToken, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(activity).removeAssetFromMyFavourite(userId, assetId, authToken, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    // As in removeFromWatchList, success carries null data and the action alone
                    // signals the result.
                    iCallBack.onCallBack(ApiDataManager.class, null, SUCCESS);
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }


    /**
     * Uses "hls", and falls back to "fmp4" only on platform versions below Jelly Bean; for
     * example, any device on Jelly Bean or newer requests "hls"; the null checks are left to
     * videoEncoding.
     */
    public void encodePlayBackUrl(String assetId, Activity activity, final ICallBack iCallBack) {
        String encodingTechnology = "hls";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            encodingTechnology = "fmp4";
        }
        videoEncoding(assetId, encodingTechnology, activity, iCallBack);
    }

    /**
     * Always requests "fmp4" and wraps the caller, so it receives only the url field of PlayVideo
     * rather than the whole model.
     */
    public void encodedUrlForDownloadVideo(String assetId, Activity activity, final ICallBack iCallBack) {
        String encodingTechnology = "fmp4";
        videoEncoding(assetId, encodingTechnology, activity, new ICallBack() {
            @Override
            public void onCallBack(Object ref, Object data, Object action) {
                // The wrapper is never null, so videoEncoding sends the request even when
                // iCallBack is null, and this check then drops the URL; videoEncoding calls the
                // wrapper only on success with a non-null PlayVideo, so the cast sees real data.
                if (iCallBack != null) {
                    PlayVideo playVideo = (PlayVideo) data;
                    iCallBack.onCallBack(ApiDataManager.class, playVideo.url, SUCCESS);
                }
            }
        });

    }

    /**
     * ApiHelper takes the callback first and the asset id and encoding after it; only a non-null
     * PlayVideo from a successful response reaches the caller.
     */
    public void videoEncoding(String assetId, String encodingTechnology, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null) {
            return;
        }
        ApiHelper.getInstance(activity).loadPlaybackEncodingUrl(new Callback<PlayVideo>() {
            @Override
            public void onResponse(Call<PlayVideo> call, Response<PlayVideo> response) {
                if (response != null && response.isSuccessful()) {
                    PlayVideo playVideo = response.body();
                    if (playVideo != null) {

                        iCallBack.onCallBack(ApiDataManager.class, playVideo, SUCCESS);
                    }
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<PlayVideo> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        }, assetId, encodingTechnology);
    }

    public void checkMenaRegion(Activity activity, final ICallBack iCallBack) {
        // When the stored location dialog flag is false the lookup is skipped entirely, with no
        // callback, so the caller hears back only while that flag is set.
        if (activity == null || iCallBack == null || !PreferenceUtil.getInstance().getShowLocationDialogStatus())
            return;
        ApiHelper.getInstance(activity).geoLocationApi(new Callback<UserLocation>() {
            @Override
            public void onResponse(Call<UserLocation> call, Response<UserLocation> response) {
                if (response != null && response.isSuccessful()) {
                    Log.v("location", response.body().toString());
                    UserLocation location = response.body();
                    iCallBack.onCallBack(ApiDataManager.class, location, SUCCESS);
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }
            }

            @Override
            public void onFailure(Call<UserLocation> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Shows the optional progress dialog before enqueuing and dismisses it at the start of both
     * callbacks; on success the LoginResponse goes to the caller even if it is null.
     */
    public void signInApi(String email, String password, final Activity activity, final ProgressDialog progressDialog, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;

        // A dialog that is already showing is left as it is, including its message and cancelable
        // setting.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Signing in progress...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        ApiHelper.getInstance(activity).loginUser(email, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, final Response<LoginResponse> response) {
                // Dismissed before the result is examined, so every response path closes it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ZalvezaUtils.getInstance().sendFabricFeedback("login", Integer.toString(response.code()), response.isSuccessful());

                if (response != null && response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    iCallBack.onCallBack(ApiDataManager.class, loginResponse, SUCCESS);
                } else if (response != null && response.code() == 401) {
                    // A 401 is reported only through this snackbar on the activity's content view;
                    // the caller gets no callback and the error handler is not called.
                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.lbl_invalid_username), Snackbar.LENGTH_LONG).
                            setActionTextColor(Color.WHITE).
                            show();
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Same dialog handling as signInApi, including the same message text, but every non-success
     * status, 401 included, goes to the error handler.
     */
    public void signUpApi(String email, String password, final Activity activity, final ProgressDialog progressDialog, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage("Signing in progress...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        ApiHelper.getInstance(activity).signupUser(email, password, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ZalvezaUtils.getInstance().sendFabricFeedback("signup", Integer.toString(response.code()), response.isSuccessful());

                if (response != null && response.isSuccessful()) {
                    LoginResponse loginResponse = response.body();
                    iCallBack.onCallBack(ApiDataManager.class, loginResponse, SUCCESS);
                } else {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), activity);
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Success passes the raw ResponseBody to the caller; a 404 shows an email-not-found snackbar,
     * while any other HTTP error status leads to neither a callback nor a handler call.
     */
    public void forgotApi(String email, final Activity activity, final ICallBack iCallBack) {
        if (activity == null || iCallBack == null)
            return;

        ApiHelper.getInstance(activity).forgotPassword(email, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                ZalvezaUtils.getInstance().sendFabricFeedback("forgotpass", Integer.toString(response.code()), response.isSuccessful());

                if (response != null && response.isSuccessful()) {
                    ResponseBody forgot = response.body();
                    iCallBack.onCallBack(ApiDataManager.class, forgot, SUCCESS);
                } else if (response != null && response.code() == 404) {
                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getResources().getString(R.string.lbl_email_not_found), Snackbar.LENGTH_LONG).
                            setActionTextColor(Color.WHITE).
                            show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, activity, t);
            }
        });
    }

    /**
     * Retry action for the filtered search callback, holding the failed call, the callback to run
     * it with again, and the snackbar to hide.
     */
    public class SnackbarListener implements View.OnClickListener {
        private Call<ModelSearch> call;
        private Callback<ModelSearch> callback;
        private Snackbar snackbar;

        public SnackbarListener(Snackbar snackbar, Call<ModelSearch> call, Callback<ModelSearch> callback) {
            this.call = call;
            this.callback = callback;
            this.snackbar = snackbar;
        }

        @Override
        public void onClick(View view) {
            snackbar.dismiss();
            // A Retrofit Call cannot be enqueued twice, so a clone is enqueued instead, and the
            // same callback handles its outcome, possibly attaching a new listener if the retry
            // fails too.
            call.clone().enqueue(callback);
        }
    }

    /**
     * Takes a plain Context and gives the error handler null as the activity; among HTTP errors
     * only a 404 reaches the handler, and other statuses are dropped without a callback.
     */
    public void downloadSubtitle(String downloadUrl, Context context, final ICallBack iCallBack) {
        if (context == null || iCallBack == null) {
            return;
        }

        ApiHelper.getInstance(context).getSubtitles(downloadUrl, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    // The ResponseBody is handed over unread, so the caller has to read and close
                    // it.
                    iCallBack.onCallBack(ApiDataManager.class, responseBody, SUCCESS);
                } else if (response != null && response.code() == 404) {
                    HandleApiErrorResponse.HandleApiErrorResponse(call, this, String.valueOf(response.code()), null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HandleApiErrorResponse.HandleApiErrorResponse(call, this, null, null, t);
            }
        });
    }
}
