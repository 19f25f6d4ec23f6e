// Stand-in for PictureSelector 2.x (obfuscated d_2): create(activity).openGallery(mime).theme(style),
// and externalPicturePreview(position, medias), which shows the picked image in a plain dialog.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class d_2 {
    private final Activity activity;

    private d_2(Activity activity) {
        this.activity = activity;
    }

    /** create */
    public static d_2 a(Activity activity) {
        return new d_2(activity);
    }

    /** openGallery(mimeType) */
    public SelectionModel a(int mimeType) {
        // The mime type is ignored; nothing opens and the model only keeps a theme.
        return new SelectionModel();
    }

    /** externalPicturePreview */
    public void a(final int position, final List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        // PictureSelector starts its own preview activity for the whole list; this stub shows only
        // the picture at position in a dialog.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView indexText = new TextView(activity);
        indexText.setText((position + 1) + "/" + medias.size());
        layout.addView(indexText);
        ImageView imageView = new ImageView(activity);
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Glide.with(activity).load(medias.get(position).getPath()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /** PictureSelectionModel: only the theme is set by the callers. */
    public static class SelectionModel {
        private int themeStyleId;

        /** theme */
        public SelectionModel a(int themeStyleId) {
            this.themeStyleId = themeStyleId;
            return this;
        }
    }
}
