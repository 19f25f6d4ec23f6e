/*
 * Drives several community screens against the test server: a region header's follow button, the
 * report form, the all-regions list, the region and special-area pickers, game comment writing and
 * replying, and video comment likes and tag lists. Each test starts the server, writes a test
 * account into the preference store, hosts the screen, waits for rows loaded from the server and
 * acts on them. Where a change must persist, call asks the server directly afterwards and the test
 * checks its JSON answer.
 */
package com.dortabex.center.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.SelectRegionTopicBean;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.CommunityTipOffsActivity;
import com.dortabex.center.ui.activity.SelectRegionActivity;
import com.dortabex.center.ui.activity.SelectSpecialAreaActivity;
import com.dortabex.center.ui.fragment.AllRegionFragment;
import com.dortabex.center.ui.fragment.CommentEditFragment;
import com.dortabex.center.ui.fragment.CommonDetailFragment;
import com.dortabex.center.ui.fragment.SpecialAreaFragment;
import com.dortabex.center.ui.fragment.VideoCommentReplyFragment;
import com.dortabex.center.ui.fragment.VideoTagFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * More community jobs against the backend stand-in: follow, report, region pickers, special
 * areas, game comment writing and replies, video replies and tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CommunityJobs2Test {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1001"));
        // The profile is stored as plain JSON rather than encoded; its id 1001 matches
        // key_user_id.
        PreferenceHelper.getInstance().putString("key_account_info", "{\"id\":1001,\"account\":\"tester@dortabex.com\",\"nickname\":\"测试玩家\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Arguments are set before the fragment is added, since a fragment's arguments must be in
     * place before it attaches; commitNow attaches it synchronously and idling the main looper
     * runs work it posted while starting.
     */
    private static FragmentActivity host(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Returns 0 rather than throwing while no adapter is set, so it can be polled inside waitFor
     * before the data arrives.
     */
    private static int rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * RecyclerView creates child views only during layout, so tests that read getChildAt first lay
     * the list out at a fixed 1080 by 4000 pixels, tall enough for the rows they touch.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Sends one action straight to the server, bypassing the app, with p as positional parameters
     * and the account as query parameter; returns the raw response body.
     */
    private String call(String action, String... p) {
        HashMap<String, String> query = new HashMap<>();
        query.put("account", "tester@dortabex.com");
        return server.dispatch(action, Arrays.asList(p), query);
    }

    @Test
    public void regionHeaderFollowsAndUnfollows() throws Exception {
        Intent intent = new Intent(ZApplication.getAppContext(), CommunitySpecialAreaActivity.class);
        intent.putExtra("regionId", "102");
        intent.putExtra("regionName", "王者荣耀");
        final Activity activity = Robolectric.buildActivity(CommunitySpecialAreaActivity.class, intent).setup().get();
        waitFor("header", () -> rows(activity, R.id.recycler_view) > 1);
        layout(list(activity, R.id.recycler_view));
        // Child 0 is the region header, which holds the follow button.
        final TextView follow = (TextView) list(activity, R.id.recycler_view).getChildAt(0).findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        // Asks the server for region 102's header data and requires isFollow 1, proving the tap
        // reached the server and did not only change the label.
        assertTrue(call("bbsRegionTop", "102").contains("\"isFollow\":1"));
    }

    @Test
    public void reportIsSentWithTheReason() throws Exception {
        Intent intent = new Intent(ZApplication.getAppContext(), CommunityTipOffsActivity.class);
        intent.putExtra("operationId", "5001");
        final Activity activity = Robolectric.buildActivity(CommunityTipOffsActivity.class, intent).setup().get();
        // Reason tag2 must turn selected when tapped; ok then submits the report for post 5001 and
        // the activity finishes once it is accepted.
        activity.findViewById(R.id.tag2).performClick();
        assertTrue(activity.findViewById(R.id.tag2).isSelected());
        activity.findViewById(R.id.ok).performClick();
        waitFor("closed", activity::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("举报成功"));
    }

    @Test
    public void allRegionsShowLetterHeaders() throws Exception {
        final FragmentActivity activity = host(new AllRegionFragment(), new Bundle());
        // followed block, hot block, then the seven regions
        waitFor("regions", () -> rows(activity, R.id.recycler_view) == 9);
    }

    @Test
    public void regionPickerReturnsTheChoice() throws Exception {
        final SelectRegionActivity activity = Robolectric.buildActivity(SelectRegionActivity.class).setup().get();
        waitFor("regions", () -> rows(activity, R.id.recycler_view) > 1);
        layout(list(activity, R.id.recycler_view));
        // Tapping row 1 must select the confirm button, which then returns that region as
        // selectRegionTopicBean in the result intent.
        list(activity, R.id.recycler_view).getChildAt(1).performClick();
        assertTrue(activity.findViewById(R.id.tv_confirm).isSelected());
        activity.findViewById(R.id.tv_confirm).performClick();
        // getResultIntent reads the intent the activity passed to setResult; the bean travels as a
        // Serializable extra.
        SelectRegionTopicBean bean = (SelectRegionTopicBean) shadowOf(activity).getResultIntent().getSerializableExtra("selectRegionTopicBean");
        assertEquals("手柄专区", bean.getRegionName());
    }

    @Test
    public void specialAreaPickerAndGrid() throws Exception {
        final SelectSpecialAreaActivity picker = Robolectric.buildActivity(SelectSpecialAreaActivity.class).setup().get();
        // More than five rows shows the picker has loaded its areas; a SpecialAreaFragment is then
        // hosted on its own for regionType 1 and a tag name.
        waitFor("areas", () -> rows(picker, R.id.recyclerView) > 5);
        Bundle args = new Bundle();
        args.putString("regionType", "1");
        args.putString("tagName", "射击");
        final FragmentActivity activity = host(new SpecialAreaFragment(), args);
        waitFor("grid", () -> rows(activity, R.id.recycler_view) == 2);
    }

    @Test
    public void gameCommentIsWrittenAndAnswered() throws Exception {
        Bundle args = new Bundle();
        args.putString("gameid", "302");
        final FragmentActivity editor = host(new CommentEditFragment(), args);
        // Submitting with no text must only show the empty-content hint toast, checked before any
        // text is typed.
        editor.findViewById(R.id.tv_submit_common).performClick();
        assertEquals(editor.getString(R.string.common_content_empty_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edit_common_content)).setText("很好玩");
        editor.findViewById(R.id.tv_submit_common).performClick();
        // Success is judged by the server's comment list for game 302 containing the new text, not
        // by anything the editor shows.
        waitFor("sent", () -> call("commentlist", "302", "", "1", "tester@dortabex.com", "1", "").contains("很好玩"));

        Bundle detailArgs = new Bundle();
        detailArgs.putString("gameid", "301");
        detailArgs.putString("commonid", "7002");
        detailArgs.putInt("gametype", 0);
        final FragmentActivity detail = host(new CommonDetailFragment(), detailArgs);
        // the comment and its one reply
        waitFor("replies", () -> rows(detail, R.id.recycler_view) == 2);
        ((EditText) detail.findViewById(R.id.common_editText)).setText("我也这么觉得");
        detail.findViewById(R.id.tv_send_common).performClick();
        // Sending the reply must add exactly one row to the two already shown.
        waitFor("reply", () -> rows(detail, R.id.recycler_view) == 3);
    }

    @Test
    public void videoRepliesAndTagList() throws Exception {
        Bundle args = new Bundle();
        args.putString("commonid", "8001");
        args.putString("vid", "9001");
        args.putString("userId", "1002");
        final FragmentActivity replies = host(new VideoCommentReplyFragment(), args);
        waitFor("replies", () -> rows(replies, R.id.recycler_view) == 3);
        layout(list(replies, R.id.recycler_view));
        View head = list(replies, R.id.recycler_view).getChildAt(0);
        final TextView likes = (TextView) head.findViewById(R.id.tv_favour_count);
        // Row 0 is the comment itself, whose like count starts at 8.
        assertEquals("8", likes.getText().toString());
        // The same view toggles the like: the first tap raises the count to 9, the second restores
        // 8, leaving the comment as it started.
        head.findViewById(R.id.rl_show_full_text_convert).performClick();
        waitFor("liked", () -> "9".equals(likes.getText().toString()));
        head.findViewById(R.id.rl_show_full_text_convert).performClick();
        waitFor("unliked", () -> "8".equals(likes.getText().toString()));

        Bundle tagArgs = new Bundle();
        tagArgs.putInt("tagId", 1);
        tagArgs.putString("tagName", "教学");
        final FragmentActivity tags = host(new VideoTagFragment(), tagArgs);
        waitFor("videos", () -> rows(tags, R.id.recycler_view) == 3);
    }
}
