package com.dortabex.center.business.network;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Register and sign in through the stack against the stand-in's account actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class AccountActionsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String call(String action, Object... values) throws Exception {
        final List<String> answers = new ArrayList<>();
        new HttpRequest.RequestBuilder().setUrl(NetworkStackTest.url(action, values)).build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, boolean isCache) {
                        answers.add("ok");
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        answers.add(result.getMsg());
                    }
                });
        NetworkStackTest.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void registerWithTheIssuedCodeThenSignIn() throws Exception {
        String account = "13800001234";
        assertEquals("ok", call("requestVerifyCode", 1, account, 1));
        String code = server.getVerifyCode(account);
        assertNotNull(code);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", call("register", 1, account, "pw123456", wrong, 2, ""));
        assertEquals("ok", call("register", 1, account, "pw123456", code, 2, ""));
        assertEquals("该账号已注册", call("register", 1, account, "pw123456", code, 2, ""));
        assertEquals("账号或密码错误", call("login", account, "nope"));
        assertEquals("ok", call("login", account, "pw123456"));
        assertEquals("未知接口: noSuchAction", call("noSuchAction"));
    }
}
