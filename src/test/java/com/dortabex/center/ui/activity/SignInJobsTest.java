/*
 * Runs register, sign-in and sign-out through SubActivity's pages against a stub server that is
 * started before each test and stopped after it. Server replies arrive asynchronously, so waitFor
 * polls while idling the main looper, and a toast or the page finishing marks the end of a step.
 * Outcomes are read from PreferenceHelper, where the account name and user id are stored encoded.
 * Register and sign-in are both also checked to leave no stored password.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register, sign in and sign out through the app's own pages against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class SignInJobsTest {

    /**
     * Set in setUp and stopped in tearDown, so each test talks to its own instance.
     */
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
     * Tests the condition before any wait. Each round sleeps 20 ms and then idles the main looper,
     * so that posted callbacks such as toasts and finish calls get to run. Once more than 8000 ms
     * have passed, fail throws and ends the loop.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns a SubActivity for the given page code, already created, started and resumed by
     * setup().
     */
    private static Activity page(int code) {
        Intent intent = new Intent(ZApplication.getAppContext(), SubActivity.class).putExtra("fragment_type", code);
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The stored name is encoded, so it is decoded before it is compared.
     */
    private static String account() {
        return StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
    }

    @Test
    public void registerWithTheIssuedCodeSignsIn() throws Exception {
        final Activity login = page(4098);
        // The register link starts SubActivity for a result with page code 4099, and that recorded
        // intent is then used to build the register page.
        login.findViewById(R.id.tv_to_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(4099, started.intent.getIntExtra("fragment_type", 0));

        final Activity register = Robolectric.buildActivity(SubActivity.class, started.intent).setup().get();
        type(register, R.id.et_register_name, "13900139000");
        register.findViewById(R.id.bt_code).performClick();
        waitForToast(register.getString(R.string.register_send_code_success));
        assertFalse(register.findViewById(R.id.bt_code).isEnabled());
        type(register, R.id.et_register_pwd, "abc12345");
        type(register, R.id.et_commit_pwd, "abc12345");
        register.findViewById(R.id.select_agreement_layout).performClick();
        // Reads the code the stub issued for this number. The wrong code is picked so that it
        // always differs: "111111" when the issued code is "000000", and "000000" otherwise.
        String code = server.getVerifyCode("13900139000");
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.btn_register).performClick();
        waitForToast("验证码错误");
        // A rejected code must leave the register page open so the user can retry.
        assertFalse(register.isFinishing());

        type(register, R.id.et_code, code);
        register.findViewById(R.id.btn_register).performClick();
        waitFor("registered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        // A successful registration finishes the page with 8192 and stores the new account, but no
        // password.
        assertEquals(8192, shadowOf(register).getResultCode());
        assertEquals("13900139000", account());
        assertEquals("", PreferenceHelper.getInstance().getString("key_account_pwd", ""));

        // Robolectric does not deliver the register result to the login page, so it is handed over
        // here by hand. The login page must then finish with 8193, the same code a plain sign-in
        // returns.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(8193, shadowOf(login).getResultCode());
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        final Activity login = page(4098);
        // The empty-field checks send no request, so their toasts are read at once without
        // waitFor, the account check first and then the password check.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_error_account_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_account, "demo@dortabex.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.register_error_pwd_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_pwd, "wrong99");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("账号或密码错误");
        assertEquals("", account());

        type(login, R.id.et_login_pwd, "demo1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("signed in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(8193, shadowOf(login).getResultCode());
        assertEquals("demo@dortabex.com", account());
        assertEquals("1100", StringUtils.decode(PreferenceHelper.getInstance().getString("key_user_id", "")));
        assertEquals("", PreferenceHelper.getInstance().getString("key_account_pwd", ""));
    }

    @Test
    public void signOutClearsTheStoredAccount() throws Exception {
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("demo@dortabex.com"));
        PreferenceHelper.getInstance().putString("key_user_id", StringUtils.encode("1100"));
        PreferenceHelper.getInstance().putString("key_account_info", "{\"id\":1100,\"account\":\"demo@dortabex.com\"}");
        // Preferences are seeded as if a user were signed in, before page 4193 is built. Idling
        // the looper lets work the page posts at start run before the logout click.
        Activity profile = page(4193);
        shadowOf(Looper.getMainLooper()).idle();
        // This is checked straight after the click without waiting, so clearing the account and
        // finishing the page must happen synchronously.
        profile.findViewById(R.id.bt_logout).performClick();
        assertEquals("", account());
        assertEquals("", PreferenceHelper.getInstance().getString("key_user_id", ""));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void loginNavigatorOpensTheSignInPageForAResult() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.openHomePageForResult(caller, 8209);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code reaches the recorded start unchanged, and the page that is started
        // shows the login button.
        assertEquals(8209, started.requestCode);
        Activity login = Robolectric.buildActivity(SubActivity.class, started.intent).setup().get();
        assertTrue(login.findViewById(R.id.btn_login) != null);
    }
}
