/*
 * Receives the token answer of the account calls. Jackson fills the private fields through their
 * @JsonProperty keys.
 */
package com.zalveza.android.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the sign-in and sign-up calls.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("access_token")
    private String accessToken;
    /**
     * expires_in is kept as a String, so any use as a number needs parsing first.
     */
    @JsonProperty("expires_in")
    private String expires;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpires() {
        return expires;
    }
}
