/*
 * Runs the personal-area screens under Robolectric against a StubServer started for each test,
 * with one test per job. The jobs are the me tab, another user's homepage and follow button,
 * settings switches, the real-name check, account deletion, help and feedback pages, privacy, the
 * rights center, post and fan lists, profile editing, and mapping reset over SocketClient.
 * signIn() writes the account into PreferenceHelper before a screen is built. Fragments are shown
 * through host() and SubActivity pages through subPage(); activities started for a result are
 * built from the recorded intent and answered with deliver(). Outcomes are checked on screen and
 * by querying the server through dispatch() or area().
 */
package com.dortabex.center.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CustomerServiceCenterActivity;
import com.dortabex.center.ui.activity.ImagePickerActivity;
import com.dortabex.center.ui.activity.ModifyAccountActivity;
import com.dortabex.center.ui.activity.PostListSetActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.activity.NameVerifyActivity;
import com.dortabex.center.ui.activity.PrivacySettingActivity;
import com.dortabex.center.ui.fragment.FeedbackEditFragment;
import com.dortabex.center.ui.fragment.RightsCenterFragment;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.fragment.DeleteUserTwoFragment;
import com.dortabex.center.ui.fragment.PersonalCenterFragment;
import com.dortabex.center.ui.fragment.SettingFragment;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.widget.dialog.DeleteUserCheckDialog;
import com.dortabex.center.ui.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import stubdevices.MappingServicePeer;
import stubserver.PersonalActions;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One short run per personal job against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class PersonalJobsTest {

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
     * Signs in by writing three preferences: the account name and the user id, both passed through
     * StringUtils.encode, and a JSON account info holding the same id and account; call it before
     * building the screen under test.
     */
    private static void signIn(String account, int userId) {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(account));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode(String.valueOf(userId)));
        // For userId 1001 the info reads {"id":1001,"account":"<account>"}.
        PreferenceHelper.getInstance().putString("key_account_info", "{\"id\":" + userId + ",\"account\":\"" + account + "\"}");
    }

    /**
     * Hosts a fragment in a plain FragmentActivity's content view; commitNow attaches it
     * synchronously, and the idle runs whatever it posts while starting.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads a TextView's text by id, and throws if the view is missing or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabSignedOutShowsThePrompt() {
        FragmentActivity activity = host(new PersonalCenterFragment());
        // Without signIn, the card must show the sign-in prompt, "- -" for the counts and no coin
        // row.
        assertEquals("登录/注册", text(activity, R.id.userName));
        assertEquals("- -", text(activity, R.id.followTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.youbiLayout).getVisibility());
    }

    @Test
    public void meTabShowsTheAccountFromTheServer() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new PersonalCenterFragment());
        // The waits cover the account request; the remaining counts are read once the coins have
        // appeared: 3 unread messages, 1 followed, 2 fans.
        waitFor("nickname", () -> "测试玩家".equals(text(activity, R.id.userName)));
        waitFor("coins", () -> "320".equals(text(activity, R.id.youbi_count)));
        assertEquals("3", text(activity, R.id.msgNoReadTextView));
        assertEquals("1", text(activity, R.id.followTextView));
        assertEquals("2", text(activity, R.id.fansTextView));
    }

    @Test
    public void fansRowWithoutAccountDataOpensNothing() {
        // the stand-in knows no such account, so the user center request fails
        signIn("nobody@dortabex.com", 9999);
        FragmentActivity activity = host(new PersonalCenterFragment());
        // No account data exists for this id, so tapping the fans row must start no activity.
        activity.findViewById(R.id.fansLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void followButtonChangesTheServerAndTheButton() throws Exception {
        signIn("tester@dortabex.com", 1001);
        // Opens user 1003 on tab 1 as a user whom the signed-in account does not yet follow.
        Intent intent = new Intent(ZApplication.getAppContext(), PersonalHomepageFirstActivity.class);
        intent.putExtra("uid", "1003");
        intent.putExtra("tab", 1);
        final Activity activity = Robolectric.buildActivity(PersonalHomepageFirstActivity.class, intent).setup().get();
        // The button must be visible and read "+关注" before the click, then read "已关注" once the
        // server confirms.
        waitFor("follow button", () -> activity.findViewById(R.id.followBtn).getVisibility() == View.VISIBLE
                && "+关注".equals(text(activity, R.id.followBtn)));
        activity.findViewById(R.id.followBtn).performClick();
        waitFor("followed", () -> "已关注".equals(text(activity, R.id.followBtn)));
    }

    /**
     * The fixed 360x640 dp xxhdpi screen keeps pixel distances stable: at density 3, the 300 px
     * scroll below equals 100 dp.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void hiddenTotalsShowAsStarsAndTheCollapsedBarFadesInOnScroll() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), PersonalHomepageFirstActivity.class);
        // User 1002's totals are hidden, so the fans count in the header must read "****".
        intent.putExtra("uid", "1002");
        final Activity activity = Robolectric.buildActivity(PersonalHomepageFirstActivity.class, intent).setup().visible().get();
        waitFor("header", () -> {
            View header = activity.findViewById(R.id.fansTextView);
            return header != null && "****".equals(((TextView) header).getText().toString());
        });
        // the launcher's screen: the collapsed bar is hidden at rest and fades in as the list scrolls up
        shadowOf(Looper.getMainLooper()).idle();
        // At rest, both views of the collapsed bar must be fully transparent.
        assertEquals(0f, activity.findViewById(R.id.header2Top).getAlpha(), 0f);
        assertEquals(0f, activity.findViewById(R.id.header2Bg1).getAlpha(), 0f);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).scrollBy(0, 300);
        // Scrolling the list up by 300 px must bring the collapsed bar to half opacity, within
        // 0.01.
        assertEquals(0.5f, activity.findViewById(R.id.header2Top).getAlpha(), 0.01f);
    }

    @Test
    public void oldKeyAdapterSwitchIsSaved() {
        FragmentActivity activity = host(new SettingFragment());
        SwitchButton oldKeys = (SwitchButton) activity.findViewById(R.id.cb_switch_old_keyadapterView);
        // Turning the old key-adapter switch on must store true under a key named like its view id
        // and must set AppState.isGuideShown.
        oldKeys.setChecked(true);
        assertTrue(PreferenceHelper.getInstance().getBoolean("cb_switch_old_keyadapterView", false));
        assertTrue(AppState.isGuideShown);
    }

    @Test
    public void invalidIdNumberIsRefusedAndAValidOneLocksTheForm() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final Activity activity = Robolectric.buildActivity(NameVerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_id_number)).setText("110105194912310021");
        // The two numbers share their first 17 digits. Under the usual weighted check for 18-digit
        // numbers, 11010519491231002 weighs to 167, and 167 mod 11 = 2 selects X. So the number
        // ending in 1 must be refused with this toast, and the one ending in X must pass.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("身份证号不标准：身份证号为空或者不符合校验规范", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        activity.findViewById(R.id.btn_save).performClick();
        // Acceptance must lock the form: the name field is disabled and the verified label is
        // visible.
        waitFor("locked form", () -> !activity.findViewById(R.id.et_real_name).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_verified).getVisibility());
    }

    @Test
    public void verifyWithoutConnectionSaysSo() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final Activity activity = Robolectric.buildActivity(NameVerifyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        // Stopping the server before the click makes the request fail, which must produce the
        // check_network toast.
        server.stop();
        activity.findViewById(R.id.btn_save).performClick();
        waitFor("network toast", () -> activity.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountIsDeletedWithTheMailedCodeOnly() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new DeleteUserTwoFragment());
        ((EditText) activity.findViewById(R.id.et_email)).setText("tester@dortabex.com");
        // Asking for a code makes the server record it under "revoke:" plus the email, and the
        // button must then count down from 60.
        activity.findViewById(R.id.tv_verify_code).performClick();
        final PersonalActions personal = server.area(PersonalActions.class);
        waitFor("code sent", () -> personal.sentCodes.containsKey("revoke:tester@dortabex.com"));
        waitFor("countdown", () -> text(activity, R.id.tv_verify_code).contains("60"));

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText("000000x");
        // A wrong code must be refused with the toast shown below.
        confirmDelete(activity);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(personal.sentCodes.get("revoke:tester@dortabex.com"));
        // The code the server recorded must delete the account: the local key_account_name is
        // cleared, and the server's userCenter answer no longer carries "code":"1".
        confirmDelete(activity);
        waitFor("signed out", () -> PreferenceHelper.getInstance().getString("key_account_name", "").isEmpty());
        assertFalse(server.dispatch("userCenter", java.util.Arrays.asList("tester@dortabex.com"), null).contains("\"code\":\"1\""));
    }

    /**
     * Presses apply and idles so the confirmation DialogFragment is added, then finds the dialog
     * by its tag and presses its confirm button; this throws if the dialog was never shown.
     */
    private static void confirmDelete(FragmentActivity activity) {
        activity.findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeleteUserCheckDialog dialog = (DeleteUserCheckDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DeleteUserCheckDialog");
        dialog.getView().findViewById(R.id.btn_delete_confirm).performClick();
    }

    @Test
    public void faqListFollowsTheChosenType() throws Exception {
        final Activity activity = Robolectric.buildActivity(CustomerServiceCenterActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The first tab must load at least two questions before the second tab is chosen.
        waitFor("type 1 questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.customer_service_tabs);
        tabs.getTabAt(1).select();
        waitFor("type 2 questions", () -> {
            // Measuring and laying out on every poll makes the list bind the new first row, so its
            // title can be read.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View first = list.getLayoutManager() == null ? null : list.getLayoutManager().findViewByPosition(0);
            return first != null && ((TextView) first.findViewById(R.id.tv_question_title)).getText().toString().contains("蓝牙");
        });
    }

    @Test
    public void privacySwitchIsSavedOnTheServer() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final Activity activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        final SwitchButton fans = (SwitchButton) activity.findViewById(R.id.switch2);
        // The switch starts checked from the server's stored setting; turning it off must reach
        // the server as fansShowStatus "0".
        waitFor("loaded switches", () -> fans.isChecked());
        fans.setChecked(false);
        waitFor("saved", () -> server.dispatch("userPrivacy", java.util.Arrays.asList("tester@dortabex.com"), null)
                .contains("\"fansShowStatus\":\"0\""));
    }

    @Test
    public void rightsCenterShowsTasksAndGoods() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new RightsCenterFragment());
        // The first task title marks the rights data as loaded; the level, score, a finished label
        // and task 3's reward are read after it.
        waitFor("tasks", () -> "完善个人资料".equals(text(activity, R.id.rights_center_task1)));
        assertEquals("白银会员", text(activity, R.id.tv_rights_level));
        assertEquals("积分 860", text(activity, R.id.tv_rights_score));
        assertEquals("已完成", text(activity, R.id.rights_task_go_finish1));
        assertEquals("+30", text(activity, R.id.rights_task_num3));
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rights_center_recycler);
        // The goods list loads on its own and must hold four items.
        waitFor("goods", () -> goods.getAdapter().getItemCount() == 4);
    }

    @Test
    public void rightsCenterSignedOutShowsItsOwnState() throws Exception {
        final FragmentActivity activity = host(new RightsCenterFragment());
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rights_center_recycler);
        // Goods load even when signed out; after settle, the name must show the signed-out label
        // and task 1 must stay empty.
        waitFor("goods", () -> goods.getAdapter().getItemCount() == 4);
        com.dortabex.center.Waits.settle();
        assertEquals("未登录", text(activity, R.id.tv_rights_name));
        assertEquals("", text(activity, R.id.rights_center_task1));
    }

    @Test
    public void feedbackWithoutTextIsRefused() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new FeedbackEditFragment());
        final RecyclerView types = (RecyclerView) activity.findViewById(R.id.rvBaseRecycler1);
        // The type list must hold its four types before a row can be laid out and clicked.
        waitFor("types", () -> types.getAdapter().getItemCount() == 4);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 600);
        types.getLayoutManager().findViewByPosition(0).performClick();
        // With a type chosen but no text entered, posting must be refused with the feedback hint
        // toast.
        activity.findViewById(R.id.tv_feedback_post).performClick();
        assertEquals(activity.getString(R.string.feedback_hint_str), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeedbackThreadWithoutRepliesShowsItsQuestion() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Bundle args = new Bundle();
        args.putString("eventid", "502");
        // fragment_type 4153 with eventid 502 opens one feedback thread; the list must hold only
        // its question, and the empty view must stay hidden.
        final Activity thread = subPage(4153, args);
        final RecyclerView list = (RecyclerView) thread.findViewById(R.id.recycler_view);
        waitFor("question", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, thread.findViewById(R.id.base_empty_view).getVisibility());
    }

    /**
     * Starts SubActivity with the given fragment_type and args Bundle, which may be null, and
     * brings it to resumed.
     */
    private static Activity subPage(int fragmentType, Bundle args) {
        Intent intent = new Intent(ZApplication.getAppContext(), SubActivity.class);
        intent.putExtra("fragment_type", fragmentType);
        intent.putExtra("args", args);
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    /**
     * Loads the activity class named by a recorded intent so that Robolectric can build it; the
     * cast is unchecked, and a missing class throws.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void deliver(Activity to, int requestCode, Activity from) throws Exception {
        // onActivityResult is protected on Activity, hence the reflective call. The result code
        // and intent passed are the ones the shadow recorded for the finished activity, and the
        // idle runs whatever the receiver posts.
        Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at 1080x1920 so it creates row views, then returns the first attached row
     * whose textId view shows exactly the given text, or null; rows outside that area are not
     * searched.
     */
    private static View rowWithText(RecyclerView list, int textId, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void myPostsOpenThePostAndTheFansRowsFollowButton() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), PostListSetActivity.class);
        intent.putExtra("uid", "1001");
        intent.putExtra("tab", 1);
        final Activity posts = Robolectric.buildActivity(PostListSetActivity.class, intent).setup().get();
        final RecyclerView postList = (RecyclerView) posts.findViewById(R.id.recycler_view);
        // Both titles must be present before their order is checked.
        waitFor("my posts", () -> rowWithText(postList, R.id.tv_post_title, "王者荣耀手柄键位分享") != null
                && rowWithText(postList, R.id.tv_post_title, "和平精英压枪设置") != null);
        // newest first, with the counts the community keeps (its heat, the replies, the likes)
        assertEquals("英雄联盟手游上分", ((TextView) postList.getChildAt(0).findViewById(R.id.tv_post_title)).getText().toString());
        // The counts row must show heat 321, 2 replies and 2 likes in exactly this format.
        assertEquals("浏览 321  回复 2  赞 2", ((TextView) rowWithText(postList, R.id.tv_post_title, "王者荣耀手柄键位分享")
                .findViewById(R.id.tv_post_count)).getText().toString());
        // Tapping a post must open CommonWebviewActivity on a URL ending in post id 9001.
        rowWithText(postList, R.id.tv_post_title, "王者荣耀手柄键位分享").performClick();
        Intent post = shadowOf(posts).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getStringExtra("url").endsWith("bs/#/post/9001"));
        // the replies newest first too
        posts.findViewById(R.id.reply_tab).performClick();
        // The reply tab reuses the same RecyclerView, and the newest reply must come first.
        waitFor("my replies", () -> rowWithText(postList, R.id.tv_post_content, "回复：按教程一次就连上了，感谢！") != null);
        assertEquals("回复：补充一下：陀螺仪也可以打开。", ((TextView) postList.getChildAt(0).findViewById(R.id.tv_post_content)).getText().toString());

        Bundle args = new Bundle();
        args.putInt("requestType", 2);
        args.putString("userId", "1001");
        // fragment_type 4233 with requestType 2 and userId 1001 lists that user's fans.
        final Activity fans = subPage(4233, args);
        final RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.recycler_view);
        waitFor("fans", () -> rowWithText(fanList, R.id.tv_user_name, "键位达人") != null);
        View helper = rowWithText(fanList, R.id.tv_user_name, "官方小助手");
        // A fan whom the user also follows must show the mutual-follow label, and tapping it must
        // remove that fan from the server's follow list.
        assertEquals("互相关注", ((TextView) helper.findViewById(R.id.btn_follow)).getText().toString());
        helper.findViewById(R.id.btn_follow).performClick();
        waitFor("unfollowed", () -> !server.dispatch("bbsFollowUserList",
                Arrays.asList("tester@dortabex.com", "1001", "1", "10", "1"), null).contains("官方小助手"));
        // helper still refers to the row laid out before the unfollow, and its avatar must open
        // that user's homepage.
        helper.findViewById(R.id.iv_avatar).performClick();
        assertEquals(PersonalHomepageFirstActivity.class.getName(),
                shadowOf(fans).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameAndAvatarAreSavedThroughTheEditors() throws Exception {
        signIn("tester@dortabex.com", 1001);
        // fragment_type 4193 opens the profile page, here with a null args Bundle.
        final Activity page = subPage(4193, null);
        waitFor("profile", () -> "测试玩家".equals(text(page, R.id.modify_info_name)));

        page.findViewById(R.id.rl_name).performClick();
        // The name row starts ModifyAccountActivity for a result; building the editor from the
        // recorded intent keeps the extras it was given.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(ModifyAccountActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("摇杆高手");
        editor.findViewById(R.id.btn_modify_save).performClick();
        // The editor's result goes back with the original request code; the page must then show
        // the new name, and the server must hold it too.
        deliver(page, started.requestCode, editor);
        waitFor("nickname shown again", () -> "摇杆高手".equals(text(page, R.id.modify_info_name)));
        assertTrue(server.dispatch("userCenter", Arrays.asList("tester@dortabex.com"), null).contains("摇杆高手"));

        // An 8x8 PNG written to the public pictures folder gives the picker an image to offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.findViewById(R.id.rl_photo).performClick();
        // The photo row opens a dialog, and its tv_camera entry starts ImagePickerActivity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        started = shadowOf(page).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get();
        // The picker itself starts another activity for a result, built here by class name.
        // Results go back innermost first: that activity's result to the picker, then the picker's
        // result to the page.
        ShadowActivity.IntentForResult grid = shadowOf(picker).getNextStartedActivityForResult();
        Activity camera = Robolectric.buildActivity(activityClass(grid.intent), grid.intent).setup().get();
        deliver(picker, grid.requestCode, camera);
        deliver(page, started.requestCode, picker);
        // The avatar counts as stored once the server's user record no longer has an empty
        // portrait.
        waitFor("avatar stored", () -> !server.dispatch("userCenter", Arrays.asList("tester@dortabex.com"), null)
                .contains("\"portrait\":\"\""));
    }

    @Test
    public void feedbackListOpensTheThreadAndSendsAReply() throws Exception {
        signIn("tester@dortabex.com", 1001);
        // fragment_type 4152 lists this account's feedback, and both entries must be shown before
        // one is opened.
        final Activity list = subPage(4152, null);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor("feedbacks", () -> rowWithText(rows, R.id.tv_feedback_content, "映射后右摇杆没有反应") != null
                && rowWithText(rows, R.id.tv_feedback_content, "蓝牙经常断开连接") != null);
        rowWithText(rows, R.id.tv_feedback_content, "蓝牙经常断开连接").performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        // The intent the tapped row started is built into a new SubActivity that shows that
        // thread.
        final Activity thread = Robolectric.buildActivity(SubActivity.class, opened).setup().get();
        final RecyclerView replies = (RecyclerView) thread.findViewById(R.id.recycler_view);
        waitFor("replies", () -> rowWithText(replies, R.id.tv_feedback_detail_content, "请将固件升级到最新版本后再试。") != null);
        ((EditText) thread.findViewById(R.id.feed_editText)).setText("又断开了一次");
        // Sending must add the typed reply to the same thread's list.
        thread.findViewById(R.id.tv_send_feed).performClick();
        waitFor("reply in the thread", () -> rowWithText(replies, R.id.tv_feedback_detail_content, "又断开了一次") != null);
    }

    @Test
    public void resetMappingIsConfirmedByTheService() throws Exception {
        // A local peer for the mapping service, created with the version string "2.1.0", must be
        // running before SocketClient connects.
        MappingServicePeer service = new MappingServicePeer("2.1.0");
        service.start();
        try {
            SocketClient.getInstance().connect();
            waitFor("connected", () -> SocketClient.isConnect);
            final FragmentActivity activity = host(new SettingFragment());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            activity.findViewById(R.id.btn_reset_mapping).performClick();
            // The click must show the resetting toast at once, then the finish toast once the peer
            // answers; the peer must also have received "resetMapping".
            assertEquals(activity.getString(R.string.resetting), ShadowToast.getTextOfLatestToast());
            waitFor("reset", () -> activity.getString(R.string.reset_finish).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(service.received().contains("resetMapping"));
        } finally {
            // Stopping the peer and disconnecting the shared SocketClient in finally keeps the
            // connection from carrying into later tests, even after a failure.
            service.stop();
            SocketClient.getInstance().disconnect();
        }
    }

    @Test
    public void headerFollowStateSurvivesATabSwitch() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), PersonalHomepageFirstActivity.class);
        intent.putExtra("uid", "1003");
        intent.putExtra("tab", 1);
        final Activity activity = Robolectric.buildActivity(PersonalHomepageFirstActivity.class, intent).setup().get();
        // followBtn1 is the header's follow button; it may be absent until the page loads, hence
        // the null check.
        waitFor("header button", () -> activity.findViewById(R.id.followBtn1) != null
                && "+关注".equals(text(activity, R.id.followBtn1)));
        activity.findViewById(R.id.followBtn1).performClick();
        waitFor("followed", () -> "已关注".equals(text(activity, R.id.followBtn1)));
        // Switching to the praise tab must not reset the header button's followed state.
        activity.findViewById(R.id.praise_tab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已关注", text(activity, R.id.followBtn1));
    }

    @Test
    public void emailIsBoundWithTheMailedCode() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final Activity page = subPage(4193, null);
        // The profile page must first show the current email.
        waitFor("profile", () -> "tester@dortabex.com".equals(text(page, R.id.modify_info_email)));
        page.findViewById(R.id.rl_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the email row adds ModifyEmailDialog, and the idle lets it attach before its
        // view is read.
        View dialog = ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("ModifyEmailDialog").getView();
        ((EditText) dialog.findViewById(R.id.et_bind_email)).setText("new@dortabex.com");
        dialog.findViewById(R.id.tv_bind_email_send_code).performClick();
        final PersonalActions personal = server.area(PersonalActions.class);
        // Unlike the deletion code, this code is recorded under the bare new email, with no
        // prefix.
        waitFor("code sent", () -> personal.sentCodes.containsKey("new@dortabex.com"));
        ((EditText) dialog.findViewById(R.id.et_bind_email_code)).setText(personal.sentCodes.get("new@dortabex.com"));
        dialog.findViewById(R.id.btn_email_confirm).performClick();
        // The server's user record must show the new email, and the bind_success toast must
        // follow.
        waitFor("bound", () -> server.dispatch("userCenter", Arrays.asList("tester@dortabex.com"), null)
                .contains("new@dortabex.com"));
        waitFor("success toast", () -> page.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
