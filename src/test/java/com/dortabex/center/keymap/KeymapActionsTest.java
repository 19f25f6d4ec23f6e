package com.dortabex.center.keymap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.KeymapActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The backend rules of the key-mapping jobs: cloud lists per platform and user, rename and
 * delete that later reads show, template download, the square feed and index, tutorials.
 */
public class KeymapActionsTest {
    private static final String USER = "demo@dortabex.com";

    private KeymapActions actions;

    @Before
    public void setUp() {
        actions = new KeymapActions();
    }

    private JsonObject call(String account, String action, String... p) {
        Map<String, String> query = new HashMap<>();
        if (account != null) {
            query.put("account", account);
        }
        return JsonParser.parseString(actions.handle(action, Arrays.asList(p), query)).getAsJsonObject();
    }

    private JsonArray cloudRows(int keyType) {
        return call(USER, "cloudKeyList", String.valueOf(keyType)).getAsJsonObject("data").getAsJsonArray("rows");
    }

    @Test
    public void cloudListsArePerPlatformAndUser() {
        assertEquals(3, cloudRows(1).size());
        assertEquals(1, cloudRows(2).size());
        JsonArray ios = call(USER, "cloudKeyIosList", "1").getAsJsonObject("data").getAsJsonArray("rows");
        assertEquals(1, ios.size());
        assertEquals("0", call(null, "cloudKeyList", "1").get("code").getAsString());
        // sorted by acronym, own templates marked
        JsonObject first = cloudRows(1).get(0).getAsJsonObject();
        assertEquals("H", first.get("acronym").getAsString());
        assertEquals(0, first.get("isSelf").getAsInt());
    }

    @Test
    public void renameChangesNameAndMd5() {
        JsonObject answer = call(USER, "cloudKeyRename", "t1001", "md5-t1001-a", "新名字");
        assertEquals("1", answer.get("code").getAsString());
        String newMd5 = answer.getAsJsonObject("data").get("newMd5").getAsString();
        assertNotEquals("md5-t1001-a", newMd5);
        boolean found = false;
        for (int i = 0; i < cloudRows(1).size(); i++) {
            JsonObject row = cloudRows(1).get(i).getAsJsonObject();
            if (row.get("templateId").getAsString().equals("t1001")) {
                assertEquals("新名字", row.get("templateName").getAsString());
                assertEquals(newMd5, row.get("templateMd5").getAsString());
                found = true;
            }
        }
        assertTrue(found);
        // the old md5 no longer names the template
        assertEquals("0", call(USER, "cloudKeyRename", "t1001", "md5-t1001-a", "x").get("code").getAsString());
    }

    @Test
    public void deleteRemovesOnlyTheUsersTemplates() {
        assertEquals("1", call(USER, "cloudKeyDel", "[{\"templateId\":\"t1001\",\"templateMd5\":\"md5-t1001-a\"}]").get("code").getAsString());
        assertEquals(2, cloudRows(1).size());
        assertEquals("1", call(USER, "cloudKeyDelByIds", "[\"t2001\"]").get("code").getAsString());
        assertEquals(1, cloudRows(1).size());
        assertEquals("0", call(USER, "cloudKeyDelByIds", "[\"t9999\"]").get("code").getAsString());
        JsonArray other = call("tester@dortabex.com", "cloudKeyList", "1").getAsJsonObject("data").getAsJsonArray("rows");
        assertEquals(1, other.size());
    }

    @Test
    public void detailAndTemplateDownload() {
        JsonObject rows = call(USER, "cloudKeyDetail", "t1002", "md5-t1002-a").getAsJsonObject("data").getAsJsonObject("rows");
        assertEquals("com.tencent.tmgp.sgame", rows.get("packName").getAsString());
        assertEquals(1, rows.getAsJsonArray("joystickTemplateList").size());
        JsonObject template = call(USER, "keyTemplate", "r1002").getAsJsonObject("data");
        assertEquals("推荐键位B", template.get("templateName").getAsString());
        assertEquals("0", call(USER, "keyTemplate", "nope").get("code").getAsString());
    }

    @Test
    public void squareFeedPagesAndIndexHasTopFourHot() {
        JsonObject page1 = call(USER, "bbsKeySquareList", "1", "10", "").getAsJsonObject("data");
        assertEquals(12, page1.get("total").getAsInt());
        assertEquals(10, page1.getAsJsonArray("rows").size());
        assertEquals(2, call(USER, "bbsKeySquareList", "2", "10", "").getAsJsonObject("data").getAsJsonArray("rows").size());
        JsonObject index = call(USER, "bbsKeyIndex", "").getAsJsonObject("data").getAsJsonObject("rows");
        JsonArray hot = index.getAsJsonArray("hotList");
        assertEquals(4, hot.size());
        assertEquals("和平精英压枪键位", hot.get(0).getAsJsonObject().get("postName").getAsString());
        assertEquals(2, index.getAsJsonArray("banner").size());
    }

    @Test
    public void tutorialByBrandAndReportsAreKept() {
        JsonObject course = call(null, "activationTutorial", "3", "1", "robolectric-x").getAsJsonObject("data").getAsJsonObject("rows");
        assertTrue(course.getAsJsonArray("tutorial").get(0).getAsJsonObject().get("title").getAsString().contains("Robolectric"));
        JsonObject other = call(null, "activationTutorial", "3", "1", "acme-1").getAsJsonObject("data").getAsJsonObject("rows");
        assertEquals("default", other.get("brand").getAsString());
        call(USER, "openGame", USER, "3");
        call(USER, "gameStart", "dev", "1.0", "2", "1100", "com.tencent.tmgp.sgame");
        assertEquals(2, actions.reports().size());
        assertEquals(Collections.singletonList("com.tencent.tmgp.sgame").get(0),
                actions.reports().get(1).getAsJsonObject().getAsJsonArray("p").get(4).getAsString());
    }
}
