/*
 * Renders one community post inside a reusable list row and routes taps on its parts to other
 * screens. A caller sets homePage and page, then calls bind, which resets the content areas and
 * fills either the normal-post layout (title, description, region or topic tag, badges, one image,
 * several images or a video) or the key-post layout (title, tag, type, client icon, cover or
 * video). Video rows create a new FragmentListVideo, attach it and configure the shared
 * videoOptionBuilder in playVideo. The static image helpers size each RoundImageView from its
 * bitmap's shape and from dimension resources.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.luck.picture.lib.d_2;
import com.luck.picture.lib.entity.LocalMedia;
import com.shuyu.gsyvideoplayer.c_2;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.activity.SocialShareActivity;
import com.dortabex.center.ui.activity.SubjectTalkActivity;
import com.dortabex.center.ui.video.FragmentListVideo;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are reused, so every bind must leave no content from the previous post visible;
 * hideContentViews and the explicit visibility resets in the bind helpers keep that rule.
 */
public class PostClassifyItemView extends RelativeLayout implements View.OnClickListener {


    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView postNameText, descText;
    private TextView displayTimeText;
    private RoundRelativeLayout normalVideoLayout;
    private RoundImageView oneImage;
    private TextView commentText;
    private ImageView moreIcon;
    private RelativeLayout nameLayout;
    private TextView regionNameText, hotTotalText, picCountText, essenceText, keyText;
    private String postUrl;
    private String userUrl;
    private String userId;
    /**
     * Defaults to true; a homepage row hides the display time, and every region, topic and badge
     * tap is live only in that mode.
     */
    private boolean homePage = true;
    private String regionName;
    private RoundImageView moreImage1, moreImage2, moreImage3;
    private View moreImageLayout;
    private LinearLayout regionNameLayout;
    /**
     * Replaced with a new instance on every bind that shows a video; null until the first such
     * bind, which the attach and detach hooks test.
     */
    private FragmentListVideo videoPlayer;
    /**
     * Set only by the Activity constructor; the player and OrientationUtils created later receive
     * this value.
     */
    private Activity activity;
    /**
     * Recreated by each playVideo call; the player callback and the detach hook read it.
     */
    private OrientationUtils orientationUtils;
    private PostItemEntity post;
    /**
     * Read only when homePage is false: 1 shows the region tag for region posts, 2 shows it for
     * topic posts, and any other value keeps it visible.
     */
    private int page = 0;
    /**
     * Empty means no title highlighting; bindNormalPost and bindKeyPost read it, so bind must
     * store it before calling them.
     */
    private String keyword = "";
    private ImageView officialIcon, creatorIcon;
    /**
     * Created once per row in initView and reconfigured by each playVideo call.
     */
    private com.shuyu.gsyvideoplayer.a.a videoOptionBuilder;
    private View line;
    private ImageView regionNameIcon;
    /**
     * True between onDetachedFromWindow and the next onAttachedToWindow, and changed only when a
     * video player exists.
     */
    protected boolean detached;
    private View oneImageLayout, subjectTalkLayout;
    private View regionLayout;

    private RoundRelativeLayout keyImageOrVideoLayout, keyVideoLayout;
    private TextView keyPostNameText, keyHotText, keyTypeText, keyTopicTagText;
    private ImageView keyClientTypeIcon, keyCoverImage;
    private TextView modelNameText;
    private OnVideoEventListener videoEventListener;

    private View bottomLine;
    private int normalVideoWidth, normalVideoHeight;

    /**
     * The owner is notified through this when the player callback c runs.
     */
    public interface OnVideoEventListener {
        void onVideoPrepared();
    }

    /**
     * The activity field is assigned after the chained constructors finish, so initView runs while
     * it is still null; this does not matter because initView creates no player.
     */
    public PostClassifyItemView(Activity context) {
        this(context, null);
        this.activity = context;

    }

    public PostClassifyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation and view lookup happen here, so every constructor ends with all view fields set.
     */
    public PostClassifyItemView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The layout is inflated into this RelativeLayout itself, so findViewById below searches
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.post_classify_itemview, this);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nameLayout = findViewById(R.id.name_layout);
        normalVideoLayout = findViewById(R.id.normal_post_video_layout);
        normalVideoWidth = normalVideoLayout.getLayoutParams().width;
        normalVideoHeight = normalVideoLayout.getLayoutParams().height;
        postNameText = (TextView) findViewById(R.id.tv_post_name);
        displayTimeText = (TextView) findViewById(R.id.tv_display_time);
        descText = (TextView) findViewById(R.id.tv_desc);
        essenceText = (TextView) findViewById(R.id.tv_jinghua);
        keyText = (TextView) findViewById(R.id.tv_key);
        moreImageLayout = findViewById(R.id.more_image_layout);
        moreImage1 = (RoundImageView) findViewById(R.id.more_image1);
        moreImage2 = (RoundImageView) findViewById(R.id.more_image2);
        moreImage3 = (RoundImageView) findViewById(R.id.more_image3);
        oneImage = (RoundImageView) findViewById(R.id.one_image);
        hotTotalText = (TextView) findViewById(R.id.tv_post_hot);
        picCountText = (TextView) findViewById(R.id.tv_pic_count);
        // The whole row and the avatar, comment and more icons share the single onClick switch;
        // other tappable parts get their own listeners during bind.
        findViewById(R.id.layout).setOnClickListener(this);
        oneImageLayout = findViewById(R.id.one_image_layout);
        line = findViewById(R.id.line);
        regionNameIcon = findViewById(R.id.region_name_icon);
        regionNameText = (TextView) findViewById(R.id.tv_region_name);
        regionNameLayout = findViewById(R.id.region_name_layout);

        commentText = (TextView) findViewById(R.id.tv_comment);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        commentText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);

        officialIcon = (ImageView) findViewById(R.id.iv_official);
        creatorIcon = (ImageView) findViewById(R.id.iv_iscreator);


        Debuger.enable();
        // One builder per row, reused for each video this row shows.
        videoOptionBuilder = new com.shuyu.gsyvideoplayer.a.a();


        regionLayout = findViewById(R.id.region_layout);
        subjectTalkLayout = findViewById(R.id.subject_talk_layout);
        keyPostNameText = (TextView) findViewById(R.id.tv_post_name1);
        keyHotText = (TextView) findViewById(R.id.hotText);
        keyTopicTagText = (TextView) findViewById(R.id.topic_tag);
        keyTypeText = (TextView) findViewById(R.id.key_type_text);
        keyClientTypeIcon = (ImageView) findViewById(R.id.keyClientType);
        modelNameText = (TextView) findViewById(R.id.modelName);
        keyCoverImage = (ImageView) findViewById(R.id.keyCoverImage);
        keyImageOrVideoLayout = (RoundRelativeLayout) findViewById(R.id.key_post_image_or_video_layout);
        keyVideoLayout = (RoundRelativeLayout) findViewById(R.id.key_post_video_layout);

        bottomLine = findViewById(R.id.bottomLine);


    }


    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 数据绑定
     *
     * @param data
     */
    public void bind(PostItemEntity data, OnVideoEventListener onVideoEventListener) {
        // Binds without a search keyword, so titles are shown without highlighting.
        bind(data, onVideoEventListener, "");
    }

    /**
     * 数据绑定
     *
     * @param data
     * @param keyword
     */
    public void bind(PostItemEntity data, OnVideoEventListener onVideoEventListener, String keyword) {
        // Fields are assigned first because bindUser, bindNormalPost and the click listeners all
        // read post, keyword and regionName instead of taking parameters.
        post = data;
        this.keyword = keyword;
        regionName = data.getRegionName();
        this.videoEventListener = onVideoEventListener;

        if (data.isShowBottomLine()) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);

        }


        bindUser();
        List<String> imgList = data.getImg();
        // Content areas are hidden before either branch runs so a recycled row never keeps another
        // post's images, video or key-post block.
        hideContentViews();
        // Post type 1 uses the normal layout, and every other value is treated as a key post.
        if (data.getPostType() == 1) {//普通贴
            bindNormalPost();
            // The video layout wins only when a cover image exists and the image list is null or
            // empty; a post with both a cover and images shows the images.
            if (!TextUtils.isEmpty(data.getVideoImg()) && (imgList == null || imgList.size() < 1)) {
                //视频处理
                bindVideo();
            } else {
                normalVideoLayout.setVisibility(GONE);
                if (imgList != null) {
                    // A list of one uses the large scaled image, a list of two or more uses the
                    // thumbnail row, and an empty list shows no image area.
                    if (imgList.size() == 1) {
                        //单图片处理
                        showSingleImage(imgList);
                    } else if (imgList.size() > 1) {
                        //多图片处理
                        showMultiImages(imgList);
                    }
                }

            }
        } else {//重点贴
            bindKeyPost();
            //视频处理

            bindVideo();

        }
        // Stored for onClick, which opens this URL for taps on the row, the comment counter and
        // the share action.
        postUrl = data.getPostUrl();

        if (homePage) {
            displayTimeText.setVisibility(GONE);
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) nameLayout.getLayoutParams();
            // -1 is RelativeLayout.TRUE, so the name block is centered vertically once the time
            // line below it is hidden.
            nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            nameLayout.setLayoutParams(nameLayoutParams);
        } else {
            displayTimeText.setVisibility(VISIBLE);
        }

    }

    /**
     * Only the container views are hidden here; badges, region name and lines are reset by the
     * bind helpers themselves.
     */
    private void hideContentViews() {
        moreImageLayout.setVisibility(GONE);
        oneImageLayout.setVisibility(GONE);
        regionLayout.setVisibility(GONE);
        subjectTalkLayout.setVisibility(GONE);
        normalVideoLayout.setVisibility(GONE);
        keyImageOrVideoLayout.setVisibility(GONE);
        keyVideoLayout.setVisibility(GONE);
        keyCoverImage.setVisibility(GONE);
        keyTypeText.setVisibility(GONE);
    }

    /**
     * When the post has no user nothing here runs, so the avatar, nickname, badges, userUrl and
     * userId keep the values of the previous bind.
     */
    private void bindUser() {
        PostItemEntity.User user = post.getUser();
        if (user != null) {
            String avatarUrl = post.getUser().getPortrait();
            // Every avatar URL is loaded as given first; a URL that does not start with "http" is
            // then prefixed with UrlConfig.baseUrl and loaded again. For example, "/img/a.png"
            // becomes baseUrl + "/img/a.png".
            ImageLoader.load(avatarImage, avatarUrl, R.mipmap.icon_login_def1);
            if (avatarUrl != null && !avatarUrl.startsWith("http") && !avatarUrl.startsWith("https")) {
                avatarUrl = UrlConfig.baseUrl + avatarUrl;
                ImageLoader.load(avatarImage, avatarUrl, R.mipmap.icon_login_def1);
            }
            nicknameText.setText(post.getUser().getNickname());
            displayTimeText.setText(post.getLastModifyTime());

            // Only the exact string "1" shows the creator badge; null or any other value hides it.
            if ("1".equals(user.getIsCreator())) {
                creatorIcon.setVisibility(VISIBLE);
            } else {
                creatorIcon.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(post.getUser().getTrophyImg())) {
                // The trophy image replaces the official badge's content and is shown only when
                // the URL is non-empty.
                ImageLoader.load(officialIcon, post.getUser().getTrophyImg(), null);
                officialIcon.setVisibility(VISIBLE);
            } else {
                officialIcon.setVisibility(GONE);
            }
            userUrl = user.getUserUrl();
            userId = user.getId();
        }
    }


    /**
     * 绑定普通贴数据
     */
    private void bindNormalPost() {
        regionLayout.setVisibility(VISIBLE);
        postNameText.setVisibility(VISIBLE);
        descText.setVisibility(VISIBLE);
        // With a keyword, every occurrence in the title is wrapped in a font tag with the
        // highlight color and the result is parsed as HTML. For example, title "ab and ab" with
        // keyword "ab" gets two colored spans; without a match the plain title is still parsed as
        // HTML.
        if (!TextUtils.isEmpty(keyword)) {
            String postName = post.getPostName();
            boolean contains = postName.contains(keyword);
            Spanned spannedPostName = Html.fromHtml(contains ? SearchRegionTopicView.highlight(postName, keyword) : postName);
            postNameText.setText(spannedPostName);
        } else {
            postNameText.setText(post.getPostName());
        }

        // Appending "" turns a null description into the text "null", but the emptiness check
        // below tests the raw value, so a null description is hidden rather than shown.
        Spanned spanned = Html.fromHtml(post.getDesc() + "");
        if (TextUtils.isEmpty(post.getDesc())) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            // Converting the parsed HTML back to a String drops any styling, so only the plain
            // text of the description is shown.
            descText.setText(spanned + "");
        }
        regionNameLayout.setVisibility(VISIBLE);
        //处理首页复用列表样式
        if (!homePage) {
            if (page == 1) {
                regionNameLayout.setVisibility(!post.isTopic() ? VISIBLE : GONE);
            } else if (page == 2) {
                regionNameLayout.setVisibility(post.isTopic() ? VISIBLE : GONE);
            }
        }

        regionNameIcon.setVisibility(!post.isTopic() ? VISIBLE : GONE);
        regionNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the homepage a region post opens its special area and a topic post opens its
                // topic page; elsewhere only page 1 region posts react, and every other tap does
                // nothing.
                if (homePage) {
                    if (!post.isTopic()) {
                        CommunitySpecialAreaActivity.launch(getContext(), post.getRegionId(), regionName);
                    } else {
                        SubjectTalkActivity.start(getContext(), post.getTopicsId(), post.getTopicsName());
                    }
                } else {
                    if (page == 1) {
                        if (!post.isTopic()) {
                            CommunitySpecialAreaActivity.launch(getContext(), post.getRegionId(), regionName);

                        }
                    }

                }

            }
        });

        hotTotalText.setText(post.getHotTotal());
        commentText.setText(post.getCommentNum());

        // Region posts show the region name with its icon; topic posts show the topic name wrapped
        // in '#' characters and hide the icon.
        if (!post.isTopic()) {
            regionNameText.setText(regionName);
            regionNameIcon.setVisibility(VISIBLE);
        } else {
            regionNameText.setText("#" + post.getTopicsName() + "#");
            regionNameIcon.setVisibility(GONE);
        }


        // Both badges are hidden first and shown only when a matching sign entry exists, so a
        // reused row drops badges from the previous post.
        essenceText.setVisibility(GONE);
        keyText.setVisibility(GONE);
        List<PostItemEntity.SignImg> signImgList = post.getSignImg();
        if (signImgList != null) {
            for (int i = 0; i < signImgList.size(); i++) {
                PostItemEntity.SignImg signImg = signImgList.get(i);
                // Sign type 1 shows the essence badge and type 2 the key badge; repeated entries
                // just set the same listener again, and other types are ignored.
                if (signImg.getSignType() == 1) {
                    essenceText.setVisibility(VISIBLE);
                    essenceText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (homePage) {
                                // The badge opens the region's special area on tab 1, or tab 2 for
                                // the key badge, and only in homepage mode.
                                CommunitySpecialAreaActivity.launchWithTab(getContext(), post.getRegionId(), regionName, 1);

                            }
                        }
                    });

                }
                if (signImg.getSignType() == 2) {
                    keyText.setVisibility(VISIBLE);
                    keyText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (homePage) {
                                CommunitySpecialAreaActivity.launchWithTab(getContext(), post.getRegionId(), regionName, 2);

                            }
                        }
                    });
                }
            }
        }
        subjectTalkLayout.setVisibility(GONE);
        line.setVisibility(VISIBLE);

    }

    /**
     * 绑定重点贴数据
     */
    private void bindKeyPost() {
        // The key-post layout hides the normal title, description, region row and divider and
        // shows only the topic-talk block.
        regionLayout.setVisibility(GONE);
        postNameText.setVisibility(GONE);
        descText.setVisibility(GONE);
        line.setVisibility(GONE);
        subjectTalkLayout.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(keyword)) {
            String postName = post.getPostName();
            boolean contains = postName.contains(keyword);
            // Uses the same keyword highlighting as bindNormalPost, but on the key-post title
            // view.
            Spanned spannedPostName = Html.fromHtml(contains ? SearchRegionTopicView.highlight(postName, keyword) : postName);
            keyPostNameText.setText(spannedPostName);
        } else {
            keyPostNameText.setText(post.getPostName());
        }

        keyHotText.setText(post.getHotTotal());


        // The tag shows post.getRegionName() directly, not the regionName field, although bind
        // sets both from the same getter.
        if (!post.isTopic()) {
            keyTopicTagText.setText(post.getRegionName());
        } else {
            keyTopicTagText.setText("#" + post.getTopicsName() + "#");
        }
        // Uses the same routing rules as the region tag in bindNormalPost.
        keyTopicTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePage) {
                    if (!post.isTopic()) {
                        CommunitySpecialAreaActivity.launch(getContext(), post.getRegionId(), regionName);
                    } else {
                        SubjectTalkActivity.start(getContext(), post.getTopicsId(), post.getTopicsName());
                    }
                } else {
                    if (page == 1) {
                        if (!post.isTopic()) {
                            CommunitySpecialAreaActivity.launch(getContext(), post.getRegionId(), regionName);

                        }
                    }

                }

            }
        });
        // The type label is shown only when the key type is non-empty, and it is set either way.
        keyTypeText.setVisibility(TextUtils.isEmpty(post.getKeyType()) ? GONE : VISIBLE);
        keyTypeText.setText(post.getKeyType());
        modelNameText.setText(post.getModelName());
        // "1" selects the Android icon, "2" iOS, and "3" or "4" the PC icon; any other value
        // clears the icon's background.
        if ("1".equals(post.getKeyClientType())) {
            keyClientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_android));
        } else if ("2".equals(post.getKeyClientType())) {
            keyClientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_ios));
        } else if ("3".equals(post.getKeyClientType()) || "4".equals(post.getKeyClientType())) {
            keyClientTypeIcon.setBackground(getResources().getDrawable(R.mipmap.icon_pc));
        } else {
            keyClientTypeIcon.setBackground(null);
        }


    }

    /**
     * Shows only the first path, loaded through the scaled path of loadImage, but the tap hands
     * over the whole list.
     */
    private void showSingleImage(List<String> picList) {
        String imagePath = picList.get(0);
        moreImageLayout.setVisibility(GONE);
        oneImageLayout.setVisibility(VISIBLE);

        loadImage(oneImage, imagePath, true);

        List<LocalMedia> mediaList = new ArrayList<>();
        // Each path is wrapped in a LocalMedia so the tap handler can pass the full set together
        // with a start position.
        for (String path : picList) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            mediaList.add(media);
        }
        oneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is cast to Activity, so this row must live in an Activity context
                // or the tap throws ClassCastException.
                d_2.a((Activity) getContext())
                        .a(com.luck.picture.lib.config.a.c())
                        .a(R.style.picture_default_style);

                d_2.a((Activity) getContext())
                        .a(0, mediaList);
            }
        });

    }

    /**
     * Precondition: the list holds at least two paths, because indexes 0 and 1 are read without a
     * check; bind calls this only when size is greater than 1.
     */
    private void showMultiImages(List<String> picList) {
        moreImageLayout.setVisibility(VISIBLE);
        oneImageLayout.setVisibility(GONE);
        String imagePath1 = picList.get(0);
        // GIF paths, matched by a lowercase or uppercase extension, go to loadSquareImage, which
        // sizes the view and loads through ImageLoader; other paths are decoded by loadImage and
        // center-cropped to a square.
        if (imagePath1.endsWith(".gif") || imagePath1.endsWith(".GIF")) {
            loadSquareImage(moreImage1, imagePath1);

        } else {
            loadImage(moreImage1, imagePath1, false);
        }


        List<LocalMedia> mediaList = new ArrayList<>();
        for (String path : picList) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            mediaList.add(media);
        }

        moreImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        moreImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                d_2.a((Activity) getContext())
                        .a(com.luck.picture.lib.config.a.c())
                        .a(R.style.picture_default_style);

                d_2.a((Activity) getContext())
                        .a(0, mediaList);
            }
        });

        String imagePath2 = picList.get(1);
        if (imagePath2.endsWith(".gif") || imagePath2.endsWith(".GIF")) {
            loadSquareImage(moreImage2, imagePath2);

        } else {
            loadImage(moreImage2, imagePath2, false);
        }

        moreImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        moreImage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                d_2.a((Activity) getContext())
                        .a(com.luck.picture.lib.config.a.c())
                        .a(R.style.picture_default_style);

                d_2.a((Activity) getContext())
                        .a(1, mediaList);
            }
        });

        // The third thumbnail appears only with three or more images and is hidden otherwise, so a
        // reused row does not keep an old third picture.
        if (picList.size() > 2) {
            String imagePath3 = picList.get(2);
            if (imagePath3.endsWith(".gif") || imagePath3.endsWith(".GIF")) {
                loadSquareImage(moreImage3, imagePath3);

            } else {
                loadImage(moreImage3, imagePath3, false);
            }

            moreImage3.setVisibility(VISIBLE);

            moreImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);

            moreImage3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_2.a((Activity) getContext())
                            .a(com.luck.picture.lib.config.a.c())
                            .a(R.style.picture_default_style);
                    d_2.a((Activity) getContext())
                            .a(2, mediaList);
                }
            });
        } else {
            moreImage3.setVisibility(GONE);
        }

        // Only three thumbnails are shown, so a total label appears once there are more than
        // three; five images show "共5图".
        if (picList.size() > 3) {
            picCountText.setText("共" + picList.size() + "图");
            picCountText.setVisibility(VISIBLE);
        } else {
            picCountText.setVisibility(GONE);
        }

    }


    /**
     * Dispatches on post type and on whether the cover size is known; every branch except a key
     * post without a video URL creates a new FragmentListVideo.
     */
    private void bindVideo() {
        // A recycled row drops the player of its previous post before a new one is attached.
        if (videoPlayer != null && videoPlayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }
        PostItemEntity.VideoImgSize videoImgSize = post.getVideoImgSize();

        int width = videoImgSize.getWidth();
        int height = videoImgSize.getHeight();

        // A missing width or height means the aspect ratio is unknown, so a normal post uses a
        // full-width player with the fixed px511 height instead of computing a size.
        if (width == 0 || height == 0) {//没有视频宽高时使用默认高度
            if (post.getPostType() == 1) {
                normalVideoLayout.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = normalVideoLayout.getLayoutParams();
                layoutParams.width = normalVideoWidth;
                layoutParams.height = normalVideoHeight;
                normalVideoLayout.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.px511));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px22), 0, 0);
                videoPlayer = new FragmentListVideo(activity);
                normalVideoLayout.addView(videoPlayer, params);

                // isCreate true makes playVideo use setCoverImage rather than the sized cover
                // call.
                playVideo(post.getVideoImg(), post.getVideo(), true);

            } else {//重点贴视频
                bindKeyVideo();
            }
        } else {
            if (post.getPostType() == 1) {
                normalVideoLayout.setVisibility(VISIBLE);
                setVideoSize(width, height);

            } else {//重点贴视频
                bindKeyVideo();
            }
        }
    }

    /**
     * Sizes both the player and its container from the video's aspect ratio, then starts setup
     * with the sized cover image.
     */
    private void setVideoSize(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        videoPlayer = new FragmentListVideo(activity);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px22), 0, 0);
        LogUtils.log("videoImgSize-log", "width : " + width + "  height : " + height);
        LogUtils.log("videoImgSize-log", "videoImg : " + post.getVideoImg() + " Video : " + post.getVideo());

        int maxWidth = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px992);
        int finalWidth = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px658);
        int finalHeight = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px876);

        // Landscape or square videos fill maxWidth with proportional height; a 1920x1080 video
        // gets height 1080/1920 × maxWidth, which is 0.5625 × maxWidth.
        if (width >= height) {//横版或正方形视频
            finalHeight = (int) ((float) height / width * maxWidth);
            finalWidth = maxWidth;
        } else {//竖版视频，高度不超过最大高度
            int tempHeight = (int) ((float) height / width * finalWidth);
            if (tempHeight <= finalHeight) {
                finalHeight = tempHeight;
            }
        }

        params.width = finalWidth;
        params.height = finalHeight;

        // The container's own params are changed as well so the rounded layout clips exactly to
        // the player's computed size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) normalVideoLayout.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;

        normalVideoLayout.addView(videoPlayer, params);
        normalVideoLayout.setLayoutParams(layoutParams);
        playVideo(post.getVideoImg(), post.getVideo(), false);
    }

    /**
     * Key posts always use a full-width box of px568 height, whatever the cover size.
     */
    private void bindKeyVideo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px568));
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Without a video URL the key post shows its cover image as a picture, with a default
        // drawable as placeholder, and no player is created.
        if (TextUtils.isEmpty(post.getVideo())) {//重点贴图片
            keyImageOrVideoLayout.setVisibility(VISIBLE);
            keyCoverImage.setVisibility(VISIBLE);
            ImageLoader.load(keyCoverImage, post.getVideoImg(), R.mipmap.bg_key_post_cover_image_default);

        } else {//重点贴视频
            keyImageOrVideoLayout.setVisibility(VISIBLE);
            keyVideoLayout.setVisibility(VISIBLE);
            videoPlayer = new FragmentListVideo(activity);
            keyVideoLayout.addView(videoPlayer, params);

            playVideo(post.getVideoImg(), post.getVideo(), true);
        }
    }


    /**
     * userId, postUrl and post come from the latest bind, so taps always act on the post currently
     * shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                PersonalHomepageFirstActivity.start(getContext(), userId, 1);
                break;
            case R.id.layout:
                CommonWebviewActivity.start(getContext(), postUrl);
                break;
            case R.id.tv_comment:
                // The extra argument 1 is the only difference from the plain row tap that opens
                // the same URL.
                CommonWebviewActivity.start(getContext(), postUrl, 1);
                break;
            case R.id.iv_more:

                // The share entity takes the title as currently displayed and the description as
                // displayed, or from the post for key posts, so keyword highlighting is lost in
                // toString; only isSelf equal to "1" marks the post as the user's own.
                String isSelf = post.getIsSelf();
                int collectionStatus = post.getCollectionsStatus();
                String shareName = post.getPostType() == 1 ? postNameText.getText().toString() : keyPostNameText.getText().toString();
                String shareDesc = post.getPostType() == 1 ? descText.getText().toString()
                        : (TextUtils.isEmpty(post.getDesc()) ? "" : Html.fromHtml(post.getDesc()).toString());
                SocialShareEntity socialShareEntity = new SocialShareEntity(postUrl, shareName,
                        "", shareDesc, "1".equals(isSelf), post.getPostId(), 1, collectionStatus);
                SocialShareActivity.start(getContext(), socialShareEntity);
                break;
            default:
                break;
        }
    }


    /**
     * A null view makes this a no-op. The decoded bitmap arrives in the callback's onResourceReady; singleImage set
     * to true picks the proportional single-image sizing, false the square thumbnail crop. Both
     * default drawables are index_banner_default, and DiskCacheStrategy.ALL is requested.
     */
    public static void loadImage(final RoundImageView view, final String url, final boolean singleImage) {
        if (view == null) {
            return;
        }

        view.setTag(R.id.one_image, url);
        Glide.with(ZApplication.getInstance())
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .placeholder(R.mipmap.index_banner_default)
                .error(R.mipmap.index_banner_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (!TextUtils.equals(url, (String) view.getTag(R.id.one_image))) {
                            return;
                        }

                        if (singleImage) {
                            setScaledBitmap(resource, view, url);
                        } else {
                            setCroppedBitmap(resource, view);
                        }

                    }
                });


    }

    /**
     * Width and height are set to a third of the screen width minus two item margins and two image
     * margins; if the screen is 1080 px and the margins resolve to 19 and 44 px, the side is (1080
     * - 38 - 88) / 3 = 318. The view must already have layout params, since they are changed in
     * place.
     */
    public static void loadSquareImage(final RoundImageView view, final String url) {
        if (view == null) {
            return;
        }
        int itemMargin = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px19);
        int imgMargin = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px44);
        int screenWidth = ZApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int squareLength = (screenWidth - itemMargin * 2 - imgMargin * 2) / 3;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = squareLength;
        params.height = squareLength;
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(params);
        view.setTag(R.id.one_image, url);
        ImageLoader.load(view, url, 10, R.mipmap.index_banner_default, true);
    }


    /**
     * Uses the same square side as loadSquareImage. A bitmap is cropped only when both sides
     * exceed that side: a 1200x800 bitmap keeps the centered 800x800 square starting at x = 200,
     * while a small one is set uncropped and scaled by the view.
     */
    private static void setCroppedBitmap(Bitmap resource, ImageView view) {
        int itemMargin = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px19);
        int imgMargin = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px44);
        int screenWidth = ZApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        int squareLength = (screenWidth - itemMargin * 2 - imgMargin * 2) / 3;
        Drawable gifDrawable = new BitmapDrawable(ZApplication.getInstance().getResources(), resource);
        int intrinsicWidth = gifDrawable.getIntrinsicWidth();
        int intrinsicHeight = gifDrawable.getIntrinsicHeight();
        if (intrinsicWidth > squareLength && intrinsicHeight > squareLength) {//压缩并截图
            if (intrinsicWidth >= intrinsicHeight) {//横图
                // Half the width surplus is skipped on the left, so the square is centered
                // horizontally; the portrait branch centers vertically in the same way.
                float x = (intrinsicWidth - intrinsicHeight) / 2.0f;
                resource = Bitmap.createBitmap(resource, (int) x, 0, intrinsicHeight, intrinsicHeight);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                float y = (intrinsicHeight - intrinsicWidth) / 2.0f;
                resource = Bitmap.createBitmap(resource, 0, (int) y, intrinsicWidth, intrinsicWidth);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = squareLength;
        params.height = squareLength;
        view.setLayoutParams(params);
        view.setImageBitmap(resource);
    }

    /**
     * Landscape and square images take the px916 width with proportional height. Portrait images
     * take the px658 width; if the proportional height exceeds px876, only the middle band of the
     * bitmap is kept and the height is capped.
     */
    private static void setScaledBitmap(Bitmap resource, ImageView view, String url) {

        int maxWidth = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px916);
        int imageWidth = maxWidth;
        int minWidth = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px658);
        int maxHeight = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px876);
        int imageHeight = maxHeight;


        Drawable gifDrawable = new BitmapDrawable(ZApplication.getInstance().getResources(), resource);
        int intrinsicWidth = gifDrawable.getIntrinsicWidth();
        int intrinsicHeight = gifDrawable.getIntrinsicHeight();
        if (intrinsicWidth >= intrinsicHeight) {//横图或者正方形
            // For a 1600x900 image the height is 900/1600 × maxWidth, which is 0.5625 × maxWidth.
            imageHeight = (int) (intrinsicHeight / (float) intrinsicWidth * maxWidth);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageWidth = minWidth;
            imageHeight = (int) (intrinsicHeight / (float) intrinsicWidth * minWidth);
            Log.d("TAG-XXXX-Log", "handleSingleImageSize: " + imageHeight + " url : " + url);
            Log.d("TAG-XXXX-Log", "handleSingleImageSize: " + imageHeight + " url : " + url);
            if (imageHeight > maxHeight) {//超出最大高度时截取中间部分
                // v is the number of source rows that map to maxHeight at the chosen width; for a
                // 600x1800 image, and if minWidth and maxHeight resolve to 658 and 876 px, v ≈
                // 798.8 and y1 ≈ 500.6, so the middle 798 rows are kept.
                float v = intrinsicWidth * maxHeight / (float) minWidth;
                float y1 = (intrinsicHeight - v) / 2.0f;
                // If the crop throws, the exception is swallowed and the uncropped bitmap is shown
                // in the capped box.
                try {
                    resource = Bitmap.createBitmap(resource, 0, (int) y1, intrinsicWidth, (int) v);
                } catch (Exception e) {
                }

                // The view height is capped whether or not the crop succeeded.
                imageHeight = maxHeight;
            }
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        view.setLayoutParams(params);
        view.setImageBitmap(resource);
    }

    /**
     * Requires videoPlayer to be set first; each caller creates and attaches a player just before
     * calling this.
     */
    private void playVideo(String videoImg, String video, boolean isCreate) {

        //设置旋转
        orientationUtils = new OrientationUtils(activity, videoPlayer);

        //关闭自动旋转
        orientationUtils.setEnable(false);

        //设置横屏
        if (videoPlayer.getFullscreenButton() != null) {
            // Automatic rotation is off, so the only way to go landscape is this button, which
            // opens the window fullscreen.
            videoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    videoPlayer.startWindowFullscreen(activity, true, true);
                }
            });
        }


        // The shared builder is reconfigured and applied to the new player. Any exception is
        // printed and swallowed, which can leave the player without a cover or hidden controls.
        try {
            videoOptionBuilder
                    .setIsTouchWiget(false)
                    .setUrl(video)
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
                            // orientationUtils is assigned at the top of playVideo, before this
                            // builder runs.
                            if (orientationUtils == null) {
                                throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
                            }
                        }

                        @Override
                        public void c(String url, Object... objects) {

                            // The listener comes from the latest bind, so the owner of the current
                            // binding is the one notified.
                            if (videoEventListener != null) {
                                videoEventListener.onVideoPrepared();
                            }


                        }


                        @Override
                        public void m(final String url, Object... objects) {
                            super.m(url, objects);
                            // m clears the global AppState.isKeyLocked flag and l sets it; both
                            // call the superclass implementation first.
                            AppState.isKeyLocked = false;

                        }

                        @Override
                        public void l(final String url, Object... objects) {
                            super.l(url, objects);
                            AppState.isKeyLocked = true;

                        }

                    }).build(videoPlayer);


            videoPlayer.getTitleTextView().setVisibility(View.GONE);


            //隐藏返回键
            videoPlayer.getBackButton().setVisibility(View.GONE);

            // Rows of known size use the sized cover call, and rows without a known size use the
            // plain cover call.
            if (isCreate) {
                videoPlayer.setCoverImage(videoImg, R.mipmap.category_default);
            } else {
                videoPlayer.setSizedCoverImage(videoImg, R.mipmap.category_default);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The detached flag and the c_2 calls change only when this row has created a player at some
     * point.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoPlayer != null) {
            detached = false;
            c_2.d();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoPlayer != null) {
            detached = true;
            c_2.b();

            // Listeners are released on detach because the row may be reused for a new post that
            // creates a new OrientationUtils.
            if (orientationUtils != null) {
                orientationUtils.releaseListener();
            }
        }

    }

}
