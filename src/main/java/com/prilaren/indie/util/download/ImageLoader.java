/*
 * Builds Glide image requests that send the current user agent and report failed loads to
 * RemoteUrlProvider. Each call to forContext or forView creates a new loader, which can optionally
 * be given a placeholder. load then returns a RequestBuilder that the caller finishes, for example
 * with into. Failures are only reported: the listener returns false, so Glide still runs its own
 * failure handling.
 */
package com.prilaren.indie.util.download;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.prilaren.remote.RemoteUrlProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {

    private RequestManager requestManager;
    private RequestBuilder requestBuilder;

    private ImageLoader(){
    }

    public static ImageLoader forContext(Context context){
        ImageLoader loader = new ImageLoader();
        loader.requestManager = Glide.with(context);
        return loader;
    }

    public static ImageLoader forView(View view){
        ImageLoader loader = new ImageLoader();
        loader.requestManager = Glide.with(view);
        return loader;
    }

    public ImageLoader placeholder(int placeholder){
        final RequestOptions options = new RequestOptions()
                .placeholder(placeholder);
        // applyDefaultRequestOptions changes the default options on the RequestManager obtained
        // from Glide.with. A RequestBuilder picks up these defaults when load creates it, so
        // placeholder must be called before load, and the default may carry over to other loads
        // that use the same manager.
        requestManager = requestManager.applyDefaultRequestOptions(options);
        return this;
    }

    public RequestBuilder load(final String url){
        // Glide gets a freshly built header map from RemoteUrlProvider whenever it asks. Because
        // GlideUrlWithHeaders ignores User-Agent in equals and hashCode, a changed user agent does
        // not turn an otherwise identical url into a different request.
        GlideUrlWithHeaders glideUrl = new GlideUrlWithHeaders(url, new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("User-Agent", RemoteUrlProvider.getInstance().getUserAgent());
                return headers;
            }
        });

        requestBuilder = requestManager
                .load(glideUrl)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (e!=null) {
                            // Each root cause that is an IOException is reported: an HttpException
                            // with its status code and no exception, and any other IOException
                            // with code -1. Root causes of other types are skipped.
                            for (Throwable throwable: e.getRootCauses()) {
                                if (throwable instanceof IOException) {
                                    IOException ioException = (IOException) throwable;
                                    if (ioException instanceof HttpException) {
                                        RemoteUrlProvider.getInstance().reportError(null, ((HttpException) ioException).getStatusCode(), url);
                                    }else {
                                        RemoteUrlProvider.getInstance().reportError(ioException, -1,url);
                                    }

                                    Log.d("TAG", "onLoadFailed: "+ioException);
                                }
                            }
                        }

                        // Returning false lets Glide continue with its normal failure handling,
                        // such as showing an error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false leaves delivery of the resource to the target.
                        return false;
                    }
                });
        return requestBuilder;
    }
}
