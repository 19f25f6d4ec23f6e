package com.dortabex.center.keymap;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.GestureHelper;
import com.dortabex.center.bean.GesturePoint;
import com.dortabex.center.bean.KeyData;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.ui.floating.FloatWindowManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.widget.GestureEdit;
import com.dortabex.center.ui.widget.GestureFunView;
import com.dortabex.center.ui.widget.KeyLibraryView;
import com.dortabex.center.ui.widget.KeySettingIntelligenceFpsView;
import com.dortabex.center.ui.widget.KeyViewCallback;
import com.dortabex.center.ui.widget.MobaMouseSettingView;
import com.dortabex.center.ui.widget.VirtualImageView;
import com.dortabex.center.ui.widget.newkeysetting.NewKeySettingHuapingView;
import com.dortabex.center.ui.widget.newkeysetting.NewKeySettingIntelligenceFpsView;
import com.dortabex.center.ui.widget.newkeysetting.NewKeySettingLongClickView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubdevices.MappingServicePeer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-game overlay controls and editor panels, each built from its constructor's arguments on
 * a plain host screen, firing its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapPanelsTest {

    private MappingServicePeer peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.stop();
        }
        SocketClient.getInstance().disconnect();
    }

    /**
     * A fresh Activity per call; idling after setContentView lets layout and posted callbacks run
     * before the test reads views or data.
     */
    private Activity host(View panel) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void keyLibraryBuildsItsPagesAndReportsActions() {
        // Records each callback by name so the test can check which ones the view fired on its own
        // while attaching.
        final List<String> calls = new ArrayList<>();
        // Two keys with keycodes 96 and 97; only the first is checked for a routine binding.
        List<KeyData> keys = Arrays.asList(new KeyData(R.mipmap.team_lb_a, "A", 96), new KeyData(R.mipmap.team_lb_b, "B", 97));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyLibraryView view = new KeyLibraryView(activity, keys, new KeyLibraryView.KeyLibraryCallback() {
            public void onClearKeys() {
                calls.add("clear");
            }

            public void onTeamModeChanged(int mode) {
                calls.add("team" + mode);
            }

            public void bindTeamKey(int keycode, ImageView v) {
                calls.add("bindTeam");
            }

            public void bindVirtualKey(int keycode, VirtualImageView v) {
                calls.add("bindVirtual" + keycode);
            }

            public void onSaveTemplate(String templateName) {
                calls.add("save");
            }

            public void onSaveAs(boolean isCreatKey) {
                calls.add("saveAs");
            }

            // Returning false leaves touch events unconsumed; this test sends no touch.
            public boolean onKeyTouch(View v, MotionEvent event) {
                return false;
            }

            public void onAddTeam() {
                calls.add("addTeam");
            }

            public void bindRoutineKey(int keycode, ImageView v) {
                calls.add("bindRoutine" + keycode);
            }

            public void onCancel(boolean isCreatKey) {
                calls.add("cancel");
            }

            public void onDeleteTeam() {
                calls.add("deleteTeam");
            }

            public void onShowInjectDesc() {
                calls.add("desc");
            }
        });
        activity.setContentView(view);
        // The bind callbacks are asserted only after this idle, so binding may happen during
        // attach or in posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("bindRoutine96"));
        // 1001 is not one of the two passed keycodes, yet a virtual binding for it is expected.
        assertTrue(calls.contains("bindVirtual1001"));
        // Clicking the save-as row must reach onSaveAs.
        view.findViewById(R.id.save_as_layout).performClick();
        assertTrue(calls.contains("saveAs"));
    }

    @Test
    public void keyModePanelsHandBackTheirKeys() {
        final List<String> rocker = new ArrayList<>();
        // Records show:size for each updateRocker call; the list is never asserted, so the
        // callback only satisfies the constructors.
        KeyViewCallback callback = new KeyViewCallback() {
            @Override
            public void updateRocker(boolean show, int size) {
                rocker.add(show + ":" + size);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both intelligent-FPS panels report key mode 14 straight from the constructor with no
        // data loaded; the newer one is read through getDataByCopy.
        KeySettingIntelligenceFpsView fps = new KeySettingIntelligenceFpsView(activity);
        assertEquals(14, fps.getData().getKeyMode());
        NewKeySettingIntelligenceFpsView fps2 = new NewKeySettingIntelligenceFpsView(activity);
        assertEquals(14, fps2.getDataByCopy().getKeyMode());
        NewKeySettingLongClickView longClick = new NewKeySettingLongClickView(activity, callback, false, true);
        KeyMappingData.MultiFunctionKey key = new KeyMappingData.MultiFunctionKey();
        // A long-press time of 800 loaded into the long-click panel comes back as key mode 8.
        key.setLongClickTime(800);
        longClick.loadData(key);
        assertEquals(8, longClick.getData().getKeyMode());
        NewKeySettingHuapingView slide = new NewKeySettingHuapingView(activity, callback, true);
        KeyMappingData.MultiFunctionKey slideKey = new KeyMappingData.MultiFunctionKey();
        KeyMappingData.SlideScreenProp prop = new KeyMappingData.SlideScreenProp();
        // Rocker size 150, joystick relation 2 and screen range 2; after loading and hosting, the
        // panel reports key mode 6 and keeps relation 2.
        prop.setRockerSize(150);
        prop.setRelateJostick(2);
        prop.setScreenRange(2);
        slideKey.setSlideScreenProp(prop);
        slide.loadData(slideKey);
        host(slide);
        KeyMappingData.MultiFunctionKey back = slide.getData();
        assertEquals(6, back.getKeyMode());
        assertEquals(2, back.getSlideScreenProp().getRelateJostick());
        // Reloading the same key with a new property object, screen range 1 and border release 1,
        // must read back border release 1.
        KeyMappingData.SlideScreenProp border = new KeyMappingData.SlideScreenProp();
        border.setScreenRange(1);
        border.setBorderRelease(1);
        slideKey.setSlideScreenProp(border);
        slide.loadData(slideKey);
        assertEquals(1, slide.getData().getSlideScreenProp().getBorderRelease());
        // The mouse panel is only checked to inflate its keyboard_mouse_seekbar.
        MobaMouseSettingView mouse = new MobaMouseSettingView(activity);
        host(mouse);
        assertNotNull(mouse.findViewById(R.id.keyboard_mouse_seekbar));
    }

    @Test
    public void gestureEditorRowsAndRockerView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One gesture with a start point at (500, 400) and an end point timed at 300, listed twice
        // in a property with delay 100.
        KeyMappingData.NewGesture gesture = new KeyMappingData.NewGesture();
        GesturePoint start = new GesturePoint();
        start.setX(500);
        start.setY(400);
        GesturePoint end = new GesturePoint();
        end.setTime(300);
        gesture.setPosList2(Arrays.asList(start, end));
        KeyMappingData.GestureProp prop = new KeyMappingData.GestureProp();
        prop.setGestureDelay(100);
        prop.setGestureList(Arrays.asList(gesture, gesture));
        GestureHelper first = new GestureHelper();
        GestureHelper second = new GestureHelper();
        // The second helper carries an interval of 250; given two helpers, the editor must lay out
        // two rows in potion_layout.
        second.setInterval(250);
        GestureEdit edit = new GestureEdit(activity, Arrays.asList(first, second), prop, false);
        host(edit);
        LinearLayout rows = edit.findViewById(R.id.potion_layout);
        assertEquals(2, rows.getChildCount());
        final List<String> finished = new ArrayList<>();
        // Index 0 with the same gesture; onFinish is recorded but never asserted, so only the
        // inflation of tv_index is checked.
        GestureFunView fun = new GestureFunView(activity, 0, gesture, new GestureFunView.GestureFunListener() {
            @Override
            public void onFinish() {
                finished.add("done");
            }
        });
        host(fun);
        TextView index = fun.findViewById(R.id.tv_index);
        assertNotNull(index);
    }

    @Test
    public void overlayPointReportsItsPositionToTheMappingService() throws Exception {
        peer = new MappingServicePeer("2.1.0");
        peer.start();
        SocketClient.getInstance().connect();
        waitFor("mapping service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SocketClient.isConnect;
            }
        });
        ShadowSettings.setCanDrawOverlays(true);
        // The device is marked bound and overlays allowed before showActionPoint is called.
        com.dortabex.center.application.AppState.isDeviceBound = true;
        FloatWindowManager.getInstance().showActionPoint(true);
        waitFor("point reported", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll advances the main-looper clock by 600 ms so delayed posts run, then
                // scans the peer for a line starting with MaotouPoint#.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                for (String line : peer.received()) {
                    if (line.startsWith("MaotouPoint#")) {
                        return true;
                    }
                }
                return false;
            }
        });
        FloatWindowManager.getInstance().showToolbar();
        FloatWindowManager.getInstance().showCountText(3, true);
        // Advances 700 ms so delayed work after showing the toolbar and count text runs, then
        // waits for toolbarShow at the peer.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        waitFor("toolbar shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return peer.received().contains("toolbarShow");
            }
        });
    }
}
