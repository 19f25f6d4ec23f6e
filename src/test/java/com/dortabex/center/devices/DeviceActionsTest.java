package com.dortabex.center.devices;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

import stubserver.DeviceActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The backend rules the device jobs rest on: the handle list, questions per handle, connect
 * details, firmware info with a downloadable package, DFU tutorials and the upgrade writes.
 */
public class DeviceActionsTest {
    private DeviceActions actions;

    @Before
    public void setUp() {
        actions = new DeviceActions();
    }

    private JsonObject obj(String action, String... p) {
        return new Gson().toJsonTree(actions.handle(action, Arrays.asList(p))).getAsJsonObject();
    }

    @Test
    public void handleListHasTypesWithChildren() {
        JsonArray rows = obj("handleListByType").getAsJsonArray("rows");
        assertEquals(3, rows.size());
        JsonObject pad = rows.get(0).getAsJsonObject().getAsJsonArray("childrenList").get(0).getAsJsonObject();
        assertEquals("BTP-G2", pad.get("identification").getAsString());
    }

    @Test
    public void questionsAreFilteredByHandleAndPaged() {
        assertEquals(3, obj("handleQuestion", "101", "1", "100").get("total").getAsInt());
        assertEquals(2, obj("handleQuestion", "101", "1", "2").getAsJsonArray("rows").size());
        assertEquals(2, obj("handleQuestion", "301", "1", "100").getAsJsonArray("rows").size());
        assertEquals(0, obj("handleQuestion", "999", "1", "100").getAsJsonArray("rows").size());
    }

    @Test
    public void connectDetailCarriesTheTutorialInTheLanguage() {
        JsonObject row = obj("handleinfo", "101", "en").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertTrue(row.get("tutorialUrl").getAsString().endsWith("lang=en"));
        try {
            actions.handle("handleinfo", Arrays.asList("999", "cn"));
            fail("unknown handle should be refused");
        } catch (DeviceActions.Fail expected) {
        }
    }

    @Test
    public void firmwareInfoPointsAtAPackage() throws Exception {
        JsonObject row = obj("firmwareInfo", "g2").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("12", row.get("firmwareNum").getAsString());
        File file = new File(new URI(row.get("downloadUrl").getAsString()));
        assertTrue(file.length() > 0);
        try {
            actions.handle("firmwareInfo", Arrays.asList("nope"));
            fail("unknown firmware should be refused");
        } catch (DeviceActions.Fail expected) {
        }
    }

    @Test
    public void tutorialAddsTheUsbStepsOnlyWhenNewer() {
        assertEquals(2, obj("handleTutorial", "k1", "0", "11", "1").getAsJsonArray("rows").size());
        assertEquals(1, obj("handleTutorial", "k1", "7", "11", "1").getAsJsonArray("rows").size());
        assertEquals(1, obj("handleTutorial", "e1", "0", "3", "1").getAsJsonArray("rows").size());
    }

    @Test
    public void writesAreRecorded() {
        actions.handle("updateGradNum", Arrays.asList("5", "2"));
        actions.handle("updateGradNum", Arrays.asList("5", "2"));
        assertEquals(2, actions.gradNum("5"));
        actions.handle("handleUpgradeStat", Arrays.asList("11:22", "14", "1.0", "Pixel", "1", "11", "1", "", "ACME K1", "sn"));
        assertEquals("1", actions.stats().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void bannersAreFilteredByType() {
        JsonArray four = obj("banner", "4").getAsJsonArray("rows");
        assertEquals(2, four.size());
        for (int i = 0; i < four.size(); i++) {
            assertEquals(4, four.get(i).getAsJsonObject().get("type").getAsInt());
        }
        assertEquals(0, obj("banner", "9").getAsJsonArray("rows").size());
    }
}
