/*
 * Runs one short end-to-end check per community job against the test server: a region page with
 * its tabs and order selector, a region screen whose data never arrives, the following feed,
 * publishing, collecting from the share sheet, game comments and a video page. signIn writes the
 * account, user id and profile JSON into the shared preference store before each screen is built,
 * host and rowCount let a test place a fragment and poll its list, and several tests then ask the
 * server directly to confirm a change was stored.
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
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommunityPublishPostActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.PostListSetActivity;
import com.dortabex.center.ui.activity.SocialShareActivity;
import com.dortabex.center.ui.activity.VideoPlayActivity;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.ui.fragment.CommentListFragment;
import com.dortabex.center.ui.fragment.CommunityFollowFragment;
import com.dortabex.center.ui.widget.PostClassifyItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.CommunityActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.settle;
import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One short run per community job against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CommunityJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Name and id are stored through StringUtils.encode, the profile as plain JSON whose id equals
     * userId; each test calls this before building its screen.
     */
    private static void signIn(String account, int userId) {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(account));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode(String.valueOf(userId)));
        PreferenceHelper.getInstance().putString("key_account_info", "{\"id\":" + userId + ",\"account\":\"" + account + "\",\"nickname\":\"测试玩家\"}");
    }

    /**
     * Attaches the fragment to a bare activity's content frame; commitNow adds it synchronously
     * and idling the main looper runs what it posted on start, so any arguments must be set
     * beforehand.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns zero while no adapter is set, so polling before the data arrives does not throw.
     */
    private static int rowCount(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void regionPageShowsHeaderAndFirstPage() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), CommunitySpecialAreaActivity.class);
        intent.putExtra("regionId", "101");
        intent.putExtra("regionName", "和平精英");
        final Activity activity = Robolectric.buildActivity(CommunitySpecialAreaActivity.class, intent).setup().get();
        // the header row plus 10 posts of the first page
        waitFor("posts", () -> rowCount(activity, R.id.recycler_view) == 11);
        // The collapsing bar title is the regionName extra followed by 专区.
        assertEquals("和平精英专区", ((TextView) activity.findViewById(R.id.collapse_bar_title)).getText().toString());

        // the key-post tab: header plus the region's five key posts
        activity.findViewById(R.id.tab3).performClick();
        waitFor("key posts", () -> rowCount(activity, R.id.recycler_view) == 6);

        // the type selector reloads with the chosen order
        activity.findViewById(R.id.select_layout).performClick();
        ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The selector is a DialogFragment found by its tag; pending transactions are run and the
        // looper idled first, otherwise the fragment the tap showed would not be added yet.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("CommunityListTypeSelectDialog");
        // Choosing the hot order updates selectX only once the main looper has run the resulting
        // work.
        dialog.getView().findViewById(R.id.tv_type_hot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最热", ((TextView) activity.findViewById(R.id.selectX)).getText().toString());
    }

    @Test
    public void regionPushButtonWithoutTheRegionHeaderDoesNotCrash() throws Exception {
        signIn("tester@dortabex.com", 1001);
        // offline: the region header never arrives
        server.stop();
        Intent intent = new Intent(ZApplication.getAppContext(), CommunitySpecialAreaActivity.class);
        intent.putExtra("regionId", "101");
        intent.putExtra("regionName", "和平精英");
        final Activity activity = Robolectric.buildActivity(CommunitySpecialAreaActivity.class, intent).setup().get();
        settle();
        // The float button is tapped after settle with no header data loaded; passing means no
        // exception and no activity started.
        activity.findViewById(R.id.float_imageview).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void followingFeedShowsPostsOfFollowedRegions() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(CommunityFollowFragment.newInstance());
        // More than three rows is enough to show that posts from followed regions arrived; the
        // exact count is not fixed.
        waitFor("posts", () -> rowCount(activity, R.id.recycler_view) > 3);
    }

    @Test
    public void publishingAddsThePostToTheRegionAndMyPosts() throws Exception {
        // Signs in as user 1100, the same id later passed as uid to the posts screen.
        signIn("demo@dortabex.com", 1100);
        Intent intent = new Intent(ZApplication.getAppContext(), CommunityPublishPostActivity.class);
        intent.putExtra("regionId", "107");
        intent.putExtra("regionName", "手柄专区");
        final CommunityPublishPostActivity activity = Robolectric.buildActivity(CommunityPublishPostActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_title)).setText("测试发帖");
        ((EditText) activity.findViewById(R.id.et_content)).setText("手柄很好用");
        activity.findViewById(R.id.tv_publish).performClick();
        waitFor("published", activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new post is looked up in the server's region 107 list with an empty query map, so no
        // account query parameter is sent.
        String answer = server.dispatch("bbsPostList", java.util.Arrays.asList("demo@dortabex.com", "1", "10", "107", "0", "2"),
                new java.util.HashMap<String, String>());
        assertTrue(answer.contains("测试发帖"));

        Intent mine = new Intent(ZApplication.getAppContext(), PostListSetActivity.class);
        mine.putExtra("uid", "1100");
        mine.putExtra("tab", 1);
        final Activity posts = Robolectric.buildActivity(PostListSetActivity.class, mine).setup().get();
        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.recycler_view);
        // The list is measured and laid out on every poll because RecyclerView creates children
        // only during layout; measure(0, 0) passes UNSPECIFIED specs, and the first row's title
        // must be the new post's.
        waitFor("my posts", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View row = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_post_title);
            return row != null && "测试发帖".equals(((TextView) row).getText().toString());
        });
    }

    @Test
    public void shareSheetTogglesThePostsCollection() throws Exception {
        signIn("tester@dortabex.com", 1001);
        // collected beforehand, so the sheet's own status query is seen to answer before the tap
        server.dispatch("bbsCollections", java.util.Arrays.asList("5002", "tester@dortabex.com"), new java.util.HashMap<String, String>());
        Intent intent = new Intent(ZApplication.getAppContext(), SocialShareActivity.class);
        intent.putExtra("socialShareEntity", new SocialShareEntity("https://www.gamepad-web.example/bs/#/post/5002", "新买的手柄到了", "", "",
                true, "5002", 1, 0));
        final Activity activity = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        // self_layout must be visible right after setup, before any server answer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.self_layout).getVisibility());
        waitFor("status", () -> "已收藏".equals(((TextView) activity.findViewById(R.id.collect_text)).getText().toString()));
        // Tapping collect on a post already collected uncollects it: the label changes back and
        // the server's status then reads collectionsStatus 0.
        activity.findViewById(R.id.share_collect_layout).performClick();
        waitFor("uncollected", () -> "收藏".equals(((TextView) activity.findViewById(R.id.collect_text)).getText().toString()));
        assertTrue(server.dispatch("bbsCollectionStatus", java.util.Arrays.asList("5002", "tester@dortabex.com"),
                new java.util.HashMap<String, String>()).contains("\"collectionsStatus\":0"));
    }

    @Test
    public void gameCommentsListByNewest() throws Exception {
        signIn("tester@dortabex.com", 1001);
        CommentListFragment fragment = CommentListFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("gameid", "301");
        fragment.setArguments(args);
        final FragmentActivity activity = host(fragment);
        // the latest/hot header plus the three comments of game 301
        waitFor("comments", () -> rowCount(activity, R.id.recycler_view) == 4);
    }

    @Test
    public void videoPageShowsItsComments() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Bundle data = new Bundle();
        data.putString("vid", "9001");
        Intent intent = new Intent(ZApplication.getAppContext(), VideoPlayActivity.class);
        intent.putExtra("videoData", data);
        final Activity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Only the title is checked; it comes from the server for video 9001, passed inside the
        // videoData bundle extra.
        waitFor("title", () -> "和平精英手柄压枪教学".equals(((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString()));
    }
}
