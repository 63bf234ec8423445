package com.zalveza.android.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor of the cached client: marks successful GET answers cacheable for a few
 * minutes, so the HTTP cache keeps them even when the server sends no cache headers.
 */
public class CachingControlInterceptor implements Interceptor {

    private static final int MAX_AGE_SECONDS = 5 * 60;

    public CachingControlInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!request.method().equals("GET") || !response.isSuccessful()) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE_SECONDS)
                .build();
    }
}
