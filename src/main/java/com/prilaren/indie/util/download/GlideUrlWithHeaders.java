/*
 * A GlideUrl whose equality and hash ignore the User-Agent header, so two requests with the same
 * cache key that differ only in user agent count as the same. equals compares the cache keys and
 * then the remaining header values, treating a null value as empty. hashCode folds the same values
 * into the cache key's hash and caches the result.
 */
package com.prilaren.indie.util.download;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.util.Map;

public class GlideUrlWithHeaders extends GlideUrl {

    private int cachedHash;

    public GlideUrlWithHeaders(String url, Headers headers) {super(url, headers);}

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideUrl) {
            GlideUrl other = (GlideUrl) o;
            return getCacheKey().equals(other.getCacheKey())
                    && !headersDiffer(getHeaders(), other.getHeaders());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A computed hash of 0 cannot be told apart from "not computed", so in that case it is
        // recomputed on every call. Example: headers {User-Agent: x} give just the cache key's
        // hash, and adding {A: "1"} gives 31 times that plus "1".hashCode().
        if (cachedHash == 0) {
            cachedHash = getCacheKey().hashCode();
            if (getHeaders() != null) {
                for (String key : getHeaders().keySet()) {
                    String value = getHeaders().get(key);
                    // User-Agent is left out and a null value hashes as an empty one, as in equals.
                    if (!key.equals("User-Agent"))
                        cachedHash = 31 * cachedHash + (value == null ? "" : value).hashCode();
                }
            }
        }
        return cachedHash;
    }

    // The User-Agent header is ignored; maps of different sizes differ.
    private boolean headersDiffer(Map<String, String> headers, Map<String, String> other) {
        if (headers == null && other == null) {
            return false;
        } else if (headers != null && other != null) {
            // The size check counts User-Agent as well. So {User-Agent: a} and {User-Agent: b} do
            // not differ, while {User-Agent: a} and {User-Agent: a, X: 1} do differ, through the
            // size mismatch at the final return.
            if (headers.size() == other.size()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey().equals("User-Agent")) {
                        continue;
                    }

                    String s1 = entry.getValue() == null ? "" : entry.getValue();
                    String s2 = other.get(entry.getKey()) == null ? "" : other.get(entry.getKey());
                    if (!s1.equals(s2)) {
                        return true;
                    }
                }
            }
            return headers.size() != other.size();
        } else {
            return true;
        }
    }
}
