package com.dortabex.center.personal;

import android.app.Activity;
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
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CustomerServiceCenterActivity;
import com.dortabex.center.ui.activity.NameVerifyActivity;
import com.dortabex.center.ui.activity.PrivacySettingActivity;
import com.dortabex.center.ui.fragment.FeedbackEditFragment;
import com.dortabex.center.ui.fragment.RightsCenterFragment;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.fragment.DeleteUserTwoFragment;
import com.dortabex.center.ui.fragment.PersonalCenterFragment;
import com.dortabex.center.ui.fragment.SettingFragment;
import com.dortabex.center.ui.widget.dialog.DeleteUserCheckDialog;
import com.dortabex.center.ui.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.PersonalActions;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
        server = new StubServer();
        server.start();
        UrlConfig.baseUrl = server.baseUrl();
        UrlConfig.initUrlsForEnv();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signIn(String account, int userId) {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode(account));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode(String.valueOf(userId)));
        PreferenceHelper.getInstance().putString("key_account_info", "{\"id\":" + userId + ",\"account\":\"" + account + "\"}");
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabSignedOutShowsThePrompt() {
        FragmentActivity activity = host(new PersonalCenterFragment());
        assertEquals("登录/注册", text(activity, R.id.userName));
        assertEquals("- -", text(activity, R.id.followTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.youbiLayout).getVisibility());
    }

    @Test
    public void meTabShowsTheAccountFromTheServer() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new PersonalCenterFragment());
        waitFor("nickname", () -> "测试玩家".equals(text(activity, R.id.userName)));
        waitFor("coins", () -> "320".equals(text(activity, R.id.youbi_count)));
        assertEquals("3", text(activity, R.id.msgNoReadTextView));
        assertEquals("1", text(activity, R.id.followTextView));
        assertEquals("2", text(activity, R.id.fansTextView));
    }

    @Test
    public void followButtonChangesTheServerAndTheButton() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), PersonalHomepageFirstActivity.class);
        intent.putExtra("uid", "1003");
        intent.putExtra("tab", 1);
        final Activity activity = Robolectric.buildActivity(PersonalHomepageFirstActivity.class, intent).setup().get();
        waitFor("follow button", () -> "+关注".equals(text(activity, R.id.followBtn)));
        activity.findViewById(R.id.followBtn).performClick();
        waitFor("followed", () -> "已关注".equals(text(activity, R.id.followBtn)));
    }

    @Test
    public void hiddenTotalsShowAsStars() throws Exception {
        signIn("tester@dortabex.com", 1001);
        Intent intent = new Intent(ZApplication.getAppContext(), PersonalHomepageFirstActivity.class);
        intent.putExtra("uid", "1002");
        final Activity activity = Robolectric.buildActivity(PersonalHomepageFirstActivity.class, intent).setup().get();
        waitFor("header", () -> {
            View header = activity.findViewById(R.id.fansTextView);
            return header != null && "****".equals(((TextView) header).getText().toString());
        });
    }

    @Test
    public void oldKeyAdapterSwitchIsSaved() {
        FragmentActivity activity = host(new SettingFragment());
        SwitchButton oldKeys = (SwitchButton) activity.findViewById(R.id.cb_switch_old_keyadapterView);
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
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("身份证号不标准：身份证号为空或者不符合校验规范", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_id_number)).setText("11010519491231002X");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor("locked form", () -> !activity.findViewById(R.id.et_real_name).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_verified).getVisibility());
    }

    @Test
    public void accountIsDeletedWithTheMailedCodeOnly() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new DeleteUserTwoFragment());
        ((EditText) activity.findViewById(R.id.et_email)).setText("tester@dortabex.com");
        activity.findViewById(R.id.tv_verify_code).performClick();
        final PersonalActions personal = server.area(PersonalActions.class);
        waitFor("code sent", () -> personal.sentCodes.containsKey("revoke:tester@dortabex.com"));
        waitFor("countdown", () -> text(activity, R.id.tv_verify_code).contains("60"));

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText("000000x");
        confirmDelete(activity);
        waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(personal.sentCodes.get("revoke:tester@dortabex.com"));
        confirmDelete(activity);
        waitFor("signed out", () -> PreferenceHelper.getInstance().getString("key_account_name", "").isEmpty());
        assertFalse(server.dispatch("userCenter", java.util.Arrays.asList("tester@dortabex.com"), null).contains("\"code\":\"1\""));
    }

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
        waitFor("type 1 questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.customer_service_tabs);
        tabs.getTabAt(1).select();
        waitFor("type 2 questions", () -> {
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
        waitFor("loaded switches", () -> fans.isChecked());
        fans.setChecked(false);
        waitFor("saved", () -> server.dispatch("userPrivacy", java.util.Arrays.asList("tester@dortabex.com"), null)
                .contains("\"fansShowStatus\":\"0\""));
    }

    @Test
    public void rightsCenterShowsTasksAndGoods() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new RightsCenterFragment());
        waitFor("tasks", () -> "完善个人资料".equals(text(activity, R.id.rights_center_task1)));
        assertEquals("+30", text(activity, R.id.rights_task_num3));
        final RecyclerView goods = (RecyclerView) activity.findViewById(R.id.rights_center_recycler);
        waitFor("goods", () -> goods.getAdapter().getItemCount() == 4);
    }

    @Test
    public void feedbackWithoutTextIsRefused() throws Exception {
        signIn("tester@dortabex.com", 1001);
        final FragmentActivity activity = host(new FeedbackEditFragment());
        final RecyclerView types = (RecyclerView) activity.findViewById(R.id.rvBaseRecycler1);
        waitFor("types", () -> types.getAdapter().getItemCount() == 4);
        types.measure(0, 0);
        types.layout(0, 0, 1080, 600);
        types.getLayoutManager().findViewByPosition(0).performClick();
        activity.findViewById(R.id.tv_feedback_post).performClick();
        assertEquals(activity.getString(R.string.feedback_hint_str), ShadowToast.getTextOfLatestToast());
    }
}
