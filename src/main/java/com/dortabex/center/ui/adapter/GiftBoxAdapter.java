/*
 * Shows the user's claimed gifts in the shared item_gift layout. Each row shows the gift name,
 * game name and code, with the button always labelled as copy. The copy tap reuses
 * GiftDetailAdapter.copyCode, which is package-private, so both adapters copy and confirm in the
 * same way. Icons load through Glide when a path is present.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.GiftDetail;

import java.util.List;

/**
 * The deposit box: the user's claimed gifts with their codes; "copy" puts a code on the clipboard.
 */
public class GiftBoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<GiftDetail> items;

    public GiftBoxAdapter(Context context, List<GiftDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GiftDetail gift = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getGiftname());
        ((TextView) view.findViewById(R.id.tv_gift_sub)).setText(gift.getGamename());
        ((TextView) view.findViewById(R.id.tv_gift_remain)).setText(gift.getCode());
        TextView button = (TextView) view.findViewById(R.id.btn_gift);
        button.setText(R.string.gift_copy);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read from the bound gift at tap time, so a recycled row copies the
                // code of the gift it shows now.
                GiftDetailAdapter.copyCode(context, gift.getCode());
            }
        });
        ImageView icon = (ImageView) view.findViewById(R.id.iv_gift_icon);
        // An empty or null path skips Glide and sets the logo directly, so a recycled row does not
        // keep another gift's icon.
        if (!TextUtils.isEmpty(gift.getIconpath())) {
            // The logo placeholder shows until the image is loaded.
            Glide.with(context).load(gift.getIconpath()).placeholder(R.mipmap.logo_dortabex).into(icon);
        } else {
            icon.setImageResource(R.mipmap.logo_dortabex);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
