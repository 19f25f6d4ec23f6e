/*
 * Shows a dialog-styled sheet that shares a post link by clipboard, WeChat, Weibo or QQ, and lets
 * a logged-in user report, collect, edit or delete the post. bindViews first calls loadShareData
 * to read the share payload from the launching intent. The isSelf, postId and onlyShare values it
 * sets then decide which panels appear and which network requests run. Weibo results come back
 * through onNewIntent to the WbShareCallback methods, and QQ results through onActivityResult, but
 * only while a QQ option was the last one tapped. Closing always goes through finish, which plays
 * the same fade pair that start uses on entry.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.CollectionsEntity;
import com.dortabex.center.bean.PostDetailBean;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CollectionStatusChangeEvent;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.business.otto.PostDelEvent;
import com.dortabex.center.business.otto.ShareClickEvent;
import com.dortabex.center.business.otto.ShareEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.share.QqShareListener;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ShareHelper;
import com.dortabex.center.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Desc: 分享
 */

public class SocialShareActivity extends BaseFragmentActivity implements WbShareCallback {
    /**
     * Share payload set by loadShareData; when a SocialShareEntity is present its values replace
     * the plain intent extras, even when they are null.
     */
    private String shareUrl;
    private String imagePath;
    private String title;
    private String desc;

    private boolean isSelf;      //是否是我自己发出的贴
    private String postId;      //帖子ID
    private int collectionsStatus; //收藏状态
    private String pageTag;    //页面标记，用于埋点

    /**
     * Filled asynchronously by getPostDetail, and only for the user's own post; the edit and
     * delete handlers do nothing while it is still null.
     */
    private PostDetailBean postDetail;
    private WbShareHandler weiboShareHandler;//新浪分享
    /**
     * Set true by the two QQ options and false by Weibo, it gates onActivityResult, so results
     * from other screens such as login are dropped when it is false.
     */
    private boolean awaitingQqResult;   //是否等待QQ分享返回
    /**
     * Taken only from the entity and returned in PostDelEvent after a successful delete; stays 0
     * when no entity is passed.
     */
    private int tag;

    private ImageView collectImage;
    private TextView collectText;

    private View opLayout, sepView;
    /**
     * When true, the operation row and separator are hidden, the sheet is shortened, and
     * collection status is not fetched.
     */
    private boolean onlyShare;
    /**
     * Puts the entity under the same extra key that loadShareData reads; the fade transition is
     * applied only when the caller is an Activity, because a plain Context cannot override
     * transitions.
     */
    public static void start(Context context, SocialShareEntity socialShareEntity) {
        Intent intent = new Intent(context, SocialShareActivity.class);
        intent.putExtra("socialShareEntity", socialShareEntity);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pop_alpha_in,R.anim.pop_alpha_out);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_share;
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
        // The theme must be set before the content view is inflated, otherwise the dialog style
        // would not apply to the window.
        setTheme(R.style.shareDialogStyle);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        // Must run before the checks below, which read isSelf, postId and onlyShare.
        loadShareData();
        opLayout = findViewById(R.id.op_layout);
        sepView = findViewById(R.id.sep_view);
        // Tapping the outer area dismisses the sheet.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View bgLayout = findViewById(R.id.bg_layout);
        // Passing a null listener still marks the view clickable, so taps on the sheet body are
        // taken by it and do not reach the outer layout that closes the sheet.
        bgLayout.setOnClickListener(null);

        // The click on each registered option is handled by the view-id switch in onClick.
        findViewAttachOnclick(R.id.share_copy_layout); //复制
        findViewAttachOnclick(R.id.share_wx_friend_layout);//微信好友
        findViewAttachOnclick(R.id.share_wx_circle_layout);//微信朋友圈
        findViewAttachOnclick(R.id.share_sina_layout);//新浪微博

        findViewAttachOnclick(R.id.share_qq_layout);//QQ
        findViewAttachOnclick(R.id.share_qq_zone_layout);//QQ空间

        LinearLayout shareFeedbackLayout = (LinearLayout) findViewAttachOnclick(R.id.share_report_layout);//举报;
        findViewAttachOnclick(R.id.share_collect_layout);//收藏
        findViewAttachOnclick(R.id.tv_cancel);//取消分享
        View selfLayout = (View) findView(R.id.self_layout);
        collectImage = (ImageView) findView(R.id.collect_image);
        collectText = (TextView) findView(R.id.collect_text);

        weiboShareHandler = new WbShareHandler(this);
        // The app is registered with the Weibo SDK here, before shareToWeibo can send a message.
        weiboShareHandler.registerApp();
        // For the user's own post, report is swapped for the edit/delete row, and the full post is
        // fetched so those actions have data to work with.
        if (isSelf && isLoggedIn()) {
            selfLayout.setVisibility(View.VISIBLE);
            shareFeedbackLayout.setVisibility(View.GONE);
            ApiClient.getInstance().getPostDetail(postId, new ResponseCallback<BaseRowResult<PostDetailBean>>() {

                @Override
                public void onSuccess(BaseRowResult<PostDetailBean> dataBaseRowResult, boolean isCacheData) {
                    postDetail = dataBaseRowResult.getData();
                }

                @Override
                public void onFailure(BaseRowResult<PostDetailBean> dataBaseRowResult) {
                    ToastUtils.show(dataBaseRowResult.getMsg());
                }

                @Override
                public void onError() {
                    super.onError();

                }
            });
        } else {
            selfLayout.setVisibility(View.GONE);
            shareFeedbackLayout.setVisibility(View.VISIBLE);
            // The not-collected icon is shown by default; the status request below may replace it.
            collectImage.setBackgroundResource(R.mipmap.icon_share_collect);
        }
        // Status 1 means collected and any other value means not collected; a null data payload
        // leaves the icon as it is.
        if (isLoggedIn()&&!onlyShare) {
            ApiClient.getInstance().getCollectionStatus(postId, new ResponseCallback<BaseRowResult<CollectionsEntity>>() {
                @Override
                public void onSuccess(BaseRowResult<CollectionsEntity> dataBaseRowResult, boolean isCacheData) {
                    CollectionsEntity entity = dataBaseRowResult.getData();
                    if (entity != null) {
                        if (entity.getCollectionsStatus() == 1) {
                            collectImage.setBackgroundResource(R.mipmap.icon_favorite);
                            collectText.setText("已收藏");
                        } else {
                            collectImage.setBackgroundResource(R.mipmap.icon_share_collect);
                            collectText.setText("收藏");
                        }
                    }
                }

                @Override
                public void onFailure(BaseRowResult<CollectionsEntity> dataBaseRowResult) {
                    ToastUtils.show(dataBaseRowResult.getMsg());
                }

                @Override
                public void onError() {
                    super.onError();

                }
            });
        }
        findView(R.id.layout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail != null) {
                    String postContent = postDetail.getContent();
                    try {
                        // Post content is held as Base64 and is decoded to UTF-8 text before it is
                        // handed to an editor.
                        String userData = new String(Base64.decode(postContent.getBytes(), Base64.DEFAULT), "UTF-8");
                        // Type "1" opens the regular editor with its video fields and type "2"
                        // opens the key editor; for any other type no editor opens, but the sheet
                        // still closes and the event is still posted.
                        if ("1".equals(postDetail.getPostType())) {
                            CommunityPublishPostActivity.start(SocialShareActivity.this, postDetail.getTitle(), userData,
                                    postDetail.getVideoUrl(), postDetail.getVideoCover(), postDetail.getRegionId(), postDetail.getRegionImg(), postDetail.getRegionName(), postDetail.getTopicsId(), postDetail.getTopicsName(), postDetail.getPostId(), true);
                        } else if ("2".equals(postDetail.getPostType())){
								// The key map is serialized with Gson so it can be passed to the
								// key editor as a single string.
								String keyMapInfoJson = new Gson().toJson(postDetail.getKeyMap());
								CommunityPublishKeyPostActivity.start(SocialShareActivity.this,postDetail.getTitle(),userData,postDetail.getVideoCover(),postDetail.getVideoUrl(),postDetail.getRegionId(),
										postDetail.getRegionImg(),postDetail.getRegionName(),postDetail.getTopicsId(),postDetail.getTopicsName(),keyMapInfoJson,postDetail.getKeyJson(),postDetail.getPostId(),true);
                        }
                        // Runs for every post type once decoding succeeds; if decoding throws, the
                        // sheet stays open.
                        finish();
                        BusProvider.post(new CommonEvent(11));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        findView(R.id.layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail != null) {
                    ApiClient.getInstance().deletePost(postDetail.getPostId(), new ResponseCallback<BaseRowResult<List<Object>>>() {

                        @Override
                        public void onSuccess(BaseRowResult<List<Object>> dataBaseRowResult, boolean isCacheData) {
                            ToastUtils.show(dataBaseRowResult.getMsg());
                            // The tag from the entity goes with the delete event, then the sheet
                            // closes and CommonEvent(2) is posted.
                            BusProvider.post(new PostDelEvent(tag));
                            finish();
                            BusProvider.post(new CommonEvent(2));
                        }

                        @Override
                        public void onFailure(BaseRowResult<List<Object>> dataBaseRowResult) {
                            ToastUtils.show(dataBaseRowResult.getMsg());
                        }
                    });
                }

            }
        });
        // Share-only mode hides the operations and sets the sheet to the px600 height; the cast
        // requires the sheet's parent to be a RelativeLayout.
        if (onlyShare) {
            opLayout.setVisibility(View.GONE);
            sepView.setVisibility(View.GONE);
            int height = getResources().getDimensionPixelSize(R.dimen.px600);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
            params.height = height;
            bgLayout.setLayoutParams(params);
        }
    }

    private void loadShareData() {
        Intent intent = getIntent();
        // With no intent, every field keeps its default, so postId stays null for the requests in
        // bindViews.
        if (intent == null) {
            return;
        }
        shareUrl = intent.getStringExtra("share_url_key");
        // A fixed remote logo is the fallback image; an entity replaces it with its own photo
        // path, even when that path is null.
        imagePath = "https://game.cdn.example/data/apk/Community_Share_Logo.jpg";
        title = intent.getStringExtra("title_key");
        desc = intent.getStringExtra("desc_key");
        isSelf = intent.getBooleanExtra("isSelf", false);
        postId = intent.getStringExtra("postId");

        // tag, collectionsStatus, onlyShare and pageTag come only from the entity; without one
        // they keep 0, false and null.
        SocialShareEntity entity = (SocialShareEntity) intent.getSerializableExtra("socialShareEntity");

        if (entity == null) {
            return;
        }
        shareUrl = entity.getShareUrl();
        imagePath = entity.getPhotoPath();

        title = entity.getTitle();
        desc = entity.getDesc();
        isSelf = entity.isSelf();
        postId = entity.getPostId();
        tag = entity.getTag();
        collectionsStatus = entity.getCollectionsStatus();
        onlyShare = entity.isOnlyShare();
        pageTag = entity.getPageTag();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK returns its share result in a new intent; doResultIntent passes it to the
        // onWbShare callbacks of this activity.
        weiboShareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.share_copy_layout://复制
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareUrl);
                ToastUtils.show(R.string.shuoyou_pop_copy_success);
                // ShareClickEvent codes: 1 copy, 2 WeChat moments, 3 WeChat friend, 4 Weibo, 5 QQ,
                // 6 QQ zone. They are posted only for the matching pageTag, and for WeChat and QQ
                // only when that app is installed, although the share call itself is always made.
                if ("xiaoming".equals(pageTag)) {
                    BusProvider.post(new ShareClickEvent(1));
                }
                finish();
                break;
            case R.id.share_wx_friend_layout://微信好友
                // First argument 1 targets a friend and 0 targets moments; the current time in
                // milliseconds, as a string, is the last argument. The sheet stays open after this
                // call.
                ShareHelper.getInstance(this).shareToWeixin(1, shareUrl, title, imagePath, desc, String.valueOf(System.currentTimeMillis()));
                if ("xiaoming".equals(pageTag)) {
                    if (ShareHelper.getInstance(this).isWeChatInstalled()) {
                        BusProvider.post(new ShareClickEvent(3));
                    }
                }
                break;
            case R.id.share_wx_circle_layout://微信朋友圈
                ShareHelper.getInstance(this).shareToWeixin(0, shareUrl, title, imagePath, desc, String.valueOf(System.currentTimeMillis()));
                if ("xiaoming".equals(pageTag)) {
                    if (ShareHelper.getInstance(this).isWeChatInstalled()) {
                        BusProvider.post(new ShareClickEvent(2));
                    }
                }
                break;
            case R.id.share_sina_layout://新浪微博
                // Clearing the flag keeps a later activity result from being routed to Tencent
                // after a switch to Weibo.
                awaitingQqResult = false;
                if (!GameSessionUtils.isWeiboInstalled(this)) {
                    ToastUtils.show(R.string.no_install_weibo);
                } else {
                    shareToWeibo(shareUrl);
                    if ("xiaoming".equals(pageTag)) {
                        BusProvider.post(new ShareClickEvent(4));
                    }
                }
                break;
            case R.id.share_qq_layout://QQ
                // The flag must be set before launching so that the result arriving in
                // onActivityResult is handed to Tencent.
                awaitingQqResult = true;
                // First argument 0 targets a QQ chat and 1 targets QQ zone.
                ShareHelper.getInstance(this).shareToQq(0, shareUrl, imagePath, title, desc, String.valueOf(System.currentTimeMillis()));
                if ("xiaoming".equals(pageTag)) {

                    if (ShareHelper.getInstance(this).isQqInstalled()) {
                        BusProvider.post(new ShareClickEvent(5));
                    }
                }
                break;
            case R.id.share_qq_zone_layout://QQ空间
                awaitingQqResult = true;
                ShareHelper.getInstance(this).shareToQq(1, shareUrl, imagePath, title, desc, String.valueOf(System.currentTimeMillis()));
                if ("xiaoming".equals(pageTag)) {
                    if (ShareHelper.getInstance(this).isQqInstalled()) {
                        BusProvider.post(new ShareClickEvent(6));
                    }
                }
                break;
            case R.id.share_report_layout://举报
                if (!isLoggedIn()) {
                    // Login opens with request code 4096; its result is ignored unless
                    // awaitingQqResult happens to be set.
                    LoginNavigator.openHomePageForResult(this, 4096);
                } else {
                    CommunityTipOffsActivity.launch(this, postId);
                    finish();
                }
                break;
            case R.id.share_collect_layout://收藏
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(this, 4096);
                } else {
                    // The server toggles the state and returns the new status; the icon and label
                    // follow it, and CollectionStatusChangeEvent broadcasts it with the postId. A
                    // null data payload shows no toast and posts no event.
                    ApiClient.getInstance().toggleCollection(postId, new ResponseCallback<BaseRowResult<CollectionsEntity>>() {

                        @Override
                        public void onSuccess(BaseRowResult<CollectionsEntity> dataBaseRowResult, boolean isCacheData) {

                            CollectionsEntity entity = dataBaseRowResult.getData();
                            if (entity != null) {
                                int status = entity.getCollectionsStatus();
                                //收藏成功
                                if (status == 1) {
                                    collectImage.setBackgroundResource(R.mipmap.icon_favorite);
                                    collectText.setText("已收藏");
                                } else {
                                    collectImage.setBackgroundResource(R.mipmap.icon_share_collect);
                                    collectText.setText("收藏");
                                }
                                BusProvider.post(new CollectionStatusChangeEvent(status, postId));

                                ToastUtils.show(dataBaseRowResult.getMsg());
                            }

                        }

                        @Override
                        public void onFailure(BaseRowResult<CollectionsEntity> dataBaseRowResult) {
                            ToastUtils.show(dataBaseRowResult.getMsg());
                        }

                        @Override
                        public void onError(String msg, int code) {
                            super.onError(msg, code);
                            ToastUtils.show(msg);
                        }
                    });
                }
                break;
            case R.id.tv_cancel://取消分享
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前用户是否登录
     *
     * @return boolean
     */
    private boolean isLoggedIn() {
        // A user counts as logged in when the stored account name decodes to a non-empty string; a
        // missing key gives the empty default and reads as logged out.
        String userCode = StringUtils.decode(PreferenceHelper.getInstance().getString(
                "key_account_name", ""));
        return !TextUtils.isEmpty(userCode);
    }

    /**
     * 分享到微博
     *
     * @param url 分享的链接（未使用，使用当前的分享链接）
     */
    public void shareToWeibo(String url) {
        TextObject textObject = new TextObject();
        // The title and link are joined with no separator: title "Hi" and link "u" give "Hiu", and
        // a null title gives "nullu".
        textObject.text = title + shareUrl;
        textObject.title = title;
        textObject.actionUrl = shareUrl;
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        weiboMessage.imageObject = imageObject;
        weiboShareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; after the QQ result is passed to QqShareListener the sheet closes.
        if (awaitingQqResult) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
            finish();
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Only success closes the sheet; after a cancel or a failure the user can pick another
        // option.
        ToastUtils.show(R.string.share_success);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(R.string.share_cancle);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(R.string.share_error);
    }

    @Subscribe
    public void shareCallback(ShareEvent shareEvent) {
        finish();
    }

    @Override
    public void finish() {
        // Every close path, including back, cancel, share success and delete, plays the fade pair
        // that start uses on entry.
        super.finish();
        overridePendingTransition(R.anim.pop_alpha_in,
                R.anim.pop_alpha_out);
    }
}
