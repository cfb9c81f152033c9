package com.galtetia.app.content;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * The app's shared way to show remote images through Picasso. Loads are tagged with the object
 * the caller passes (adapters pass the ViewHolder and cancel by it when the row is recycled);
 * preloads share one tag of their own, so a list can cancel its earlier preloads in one call.
 */
public class PicassoHelper {

    private static final String PRELOAD_TAG = "PicassoHelper_Preload";

    /**
     * placeholderRes shows while loading and errorRes when the image can't be had. tag must not
     * be null; callers without a holder pass "".
     */
    public static void load(Context context, Object tag, String url, ImageView target, int placeholderRes, int errorRes) {
        Picasso.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .tag(tag)
                .into(target);
    }

    /**
     * The same as above, with the image reshaped (a round avatar, for instance) before it is
     * shown.
     */
    public static void load(Context context, Object tag, String url, ImageView target, int placeholderRes, int errorRes, Transformation transformation) {
        Picasso.with(context)
                .load(url)
                .transform(transformation)
                .placeholder(placeholderRes)
                .error(errorRes)
                .tag(tag)
                .into(target);
    }

    /**
     * Fetches the image into Picasso's caches without showing it, so the row scrolled to next
     * appears at once.
     */
    public static void preloadImage(Context context, String url) {
        Picasso.with(context)
                .load(url)
                .tag(PRELOAD_TAG)
                .fetch();
    }

    /**
     * Cancels every preload not finished yet.
     */
    public static void cancelPreloadImage(Context context) {
        Picasso.with(context).cancelTag(PRELOAD_TAG);
    }
}
