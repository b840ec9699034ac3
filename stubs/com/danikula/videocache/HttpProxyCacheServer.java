package com.danikula.videocache;

import android.content.Context;

/**
 * Replacement for AndroidVideoCache's proxy server: only the constructor is called by the app
 * (App.getProxy holds one); nothing asks it for a proxy URL.
 */
public class HttpProxyCacheServer {

    private final Context context;

    /**
     * Opens no proxy socket, unlike AndroidVideoCache, whose constructor starts a local proxy
     * server.
     */
    public HttpProxyCacheServer(Context context) {
        this.context = context.getApplicationContext();
    }
}
