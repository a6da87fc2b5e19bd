package com.prilaren.indie.util.http;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.indie.util.http.resposeBean.ResponseBean;
import com.prilaren.remote.RemoteUrlProvider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds the app's one OkHttpClient (DownloadManager shares it) and does JSON GETs with it.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";

    private static class InstanceHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }

    public static HttpUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final OkHttpClient client = new OkHttpClient();
    // Remote configs may carry keys a bean does not declare; those are skipped.
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private HttpUtil() {
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Fetches url and parses the body as JSON into cls. Both callbacks run on OkHttp's callback
     * thread. A non-2xx status, an IO error or a body that does not parse all end in onFailure.
     */
    public static <T> void get(String url, final Class<T> cls, final HttpCallback<T> callback) {
        final HttpUtil http = getInstance();
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("User-Agent", RemoteUrlProvider.getInstance().getUserAgent())
                    .build();
        } catch (Exception e) {
            Log.e(TAG, "get: bad url " + url, e);
            callback.onFailure(new ResponseBean());
            return;
        }
        http.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get failed: " + url + " " + e);
                callback.onFailure(new ResponseBean());
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.e(TAG, "get failed: " + url + " code=" + response.code());
                        callback.onFailure(new ResponseBean());
                        return;
                    }
                    result = http.mapper.readValue(body.string(), cls);
                } catch (IOException e) {
                    Log.e(TAG, "get: bad response from " + url + " " + e);
                    callback.onFailure(new ResponseBean());
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    public interface HttpCallback<T> {
        void onSuccess(T t);

        void onFailure(ResponseBean responseBean);
    }
}
