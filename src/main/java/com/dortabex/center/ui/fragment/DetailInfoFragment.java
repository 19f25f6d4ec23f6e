/*
 * Builds the game detail content from the first row of the GameDetailBean passed as an argument.
 * That content is the text fields, an icon loaded with Glide, a gift link shown only when the gift
 * flag is "1", and a download bar bound to the game. Once the view exists, it adds a
 * CommentListFragment for the same game id into a child container and forwards activity results to
 * it. When no row can be read, the plain inflated layout is returned and nothing is bound or
 * added.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.GameDetailBean;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.widget.GameDetailDownLoadView;

/**
 * Content of the game detail page: the game's icon, name, type, size and introduction, a link to
 * its gift packs and the download bar. Arguments: "bean" (GameDetailBean), "enter_path",
 * "isFromIndex".
 */
public class DetailInfoFragment extends Fragment {

    /** SubActivity page code of GiftDetailFragment (args "gameid"). */
    public static final int PAGE_GIFT_DETAIL = 4131;

    private GameInfoList gameInfo;
    private String enterPath;
    private boolean fromIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            GameDetailBean bean = (GameDetailBean) args.getSerializable("bean");
            // Each link of the chain is checked, so a missing bean or data, or a null or empty row
            // list, leaves gameInfo null. Only row 0 is used, even when more rows arrive.
            if (bean != null && bean.getData() != null && bean.getData().getRows() != null
                    && !bean.getData().getRows().isEmpty()) {
                gameInfo = bean.getData().getRows().get(0);
            }
            enterPath = args.getString("enter_path", "");
            fromIndex = args.getBoolean("isFromIndex");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_info, container, false);
        // Without a game row, the layout is returned as inflated, with no text, icon, listeners or
        // download binding.
        if (gameInfo == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_detail_name)).setText(gameInfo.getGamename());
        // A null type or size becomes empty text, so a game with type "RPG" and no size shows "RPG
        // " rather than "RPG  null".
        String type = gameInfo.getTypename() == null ? "" : gameInfo.getTypename();
        String size = gameInfo.getGamesize() == null ? "" : gameInfo.getGamesize();
        ((TextView) view.findViewById(R.id.tv_detail_type)).setText(type + "  " + size);
        ((TextView) view.findViewById(R.id.tv_detail_synopsis)).setText(gameInfo.getSynopsis());
        ImageView icon = (ImageView) view.findViewById(R.id.iv_detail_icon);
        // An empty or null icon path shows the logo directly. Otherwise the logo serves as the
        // placeholder until Glide finishes loading.
        if (!TextUtils.isEmpty(gameInfo.getIconpath())) {
            Glide.with(this).load(gameInfo.getIconpath()).placeholder(R.mipmap.logo_dortabex).into(icon);
        } else {
            icon.setImageResource(R.mipmap.logo_dortabex);
        }
        View giftView = view.findViewById(R.id.tv_detail_gift);
        // Any flag other than the string "1", including null, hides the gift link.
        giftView.setVisibility("1".equals(gameInfo.getGiftflag()) ? View.VISIBLE : View.GONE);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("gameid", gameInfo.getGameid());
                // The gift page is opened for a result, with 4131 used as both the page code and
                // the request code.
                LoginNavigator.openSubPageForResultWithArgs(getActivity(), PAGE_GIFT_DETAIL, PAGE_GIFT_DETAIL, args);
            }
        });
        ((GameDetailDownLoadView) view.findViewById(R.id.gameDetailDownLoadView))
                .bindGame(gameInfo, enterPath, false, fromIndex);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The game's comments (latest or hot) under its introduction.
        if (gameInfo != null && savedInstanceState == null) {
            // This runs only on a fresh creation. After recreation, the child manager restores the
            // earlier comment fragment, so a second one is never added.
            CommentListFragment comments = CommentListFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("gameid", gameInfo.getGameid());
            comments.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.detail_comment_container, comments).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment editor's result (8198) reloads the comments below.
        Fragment comments = getChildFragmentManager().findFragmentById(R.id.detail_comment_container);
        // Results reach the child only while a fragment sits in the container; when no game row
        // was read, none was ever added.
        if (comments != null) {
            comments.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isShowing() {
        return isAdded() && isVisible();
    }
}
