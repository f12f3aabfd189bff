/*
 * Glide URL types for loading images. The subclass keys Glide's cache on the URL with its query
 * string removed, so one image fetched with different query parameters shares one cache entry. The
 * static factory instead builds a plain GlideUrl that sends a bearer token header with each
 * request.
 */
package com.huawei.holosens.ui.mine.data.model;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.HashMap;
import java.util.Map;

public class MyGlideUrl extends GlideUrl {
    private String imageUrl;

    public MyGlideUrl(String url) {
        super(url);
        imageUrl = url;
    }

    /**
     * Example: "a/b.png?x=1" gives "a/b.png", and "a?b?c" gives "a". A URL with no '?' is returned
     * whole.
     */
    private String getImageId() {
        if (imageUrl.contains("?")){
            return imageUrl.split("\\?")[0];
        }else {
            return imageUrl;
        }
    }

    /**
     * The result is a plain GlideUrl, so it keeps Glide's default cache key (the full URL) rather
     * than the stripped key of this subclass.
     */
    public static GlideUrl glideUrl(String url){
        Headers headers = new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Access-Token", "");
                // The token is read from LocalStore each time getHeaders runs, so a token changed
                // after this URL was built is still picked up.
                map.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return map;
            }
        };
        return new GlideUrl(url, headers);
    }

    @Override
    public String getCacheKey() {
        return getImageId();
    }
}
