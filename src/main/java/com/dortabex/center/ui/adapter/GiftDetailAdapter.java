/*
 * Lists one game's gift packs in the item_gift layout with the icon hidden. Each row is driven by
 * whether its GiftDetailItemData already has a code. Without a code, the row shows remaining/total
 * and a claim button. With a code, it shows the code and a copy button. A claim tap asks
 * GiftManager while signed in, or goes to the OnGiftClickListener while signed out. A successful
 * claim writes the code into the bean and redraws, so the row switches to copy mode. copyCode is
 * shared with GiftBoxAdapter.
 */
package com.dortabex.center.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.GiftDetail;
import com.dortabex.center.bean.GiftDetailItemData;
import com.dortabex.center.business.activate.GiftManager;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * The gift packs of one game. Signed in, "claim" gets the gift and then shows its code (tap to
 * copy); signed out, the tap goes to the OnGiftClickListener.
 */
public class GiftDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told of a claim tap while signed out.
     */
    public interface OnGiftClickListener {
        void onClick(View view);
    }

    private final Context context;
    private final List<GiftDetailItemData> items;
    private OnGiftClickListener listener;

    public GiftDetailAdapter(Context context, List<GiftDetailItemData> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        // Hidden once at creation; every holder here comes from this method, so no row ever shows
        // the icon.
        view.findViewById(R.id.iv_gift_icon).setVisibility(View.GONE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GiftDetailItemData gift = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getGiftname());
        ((TextView) view.findViewById(R.id.tv_gift_sub)).setText(gift.getContent());
        TextView remain = (TextView) view.findViewById(R.id.tv_gift_remain);
        TextView button = (TextView) view.findViewById(R.id.btn_gift);
        // The row's mode comes only from the code. An empty string counts the same as null, so the
        // gift is still claimable.
        if (TextUtils.isEmpty(gift.getCode())) {
            remain.setText(context.getString(R.string.gift_remain, gift.getRemain(), gift.getTotal()));
            button.setText(R.string.gift_get);
        } else {
            remain.setText(gift.getCode());
            button.setText(R.string.gift_copy);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same checks are made again at tap time, so a row bound before a claim still
                // copies once the code is set.
                if (!TextUtils.isEmpty(gift.getCode())) {
                    copyCode(context, gift.getCode());
                } else if (!GiftManager.isLoggedIn()) {
                    // If no listener is set, a signed-out tap does nothing.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                } else {
                    GiftManager.claim(gift.getGiftid(), new GiftManager.ClaimCallback() {
                        @Override
                        public void onClaimed(GiftDetail claimed) {
                            // A null result clears the code, so the row stays in claim mode after
                            // the refresh.
                            gift.setCode(claimed == null ? null : claimed.getCode());
                            // Lowered by one locally but never below 0. For example, remain 3
                            // becomes 2, and remain 0 stays 0.
                            gift.setRemain(Math.max(0, gift.getRemain() - 1));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String msg) {
                            // Failures with an empty message show no toast and leave the row
                            // unchanged.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts the code on the clipboard with the android.content ClipboardManager text API and
     * confirms with a toast. The context must be able to return the clipboard service.
     */
    static void copyCode(Context context, String code) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(code);
        ToastUtils.show(R.string.gift_code_copied);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
