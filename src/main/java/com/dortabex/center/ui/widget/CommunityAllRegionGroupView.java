/*
 * Renders one region row in the all-regions list: an optional group letter, icon, name, post count
 * and a follow button. bind must run before any tap, because both the row click and the follow
 * click read the region it stores. A follow tap calls the follow API. On a success code the button
 * is repainted from the server's follow type, the server message is shown, the adapter's listener
 * is told, and a CommonEvent(1) is posted on the bus.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.adapter.RegionAdapter2;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

public class CommunityAllRegionGroupView extends RelativeLayout implements View.OnClickListener {

    private ImageView regionIconView;
    private TextView groupText;
    private Button followButton;
    private TextView userNameText;
    private TextView postNumText;
    /**
     * Set by bind and read by both click handlers, so a recycled row always acts on whichever item
     * was bound to it last.
     */
    private CommunityAllRegionEntity region;
    /**
     * Optional; when null, a follow change only updates this row and the bus, not the adapter.
     */
    private RegionAdapter2.FollowChangeListener callback;

    public CommunityAllRegionGroupView(Context context) {
        this(context, null);
    }

    public CommunityAllRegionGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityAllRegionGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.community_all_region_group_item_view, this);
        regionIconView = (ImageView) findViewById(R.id.gameIcon);
        groupText = (TextView) findViewById(R.id.group);
        followButton = (Button) findViewById(R.id.btn_follow);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        postNumText = (TextView) findViewById(R.id.post_num_text);
        findViewById(R.id.layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunitySpecialAreaActivity.launch(getContext(), region.getRegionId(), region.getRegionName());
            }
        });

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               final CommunityAllRegionEntity tapped = region;
               ApiClient.getInstance().followRegion(region.getRegionId(), new ResponseCallback<BaseRowResult<FollowType>>() {
                   @Override
                   public void onSuccess(BaseRowResult<FollowType> entity, boolean isFromCache) {
                       // Only a response code equal to the string 1 changes anything; any other
                       // code, and onFailed, leave the button as it was.
                       if("1".equals(entity.getCode())) {
                           // The button follows the server's answer rather than flipping locally:
                           // a follow type of 1 paints the followed style, and every other value
                           // paints the unfollowed one.
                           // A row rebound to another region since the tap keeps its own state.
                           if(tapped == region) {
                               if(entity.getData().getFollowType() == 1) {
                                   setFollowStatus(true);
                               } else {
                                   setFollowStatus(false);
                               }
                           }
                           ToastUtils.show(entity.getMsg());
                           if(callback != null) {
                               callback.onFollowChanged();
                           }
                           BusProvider.post(new CommonEvent(1));
                       }
                   }

                   @Override
                   public void onFailure(BaseRowResult<FollowType> entity) {

                   }
               });
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    public void bind(CommunityAllRegionEntity item, RegionAdapter2.FollowChangeListener callback) {
        this.callback = callback;
        this.region = item;
        // The letter is shown only on rows flagged for it; the others are set GONE so a recycled
        // view never keeps a previous row's letter.
        if (item.isShowGroupLetter()) {
            groupText.setVisibility(VISIBLE);
            groupText.setText(item.getLetter());
        } else {
            groupText.setVisibility(GONE);
        }
        ImageLoader.load(regionIconView, item.getRegionIcon(), 32, R.mipmap.logo_dortabex);
        userNameText.setText(item.getRegionName());
        postNumText.setText("帖子："+ item.getPostNum());


        // Only an isFollow of exactly 1 counts as followed; 0, 2 or any other value shows the
        // follow style.
        setFollowStatus(item.getIsFollow() == 1);
    }

    /**
     * Background, text colour and label always change together, so the two states never mix; a
     * null button is ignored.
     */
    private void setFollowStatus(boolean isFollowed) {
        if(followButton != null) {
            if(isFollowed) {
                followButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_cccccc_stroke_r48));
                followButton.setTextColor(getContext().getResources().getColor(R.color.color_252525));
                followButton.setText("已关注");
            } else {
                followButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_e6002d_circular));
                followButton.setTextColor(getContext().getResources().getColor(R.color.white));
                followButton.setText("关注");
            }
        }
    }
}
