/*
 * Gives Html an empty placeholder drawable for each image source and fills it in once Glide
 * delivers the picture.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the images of an HTML text with Glide and redraws the TextView when each arrives.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public HtmlImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned at once with no levels and zero bounds, so the text first lays out without room
        // for the image.
        final LevelListDrawable holder = new LevelListDrawable();
        Glide.with(context).load(source).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // The loaded drawable goes into level 1 and is sized to its intrinsic width and
                // height, and setLevel makes it the shown layer.
                holder.addLevel(1, 1, resource);
                holder.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                holder.setLevel(1);
                // Setting the same text again makes the TextView lay out the spans with the new
                // bounds.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }
}
