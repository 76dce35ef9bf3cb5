/*
 * Holds one Volley request queue and an ImageLoader built on it, both handed out through a lazily
 * created shared instance. Image lookups by URL check an in-memory LRU map first, so an icon
 * fetched once is served without a new request while it stays among the last 40 cached.
 */
package com.dorvivio.android.font.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the app, and one ImageLoader on it that keeps recent icons in memory.
 */
public class VolleySingleton {

    /**
     * Package-visible and not final, so code in this package, such as the test Host, can set
     * another instance that instance(context) then returns.
     */
    static VolleySingleton instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    VolleySingleton(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // The default sizeOf counts each entry as 1, so 40 is a number of bitmaps, not bytes;
            // putting a 41st evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two first callers can't each create a queue.
     */
    public static synchronized VolleySingleton instance(Context context) {
        if (instance == null) {
            // The application context keeps the queue from holding on to an activity.
            instance = new VolleySingleton(Volley.newRequestQueue(context.getApplicationContext()));
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
