// Stand-in for Google Play services' Status (not served here): a status code, 0 meaning success.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;
    public static final int INVALID_REQUEST = 2001;

    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public boolean isSuccess() { return statusCode <= SUCCESS; }

    public int getStatusCode() { return statusCode; }

    @Override
    public Status getStatus() { return this; }

    @Override
    public String toString() { return "Status{statusCode=" + statusCode + "}"; }
}
