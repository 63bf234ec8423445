package com.zalveza.android.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where the request comes from; mena tells whether the service is offered there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLocation {

    @JsonProperty("mena")
    private boolean mena;
    @JsonProperty("country")
    private String country;

    public boolean getmena() {
        return mena;
    }

    @Override
    public String toString() {
        return "UserLocation{mena=" + mena + ", country='" + country + "'}";
    }
}
