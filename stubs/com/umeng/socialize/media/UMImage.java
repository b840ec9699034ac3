package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng share's image: an image URL or path, or a drawable resource.
 */
public class UMImage {

    private final String source;

    public UMImage(Context context, String urlOrPath) {
        this.source = urlOrPath;
    }

    public UMImage(Context context, int drawableRes) {
        this.source = "android.resource://" + context.getPackageName() + "/" + drawableRes;
    }

    @Override
    public String toString() {
        return "image " + source;
    }
}
