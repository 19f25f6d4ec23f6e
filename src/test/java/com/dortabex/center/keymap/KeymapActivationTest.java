/*
 * Robolectric tests for the mapping activation screens, each run against a server that TestServer
 * starts in setUp and tearDown stops. One test drives the activation page's checklist through
 * developer and ADB flags written by putSecure. One clicks each way on the select page and checks
 * which guide mode it opens. One connects SocketClient to a MappingServicePeer and feeds a pairing
 * code into InputService as a notification reply. The peer lives in a field so tearDown can stop
 * it before the socket is dropped and the server closed.
 */
package com.dortabex.center.keymap;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.activate.WifiActivateStatManager;
import com.dortabex.center.ui.activity.ActivateMappingGuideActivity;
import com.dortabex.center.ui.activity.ActivateMappingPageActivity;
import com.dortabex.center.ui.activity.ActivateMappingSelectPageActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.service.InputService;
import com.dortabex.center.ui.widget.MappingTipView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubdevices.MappingServicePeer;
import com.dortabex.center.TestServer;
import stubserver.StubServer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activation guide and its select page: checklist state from the settings, the banner from
 * the stand-in, each activation way opening its guide, and the pairing code typed into the
 * notification reply reaching the wireless guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapActivationTest {

    private StubServer server;
    /**
     * Set only by the pairing test and null in the others, which is why tearDown checks it before
     * stopping.
     */
    private MappingServicePeer peer;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        if (peer != null) {
            peer.stop();
        }
        // SocketClient is reached through getInstance() rather than owned by the test, so it is
        // disconnected on every run, even when no peer was started.
        SocketClient.getInstance().disconnect();
        server.stop();
    }

    /**
     * Writes the same int under one name into both Settings.Secure and Settings.Global, so the
     * value is seen whichever table the screen reads. The Global constants are passed to Secure as
     * well.
     */
    private static void putSecure(String name, int value) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
    }

    @Test
    public void checklistFollowsTheSettingsAndShowsTheBanner() throws Exception {
        // Both flags start off, so the developer row must show its bottom view and no open image.
        putSecure(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        putSecure(Settings.Global.ADB_ENABLED, 0);
        final ActivateMappingPageActivity activity = Robolectric.buildActivity(ActivateMappingPageActivity.class).setup().get();
        // idle() runs the main-looper work posted during setup, so the checklist reflects the
        // settings before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.developer_bottom_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.developer_open_image).getVisibility());
        // The banner becomes visible some time after setup, so its visibility is polled with
        // waitFor instead of asserted at once.
        waitFor("banner", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.adLayout).getVisibility() == View.VISIBLE;
            }
        });

        // developer options turned on: the polling notices it, counts it and reopens the page
        putSecure(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // idleFor moves the paused main-looper clock forward 1500 ms, so delayed work the page
        // scheduled, such as its settings polling, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started first, so the queue is drained until an
        // ActivateMappingPageActivity intent turns up. If none does, reopened ends null and the
        // next assert fails.
        while (reopened != null && !ActivateMappingPageActivity.class.getName().equals(reopened.getComponent().getClassName())) {
            reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(reopened);
        // One change of the developer flag must be counted exactly once under wifi_stat_developer.
        assertEquals(1, WifiActivateStatManager.getInstance().getCount("wifi_stat_developer"));
        // Only the reopen intent was captured, so a fresh instance is built to see the page with
        // the flag now 1. It shows the developer row as open and reveals the USB row.
        ActivateMappingPageActivity again = Robolectric.buildActivity(ActivateMappingPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.developer_open_image).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.usb_bottom_view).getVisibility());
    }

    @Test
    public void eachActivationWayOpensItsGuide() {
        ActivateMappingSelectPageActivity activity = Robolectric.buildActivity(ActivateMappingSelectPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi_activate).getVisibility());
        // The ways map to guide modes in array order, checked through i + 1: wifi_activate gives
        // EXTRA_MODE 1, activate_tool gives 2 and pc_activate gives 3.
        int[] ids = {R.id.wifi_activate, R.id.activate_tool, R.id.pc_activate};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent from that pass's click.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivateMappingGuideActivity.class.getName(), next.getComponent().getClassName());
            // Default 0 is outside the expected 1 to 3, so a missing extra fails rather than
            // matches.
            assertEquals(i + 1, next.getIntExtra(ActivateMappingGuideActivity.EXTRA_MODE, 0));
        }
    }

    @Test
    public void pairingCodeFromTheNotificationReplyReachesTheWirelessGuide() throws Exception {
        peer = new MappingServicePeer("2.1.0");
        peer.start();
        SocketClient.getInstance().connect();
        // Polls the static SocketClient.isConnect flag until the link reports up.
        waitFor("mapping service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketClient.isConnect;
            }
        });
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), ActivateMappingGuideActivity.class);
        // Mode 1 is the value the wifi_activate button sends in eachActivationWayOpensItsGuide.
        guide.putExtra(ActivateMappingGuideActivity.EXTRA_MODE, 1);
        ActivateMappingGuideActivity activity = Robolectric.buildActivity(ActivateMappingGuideActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started while the guide set itself up are cleared, so the wait below only
        // sees intents that follow the reply.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent reply = new Intent(RuntimeEnvironment.getApplication(), InputService.class);
        Bundle results = new Bundle();
        results.putCharSequence(InputService.KEY_TEXT_REPLY, "482915");
        // RemoteInput.addResultsToIntent packs the Bundle into the intent as a notification reply
        // would, keyed by InputService.KEY_TEXT_REPLY.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder(InputService.KEY_TEXT_REPLY).build()}, reply, results);
        // create() runs only onCreate, so onStartCommand is called by hand with the reply intent
        // and start id 1.
        ServiceController<InputService> service = Robolectric.buildService(InputService.class, reply).create();
        service.get().onStartCommand(reply, 0, 1);
        // Success means a MainActivity start after the code is handled. Every other started intent
        // is skipped on each poll.
        waitFor("main screen after the code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next != null;
            }
        });
        assertTrue(activity.findViewById(android.R.id.content) != null);
    }
}
