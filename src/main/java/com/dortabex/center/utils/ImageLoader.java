/*
 * Builds each Glide request in one place (request), then the load overloads add a placeholder that
 * doubles as the error picture, an optional centre crop and optional corner rounding before
 * handing the request to the view. Rounding is done by the nested RoundedCorners transformation,
 * which redraws the decoded bitmap through a shader into a rounded rectangle. Its id string is
 * what Glide uses to tell differently rounded results apart in its cache.
 */
package com.dortabex.center.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads pictures from urls into image views through Glide, optionally with a placeholder (shown
 * while loading and when the url gives nothing) and rounded corners (radius in pixels).
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        request(view, url).into(view);
    }

    public static void load(ImageView view, String url, int placeholder) {
        request(view, url).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, Drawable placeholder) {
        request(view, url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** With centerCrop the picture fills the view and is cut to its shape. */
    public static void load(ImageView view, String url, int placeholder, boolean centerCrop) {
        DrawableRequestBuilder<String> builder = request(view, url).placeholder(placeholder).error(placeholder);
        if (centerCrop) {
            builder = builder.centerCrop();
        }
        builder.into(view);
    }

    public static void load(ImageView view, String url, int radius, int placeholder) {
        // Only rounding is applied here; the radius is measured on the decoded bitmap, which keeps
        // its own size rather than the view's.
        request(view, url).transform(new RoundedCorners(view.getContext(), radius))
                .placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, int radius, Drawable placeholder) {
        request(view, url).transform(new RoundedCorners(view.getContext(), radius))
                .placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(ImageView view, String url, int radius, int placeholder, boolean centerCrop) {
        Context context = view.getContext();
        DrawableRequestBuilder<String> builder = request(view, url).placeholder(placeholder).error(placeholder);
        if (centerCrop) {
            // Order matters: CenterCrop first cuts the bitmap to the view's size, then
            // RoundedCorners rounds that cut bitmap, so the corners sit at the view's edges
            // instead of being cropped away.
            builder = builder.transform(new CenterCrop(context), new RoundedCorners(context, radius));
        } else {
            builder = builder.transform(new RoundedCorners(context, radius));
        }
        builder.into(view);
    }

    public static void loadRound(ImageView view, String url, int radius) {
        // Same as the radius overloads, but with no placeholder or error picture.
        request(view, url).transform(new RoundedCorners(view.getContext(), radius)).into(view);
    }

    private static DrawableRequestBuilder<String> request(ImageView view, String url) {
        // The application context ties the request to the app's lifetime, not the activity's, so
        // Glide does not pause or clear it when the view's activity stops.
        return Glide.with(view.getContext().getApplicationContext()).load(url);
    }

    /** Rounds the corners of the loaded bitmap. */
    private static class RoundedCorners extends BitmapTransformation {

        /**
         * Corner radius in pixels of the transformed bitmap, used as both the x and the y radius.
         */
        private final int radius;

        RoundedCorners(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The result takes the source bitmap's size; outWidth and outHeight are not used.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Reuses a same-sized ARGB_8888 bitmap from Glide's pool when one is free, and creates
            // one only when the pool returns null; the alpha channel is what lets the cut corners
            // be transparent.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The drawn rectangle matches the source bounds exactly, so the shader maps the source
            // pixel for pixel and CLAMP is never reached.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Only the rounded rectangle is painted; anti-aliasing smooths the curved edges.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached results by this id, so each radius gets its own cache entry, e.g.
            // radius 8 gives RoundedCorners(8).
            return "RoundedCorners(" + radius + ")";
        }
    }
}
