// Stand-in for Samsung's multiscreen SDK HttpHelper (not served here): turns a JSON HTTP answer into a Result.
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.samsung.multiscreen.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class HttpHelper {
    static <T> AsyncHttpClient.StringCallback createHttpCallback(final HttpUtil.ResultCreator<T> creator, final Result<T> result) {
        return new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse response, final String body) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) return;
                        try {
                            if (e != null) throw e;
                            JSONObject json = new JSONObject(body);
                            Map<String, Object> map = new HashMap<>();
                            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                                String k = keys.next();
                                map.put(k, json.get(k));
                            }
                            result.onSuccess(creator.createResult(map));
                        } catch (Exception ex) {
                            result.onError(new Error(-1, String.valueOf(ex.getMessage())));
                        }
                    }
                });
            }
        };
    }
}
