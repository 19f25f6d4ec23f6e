/*
 * Shows thumbnails of picked pictures and lets the user delete them. The adapter keeps the
 * caller's two lists by reference and changes them in place. A delete tap removes the entry from
 * images and its path from selectedPaths, redraws the list and posts FeedbackShowUploadEvent on
 * the bus. Other code holding either list sees the removal at once.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FeedbackShowUploadEvent;
import com.dortabex.center.bean.FeedbackUploadImageData;
import com.dortabex.center.business.otto.BusProvider;

import java.util.List;

/**
 * 反馈截图: thumbnails of the chosen pictures; the delete mark removes one and posts
 * FeedbackShowUploadEvent so the upload button shows again
 */
public class FeedbackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<FeedbackUploadImageData> images;
    private final List<String> selectedPaths;

    public FeedbackImageAdapter(Context context, List<FeedbackUploadImageData> images, List<String> selectedPaths) {
        this.context = context;
        this.images = images;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FeedbackUploadImageData data = images.get(position);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_feedback_image);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With a sample size of 8, BitmapFactory decodes the file at one eighth of its width and
        // height, so the thumbnail uses 1/64 of the full bitmap's pixels.
        options.inSampleSize = 8;
        imageView.setImageBitmap(BitmapFactory.decodeFile(data.getPhonePath(), options));
        holder.itemView.findViewById(R.id.iv_feedback_image_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because earlier
                // deletions shift later rows. The check skips RecyclerView.NO_POSITION (-1) and
                // stale indices.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= images.size()) {
                    return;
                }
                FeedbackUploadImageData removed = images.remove(index);
                // Removes the first path equal to the deleted image's path, keeping selectedPaths
                // in step with images.
                selectedPaths.remove(removed.getPhonePath());
                // A full refresh rebinds every row, so each delete listener reads a current
                // position.
                notifyDataSetChanged();
                BusProvider.post(new FeedbackShowUploadEvent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }
}
