/*
 * Exercises a single post row, a PostClassifyItemView bound directly to post data read from the
 * test server, then the owner's share sheet with its edit and delete actions, and two failure
 * paths. post parses a region's post list JSON and maps the chosen entry to a PostItemEntity with
 * Gson; row places a new view in an activity's content frame and binds it, so each row test taps
 * its views and checks which activity was started. The failure tests check that a refusal's
 * message and the network-error string reach a toast.
 */
package com.dortabex.center.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunityPublishPostActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.activity.SocialShareActivity;
import com.dortabex.center.ui.fragment.CommentEditFragment;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shuyu.gsyvideoplayer.c_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post rows, the owner's edit and delete, and the error paths (a server refusal, no network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CommunityJobs3Test {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1001"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Calls one server action directly as the test account and returns its raw answer.
     */
    private String call(String action, String... p) {
        HashMap<String, String> query = new HashMap<>();
        query.put("account", "tester@dortabex.com");
        return server.dispatch(action, Arrays.asList(p), query);
    }

    /** Post postId as the server lists it in its region. */
    private PostItemEntity post(String regionId, String postId) {
        // The list is requested with fixed paging arguments, and only the data.rows of that one
        // answer are searched for postId.
        JsonObject answer = JsonParser.parseString(call("bbsPostList", "tester@dortabex.com", "1", "20", regionId, "0", "1")).getAsJsonObject();
        for (com.google.gson.JsonElement e : answer.getAsJsonObject("data").getAsJsonArray("rows")) {
            if (postId.equals(e.getAsJsonObject().get("postId").getAsString())) {
                return new Gson().fromJson(e, PostItemEntity.class);
            }
        }
        // Fails the test at once, naming the post, instead of handing null to bind.
        throw new AssertionError("no post " + postId);
    }

    /**
     * The row is added to the content frame before binding so it sits in a real view hierarchy;
     * setPage(1) is called before bind, whose second argument is null here.
     */
    private static PostClassifyItemView row(Activity activity, PostItemEntity post) {
        PostClassifyItemView view = new PostClassifyItemView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.setPage(1);
        view.bind(post, null);
        return view;
    }

    @Test
    public void postRowOpensUserPostRegionAndPreview() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostClassifyItemView view = row(activity, post("101", "5001"));
        view.findViewById(R.id.iv_avatar).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent its own click started.
        assertEquals(PersonalHomepageFirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.layout).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        view.findViewById(R.id.tv_region_name).performClick();
        assertEquals(CommunitySpecialAreaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the first image opens a dialog rather than an activity, so it is checked through
        // ShadowDialog.
        view.findViewById(R.id.more_image1).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videoPostPlaysInTheStandInPlayer() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostClassifyItemView view = row(activity, post("103", "5004"));
        // The player is taken as the last child of the video layout.
        android.view.ViewGroup video = (android.view.ViewGroup) view.findViewById(R.id.normal_post_video_layout);
        assertTrue(video.getChildCount() > 0);
        com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer player =
                (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) video.getChildAt(video.getChildCount() - 1);
        player.getStartButton().performClick();
        assertEquals(player, c_2.a().getCurrent());
        assertEquals(com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void keyPostSharesItsOwnTitle() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostClassifyItemView view = row(activity, post("101", "5001"));
        // Rebinding the same view to post 5003 of region 102 checks that sharing uses the newly
        // bound post's title and text, not values left over from 5001.
        view.bind(post("102", "5003"), null);
        view.findViewById(R.id.iv_more).performClick();
        SocialShareEntity shared = (SocialShareEntity) shadowOf(activity).getNextStartedActivity().getSerializableExtra("socialShareEntity");
        assertEquals("王者荣耀键位分享", shared.getTitle());
        assertEquals("技能键映射到ABXY，移动用左摇杆。", shared.getDesc());
    }

    @Test
    public void ownerEditsAndDeletesThePost() throws Exception {
        Intent intent = new Intent(ZApplication.getAppContext(), SocialShareActivity.class);
        intent.putExtra("socialShareEntity", new SocialShareEntity("https://www.gamepad-web.example/bs/#/post/5002", "新买的手柄到了", "", "",
                true, "5002", 1, 0));
        final SocialShareActivity sheet = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        // the detail arrives, then edit opens the editor with the post's text
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        sheet.findViewById(R.id.layout_edit).performClick();
        Intent edit = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CommunityPublishPostActivity.class.getName(), edit.getComponent().getClassName());
        // The editor intent must carry the post's content text from the loaded detail, not the
        // share title.
        assertEquals("连接很顺利，延迟很低。", edit.getStringExtra("content"));

        // Delete is tried on a fresh sheet built from the same intent and given the same wait for
        // its detail.
        final SocialShareActivity sheet2 = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        sheet2.findViewById(R.id.layout_del).performClick();
        waitFor("deleted", sheet2::isFinishing);
        // Region 107's list is read again from the server, and its answer must no longer contain
        // the id 5002 in quotes.
        assertFalse(call("bbsPostList", "tester@dortabex.com", "1", "20", "107", "0", "1").contains("\"5002\""));
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // Replaces the account written in setUp with one the server answers with a login refusal.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("nobody@dortabex.com"));
        Intent intent = new Intent(ZApplication.getAppContext(), CommunityPublishPostActivity.class);
        intent.putExtra("regionId", "107");
        final CommunityPublishPostActivity activity = Robolectric.buildActivity(CommunityPublishPostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_title)).setText("标题");
        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        activity.findViewById(R.id.tv_publish).performClick();
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal must leave the activity open, whereas a successful publish finishes it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkErrorShowsTheNetworkToast() throws Exception {
        // Stopping the server before the fragment exists makes its submit fail as a network error.
        server.stop();
        Bundle args = new Bundle();
        args.putString("gameid", "1");
        CommentEditFragment fragment = new CommentEditFragment();
        fragment.setArguments(args);
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) activity.findViewById(R.id.edit_common_content)).setText("断网评论");
        activity.findViewById(R.id.tv_submit_common).performClick();
        waitFor("network toast", () -> activity.getString(R.string.net_error_text).equals(ShadowToast.getTextOfLatestToast()));
        // Restarting the server leaves it running for tearDown, which stops it.
        server.start();
    }
}
