package com.dortabex.center.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * The rules the rest rests on: one preference store, and the stored account's encoding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CoreUtilTest {

    /**
     * DeviceFragment writes first_enter and UMessageDispatcher reads it (the two used to import
     * PreferenceHelper from common.prefs and common.preference): both reach one store.
     */
    @Test
    public void preferenceStoreIsSharedByBothCallerPaths() {
        try {
            Class.forName("com.dortabex.center.common.preference.PreferenceHelper");
            fail("a second PreferenceHelper exists");
        } catch (ClassNotFoundException expected) {
            // only common.prefs.PreferenceHelper is left
        }
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // DeviceFragment: the first visit stores first_enter = false.
        if (helper.getBoolean("first_enter", true)) {
            helper.putBoolean("first_enter", false);
        }
        // UMessageDispatcher: pushes are handled once first_enter is false.
        assertFalse(PreferenceHelper.getInstance().getBoolean("first_enter", true));
        // The generic accessors (MainActivity's get/put) see the same values.
        assertEquals(Boolean.FALSE, PreferenceHelper.getInstance().get("first_enter", true));
        PreferenceHelper.getInstance().put("gradId", 7);
        assertEquals(7, PreferenceHelper.getInstance().getInt("gradId", 0));
        PreferenceHelper.getInstance().putString("key_account_name", StringUtils.encode("player1"));
        assertEquals("player1", StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", "")));

        // Everything lands in one SharedPreferences file.
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("center_prefs", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("first_enter", true));
        assertEquals(7, prefs.getInt("gradId", 0));

        PreferenceHelper.getInstance().remove("first_enter");
        assertEquals(true, PreferenceHelper.getInstance().getBoolean("first_enter", true));
    }

    @Test
    public void accountEncodingRoundTrips() {
        String[] values = {"player1", "13800138000", "张三 abc", "p@ss:w0rd/+=", "42"};
        for (String value : values) {
            String encoded = StringUtils.encode(value);
            assertNotEquals(value, encoded);
            assertEquals(value, StringUtils.decode(encoded));
        }
        assertEquals("", StringUtils.encode(null));
        assertEquals("", StringUtils.decode(null));
        assertEquals("", StringUtils.decode(StringUtils.encode("")));
        // Text that encode did not make passes through unchanged.
        assertEquals("network error 500", StringUtils.decode("network error 500"));
    }
}
