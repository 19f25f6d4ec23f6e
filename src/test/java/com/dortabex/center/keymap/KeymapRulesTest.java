package com.dortabex.center.keymap;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.CloudKeyBean;
import com.dortabex.center.bean.KeyMappingData;
import com.dortabex.center.business.activate.KeyTemplateScaler;
import com.dortabex.center.business.activate.TemplateRecordStore;
import com.dortabex.center.iwifiadbtest.NativeUtils;
import com.dortabex.center.ui.CloudKeyAdapter;
import com.dortabex.center.ui.inject.InjectConfigStore;
import com.dortabex.center.ui.inject.InjectManager;
import com.dortabex.center.ui.inject.InjectManager2;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.share.OnTemplateSelectedListener;
import com.dortabex.center.ui.widget.KeyboardRecommendKeyTemplateBaseView;
import com.dortabex.center.ui.widget.KeyboardRecommendKeyTemplateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubdevices.MappingServicePeer;

import static com.dortabex.center.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the key-mapping jobs rest on: template scaling, one selection through moves, the
 * recommended-template picker, the adb stand-in's pairing answers and the mapping service link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class KeymapRulesTest {

    private MappingServicePeer peer;

    @After
    public void tearDown() {
        if (peer != null) {
            peer.stop();
        }
        SocketClient.getInstance().disconnect();
        NativeUtils.reset();
        NativeUtils.adbdPairingCode = "";
    }

    /**
     * Builds a template position from x and y in one call.
     */
    private static KeyMappingData.Position pos(float x, float y) {
        KeyMappingData.Position p = new KeyMappingData.Position();
        p.setX(x);
        p.setY(y);
        return p;
    }

    @Test
    public void scalerRescalesToTheCurrentScreenOnce() {
        // A current screen of 2340x1080 against a template made at 1920x1080 gives an x factor of
        // 2340/1920 = 1.21875 and a y factor of 1.
        InjectManager2.screenWidth = 2340;
        InjectManager2.screenHeight = 1080;
        // A key-mode-6 sub-key at (960, 540) whose rocker size 120 sits in a relate prop.
        KeyMappingData.MultiFunctionKey sub = new KeyMappingData.MultiFunctionKey();
        sub.setKeyMode(6);
        sub.setPosition(pos(960, 540));
        KeyMappingData.RockerRelateProp relate = new KeyMappingData.RockerRelateProp();
        relate.setRockerSize(120);
        sub.setRelateProp(relate);
        KeyMappingData.NormalKey key = new KeyMappingData.NormalKey();
        key.setMultiFunctionKeyList(Arrays.asList(sub));
        KeyMappingData.Rocker rocker = new KeyMappingData.Rocker();
        rocker.setPosition(pos(300, 800));
        KeyMappingData.KeyTemplate keyTemplate = new KeyMappingData.KeyTemplate();
        keyTemplate.setxScale(1920);
        keyTemplate.setyScale(1080);
        keyTemplate.setNormalKeyList(Arrays.asList(key));
        keyTemplate.setRockerList(Arrays.asList(rocker));
        KeyMappingData.JoystickTemplate template = new KeyMappingData.JoystickTemplate();
        template.setKeyTemplate(keyTemplate);

        KeyTemplateScaler.getInstance().scaleTemplate(template);
        // 960 × 1.21875 = 1170, while 540 × 1 stays 540.
        assertEquals(1170f, sub.getPosition().getX(), 0.01);
        assertEquals(540f, sub.getPosition().getY(), 0.01);
        // Rockers are scaled too: 300 × 1.21875 = 365.625.
        assertEquals(365.625f, rocker.getPosition().getX(), 0.01);
        // The rocker size moves unchanged from the relate prop into the slide-screen prop, and the
        // relate prop is cleared.
        assertEquals(120, sub.getSlideScreenProp().getRockerSize());
        assertEquals(null, sub.getRelateProp());
        // a second call finds factors of 1
        KeyTemplateScaler.getInstance().scaleTemplate(template);
        // The position stays at 1170 instead of being multiplied by 1.21875 a second time.
        assertEquals(1170f, sub.getPosition().getX(), 0.01);
    }

    @Test
    public void cloudKeyAdapterKeepsOneSelectionThroughMovesAndRemovals() {
        // Four beans, A to D, each with its own md5.
        List<CloudKeyBean> keys = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C", "D"}) {
            CloudKeyBean bean = new CloudKeyBean();
            bean.setTemplateName(name);
            bean.setTemplateMd5("md5" + name);
            keys.add(bean);
        }
        CloudKeyAdapter adapter = new CloudKeyAdapter(null, keys);
        final List<String> clicked = new ArrayList<>();
        adapter.setItemActionListener(new CloudKeyAdapter.OnItemActionListener() {
            @Override
            public void onItemClicked(View v, CloudKeyBean cloudKeyBean) {
                clicked.add(cloudKeyBean.getTemplateName());
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The holder is bound to position 2, template C, before the list changes.
        CloudKeyAdapter.CloudKeyViewHolder holderC = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holderC, 2);
        // Moving index 2 to 0 gives C, A, B, D; removing index 3 then drops D, leaving C, A, B,
        // and the holder must still act for C.
        adapter.moveItem(2, 0);
        adapter.removeItem(3);
        // Clicking the holder's edit row must report C and leave exactly one bean selected, and
        // that bean must be C.
        holderC.itemView.findViewById(R.id.edit_layout).performClick();
        assertEquals(Arrays.asList("C"), clicked);
        int selected = 0;
        for (CloudKeyBean bean : keys) {
            if (bean.isSelected()) {
                selected++;
                assertEquals("C", bean.getTemplateName());
            }
        }
        assertEquals(1, selected);
    }

    @Test
    public void recommendedPickerSkipsNamelessTemplates() {
        // The first template has no name and must get no button; the second has a name, id r2 and
        // modify time 5.
        KeyMappingData.JoystickTemplate nameless = new KeyMappingData.JoystickTemplate();
        KeyMappingData.JoystickTemplate second = new KeyMappingData.JoystickTemplate();
        second.setTemplateName("第二个");
        second.setTemplateId("r2");
        second.setModifyTime(5);
        KeyMappingData data = new KeyMappingData();
        data.setJoystickTemplateList(Arrays.asList(nameless, second));
        // The view finds templates by the params key, so the data goes into the store's static map
        // under the same key, game.key.
        InjectConfigStore.keyMappingDataMap.put("game.key", data);
        InjectConfigStore.getInstance().saveTemplate(second);
        // Records the second template with the same modify time, 5, that it carries.
        TemplateRecordStore.getInstance().recordTemplate("第二个", 5);

        final List<KeyMappingData.JoystickTemplate> picked = new ArrayList<>();
        KeyboardRecommendKeyTemplateBaseView.Params params = new KeyboardRecommendKeyTemplateBaseView.Params();
        params.setKey("game.key");
        params.setCallback(new OnTemplateSelectedListener() {
            @Override
            public void onTemplateSelected(KeyMappingData d, KeyMappingData.JoystickTemplate template) {
                picked.add(template);
            }

            @Override
            public void onNoTemplate() {
            }
        });
        KeyboardRecommendKeyTemplateView view = new KeyboardRecommendKeyTemplateView(RuntimeEnvironment.getApplication(), params);
        LinearLayout tools = view.findViewById(R.id.tools);
        // A single child in tools shows the nameless template was skipped; clicking it must hand
        // the named template to the callback.
        assertEquals(1, tools.getChildCount());
        tools.getChildAt(0).performClick();
        assertEquals(1, picked.size());
        assertEquals("第二个", picked.get(0).getTemplateName());
    }

    @Test
    public void injectFailsWithoutTheMappingService() throws Exception {
        // Points the client at port 1, where the test starts no peer.
        SocketClient.port = 1;
        final List<Boolean> results = new ArrayList<>();
        InjectManager.getInstance().setCallback(new InjectManager.InjectStatusCallback() {
            @Override
            public void onResult(boolean success, int mode) {
                results.add(success);
            }
        });
        // inject runs asynchronously; the wait ends at the first callback, which must report
        // failure with the client left disconnected.
        InjectManager.getInstance().inject(2);
        waitFor("inject result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        assertFalse(results.get(0));
        assertFalse(SocketClient.isConnect);
    }

    @Test
    public void mappingServiceConnectsInjectsAndReceivesCommands() throws Exception {
        // The peer reports version 2.1.0, which the client must store as injectVersionName.
        peer = new MappingServicePeer("2.1.0");
        peer.start();
        final List<Integer> modes = new ArrayList<>();
        InjectManager.getInstance().setCallback(new InjectManager.InjectStatusCallback() {
            @Override
            public void onResult(boolean success, int mode) {
                if (success) {
                    modes.add(mode);
                }
            }
        });
        // No explicit connect here: inject(2) itself must bring up the link, as isConnect shows
        // after the first successful callback.
        InjectManager.getInstance().inject(2);
        waitFor("injected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !modes.isEmpty();
            }
        });
        assertTrue(SocketClient.isConnect);
        assertEquals("2.1.0", SocketClient.injectVersionName);
        assertTrue(InjectManager.getInstance().isInjected());
        assertEquals(Integer.valueOf(2), modes.get(0));
        // A debug command sent through DebugInjector must arrive at the peer unchanged.
        com.dortabex.center.ui.inject.DebugInjector.getInstance().sendCommand("mouseSpeed#1.5");
        waitFor("command", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return peer.received().contains("mouseSpeed#1.5");
            }
        });
        assertNotNull(peer.received());
    }
}
