/*
 * Glide helpers that load a URL into an `ImageView` with a circular crop, a center crop, or a
 * center crop plus rounded corners. Two overloads first append width and height segments to the
 * URL as query parameters and log the final URL through `Logger`.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import net.lanritor.base_module.R;

public class ImageLodeUtils {

    private static String TAG = "ImageLodeUtils";

    public static void GlideLoadCircleImage(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.image_loading);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void GlideLoadFilletImage(Context context, String url, ImageView imageView) {
        // `getDimension` returns pixels as a float, which is truncated to an int corner radius;
        // `CenterCrop` runs first so the corners are rounded on the cropped bitmap.
        RoundedCorners roundedCorners = new RoundedCorners((int) (context.getResources().getDimension(R.dimen.dp_6)));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void GlideLoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    public static void GlideLoadCornersImage(Context context, String url, ImageView imageView, int w, int h) {
        RoundedCorners roundedCorners = new RoundedCorners((int) (context.getResources().getDimension(R.dimen.dp_3)));
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);

        StringBuilder imageUrl = new StringBuilder();
        imageUrl.append(url);
        // The query is added only when a size is given: `w=200,h=100` gives
        // `url?imageView2/0/w/200/h/100`, `w=200,h=0` gives `url?imageView2/0/w/200/`, and no size
        // leaves `url` unchanged.
        if (w > 0 || h > 0) {
            imageUrl.append("?imageView2/0/");
        }
        if (w > 0) {
            imageUrl.append("w/").append(w).append("/");
        }
        if (h > 0) {
            imageUrl.append("h/").append(h);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Logged only when `App.isDebug` is set.
        Logger.e(TAG, "image url : " + imageUrl.toString());
        Glide.with(context)
                .load(imageUrl.toString())
                .centerCrop()
                .placeholder(R.drawable.image_loading)
                .apply(options)
                .into(imageView);
    }

    public static void GlideLoadImage(Context context, String url, ImageView imageView, int w, int h) {
        StringBuilder imageUrl = new StringBuilder();
        imageUrl.append(url);
        // Same URL construction as `GlideLoadCornersImage`, without the rounded-corner transform
        // or the scale-type change.
        if (w > 0 || h > 0) {
            imageUrl.append("?imageView2/0/");
        }
        if (w > 0) {
            imageUrl.append("w/").append(w).append("/");
        }
        if (h > 0) {
            imageUrl.append("h/").append(h);
        }
        Logger.e(TAG, "image url : " + imageUrl.toString());
        Glide.with(context)
                .load(imageUrl.toString())
                .centerCrop()
                .placeholder(R.drawable.image_loading)
                .into(imageView);
    }
}
