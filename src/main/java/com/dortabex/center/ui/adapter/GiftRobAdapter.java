/*
 * Shows the gift centre's claimable gifts in the item_gift layout. Each row has name, game,
 * remaining/total, icon and an "installed" mark. The mark shows when the gift is in the
 * installedGifts list given by setInstalledGifts. The button runs claim. Claiming while signed out
 * shows a toast and starts the sign-in page for result 4101. Signed in, the adapter calls
 * GiftManager and tells the GiftRobListener when loading starts and ends. Tapping the row body
 * opens that game's gift page for result, keyed by "gameid".
 */
package com.dortabex.center.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.dortabex.center.bean.GiftItemData;
import com.dortabex.center.business.activate.GiftManager;
import com.dortabex.center.ui.fragment.DetailInfoFragment;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift centre's "grab" list. Gifts of installed games are marked; "claim" needs sign-in and
 * puts the gift in the deposit box. Tapping a row opens that game's gift page.
 */
public class GiftRobAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told while a claim is running.
     */
    public interface GiftRobListener {
        /**
         * Called with true before a claim request and with false when the request succeeds or
         * fails.
         */
        void onLoadingChanged(boolean loading);
    }

    private final Context context;
    private final List<GiftItemData> items;
    /**
     * Starts empty so isInstalled works before setInstalledGifts is called. A null list passed
     * later is treated as empty.
     */
    private List<GiftItemData> installedGifts = new ArrayList<>();
    private GiftRobListener listener;

    public GiftRobAdapter(Context context, List<GiftItemData> items) {
        this.context = context;
        this.items = items;
    }

    public void setGiftRobListener(GiftRobListener listener) {
        this.listener = listener;
    }

    public void setInstalledGifts(List<GiftItemData> installedGifts) {
        this.installedGifts = installedGifts;
        notifyDataSetChanged();
    }

    public boolean isInstalled(GiftItemData gift) {
        // contains compares with GiftItemData.equals, so "installed" depends on how that class
        // defines equality.
        return installedGifts != null && installedGifts.contains(gift);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GiftItemData gift = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getGiftname());
        ((TextView) view.findViewById(R.id.tv_gift_sub)).setText(gift.getGamename());
        ((TextView) view.findViewById(R.id.tv_gift_remain)).setText(
                context.getString(R.string.gift_remain, gift.getRemain(), gift.getTotal()));
        // Set on every bind so a recycled row does not keep another gift's mark.
        view.findViewById(R.id.tv_gift_installed).setVisibility(isInstalled(gift) ? View.VISIBLE : View.GONE);
        ImageView icon = (ImageView) view.findViewById(R.id.iv_gift_icon);
        // An empty or null path skips Glide and sets the logo directly, so a recycled row does not
        // keep another gift's icon.
        if (!TextUtils.isEmpty(gift.getIconpath())) {
            Glide.with(context).load(gift.getIconpath()).placeholder(R.mipmap.logo_dortabex).into(icon);
        } else {
            icon.setImageResource(R.mipmap.logo_dortabex);
        }
        view.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claim(gift);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs an Activity context to start a page for result. Gifts without a game id
                // open nothing.
                if (context instanceof Activity && !TextUtils.isEmpty(gift.getGameid())) {
                    Bundle args = new Bundle();
                    args.putString("gameid", gift.getGameid());
                    // PAGE_GIFT_DETAIL is used both as the page to open and as the request code.
                    LoginNavigator.openSubPageForResultWithArgs((Activity) context,
                            DetailInfoFragment.PAGE_GIFT_DETAIL, DetailInfoFragment.PAGE_GIFT_DETAIL, args);
                }
            }
        });
    }

    private void claim(final GiftItemData gift) {
        // A signed-out claim stops here with no loading change. The sign-in page opens only when
        // the context is an Activity.
        if (!GiftManager.isLoggedIn()) {
            ToastUtils.show(R.string.login_first);
            if (context instanceof Activity) {
                LoginNavigator.openHomePageForResult((Activity) context, 4101);
            }
            return;
        }
        // The listener is checked again in each callback, so a listener set or cleared meanwhile
        // is honoured.
        if (listener != null) {
            listener.onLoadingChanged(true);
        }
        GiftManager.claim(gift.getGiftid(), new GiftManager.ClaimCallback() {
            @Override
            public void onClaimed(GiftDetail claimed) {
                if (listener != null) {
                    listener.onLoadingChanged(false);
                }
                // Only the remaining count changes locally, never below 0. For example, remain 1
                // becomes 0, and remain 0 stays 0. The claimed code is not stored on the row.
                gift.setRemain(Math.max(0, gift.getRemain() - 1));
                notifyDataSetChanged();
                // Shows the claimed code as a toast, or an empty text when the result is null.
                ToastUtils.show(claimed == null ? "" : claimed.getCode());
            }

            @Override
            public void onFailed(String msg) {
                if (listener != null) {
                    listener.onLoadingChanged(false);
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
