/*
 * Retrofit declarations for sign-in, sign-up, password reset and temporary-account creation. Each
 * request is built only when the caller executes or enqueues the returned Call.
 */
package com.zalveza.android.api.interfaces;

import com.zalveza.android.api.models.LoginResponse;
import com.zalveza.android.api.models.SignupResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Account calls, relative to the auth base URL.
 */
public interface AuthenticationService {

    /**
     * Sends all fields form-encoded in the body. Retrofit leaves out any field or header whose
     * value is null, so a null language is simply not sent.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<LoginResponse> loginUser(@Header("Authorization") String auth, @Field("device_id") String deviceId,
                                  @Field("username") String username, @Field("password") String password,
                                  @Field("grant_type") String grantType, @Field("client_id") String clientId,
                                  @Field("client_secret") String clientSecret, @Field("language") String language);

    /**
     * Unlike loginUser, it sends no Authorization header, yet its answer is parsed into the same
     * LoginResponse.
     */
    @FormUrlEncoded
    @POST("users")
    Call<LoginResponse> signupUser(@Field("email") String email, @Field("password") String password,
                                   @Field("api_token") String apiToken, @Field("language") String language);

    /**
     * version and platform fill path segments and are percent-encoded, so "v1/x" becomes "v1%2Fx"
     * rather than an extra segment. A null for either makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("{version}/{platform}/password/reset")
    Call<ResponseBody> resetPassword(@Header("Authorization") String auth, @Path("version") String version,
                                     @Path("platform") String platform, @Field("email") String email,
                                     @Field("language") String language);

    /**
     * The first value is the device serial (ActivityLangAndAuthSelection), the second its HMAC.
     */
    @FormUrlEncoded
    @POST("users/temporary")
    Call<SignupResponse> createTempUser(@Field("timestamp") String timestamp, @Field("signature") String signature);
}
