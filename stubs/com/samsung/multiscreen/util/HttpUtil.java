// Stand-in for Samsung's multiscreen SDK HttpUtil (not served here): sends an HTTP request through the served
// AndroidAsync client.
package com.samsung.multiscreen.util;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;

import java.util.Map;

public class HttpUtil {
    public interface ResultCreator<T> {
        T createResult(Map<String, Object> data);
    }

    public static void executeJSONRequest(Uri uri, String method, AsyncHttpClient.StringCallback callback) {
        AsyncHttpRequest request = new AsyncHttpRequest(uri, method);
        request.setHeader("Content-Type", "application/json");
        AsyncHttpClient.getDefaultInstance().executeString(request, callback);
    }
}
