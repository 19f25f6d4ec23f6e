/*
 * Renders one post card in a list. bindPost fills the author row, title, heat count, region or
 * topic tag, key type, model name, client-platform icon and rank number from a PostItemEntity. It
 * then shows either a cover image or a freshly built FragmentListVideo player, depending on
 * whether the post has a video URL. bindPost stores the post, page tag and listener in fields, and
 * onClick later reads the stored postUrl, userId and postItem to open the detail page, the
 * personal homepage or the share screen. The player callbacks update shared playback state and
 * AppState.isKeyLocked, and one of them forwards to the OnPlayCompleteListener.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.c_2;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.activity.SocialShareActivity;
import com.dortabex.center.ui.activity.SubjectTalkActivity;
import com.dortabex.center.ui.video.FragmentListVideo;
import com.dortabex.center.utils.ImageLoader;

public class KeyPositionPostItemView extends RelativeLayout
        implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView nicknameText;
    private ImageView officialIcon;
    private ImageView creatorIcon;
    private RelativeLayout nameLayout;
    private TextView postNameText;
    private TextView displayTimeText;
    private TextView picCountText;
    private ImageView moreButton;
    private RoundRelativeLayout normalVideoLayout;
    private RoundRelativeLayout keyCoverLayout;
    private ImageView keyCoverImage;
    private TextView sortText;
    /**
     * Assigned at the top of initVideo2 for each new player; the callback b throws if it is still
     * null.
     */
    private OrientationUtils orientationUtils;
    private com.shuyu.gsyvideoplayer.a.a videoOptionBuilder;
    /**
     * Replaced on every bindPost, and the previous instance is removed from normalVideoLayout
     * first, so the container holds at most the current player.
     */
    private FragmentListVideo videoPlayer;
    /**
     * Null until bindPost runs; hasVideo and the more-button branch of onClick dereference it.
     */
    private PostItemEntity postItem;
    private String extraTag;
    private TextView hotText;
    private TextView topicTagText;
    private TextView keyTypeText;
    /**
     * May be null; the completion callback checks before calling it.
     */
    private OnPlayCompleteListener playCompleteListener;
    /**
     * Set only by the Activity constructor and left null by the other two constructors, yet it is
     * passed to FragmentListVideo, OrientationUtils and startWindowFullscreen.
     */
    private Activity activity;
    private TextView modelNameText;
    private ImageView clientTypeIcon;

    private View sortLayout;
    private boolean homePage = true;

    /**
     * activity is assigned after the chained constructor has already run initViews, which is fine
     * because initViews does not read it.
     */
    public KeyPositionPostItemView(Activity activity) {
        this(activity, null);
        this.activity = activity;
    }

    public KeyPositionPostItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPositionPostItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Takes effect on the next bindPost: 1 hides sortLayout, and any other value shows it.
     */
    public void setPageType(int type) {
        pageType = type;
    }

    /**
     * Inflates the card layout into this view and registers this as the click listener for
     * R.id.layout, the avatar and the more button, which are exactly the three cases onClick
     * handles.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.key_position_post_itemview, this);
        avatarImage = findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        nicknameText = findViewById(R.id.tv_nickname);
        nameLayout = findViewById(R.id.name_layout);

        normalVideoLayout = findViewById(R.id.normal_post_video_layout);
        keyCoverLayout = findViewById(R.id.key_cover_image_layout);
        keyCoverImage = findViewById(R.id.keyCoverImage);

        postNameText = findViewById(R.id.tv_post_name);
        displayTimeText = findViewById(R.id.tv_display_time);
        picCountText = findViewById(R.id.tv_pic_count);
        findViewById(R.id.layout).setOnClickListener(this);
        moreButton = findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        officialIcon = findViewById(R.id.iv_official);
        creatorIcon = findViewById(R.id.iv_iscreator);

        videoOptionBuilder = new com.shuyu.gsyvideoplayer.a.a();
        hotText = findViewById(R.id.hotText);
        topicTagText = findViewById(R.id.topic_tag);
        keyTypeText = findViewById(R.id.key_type_text);
        modelNameText = findViewById(R.id.modelName);
        clientTypeIcon = findViewById(R.id.keyClientType);
        sortText = findViewById(R.id.sort_text);

        sortLayout = findViewById(R.id.sortLayout);
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    //绑定帖子信息
    public void bindPost(final PostItemEntity post, String intentPageTag, OnPlayCompleteListener listener) {
        // Kept in fields so onClick and the video callbacks act on the post most recently bound.
        postItem = post;
        extraTag = intentPageTag;
        playCompleteListener = listener;

        // Both media containers are hidden first and exactly one is made visible below, so a
        // recycled card never keeps the previous post's media.
        normalVideoLayout.setVisibility(GONE);
        keyCoverLayout.setVisibility(GONE);

        PostItemEntity.User user = post.getUser();
        // With no user, the author row is reset and userUrl and userId are cleared.
        if (user != null) {
            String videoimgurl = post.getUser().getPortrait();
            ImageLoader.load(
                    avatarImage, videoimgurl, com.dortabex.center.R.mipmap.icon_login_def1);

            // A relative portrait path is prefixed with UrlConfig.baseUrl and reloaded; for
            // example "/u/p.png" becomes baseUrl + "/u/p.png", while a value starting with "http"
            // is left as loaded.
            if (videoimgurl != null && ((!videoimgurl.startsWith("http")) && (!videoimgurl.startsWith("https")))) {
                videoimgurl = UrlConfig.baseUrl + videoimgurl;
                ImageLoader.load(
                        avatarImage, videoimgurl, com.dortabex.center.R.mipmap.icon_login_def1);
            }

            nicknameText.setText(post.getUser().getNickname());
            displayTimeText.setText(post.getLastModifyTime());
            // The creator badge appears only when isCreator is exactly the string "1"; null or any
            // other value hides it.
            if ("1".equals(user.getIsCreator())) {
                creatorIcon.setVisibility(VISIBLE);
            } else {
                creatorIcon.setVisibility(GONE);
            }
            // The trophy image is loaded into officialIcon with no placeholder, and the icon is
            // hidden when the trophy URL is null or empty.
            if (!TextUtils.isEmpty(post.getUser().getTrophyImg())) {
                ImageLoader.load(officialIcon, post.getUser().getTrophyImg(), null);
                officialIcon.setVisibility(VISIBLE);
            } else {
                officialIcon.setVisibility(GONE);
            }
        } else {
            ImageLoader.load(
                    avatarImage, null, com.dortabex.center.R.mipmap.icon_login_def1);
            nicknameText.setText("");
            displayTimeText.setText(post.getLastModifyTime());
            creatorIcon.setVisibility(GONE);
            officialIcon.setVisibility(GONE);
        }

        postNameText.setText(post.getPostName());
        hotText.setText(post.getHotTotal());
        // A region post shows the region name, and a topic post shows the topic name wrapped in
        // hashes, e.g. "Racing" becomes "#Racing#".
        if (!post.isTopic())//判断是专区还是话题
        {
            topicTagText.setText(post.getRegionName());
        } else {
            topicTagText.setText("#" + post.getTopicsName() + "#");
        }
        // The listener is replaced on every bind and closes over the final post, so a tap opens
        // the region or topic of the post currently shown.
        topicTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!post.isTopic()) {
                    String communityId = post.getRegionId();
                    String communityName = post.getRegionName();
                    CommunitySpecialAreaActivity.launch(getContext(), communityId, communityName);
                } else {
                    SubjectTalkActivity.start(getContext(), post.getTopicsId(), post.getTopicsName());
                }
            }
        });

        keyTypeText.setText(post.getKeyType());
        modelNameText.setText(post.getModelName());
        // The index is shown as a plain number, e.g. 3 becomes "3"; sortLayout visibility is
        // decided later from pageType.
        sortText.setText(String.valueOf(post.getIndex()));
        // "1" shows the Android icon, "2" the iOS icon, and "3" or "4" the PC icon. Other values
        // clear the background.
        if ("1".equals(post.getKeyClientType())) {
            clientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_android));
        } else if ("2".equals(post.getKeyClientType())) {
            clientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_ios));
        } else if ("3".equals(post.getKeyClientType()) || "4".equals(post.getKeyClientType())) {
            clientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_pc));
        } else {
            clientTypeIcon.setBackground(null);
        }

        post.getVideoImgSize();
        // The player is full width, px568 high, centred, with a px22 top margin; videoHeight
        // stores the same px568 value for getmVedioHeight.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px568));
        params.addRule(CENTER_HORIZONTAL);
        if (videoPlayer != null) {
            normalVideoLayout.removeView(videoPlayer);
        }
        videoPlayer = new FragmentListVideo(activity);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px22), 0, 0);
        videoHeight = getResources().getDimensionPixelSize(R.dimen.px568);
        // An empty or null video URL shows the cover image with a default placeholder; otherwise
        // the new player is added to normalVideoLayout and configured by initVideo2.
        if (TextUtils.isEmpty(post.getVideo())) {
            keyCoverLayout.setVisibility(VISIBLE);
            ImageLoader.load(keyCoverImage, post.getVideoImg(), R.mipmap.bg_key_post_cover_image_default);
        } else {
            normalVideoLayout.setVisibility(VISIBLE);
            videoPlayer = new FragmentListVideo(activity);
            normalVideoLayout.addView(videoPlayer, params);
            initVideo2(post.getVideoImg(), post.getVideo(), false);
        }

        if (pageType == 1) {
            sortLayout.setVisibility(GONE);
        } else {
            sortLayout.setVisibility(VISIBLE);
        }

        // Saved for onClick; userUrl and userId are cleared when there is no user, so an avatar
        // tap passes null instead of the previous post's id.
        postUrl = post.getPostUrl();
        if (user != null) {
            userUrl = user.getUserUrl();
            userId = user.getId();
        } else {
            userUrl = null;
            userId = null;
        }
    }

    private String postUrl;
    private String userUrl;
    private String userId;

    /**
     * Throws NullPointerException if called before bindPost, because postItem is still null.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(postItem.getVideo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout: {
                CommonWebviewActivity.start(getContext(), postUrl); //跳转到帖子详情
                break;
            }
            case R.id.iv_avatar: {
                PersonalHomepageFirstActivity.start(getContext(), userId, 1);
                break;
            }
            case R.id.iv_more: {
                // isSelf equal to "1" becomes the boolean flag of SocialShareEntity, together with
                // postUrl, the title currently displayed, the post id, the constant 1 and the
                // collection status.
                String postId = postItem.getIsSelf();
                int CollectionStatus = postItem.getCollectionsStatus();
                SocialShareEntity socialShareEntity = new SocialShareEntity(postUrl, postNameText.getText().toString(), "", "", "1".equals(postId) ? true : false, postItem.getPostId(), 1, CollectionStatus);
                SocialShareActivity.start(getContext(), socialShareEntity);

                break;
            }
        }
    }

    ////--------------------------------------------------------------视频处理-----------------------------------------------------------------------------
    private int videoHeight;
    /**
     * Public and read by bindPost; 1 hides the rank row.
     */
    public int pageType = 0;

    /**
     * imgSize receives post.getVideoImg() from bindPost and is handed to setCoverImage at the end.
     */
    private void initVideo2(String imgSize, String videoUrl, boolean autoPlay) {
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        //是否旋转
        orientationUtils.setEnable(false);
        // Only when the player exposes a fullscreen button does a tap open window fullscreen on
        // the stored activity.
        if (videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.startWindowFullscreen(activity, true, true);
                }
            });
        }

        // Any exception while building or configuring the player is printed and swallowed, so
        // bindPost still completes with the player only partly set up.
        try {
            // setShowFullAnimation is called twice, and the later value, true, is the one applied
            // when build(videoPlayer) runs.
            videoOptionBuilder.setIsTouchWiget(false)
                    .setUrl(videoUrl)
                    .setShowFullAnimation(false)
                    .setVideoTitle("")
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(true)
                    .setLockLand(false)
                    .setNeedLockFull(false)
                    .setShowFullAnimation(true)
                    .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.c.b() {
                        @Override
                        public void b(String url, Object... objects) {
                            super.b(url, objects);
                            if (orientationUtils == null) {
                                throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
                            }
                            c_2.a().a(true);
                            videoPlayer.updateState();
                        }

                        // Calls onPlayComplete on the listener given to bindPost, if one was
                        // supplied.
                        @Override
                        public void c(String url, Object... objects) {
                            if(playCompleteListener != null){
                                playCompleteListener.onPlayComplete();
                            }
                        }

                        @Override
                        public void k(String url, Object... objects) {
                            super.k(url, objects);
                            c_2.a(getContext());
                            c_2.a().a(true);
                            videoPlayer.updateState();
                        }

                        // Clears AppState.isKeyLocked; the if/else then passes the result of j()
                        // straight into a(...) before refreshing the player state.
                        @Override
                        public void m(String url, Object... objects) {
                            super.m(url, objects);
                            AppState.isKeyLocked = false;
                            if (!c_2.a().j()) {
                                c_2.a().a(false);
                            } else {
                                c_2.a().a(true);
                            }
                            videoPlayer.updateState();
                        }

                        // The mirror of m, except that it sets AppState.isKeyLocked to true.
                        @Override
                        public void l(String url, Object... objects) {
                            super.l(url, objects);
                            AppState.isKeyLocked = true;
                            if (!c_2.a().j()) {
                                c_2.a().a(false);
                            } else {
                                c_2.a().a(true);
                            }
                            videoPlayer.updateState();
                        }
                    }).build(videoPlayer);

            // Runs after build, then hides the player's title and back button and applies the
            // cover image.
            c_2.a().a(true);

            videoPlayer.updateState();
            videoPlayer.getTitleTextView().setVisibility(GONE);
            videoPlayer.getBackButton().setVisibility(GONE);
            videoPlayer.setCoverImage(imgSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //---------------------------------------------------------播放完成的回调接口------------------------------------------------------------------------
    public interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    public FragmentListVideo getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Returns the px568 height once bindPost has run, and 0 before then.
     */
    public int getmVedioHeight() {
        return videoHeight;
    }
}
