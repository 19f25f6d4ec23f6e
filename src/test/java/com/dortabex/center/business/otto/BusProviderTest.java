/*
 * Checks the thread rule of BusProvider: a post from a worker thread reaches a registered
 * subscriber only after the main looper runs, and on the main looper's thread, while a post made
 * on the main thread arrives before post returns. Receiver records each event with its delivering
 * thread so both can be asserted.
 */
package com.dortabex.center.business.otto;

import android.app.Application;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BusProvider delivers every event on the main thread, whichever thread posts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusProviderTest {

    /**
     * Entry i of threads is the thread that delivered entry i of events, so the two lists stay
     * index-aligned.
     */
    public static class Receiver {
        final List<CommonEvent> events = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Subscribe
        public void commonEvent(CommonEvent event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void postFromBackgroundThreadReachesSubscriberOnMainThread() throws Exception {
        Receiver receiver = new Receiver();
        BusProvider.register(receiver);
        try {
            Thread poster = new Thread(new Runnable() {
                @Override
                public void run() {
                    BusProvider.post(new CommonEvent(6));
                }
            });
            poster.start();
            // join guarantees the post has been made before the check, so an empty list shows
            // delivery waits for the main looper, not that the worker had not run yet.
            poster.join();
            // Nothing is delivered on the posting thread itself.
            assertTrue(receiver.events.isEmpty());

            // Running the queued main-looper tasks is what delivers the event posted from the
            // worker.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, receiver.events.size());
            assertEquals(6, receiver.events.get(0).getEventType());
            assertSame(Looper.getMainLooper().getThread(), receiver.threads.get(0));
        } finally {
            // Unregistering in finally keeps this receiver from collecting events of later tests
            // when an assertion fails.
            BusProvider.unregister(receiver);
        }
    }

    @Test
    public void postOnMainThreadIsDeliveredAtOnce() {
        Receiver receiver = new Receiver();
        BusProvider.register(receiver);
        BusProvider.post(new CommonEvent(1));
        assertEquals(1, receiver.events.size());
        BusProvider.unregister(receiver);

        // An unregistered receiver gets nothing more.
        BusProvider.post(new CommonEvent(2));
        assertEquals(1, receiver.events.size());
    }
}
