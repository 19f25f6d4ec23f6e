/*
 * Exercises HttpRequest against a StubServer that is started before each test and stopped after
 * it, with TestServer pointing UrlConfig at it. Each test builds a pub.php URL through url() and
 * runs it with a ResponseCallback that appends to a list. It then polls with waitFor, which idles
 * the main looper so queued callbacks get delivered. The assertions read that list and, where
 * needed, the server's stored state.
 */
package com.dortabex.center.business.network;

import android.os.Looper;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network stack's rules against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class NetworkStackTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tests the condition before idling, so a condition that is already true returns at once.
     * Otherwise it idles the main looper every 10 ms and fails after about 8 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Common parameters go first, then each value in the given order. build joins them and the
     * action onto the pub.php address.
     */
    static String url(String action, Object... values) {
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder().addCommonParams();
        for (Object value : values) {
            params.add(value);
        }
        return RequestUrlBuilder.build(UrlConfig.getPubUrl(), action, params);
    }

    @Test
    public void paramsKeepOrderAndEncoding() throws Exception {
        String url = url("requestVerifyCode", 1, "a b&c=d@例子.com", 3);
        // The action comes right after pub.php, followed by the common parameters starting with
        // deviceid.
        assertTrue(url, url.startsWith(server.baseUrl() + "pub.php?action=requestVerifyCode&deviceid="));
        assertTrue(url, url.contains("&os=android&"));
        // Values are form-encoded: the space becomes '+', '&', '=' and '@' are percent-escaped,
        // and the non-ASCII text goes out as escaped UTF-8 bytes.
        assertTrue(url, url.endsWith("&p=1&p=a+b%26c%3Dd%40%E4%BE%8B%E5%AD%90.com&p=3"));

        final List<String> codes = new ArrayList<>();
        new HttpRequest.RequestBuilder().setUrl(url).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, boolean isCache) {
                codes.add(result.getCode());
            }
        });
        // The callback list is filled on the main looper, so it only grows while waitFor idles
        // that looper.
        waitFor(() -> !codes.isEmpty());
        assertEquals("1", codes.get(0));
        // the stand-in read the second value back as it was given
        assertNotNull(server.getVerifyCode("a b&c=d@例子.com"));
    }

    @Test
    public void postSendsTheSameParams() throws Exception {
        final List<String> names = new ArrayList<>();
        // With setPost(true) the parameters must still reach the server intact, which the server
        // shows by returning the same account.
        new HttpRequest.RequestBuilder().setUrl(url("login", "demo@dortabex.com", "demo1234")).setPost(true).build()
                .execute(new ResponseCallback<BaseDataResult<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseDataResult<JsonObject> result, boolean isCache) {
                        names.add(result.getData().get("account").getAsString());
                    }
                });
        waitFor(() -> !names.isEmpty());
        assertEquals("demo@dortabex.com", names.get(0));
    }

    @Test
    public void cachedAnswerComesFirstThenTheFreshOne() throws Exception {
        final List<String> seen = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            // Copied into an effectively final local so the callback and the wait lambda can both
            // use the round number.
            final int r = round;
            // Both rounds share one cache key, so the second round finds what the first one
            // stored.
            new HttpRequest.RequestBuilder().setUrl(url("queryVerifyStatus", "demo@dortabex.com"))
                    .setUseCache(true).setCacheKey(RequestUrlBuilder.buildCacheKey("queryVerifyStatus", "demo"))
                    .build()
                    .execute(new ResponseCallback<BaseDataResult<JsonObject>>() {
                        @Override
                        public void onSuccess(BaseDataResult<JsonObject> result, boolean isCache) {
                            seen.add(r + ":" + isCache + ":" + result.getData().get("isVerify").getAsInt());
                        }
                    });
            // Round 0 has no cached answer and gives one call; round 1 gives a cached call and
            // then a fresh one, three calls in total.
            waitFor(() -> seen.size() == (r == 0 ? 1 : 3));
            // the stored state changes between the two requests
            for (JsonElement user : server.store().getAsJsonArray("users")) {
                user.getAsJsonObject().addProperty("isVerify", 1);
            }
        }
        // The cached answer in round 1 still shows 0 because it was stored before the users were
        // marked verified.
        assertEquals("[0:false:0, 1:true:0, 1:false:1]", seen.toString());
    }

    @Test
    public void serverErrorAndNetworkErrorTakeTheirOwnCallbacks() throws Exception {
        final List<String> calls = new ArrayList<>();
        ResponseCallback<BaseResult> callback = new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, boolean isCache) {
                calls.add("success");
            }

            @Override
            public void onFailure(BaseResult result) {
                calls.add("failure:" + result.getMsg());
            }

            @Override
            public void onError(int code) {
                calls.add("error:" + code);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        // A wrong password is a server-side failure: onFailure gets the server's message,
        // onSuccess is not called, and onFinish follows.
        new HttpRequest.RequestBuilder().setUrl(url("login", "demo@dortabex.com", "wrong")).build().execute(callback);
        waitFor(() -> calls.contains("finish"));
        assertEquals("[failure:账号或密码错误, finish]", calls.toString());

        calls.clear();
        // Built while the server is up. After stop, the request goes to a closed port and lands in
        // onError instead of onFailure.
        String url = url("login", "demo@dortabex.com", "demo1234");
        server.stop();
        new HttpRequest.RequestBuilder().setUrl(url).build().execute(callback);
        waitFor(() -> calls.contains("finish"));
        assertEquals("[error:-9996, finish]", calls.toString());
        // Restarted so that tearDown's stop call has a running server to stop.
        server.start();
    }

    @Test
    public void callbacksRunOnTheMainThread() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        new HttpRequest.RequestBuilder().setUrl(url("config", 1, 1)).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, boolean isCache) {
                threads.add(Thread.currentThread());
            }
        });
        waitFor(() -> !threads.isEmpty());
        // The callback must have run on the main looper's thread, not on the thread that made the
        // request.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
