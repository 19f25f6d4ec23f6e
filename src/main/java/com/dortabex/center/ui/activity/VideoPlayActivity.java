/*
 * Plays one video and shows either its comments or related videos beneath it. bindViews reads
 * "vid", embeds the player view, creates or recovers the two tab fragments under fixed tags and
 * selects the comment tab. loadVideo then fetches the details that fill in the title, player
 * source, cover and tag chips. sendComment posts the typed text and, on success, announces it on
 * the bus with a VideoCommentChangeEvent. onPause, onDestroy and onBackPressed also make static
 * calls into the gsyvideoplayer package.
 */
package com.dortabex.center.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.VideoDetailBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.VideoCommentChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.VideoAboutFragment;
import com.dortabex.center.ui.fragment.VideoCommentListFragment;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.video.FragmentListVideo;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.ToastUtils;
import com.shuyu.gsyvideoplayer.c_2;

/**
 * 视频播放页: the player, the video's title and tags (a tag opens the videos with that tag), and
 * two tabs: comments (newest or hottest first, with a box to post a comment) and related videos.
 * Started with the extra "videoData", a Bundle holding "vid".
 */
public class VideoPlayActivity extends BaseImmersiveFragmentActivity {
    /** SubActivity page of VideoTagFragment (args int "tagId", "tagName"). */
    public static final int PAGE_VIDEO_TAG = 4250;

    /**
     * This can be null when the intent has no "videoData" Bundle. It is still passed to both
     * fragments and to the detail and comment requests.
     */
    private String vid;
    private FragmentListVideo videoPlayer;
    private TextView titleText;
    private LinearLayout tagLayout;
    private EditText commentEdit;
    private TextView commentTab;
    private TextView aboutTab;
    private View commentLayout;
    private VideoCommentListFragment commentFragment;
    private VideoAboutFragment aboutFragment;

    public static void start(Context context, String vid) {
        Bundle bundle = new Bundle();
        bundle.putString("vid", vid);
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoData", bundle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void bindViews() {
        Bundle data = getIntent().getBundleExtra("videoData");
        vid = data == null ? null : data.getString("vid");
        findViewAttachOnclick(R.id.comment_back);
        commentTab = findViewAttachOnclick(R.id.tv_tab_comment);
        aboutTab = findViewAttachOnclick(R.id.tv_tab_about);
        findViewAttachOnclick(R.id.tv_sort_newest);
        findViewAttachOnclick(R.id.tv_sort_hottest);
        findViewAttachOnclick(R.id.tv_send_common);
        titleText = findView(R.id.tv_video_title);
        tagLayout = findView(R.id.layout_tags);
        commentEdit = findView(R.id.common_editText);
        commentLayout = findView(R.id.layout_comment_bar);
        FrameLayout playerLayout = findView(R.id.layout_player);
        videoPlayer = new FragmentListVideo(this);
        playerLayout.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // After recreation both fragments are found again by tag. Only if either one is missing
        // are both built afresh and added, with the related one hidden.
        commentFragment = (VideoCommentListFragment) getSupportFragmentManager().findFragmentByTag("video_comment");
        aboutFragment = (VideoAboutFragment) getSupportFragmentManager().findFragmentByTag("video_about");
        if (commentFragment == null || aboutFragment == null) {
            Bundle args = new Bundle();
            args.putString("vid", vid);
            commentFragment = new VideoCommentListFragment();
            commentFragment.setArguments(args);
            aboutFragment = new VideoAboutFragment();
            // Each fragment gets its own copy of the arguments Bundle instead of sharing one
            // instance.
            aboutFragment.setArguments((Bundle) args.clone());
            // commitAllowingStateLoss lets the transaction go through even after the state was
            // saved, but the change can then be lost on a later restore.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, commentFragment, "video_comment")
                    .add(R.id.container, aboutFragment, "video_about")
                    .hide(aboutFragment)
                    .commitAllowingStateLoss();
        }
        // This runs after the fragments exist, because selectTab shows and hides them. On
        // recreation it also puts the view back on the comment tab.
        selectTab(true);
        loadVideo();
    }

    private void loadVideo() {
        ApiClient.getInstance().getVideoDetail(vid, new ResponseCallback<BaseDataResult<VideoDetailBean>>() {
            @Override
            public void onSuccess(BaseDataResult<VideoDetailBean> result, boolean isCache) {
                VideoDetailBean video = result.getData();
                // A reply without data leaves the page unchanged: no title, no source and no tags.
                if (video == null) {
                    return;
                }
                titleText.setText(video.getTitle());
                new com.shuyu.gsyvideoplayer.a.a().setUrl(video.getUrl()).setVideoTitle(video.getTitle()).build(videoPlayer);
                videoPlayer.setCoverImage(video.getCover(), R.mipmap.category_default);
                // Existing chips are cleared first so that a second reply does not add the tags
                // twice.
                tagLayout.removeAllViews();
                if (video.getTags() != null) {
                    for (final VideoDetailBean.Tag tag : video.getTags()) {
                        TextView tagText = (TextView) LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.item_select_region_chip, tagLayout, false);
                        tagText.setText(tag.getTagName());
                        tagText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each chip captures its own tag object, so a tap opens the tag
                                // that chip shows.
                                Bundle tagArgs = new Bundle();
                                tagArgs.putInt("tagId", tag.getTagId());
                                tagArgs.putString("tagName", tag.getTagName());
                                LoginNavigator.openSubPageWithArgs(VideoPlayActivity.this, PAGE_VIDEO_TAG, tagArgs);
                            }
                        });
                        tagLayout.addView(tagText);
                    }
                }
            }

            @Override
            public void onFailure(BaseDataResult<VideoDetailBean> result) {
                ToastUtils.show(result.getMsg());
            }
        });
    }

    private void selectTab(boolean comments) {
        commentTab.setSelected(comments);
        aboutTab.setSelected(!comments);
        // The comment bar is visible only with the comment tab, so a comment cannot be typed while
        // related videos are shown.
        commentLayout.setVisibility(comments ? View.VISIBLE : View.GONE);
        Fragment show = comments ? commentFragment : aboutFragment;
        Fragment hide = comments ? aboutFragment : commentFragment;
        // Showing one fragment and hiding the other in a single transaction keeps exactly one of
        // them visible in the shared container.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_back) {
            finish();
        } else if (id == R.id.tv_tab_comment) {
            selectTab(true);
        } else if (id == R.id.tv_tab_about) {
            selectTab(false);
        } else if (id == R.id.tv_sort_newest) {
            // The sort buttons act on the comment fragment directly, whichever tab is selected.
            commentFragment.showNewestComments();
        } else if (id == R.id.tv_sort_hottest) {
            commentFragment.showHottestComments();
        } else if (id == R.id.tv_send_common) {
            sendComment();
        }
    }

    /** Posts a top-level comment (level 1) on the video. */
    private void sendComment() {
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.common_login_hint);
            // Opens login for a result with request code 4102. Nothing is sent in this case, and
            // the typed text stays in the box.
            LoginNavigator.openHomePageForResult(this, 4102);
            return;
        }
        String content = commentEdit.getText().toString().trim();
        // Trimming first means a comment made only of spaces is refused with a hint instead of
        // being posted.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.common_content_empty_hint);
            return;
        }
        LoadingDialog.show(this, "");
        ApiClient.getInstance().sendVideoComment("1", content, vid, "", "", new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, boolean isCache) {
                // The loading dialog is dismissed on both outcomes, so a failed request never
                // leaves it on screen.
                LoadingDialog.dismiss();
                // The box is cleared only after success, so a failed send keeps the text for
                // another try.
                commentEdit.setText("");
                ToastUtils.show(R.string.send_common_succeed);
                // Announces the change on the bus with a VideoCommentChangeEvent carrying 2 and
                // null, for any subscriber to act on.
                BusProvider.post(new VideoCommentChangeEvent(2, null));
            }

            @Override
            public void onFailure(BaseResult result) {
                LoadingDialog.dismiss();
                ToastUtils.show(result.getMsg());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.c();
    }

    @Override
    protected void onDestroy() {
        c_2.b();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When this call returns true, the back press is consumed here and the activity stays
        // open.
        if (c_2.a(this)) {
            return;
        }
        super.onBackPressed();
    }
}
