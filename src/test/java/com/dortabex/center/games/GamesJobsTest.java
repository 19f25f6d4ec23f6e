/*
 * Runs the game, gift, collection, search, ranking, topic and local-game screens under Robolectric
 * against a StubServer that is started and stopped around each test, then waits for each screen to
 * reach an expected state. host attaches a fragment to a bare FragmentActivity. waitFor advances
 * the main looper and re-checks a condition until it holds, because loaded data reaches the views
 * through callbacks posted to the main thread. rows, shown, ofType and find read adapter counts,
 * bound child views and whole view trees. signIn writes encoded account preferences, and setUp
 * empties the account name so every test starts signed out.
 */
package com.dortabex.center.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;

import com.dortabex.center.bean.GiftItemData;
import com.dortabex.center.business.activate.GameInstallRecord;
import com.dortabex.center.business.activate.GameStateManager;
import com.dortabex.center.receiver.PackageChangeReceiver;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.fragment.AddLocalGameFragment;
import com.dortabex.center.ui.fragment.GiftBoxFragment;
import com.dortabex.center.ui.fragment.GiftRobFragment;
import com.dortabex.center.ui.fragment.RankCategoryFragment;
import com.dortabex.center.ui.fragment.SearchResultFragment;
import com.dortabex.center.ui.fragment.ShuoyouListFragment;
import com.dortabex.center.ui.fragment.SpecialTopicFragment;
import com.dortabex.center.ui.inject.InjectManager2;
import com.dortabex.center.ui.widget.AddGameItemView;
import com.dortabex.center.ui.widget.GameListView;
import com.dortabex.center.ui.widget.LocalGameItem;
import com.dortabex.center.ui.widget.ShuoYouItemView;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.CollectionFragment;
import com.dortabex.center.ui.fragment.CollectionListFragment;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PersonEditEvent;
import com.dortabex.center.ui.fragment.GameDetailFragment;
import com.dortabex.center.ui.fragment.GameListFragment;
import com.dortabex.center.ui.fragment.GiftDetailFragment;
import com.dortabex.center.ui.fragment.SearchFragment;
import com.dortabex.center.ui.fragment.ThemeGameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.dortabex.center.TestServer;
import stubdevices.DeviceStandIns;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One short run per game, gift, collection and search job against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class GamesJobsTest {

    /**
     * The account name that signIn stores; it is stored encoded, like the user id.
     */
    private static final String ME = "tester@dortabex.com";
    /**
     * Each test gets its own server from TestServer.start, and tearDown stops it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Clearing the account name makes every test start signed out unless it calls signIn.
        PreferenceHelper.getInstance().putString("key_account_name", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Signs in only by writing the encoded account name and user id into preferences; no request
     * reaches the server.
     */
    private static void signIn() {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(ME));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1001"));
    }

    /**
     * Polls for up to 8 seconds. Each pass idles the main looper for 50 ms of simulated time so
     * posted callbacks run, checks the condition, then sleeps 20 ms of real time so background
     * work can progress. The deadline is checked after the condition, so a condition met on the
     * last pass still counts; on timeout, fail throws with the awaited description.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Attaches the fragment to android.R.id.content of a new, fully set-up FragmentActivity.
     * commitNow adds it synchronously, and the idle runs what its lifecycle posted. A null args
     * leaves the fragment's own arguments untouched.
     */
    private static FragmentActivity host(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Returns -1 while the list or its adapter is missing, so a waitFor on a count keeps
        // polling instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The number of bound rows of one view class in the list. */
    private static int shown(Activity activity, int listId, Class<?> rowClass) {
        // Counts only the children the RecyclerView has actually laid out, not all adapter items;
        // a missing list counts as zero.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        int count = 0;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (rowClass.isInstance(list.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }

    /** The number of rows of one view type in the list's adapter. */
    private static int ofType(Activity activity, int listId, int viewType) {
        // Walks every adapter position, drawn or not. Unlike rows, it needs the list and its
        // adapter to exist already, otherwise the call throws out of the condition.
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == viewType) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void typedGameListShowsTheTypesGames() throws Exception {
        Bundle args = new Bundle();
        args.putInt("type", 2);
        args.putString("title", "射击");
        args.putString("typeid", "1");
        final FragmentActivity activity = host(new GameListFragment(), args);
        // First waits for the adapter to hold at least three items, then for exactly three bound
        // rows of class DownLoadItemView5.
        waitFor("three shooters", () -> rows(activity, R.id.recycler_view) >= 3);
        waitFor("rows drawn", () -> shown(activity, R.id.recycler_view,
                com.dortabex.center.ui.widget.DownLoadItemView5.class) == 3);
    }

    @Test
    public void themeListHasItsHeaderOnce() throws Exception {
        final FragmentActivity activity = host(ThemeGameFragment.newInstance("21", "手柄吃鸡专题"), null);
        // The header is the only bound ImageItemView. The two type counts are read only after it
        // appears, so the adapter has been filled by then.
        waitFor("theme header", () -> shown(activity, R.id.recycler_view,
                com.dortabex.center.ui.widget.ImageItemView.class) == 1);
        assertEquals(3, ofType(activity, R.id.recycler_view, 2001));
        assertEquals(1, ofType(activity, R.id.recycler_view, 2002));
    }

    @Test
    public void claimingAGiftAsksSignedOutUsersToSignIn() throws Exception {
        Bundle args = new Bundle();
        args.putString("gameid", "302");
        final FragmentActivity activity = host(new GiftDetailFragment(), args);
        // ViewGroup.class matches any row container, so this waits for at least two drawn rows
        // whatever their class.
        waitFor("gifts", () -> shown(activity, R.id.recycler_view, ViewGroup.class) >= 2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Clicks the gift button of the first bound row while signed out. The toast must match,
        // and getNextStartedActivity is non-null only if the click launched an activity.
        list.getChildAt(0).findViewById(R.id.btn_gift).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void claimedGiftShowsItsCode() throws Exception {
        signIn();
        Bundle args = new Bundle();
        args.putString("gameid", "302");
        final FragmentActivity activity = host(new GiftDetailFragment(), args);
        waitFor("gifts", () -> shown(activity, R.id.recycler_view, ViewGroup.class) >= 2);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.btn_gift).performClick();
        // After a signed-in claim, the same row's tv_gift_remain is expected to show the claimed
        // code, checked by its prefix.
        waitFor("code", () -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_gift_remain))
                .getText().toString().startsWith("DTX-503"));
    }

    @Test
    public void emptySearchIsRefusedAndTwoCharactersSuggest() throws Exception {
        final FragmentActivity activity = host(new SearchFragment(), new Bundle());
        // With the field still empty, the search click must only toast. Typing two characters
        // afterwards brings up suggestions without another click.
        activity.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edSearch)).setText("王者");
        final ViewGroup suggestions = (ViewGroup) activity.findViewById(R.id.relation_game_container);
        // The suggestion container fills asynchronously, and exactly one child is expected for
        // this text.
        waitFor("suggestion", () -> suggestions.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_relation).getVisibility());
    }

    @Test
    public void collectionSignedOutAsksForSignIn() throws Exception {
        // setUp left the user signed out, so the toast and the started activity are expected as
        // soon as the fragment is attached, without polling.
        FragmentActivity activity = host(new CollectionFragment(), null);
        assertEquals("登录后才能查看收藏哦", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
    }

    @Test
    public void gameDetailCollectsAndUncollects() throws Exception {
        signIn();
        Bundle args = new Bundle();
        args.putString("gameId", "304");
        final FragmentActivity activity = host(new GameDetailFragment(), args);
        // tv_detail_name is looked up until it is non-null, which marks the detail layout as
        // present before the buttons are clicked.
        waitFor("detail", () -> activity.findViewById(R.id.tv_detail_name) != null);
        activity.findViewById(R.id.collectBtn).performClick();
        // The same button toggles: the first click must make CollectManager report game 304 as
        // collected, and the second must clear it again.
        waitFor("collected", () -> CollectManager.getInstance().isGameCollected("304"));
        activity.findViewById(R.id.collectBtn).performClick();
        waitFor("uncollected", () -> !CollectManager.getInstance().isGameCollected("304"));
    }

    @Test
    public void gameDetailSharesToQqThroughItsSheet() throws Exception {
        // Registering a PackageInfo with this package name in the shadow PackageManager makes the
        // app count as installed for the share sheet.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(ZApplication.getAppContext().getPackageManager()).installPackage(qq);
        Bundle args = new Bundle();
        args.putString("gameId", "301");
        final FragmentActivity activity = host(new GameDetailFragment(), args);
        waitFor("detail", () -> activity.findViewById(R.id.tv_detail_name) != null);
        activity.findViewById(R.id.shareBtn).performClick();
        // The share button opens a PopupWindow, which the application shadow records as the latest
        // one.
        android.widget.PopupWindow sheet = shadowOf(activity.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.pop_qq).performClick();
        // The chosen entry must start an ACTION_SEND intent addressed to that package, with the
        // app logo resource URI as its stream and text without a leading space, and the sheet must
        // be dismissed.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("android.resource://com.dortabex.center/mipmap/app_logo", String.valueOf(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertFalse(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(" "));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void sentGameCommentShowsUnderTheGamePage() throws Exception {
        signIn();
        Bundle args = new Bundle();
        args.putString("gameId", "304");
        // SubActivity gets the fragment type and the nested args bundle as extras; game 304 is
        // passed inside args.
        Intent intent = new Intent(ZApplication.getAppContext(), SubActivity.class)
                .putExtra("fragment_type", 4116).putExtra("args", args);
        final SubActivity game = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // The page counts as ready when the latest-comment view exists and no base_loading_view in
        // the whole window is shown.
        waitFor("comments loaded", () -> game.findViewById(R.id.tv_comment_latest) != null
                && find(game.getWindow().getDecorView(), View.class).stream()
                        .noneMatch(v -> v.getId() == R.id.base_loading_view && v.isShown()));
        game.findViewById(R.id.float_btn_main).performClick();
        // Robolectric records started activities but does not launch them, so the editor is built
        // by hand from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        final SubActivity editor = Robolectric.buildActivity(SubActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.edit_common_content)).setText("很好玩的游戏");
        editor.findViewById(R.id.tv_submit_common).performClick();
        // The editor finishing is the sign that submitting completed.
        waitFor("sent", editor::isFinishing);
        // The editor's result code is handed back to the game page by hand, after which the page
        // must list the new comment text.
        shadowOf(game).receiveResult(started.intent, shadowOf(editor).getResultCode(), null);
        waitFor("comment listed", () -> game.findViewById(R.id.tv_common_content) != null
                && "很好玩的游戏".equals(((TextView) game.findViewById(R.id.tv_common_content)).getText().toString()));
    }

    /** All views of one class under root, in layout order. */
    private static <T extends View> java.util.List<T> find(View root, Class<T> type) {
        // A depth-first walk that adds root before its children and visits children in index
        // order, so get(0) is the first match in that order.
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void rankGridReloadsPerCategory() throws Exception {
        final FragmentActivity activity = host(new RankCategoryFragment(), null);
        // Seven category rows are expected, and before any pick the grid holds twelve rows of type
        // 2001.
        waitFor("categories", () -> rows(activity, R.id.left_recycleview) == 7);
        waitFor("all games", () -> ofType(activity, R.id.recycler_view, 2001) == 12);
        final RecyclerView left = (RecyclerView) activity.findViewById(R.id.left_recycleview);
        // getChildAt counts bound children, so 6 and 5 are the seventh and sixth laid-out
        // categories. Each pick must reload the grid to three rows, and clicking hot_layout
        // afterwards must keep the last category's three rows.
        left.getChildAt(6).performClick();
        waitFor("cloud games", () -> ofType(activity, R.id.recycler_view, 2001) == 3);
        left.getChildAt(5).performClick();
        waitFor("sports games", () -> ofType(activity, R.id.recycler_view, 2001) == 3);
        activity.findViewById(R.id.hot_layout).performClick();
        waitFor("still sports", () -> ofType(activity, R.id.recycler_view, 2001) == 3);
    }

    @Test
    public void specialTopicShowsBannerArticlesAndVideos() throws Exception {
        Bundle args = new Bundle();
        args.putString("id", "31");
        final FragmentActivity activity = host(new SpecialTopicFragment(), args);
        // Seven adapter rows are expected, and position 0 must have view type 0.
        waitFor("topic rows", () -> rows(activity, R.id.rv_topic) == 7);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_topic);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        final RecyclerView topicList = list;
        // Scrolling to position 3 lays out position 2, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        topicList.scrollToPosition(3);
        waitFor("article row drawn", () -> topicList.findViewHolderForAdapterPosition(2) != null);
        topicList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShuoyouWebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shuoyouHasLabelTabsAndArticlesOpen() throws Exception {
        final FragmentActivity activity = host(new ShuoyouListFragment(), null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.shuoyou_vp);
        // The pager's adapter only appears once loading is done, so both its presence and its
        // count of five pages are polled.
        waitFor("label tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("攻略", pager.getAdapter().getPageTitle(1).toString());
        // find walks the whole pager, so it sees article rows on any page the pager has already
        // created.
        waitFor("articles", () -> find(pager, ShuoYouItemView.class).size() > 0);
        find(pager, ShuoYouItemView.class).get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShuoyouWebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grabListMarksInstalledGamesAndClaimsGoToTheBox() throws Exception {
        // The game is installed before the fragment is hosted, so the list can mark it when it
        // loads.
        DeviceStandIns.installGame("com.tencent.tmgp.sgame", "王者荣耀");
        signIn();
        final FragmentActivity activity = host(new GiftRobFragment(), null);
        waitFor("gifts", () -> ofType(activity, R.id.recycler_view, 0) >= 7);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Counts marks among bound rows only, so exactly two of the rows laid out must show
        // tv_gift_installed.
        waitFor("installed marks", () -> {
            int marked = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_gift_installed).getVisibility() == View.VISIBLE) {
                    marked++;
                }
            }
            return marked == 2;
        });
        // Claiming the first gift must toast a code with this prefix. The gift box, hosted in a
        // second activity, must then have a row showing the same prefix.
        list.getChildAt(0).findViewById(R.id.btn_gift).performClick();
        waitFor("claimed", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("DTX-501"));
        final FragmentActivity box = host(new GiftBoxFragment(), null);
        waitFor("deposit box", () -> {
            RecyclerView boxList = (RecyclerView) box.findViewById(R.id.recycler_view);
            for (int i = 0; boxList != null && i < boxList.getChildCount(); i++) {
                TextView code = (TextView) boxList.getChildAt(i).findViewById(R.id.tv_gift_remain);
                if (code != null && code.getText().toString().startsWith("DTX-501")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void collectionListsGamesAndArticles() throws Exception {
        signIn();
        final FragmentActivity activity = host(new CollectionFragment(), null);
        // Signed in, the collection must show exactly one row of type 2001 and one of type 2002.
        waitFor("collected game", () -> ofType(activity, R.id.recycler_view, 2001) == 1);
        assertEquals(1, ofType(activity, R.id.recycler_view, 2002));
    }

    @Test
    public void addingAnInstalledAppTogglesItInMyGames() throws Exception {
        DeviceStandIns.installGame("com.example.racer", "Racer");
        // a game the phone came with
        shadowOf(ZApplication.getAppContext().getPackageManager()).getInternalMutablePackageInfo("com.example.racer")
                .applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        final FragmentActivity activity = host(new AddLocalGameFragment(), null);
        waitFor("installed game row", () -> find(activity.getWindow().getDecorView(), AddGameItemView.class).size() == 1);
        final View decor = activity.getWindow().getDecorView();
        // lets the reload that onResume posts 200 ms later finish first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // This real-time sleep gives background work started by that reload time to finish before
        // the row is polled again.
        Thread.sleep(300);
        waitFor("reloaded row", () -> find(decor, AddGameItemView.class).size() == 1);
        // The add button's label toggles between the two asserted texts, and the added apps in
        // InjectManager2 gain or lose the package with each click.
        assertEquals("添加", find(decor, AddGameItemView.class).get(0).addButton.getText().toString());
        find(decor, AddGameItemView.class).get(0).addButton.performClick();
        waitFor("added", () -> "移除".equals(find(decor, AddGameItemView.class).get(0).addButton.getText().toString()));
        assertTrue(InjectManager2.getInstance().getAddedApps().getInfos().containsKey("com.example.racer"));
        // A separate GameListView in a new activity must list the added app, so the addition is
        // visible outside the add screen too.
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GameListView panel = new GameListView(tab);
        tab.setContentView(panel);
        waitFor("added app in my games", () -> find(panel, LocalGameItem.class).size() == 1);
        find(decor, AddGameItemView.class).get(0).addButton.performClick();
        waitFor("removed", () -> "添加".equals(find(decor, AddGameItemView.class).get(0).addButton.getText().toString()));
        assertFalse(InjectManager2.getInstance().getAddedApps().getInfos().containsKey("com.example.racer"));
    }

    @Test
    public void searchResultsHaveFiveTabs() throws Exception {
        Bundle args = new Bundle();
        args.putString("searchKey", "和平");
        args.putInt("position", 0);
        final FragmentActivity activity = host(new SearchResultFragment(), args);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_container);
        // The tab count and titles are asserted at once, because they exist right after hosting;
        // only the all-tab groups are awaited.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("专区", pager.getAdapter().getPageTitle(3).toString());
        waitFor("all-tab groups", () -> ofType(activity, R.id.recycler_view, 2001) >= 2);
    }

    @Test
    public void myGamesPanelPutsTheLastPlayedFirst() throws Exception {
        DeviceStandIns.installGame("com.tencent.tmgp.pubgmhd", "和平精英");
        DeviceStandIns.installGame("com.tencent.tmgp.sgame", "王者荣耀");
        // The second game opened is the last played, so it must be the first item in the panel.
        GameStateManager.getInstance().recordGameOpened("com.tencent.tmgp.pubgmhd");
        GameStateManager.getInstance().recordGameOpened("com.tencent.tmgp.sgame");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GameListView panel = new GameListView(activity);
        activity.setContentView(panel);
        waitFor("two games", () -> find(panel, LocalGameItem.class).size() == 2);
        TextView first = (TextView) find(panel, LocalGameItem.class).get(0).findViewById(R.id.tv_game_name);
        assertEquals("王者荣耀", first.getText().toString());
    }

    @Test
    public void collectedPostsAreSelectedAllAndDeleted() throws Exception {
        signIn();
        final FragmentActivity activity = host(CollectionListFragment.newInstance("1001"), null);
        waitFor("collected posts", () -> rows(activity, R.id.recycler_view) == 4);
        // The event is posted directly on the bus with two new, unattached TextViews. The idle
        // runs any work it posted before the delete bar is checked.
        BusProvider.post(new PersonEditEvent(3, new TextView(activity), new TextView(activity)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_all_layout).getVisibility());
        // Select-all over the four rows must update the count label, and deleting must then leave
        // the adapter with no rows.
        activity.findViewById(R.id.selectAllImageView).performClick();
        assertEquals("已选4个内容", ((TextView) activity.findViewById(R.id.selectSize)).getText().toString());
        activity.findViewById(R.id.delBtn).performClick();
        waitFor("all deleted", () -> rows(activity, R.id.recycler_view) == 0);
    }

    @Test
    public void aDownloadedGameIsRecordedWhenItInstalls() throws Exception {
        Bundle args = new Bundle();
        args.putInt("type", 2);
        args.putString("typeid", "1");
        final FragmentActivity activity = host(new GameListFragment(), args);
        waitFor("rows drawn", () -> shown(activity, R.id.recycler_view, com.dortabex.center.ui.widget.DownLoadItemView5.class) == 3);
        // The first bound row's download button is kept, so its label can be read as the state
        // changes.
        View download = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.btn_download);
        download.performClick();
        // Polls until the task stored under id 301 reports FINISH. The following second of idle
        // lets the button move to the install label.
        waitFor("downloaded", () -> com.lzy.okhttpserver.download.b.a().getTask("301").getState() == com.lzy.okhttpserver.download.a.FINISH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.game_install), ((android.widget.TextView) download).getText().toString());
        download.performClick();
        // Clicking again must start an activity whose MIME type is the Android package archive
        // type.
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        DeviceStandIns.installGame("com.tencent.tmgp.pubgmhd", "和平精英");
        // The receiver is called directly with ACTION_PACKAGE_ADDED and a package: URI naming the
        // installed game.
        new PackageChangeReceiver().onReceive(ZApplication.getAppContext(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.tencent.tmgp.pubgmhd")));
        // The install time must then be recorded, a ConfirmDialog must be the latest dialog, and
        // the same button must read the open label.
        assertTrue(GameInstallRecord.getInstallTime("com.tencent.tmgp.pubgmhd") > 0);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dortabex.center.ui.widget.ConfirmDialog);
        assertEquals(activity.getString(R.string.game_open), ((android.widget.TextView) download).getText().toString());
    }
}
