/*
 * Implements PictureSelector's image engine, engine factory and app hooks in one object. Every
 * load call becomes a Glide request into the given ImageView, and both factory methods return this
 * same instance, so all galleries share one engine and its stored context.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 2.7 draws its gallery and previews only through an ImageEngine: this one loads
 * with Glide. App hands it to the library once, for every gallery the app opens.
 */
public class GlideEngine implements ImageEngine, PictureSelectorEngine, IApp {

    private final Context mContext;

    public GlideEngine(Context context) {
        // Keeps the application context so the long-lived engine does not hold an Activity;
        // getAppContext returns it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // Delegates to the plain loader and ignores longImageView, so long images are shown in the
        // ordinary ImageView. onHideLoading runs right after the request is started, not when the
        // image finishes loading.
        loadImage(context, url, imageView);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers load as a static bitmap, so animated GIFs show only their first frame,
        // center-cropped to fill the thumbnail.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // Forces GIF decoding so the preview plays the animation.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells are center-cropped so every thumbnail fills its cell whatever its aspect
        // ratio.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public ImageEngine createEngine() {
        // Returns this same instance rather than a new engine.
        return this;
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        // results come back through onActivityResult (forResult(requestCode))
        return null;
    }

    @Override
    public Context getAppContext() {
        return mContext;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return this;
    }
}
