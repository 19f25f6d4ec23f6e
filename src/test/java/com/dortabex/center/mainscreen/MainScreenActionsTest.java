package com.dortabex.center.mainscreen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.MainScreenActions;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's start-up actions on the backend stand-in.
 */
public class MainScreenActionsTest {

    private final StubServer server = new StubServer();

    private JsonObject call(String action, String... p) {
        List<String> params = Arrays.asList(p);
        return JsonParser.parseString(server.dispatch(action, params, new HashMap<String, String>())).getAsJsonObject();
    }

    @Test
    public void gameConfigKeepsTheRowsForTheAppVersion() {
        JsonObject old = call("gameConfig", "1", "100").getAsJsonObject("data");
        JsonObject recent = call("gameConfig", "1", "300").getAsJsonObject("data");
        assertEquals(3, old.getAsJsonArray("coordinate").size());
        assertEquals(4, recent.getAsJsonArray("coordinate").size());
        assertEquals(1, old.getAsJsonArray("mouseOffset").size());
        assertTrue(!old.getAsJsonArray("coordinate").get(0).getAsJsonObject().has("minVersion"));
    }

    @Test
    public void packageMappingListsEveryGame() {
        JsonObject data = call("packageMapping").getAsJsonObject("data");
        JsonArray rows = data.getAsJsonArray("rows");
        assertEquals(rows.size(), data.get("total").getAsInt());
        assertEquals("com.tencent.tmgp.pubgmhd", rows.get(0).getAsJsonObject().get("packageName").getAsString());
        assertEquals("301", rows.get(0).getAsJsonObject().get("gameId").getAsString());
    }

    @Test
    public void linkRefCountsEachReport() {
        call("linkRef", "81");
        JsonObject second = call("linkRef", "81");
        assertEquals(2, second.getAsJsonObject("data").get("clicks").getAsInt());
        assertEquals(2, server.area(MainScreenActions.class).clicks("81"));
        assertEquals(0, server.area(MainScreenActions.class).clicks("82"));
    }

    @Test
    public void shopInfoReadsTheAccountsCoins() {
        assertEquals(320, call("shopInfo", "tester@dortabex.com").getAsJsonObject("data").get("gameMoney").getAsInt());
        JsonObject unknown = call("shopInfo", "nobody");
        assertEquals("0", unknown.get("code").getAsString());
    }

    @Test
    public void alertPageAnswersTheRunningBannerOnly() {
        JsonObject data = call("alertPage").getAsJsonObject("data");
        assertEquals("81", data.get("id").getAsString());
        server.area(MainScreenActions.class).data().getAsJsonArray("alertBanners").remove(0);
        assertTrue(call("alertPage").get("data").isJsonNull());
    }

    @Test
    public void bbsIndexRegionListsTheRegionTags() {
        JsonArray tags = call("bbsIndexRegion", "").getAsJsonArray("data");
        assertTrue(tags.size() > 0);
        assertEquals("1", tags.get(0).getAsJsonObject().get("id").getAsString());
    }
}
