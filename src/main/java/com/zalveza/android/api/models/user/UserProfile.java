/*
 * Holds the signed-in user's id, email, first and last name and subscription status and expiry as
 * read from JSON, ignoring unknown keys; the fields can only be read, through the getters.
 */
package com.zalveza.android.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user. Stored with Gson, so the fields stay plain. subscription_expiration is an
 * ISO-8601 date, e.g. "2030-01-01T00:00:00Z".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfile {

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("email")
    private String email;
    @JsonProperty("first_name")
    private String first_name;
    @JsonProperty("last_name")
    private String last_name;
    @JsonProperty("subscription_status")
    private String subscription_status;
    @JsonProperty("subscription_expiration")
    private String subscription_expiration;

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getSubscription_status() {
        return subscription_status;
    }

    /**
     * Raw expiry string; ZalvezaUtils.getSubscriptionDateInMillis can turn it into epoch
     * milliseconds, giving 0 when it is empty or does not parse.
     */
    public String getSubscription_expiration() {
        return subscription_expiration;
    }

    @Override
    public String toString() {
        // Leaves out the first and last name, while the id, email and subscription fields are
        // printed.
        return "UserProfile{" +
                "user_id='" + user_id + '\'' +
                ", email='" + email + '\'' +
                ", subscription_status='" + subscription_status + '\'' +
                ", subscription_expiration='" + subscription_expiration + '\'' +
                '}';
    }
}
