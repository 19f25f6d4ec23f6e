/*
 * Robolectric tests that each drive one key-mapping screen against the server from TestServer and,
 * where needed, a MappingServicePeer reached through SocketClient. setUp stores an encoded account
 * name and user id through PreferenceHelper, and some tests replace the account name. Helpers
 * install a launchable package, connect the mapping service and wait, lay out an activity at
 * 1080x1920 so list children exist, and find the first EditText in a dialog. Results are checked
 * on the screens and, for writes, by reading the server's KeymapActions area or dispatching
 * requests to the server directly.
 */
package com.dortabex.center.keymap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Bundle;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CheckConnectActivity1;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.SelectMyKeyActivity;
import com.dortabex.center.bean.KeyPositionLibraryPageBean;
import com.dortabex.center.bean.SelectRegionTopicBean;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunityPublishKeyPostActivity;
import com.dortabex.center.ui.activity.KeyPositionLibraryActivity;
import com.dortabex.center.ui.activity.SelectRegionActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.fragment.KeyPositionSquareFragment;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.widget.CheckConnectView;
import com.dortabex.center.ui.widget.KeyPositionPostItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import stubdevices.MappingServicePeer;
import stubserver.KeymapActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One short run per key-mapping job against the backend and mapping-service stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapJobsTest {

    /**
     * Package the checklist test installs and launches and the template test passes as packName.
     */
    private static final String GAME = "com.tencent.tmgp.sgame";

    private StubServer server;
    /**
     * Set only by tests that call connectMappingService, so tearDown stops it only when it exists.
     */
    private MappingServicePeer peer;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Stored through StringUtils.encode, the same form later tests use when they replace the
        // account name.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("demo@dortabex.com"));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1100"));
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.stop();
        }
        SocketClient.getInstance().disconnect();
        server.stop();
    }

    /**
     * Registers pkg with the shadow package manager and gives it a pkg.Main activity with a
     * MAIN/LAUNCHER filter, so a launch intent for the package can resolve. Without the filter the
     * package is installed but has no launcher entry.
     */
    private void installGame(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Starts the peer and stores it for tearDown, then connects the shared SocketClient and blocks
     * until SocketClient.isConnect turns true.
     */
    private void connectMappingService() throws Exception {
        peer = new MappingServicePeer("2.1.0");
        peer.start();
        SocketClient.getInstance().connect();
        waitFor("mapping service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketClient.isConnect;
            }
        });
    }

    @Test
    public void checklistTicksRowsAndLaunchesWhenAllMet() throws Exception {
        installGame(GAME);
        // The test starts with both needs unmet: overlay permission denied and ADB off in both
        // tables, so both rows begin at open state 0.
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckConnectActivity1.class);
        intent.putExtra("titleHintStr", "启动这个游戏你还需要：");
        // type 2 with pkg is the mode in which the checklist is expected to launch GAME once every
        // row is met. The hint text is only displayed.
        intent.putExtra("type", 2);
        intent.putExtra("pkg", GAME);
        ActivityController<CheckConnectActivity1> controller = Robolectric.buildActivity(CheckConnectActivity1.class, intent).setup();
        CheckConnectActivity1 activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckConnectView floatRow = activity.findViewById(R.id.float_layout);
        CheckConnectView usbRow = activity.findViewById(R.id.usb_layout);
        assertEquals(View.VISIBLE, floatRow.getVisibility());
        assertEquals(0, floatRow.getOpenState());
        assertEquals(0, usbRow.getOpenState());

        // overlay permission given: its row is ticked, the game still waits for USB and mapping
        ShadowSettings.setCanDrawOverlays(true);
        // Cycling pause() and resume() is how the test makes the screen re-read the overlay
        // permission after it changes. The USB row stays 0 and the activity stays open.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, floatRow.getOpenState());
        assertEquals(0, usbRow.getOpenState());
        assertFalse(activity.isFinishing());

        // the screen reads the flag through Settings.Secure, which on a phone forwards to Global
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // All three needs are now met: overlay permission, ADB in both tables and a live mapping
        // link.
        connectMappingService();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A started intent may name its target by component or only by package, so whichever is
        // present is compared with GAME and unrelated intents are skipped.
        while (launched != null && !GAME.equals(launched.getComponent() == null ? launched.getPackage() : launched.getComponent().getPackageName())) {
            launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The needs are asserted one by one before the launch check, so a failure names which one
        // was missing.
        assertTrue("adb ready", activity.isAdbReady());
        assertTrue("mapping", SocketClient.isConnect);
        assertTrue("can launch", com.dortabex.center.utils.GameSessionUtils.canLaunch(activity, GAME));
        assertTrue("game launched", launched != null);
        // The checklist is expected to finish itself after launching the game and to tick the USB
        // row.
        assertTrue(activity.isFinishing());
        assertEquals(1, usbRow.getOpenState());
        // At least two reports must reach KeymapActions. They can arrive after the launch, so the
        // count is polled.
        waitFor("reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.area(KeymapActions.class).reports().size() >= 2;
            }
        });
    }

    @Test
    public void selectMyKeyListsTheGamesTemplates() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMyKeyActivity.class);
        intent.putExtra("packName", GAME);
        final SelectMyKeyActivity activity = Robolectric.buildActivity(SelectMyKeyActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor("templates", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must settle at exactly two templates for GAME; a third or a missing one
                // keeps the wait going.
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }
    @Test
    public void cloudKeyManagerRenamesAndReturnsTheChosenTemplate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class);
        // SubActivity is opened with fragment_type 4162 and an args Bundle with forResult true,
        // the choosing mode in which a row click below finishes with a result.
        intent.putExtra("fragment_type", 4162);
        Bundle args = new Bundle();
        args.putBoolean("forResult", true);
        intent.putExtra("args", args);
        final SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.cloud_key_recycler);
        waitFor("cloud keys", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // Rows have no views until the decor is measured and laid out, so getChildAt(0) would be
        // null without this.
        layout(activity);
        assertEquals("创建人：演示账号", ((TextView) list.getChildAt(0).findViewById(R.id.item_cloud_key_person)).getText().toString());

        // choosing mode lists only the user's own templates; rename the second through its menu
        list.getChildAt(1).findViewById(R.id.item_cloud_key_more_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a menu at the bottom of the screen on an opaque background
        assertEquals(android.view.Gravity.BOTTOM, ShadowDialog.getLatestDialog().getWindow().getAttributes().gravity);
        // The menu container is taken as the rename item's parent so its background opacity can be
        // checked.
        View menu = (View) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_key_rename).getParent();
        assertEquals(android.graphics.PixelFormat.OPAQUE, menu.getBackground().getOpacity());
        ShadowDialog.getLatestDialog().findViewById(R.id.cloud_key_rename).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        // The input is found by walking the dialog's decor view rather than looked up by id.
        EditText input = findEditText(rename.getWindow().getDecorView());
        input.setText("我的团战键位");
        rename.findViewById(R.id.ok).performClick();
        // The rename is confirmed on the server side: any stored cloud key whose templateName
        // equals the new name ends the wait.
        waitFor("renamed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < server.area(KeymapActions.class).cloudKeys().size(); i++) {
                    if (server.area(KeymapActions.class).cloudKeys().get(i).getAsJsonObject()
                            .get("templateName").getAsString().equals("我的团战键位")) {
                        return true;
                    }
                }
                return false;
            }
        });

        // choosing a row returns it with its key data
        list.getChildAt(0).performClick();
        waitFor("result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The chosen row comes back with result code 8200 and its key data as JSON text in
        // mapping_data, marked by joystickTemplateList.
        assertEquals(8200, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("mapping_data").contains("joystickTemplateList"));
    }

    @Test
    public void publishedCloudTemplateGoesOutWithItsKeys() throws Exception {
        // Replaces the setUp account; with this one the manager is expected to list exactly one
        // cloud key, and the post is published under it.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("fragment_type", 4162);
        final SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.cloud_key_recycler);
        waitFor("cloud keys", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(activity);
        list.getChildAt(0).findViewById(R.id.item_cloud_key_publish).performClick();
        // The one-element array lets the lambda store the intent it polls for, since a lambda
        // cannot assign an enclosing local.
        final Intent[] editor = new Intent[1];
        waitFor("editor", () -> (editor[0] = shadowOf(activity).getNextStartedActivity()) != null);
        CommunityPublishKeyPostActivity publish = Robolectric.buildActivity(CommunityPublishKeyPostActivity.class, editor[0]).setup().get();
        ((EditText) publish.findViewById(R.id.et_title)).setText("原神探索键位");
        ((EditText) publish.findViewById(R.id.et_content)).setText("分享我的探索键位");
        publish.findViewById(R.id.layout_select_region).performClick();
        // The region picker was started for a result, so it is built from that intent and its
        // result is fed back with receiveResult as the system would.
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        final SelectRegionActivity picker = Robolectric.buildActivity(SelectRegionActivity.class, pick.intent).setup().get();
        final RecyclerView regions = picker.findViewById(R.id.recycler_view);
        waitFor("regions", () -> regions.getAdapter() != null && regions.getAdapter().getItemCount() > 1);
        layout(picker);
        // Index 1 exists because the wait above required more than one region.
        regions.getChildAt(1).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        shadowOf(publish).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        publish.findViewById(R.id.tv_publish).performClick();
        // Publishing counts as done when the editor finishes.
        waitFor("published", publish::isFinishing);

        // The region is read back from the picker's result so the server query uses the same
        // region id the post was filed under.
        SelectRegionTopicBean region = (SelectRegionTopicBean) shadowOf(picker).getResultIntent().getSerializableExtra("selectRegionTopicBean");
        HashMap<String, String> query = new HashMap<>();
        // Calls the server's bbsPostList handler directly through dispatch, with the account and
        // the chosen region id among its positional arguments. The first row is taken as the new
        // post, whose id then fetches its detail.
        JsonObject row = JsonParser.parseString(server.dispatch("bbsPostList", Arrays.asList("tester@dortabex.com", "1", "10",
                region.getRegionId(), "2", "1"), query)).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject();
        JsonObject post = JsonParser.parseString(server.dispatch("bbsPostDetail", Arrays.asList(row.get("postId").getAsString()), query))
                .getAsJsonObject().getAsJsonObject("data");
        // The post must carry templateId t3001 in keyMap and key JSON containing
        // joystickTemplateList, the same marker the chosen template returned above.
        assertEquals("t3001", post.getAsJsonObject("keyMap").get("templateId").getAsString());
        assertTrue(post.get("keyJson").getAsString().contains("joystickTemplateList"));

        // the template's platform library lists the post first, with its author
        KeyPositionLibraryPageBean platform = new KeyPositionLibraryPageBean();
        // A library page bean with client type 1 and key type 1 is passed in the page extra to
        // open that platform's list.
        platform.setKeyClientType(1);
        platform.setKeyType(1);
        final KeyPositionLibraryActivity library = Robolectric.buildActivity(KeyPositionLibraryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KeyPositionLibraryActivity.class).putExtra("page", platform)).setup().get();
        final android.widget.ListView rows = library.findViewById(R.id.key_library_list);
        // The wait only needs one row. The asserts then require the new post first, with the
        // author nickname supplied by the server.
        waitFor("library", () -> rows.getAdapter().getCount() > 0);
        layout(library);
        assertEquals("原神探索键位", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_post_name)).getText().toString());
        assertEquals("测试玩家", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void keySquareShowsHeaderHotItemsAndFeed() throws Exception {
        // A plain FragmentActivity hosts the fragment, and commitNow adds it synchronously so its
        // views exist before findViewById.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final KeyPositionSquareFragment fragment = new KeyPositionSquareFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor("feed and header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getAdapter();
                // The wait samples three positions. The full expected layout is 18 items: 2001 at
                // 0, 2002 at 1, 2003 at 2 and 7, 2004 at 3 to 6, and 2005 at 8 to 17, asserted in
                // full below.
                return adapter != null && adapter.getItemCount() == 18 && adapter.getItemViewType(3) == 2004
                        && adapter.getItemViewType(0) == 2001 && adapter.getItemViewType(7) == 2003;
            }
        });
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2002, adapter.getItemViewType(1));
        assertEquals(2003, adapter.getItemViewType(2));
        for (int i = 3; i < 7; i++) {
            assertEquals(2004, adapter.getItemViewType(i));
        }
        for (int i = 8; i < 18; i++) {
            assertEquals(2005, adapter.getItemViewType(i));
        }
        layout(activity);
        assertTrue(list.getChildCount() > 0);
        // Position 3 is the first 2004 item. findViewByPosition returns it only because layout ran
        // above.
        View card = list.getLayoutManager().findViewByPosition(3);
        long now = SystemClock.uptimeMillis();
        float x = card.getWidth() / 2f;
        float y = card.getHeight() / 2f;
        // A down and an up at the card's centre 50 ms apart make a tap that goes through the
        // view's touch handling rather than performClick.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonWebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void platformLibraryListsThatPlatformsKeyPostsAndOpensOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KeyPositionSquareFragment()).commitNow();
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor("platform entries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                && list.getAdapter().getItemViewType(1) == 2002);
        layout(activity);
        // Child 1 of the list is the 2002 row, and its second child is the platform entry that
        // opens the keyboard-and-mouse library.
        android.view.ViewGroup platforms = (android.view.ViewGroup) list.getChildAt(1);
        platforms.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        final KeyPositionLibraryActivity library = Robolectric.buildActivity(KeyPositionLibraryActivity.class, intent).setup().get();
        assertEquals("安卓键鼠", ((android.widget.TextView) library.findViewById(R.id.tv_title)).getText().toString());
        final android.widget.ListView rows = library.findViewById(R.id.key_library_list);
        // Exactly two posts are expected for this platform, and the first shows the key type text
        // checked below.
        waitFor("keyboard posts", () -> rows.getAdapter().getCount() == 2);
        layout(library);
        KeyPositionPostItemView row = (KeyPositionPostItemView) rows.getChildAt(0);
        assertEquals("键鼠", ((android.widget.TextView) row.findViewById(R.id.key_type_text)).getText().toString());
        long now = SystemClock.uptimeMillis();
        // The tap is placed a quarter of the way down the row rather than at its centre, again
        // sent as raw touch events.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getHeight() / 4f, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getHeight() / 4f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(library).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), post.getComponent().getClassName());
        // The opened post is recognised only by its post URL appearing in the intent's extras.
        assertTrue(post.getExtras().toString().contains("https://www.gamepad-web.example/bs/#/post/5029"));
        library.findViewById(R.id.iv_back).performClick();
        assertTrue(library.isFinishing());
    }

    @Test
    public void keySquareShowsMessageCountAndActivityIconOpensItsPage() throws Exception {
        // With this account the square must show a message badge of 3 and make the floating
        // activity layout visible. Both are filled after the fragment loads, so they are polled
        // together.
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("tester@dortabex.com"));
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new KeyPositionSquareFragment()).commitNow();
        final android.widget.TextView count = activity.findViewById(R.id.msg_count);
        final View floatLayout = activity.findViewById(R.id.float_layout);
        waitFor("message badge and activity icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE
                        && floatLayout.getVisibility() == View.VISIBLE;
            }
        });
        activity.findViewById(R.id.float_imageview).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Comparing by class-name string is the same check as
        // CommonWebviewActivity.class.getName().
        assertEquals("com.dortabex.center.ui.activity.CommonWebviewActivity", started.getComponent().getClassName());
        assertTrue(started.getExtras().toString().contains("https://www.gamepad-web.example/activity"));
    }

    /**
     * Measures the decor view at exactly 1080 by 1920, lays it out there and runs posted work, so
     * lists bind their children and views get real sizes. Tests call it before getChildAt,
     * findViewByPosition or touch coordinates, such as card.getWidth() / 2f, which needs a width.
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order. It returns null when the
     * tree has none, and a leaf that is not an EditText ends its branch.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
