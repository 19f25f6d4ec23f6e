/*
 * Robolectric tests for ActivePageActivity, which loads the URL from its "url" extra into a
 * WebView and registers a JsBridge under the name JsOperation. The tests take that bridge from
 * ShadowWebView and call its methods directly, as page script would. They then read back what the
 * activity did: popups, started activities, results and the URLs it loads. Each test runs with the
 * server started in setUp.
 */
package com.dortabex.center.keymap;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity web page: it loads, its JS bridge shares and asks for sign-in, the sign-in result
 * reloads it, and the pad state is handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapActivePageTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageLoadsSharesSignsInAndReadsThePad() throws Exception {
        // The page lives at btActivity/#/ under the web root, and the first assertion requires the
        // WebView to load that URL unchanged.
        String url = UrlConfig.getWebRootUrl() + "btActivity/#/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivePageActivity.class);
        intent.putExtra("url", url);
        ActivityController<ActivePageActivity> controller = Robolectric.buildActivity(ActivePageActivity.class, intent).setup();
        ActivePageActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals(url, shadowWebView.getLastLoadedUrl());

        // The cast requires the object registered as JsOperation to be a JsBridge. An unregistered
        // name gives null and fails the next check.
        ActivePageActivity.JsBridge bridge = (ActivePageActivity.JsBridge) shadowWebView.getJavascriptInterface("JsOperation");
        assertNotNull(bridge);
        bridge.share("https://www.gamepad-web.example/activity", "活动", "", "快来参加", "分享给好友");
        // The share call alone does not put up the popup; idle() runs the posted main-thread work
        // before the latest PopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);

        bridge.toLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult shows that sign-in was started for a result. That result
        // is answered below with code 8193 and an empty intent so the page reloads.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SubActivity.class.getName(), login.getComponent().getClassName());
        // Default 0 makes a missing fragment_type fail against the expected 4098.
        assertEquals(4098, login.getIntExtra("fragment_type", 0));
        shadowOf(activity).receiveResult(login, 8193, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // Setting a connected device name and posting DeviceChangeEvent should make the activity
        // pass the pad state to the page through loadUrl. So the last loaded URL must contain
        // getHandleState(1).
        AppState.connectedDeviceName = "GAMEPADCO 2585N2S";
        BusProvider.post(new DeviceChangeEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowWebView.getLastLoadedUrl().contains("getHandleState(1)"));
    }

    @Test
    public void pagesOnAnotherHostGoToTheSystemBrowser() {
        String sameHost = UrlConfig.getWebRootUrl() + "shop/#/";
        String otherHost = "https://www.example.org/page";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivePageActivity.class);
        intent.putExtra("url", UrlConfig.getWebRootUrl() + "btActivity/#/");
        ActivePageActivity activity = Robolectric.buildActivity(ActivePageActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL under the web root stays in the WebView (false), while any other host is taken
        // over (true) and handed to another activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, sameHost));
        assertTrue(client.shouldOverrideUrlLoading(webView, otherHost));
        // The intent for the outside page carries the original URL unchanged as its data string.
        assertEquals(otherHost, shadowOf(activity).getNextStartedActivity().getDataString());

        ActivePageActivity.JsBridge bridge = (ActivePageActivity.JsBridge) shadowOf(webView).getJavascriptInterface("JsOperation");
        // toActivePage splits the same way as the client: same-host URLs open a new
        // ActivePageActivity, and other hosts go out as ACTION_VIEW.
        bridge.toActivePage(sameHost);
        assertEquals(ActivePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.toActivePage(otherHost);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(otherHost, started.getDataString());
    }

    @Test
    public void taobaoDetailWithoutTaobaoDoesNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivePageActivity.class);
        intent.putExtra("url", UrlConfig.getWebRootUrl() + "btActivity/#/");
        ActivePageActivity activity = Robolectric.buildActivity(ActivePageActivity.class, intent).setup().get();
        ActivePageActivity.JsBridge bridge = (ActivePageActivity.JsBridge) shadowOf((WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface("JsOperation");
        // With checkActivities(true), Robolectric throws when no activity resolves a started
        // intent. The test passes only if JsToTaoBaoDetail copes with the missing app without
        // letting that escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.JsToTaoBaoDetail("https://item.taobao.com/item.htm?id=1");
    }
}
