/*
 * Preloads an image with Glide into a square target and hands the result to a ResourceListener.
 * The first URL is tried first; if it fails, loadFallbackImage tries the fallback URL, and if that
 * fails too the listener gets the bundled logo_big drawable. A successful bitmap result is passed
 * on as a mutable copy instead of Glide's own bitmap. Disk caching is turned off for both
 * requests.
 */
package hu.welvirel.onlineradioapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hu.welvirel.onlineradioapplication.R;

public class ImagePreloadHelper {
    public static void loadImage(final ResourceListener listener, final Context context, final String imageUrl, final String fallbackUrl) {
        // The float from Util.convertDpToPixel is cast to int, dropping any fraction, and is used
        // as both the width and the height of the preload target.
        final int size = (int) Util.convertDpToPixel(250);
        RequestBuilder<Drawable> builder = Glide
                .with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // This branch does not call the listener itself; the fallback chain supplies
                    // its drawable instead.
                    loadFallbackImage(listener, context, fallbackUrl);
                    // Returning false lets Glide continue with its normal handling of the failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Drawables that are not BitmapDrawable are passed on unchanged.
                    if (resource instanceof BitmapDrawable) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        Bitmap originalBitmap = bitmapDrawable.getBitmap();
                        // A missing or recycled bitmap skips the copy, and the original drawable
                        // is passed on. Otherwise the copy keeps the original's config, or uses
                        // ARGB_8888 when getConfig() returns null, and belongs to the listener,
                        // separate from the bitmap Glide manages.
                        if (originalBitmap != null && !originalBitmap.isRecycled()) {
                            // Hand out a mutable copy of the loaded bitmap
                            Bitmap softwareBitmap = originalBitmap.copy(
                                    originalBitmap.getConfig() != null ? originalBitmap.getConfig() : Bitmap.Config.ARGB_8888,
                                    true
                            );
                            resource = new BitmapDrawable(context.getResources(), softwareBitmap);
                        }
                    }
                    listener.resourceReady(resource);
                    return false;
                }
            })
            .preload(size, size);
    }

    /**
     * Uses the same copy logic as loadImage. On failure it stops trying the network and supplies
     * the app's bundled logo, so a failed load still reaches the listener.
     */
    public static void loadFallbackImage(final ResourceListener listener, final Context context, final String fallbackUrl) {
        final int size = (int) Util.convertDpToPixel(250);
        RequestBuilder<Drawable> builder =  Glide.with(context)
                .load(fallbackUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Final fallback: use a local resource
                listener.resourceReady(AppCompatResources.getDrawable(context, R.drawable.logo_big));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    Bitmap originalBitmap = bitmapDrawable.getBitmap();
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        // Hand out a mutable copy of the loaded bitmap
                        Bitmap softwareBitmap = originalBitmap.copy(
                                originalBitmap.getConfig() != null ? originalBitmap.getConfig() : Bitmap.Config.ARGB_8888,
                                true
                        );
                        resource = new BitmapDrawable(context.getResources(), softwareBitmap);
                    }
                }
                listener.resourceReady(resource);
                return false;
            }})
            .preload(size, size);
    }

    /**
     * Receives the final drawable, which may be any Drawable type, not only BitmapDrawable.
     */
    public interface ResourceListener {
        void resourceReady(Drawable drawable);
    }
}
