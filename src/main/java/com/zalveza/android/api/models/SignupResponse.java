package com.zalveza.android.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * POJO class to represent the response of a sign-up request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignupResponse {


    /**
     * Unlike the other models this class is not Parcelable. expires_in is kept as the raw string.
     */
    private String token;
    private String expires_in;
    private String secure_token;

    public String getToken() {
        return token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getSecure_token() {
        return secure_token;
    }
}
