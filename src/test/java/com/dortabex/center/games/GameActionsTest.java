package com.dortabex.center.games;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import stubserver.GameActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The backend rules the game, gift, article, collection and search jobs rest on.
 */
public class GameActionsTest {

    private static final String ME = "tester@dortabex.com";
    private GameActions actions;

    @Before
    public void setUp() {
        actions = new GameActions();
    }

    private JsonObject obj(String action, String... p) {
        return actions.handle(action, Arrays.asList(p)).getAsJsonObject();
    }

    private JsonArray rows(String action, String... p) {
        return obj(action, p).getAsJsonArray("rows");
    }

    private void refused(String message, String action, String... p) {
        try {
            actions.handle(action, Arrays.asList(p));
            fail(action + " should be refused");
        } catch (GameActions.Fail e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void gameListIsPagedAndFilteredByType() {
        JsonObject first = obj("gamelist", "0", "5", "1", "", "1.0");
        assertEquals(12, first.get("total").getAsInt());
        assertEquals(5, first.getAsJsonArray("rows").size());
        assertEquals(2, rows("gamelist", "0", "5", "3", "", "1.0").size());
        JsonArray shooters = rows("gamelist", "0", "20", "1", "1", "1.0");
        assertEquals(3, shooters.size());
        for (int i = 0; i < shooters.size(); i++) {
            assertEquals("射击", shooters.get(i).getAsJsonObject().get("typename").getAsString());
        }
    }

    @Test
    public void rankSortsPerTabAndFiltersByTypeOrPlatform() {
        JsonArray hot = rows("gameRank", "2", "0", "0", "20", "1");
        int previous = Integer.MAX_VALUE;
        for (int i = 0; i < hot.size(); i++) {
            int value = hot.get(i).getAsJsonObject().get("hot").getAsInt();
            assertTrue(value <= previous);
            previous = value;
        }
        assertEquals(3, rows("gameRank", "1", "0", "11", "20", "1").size());
        assertEquals(3, rows("gameRank", "3", "5", "0", "20", "1").size());
    }

    @Test
    public void themeListCarriesItsHeader() {
        JsonObject theme = obj("themeGameList", ME, "1", "20", "21");
        assertEquals("手柄吃鸡专题", theme.get("title").getAsString());
        assertEquals(3, theme.getAsJsonArray("rows").size());
        refused("专题不存在", "themeGameList", ME, "1", "20", "99");
    }

    @Test
    public void claimingNeedsSignInAndFillsTheDepositBox() {
        refused("请先登录", "getgift", "", "503");
        int before = obj("giftrec", ME, "20", "1", "").get("total").getAsInt();
        JsonObject gift = obj("getgift", ME, "503");
        assertTrue(gift.get("code").getAsString().startsWith("DTX-503"));
        assertEquals(before + 1, obj("giftrec", ME, "20", "1", "").get("total").getAsInt());
        JsonObject again = obj("getgift", ME, "503");
        assertEquals(gift.get("code").getAsString(), again.get("code").getAsString());
        JsonArray ofGame = rows("giftlist", "302", "20", "1", "", ME);
        assertEquals(19, ofGame.get(0).getAsJsonObject().get("remain").getAsInt());
        assertEquals(gift.get("code").getAsString(), ofGame.get(0).getAsJsonObject().get("code").getAsString());
        assertFalse(rows("giftlist", "302", "20", "1", "", "").get(0).getAsJsonObject().has("code"));
    }

    @Test
    public void collectAndUncollectChangeTheList() {
        assertEquals(2, obj("collect_list", "", "", ME).get("total").getAsInt());
        actions.handle("collect", Arrays.asList(ME, "[{\"id\":305,\"status\":1,\"type\":1}]"));
        JsonArray list = rows("collect_list", "", "", ME);
        assertEquals(3, list.size());
        assertEquals("305", list.get(0).getAsJsonObject().get("gameid").getAsString());
        assertEquals("1", list.get(0).getAsJsonObject().get("datatype").getAsString());
        actions.handle("collect", Arrays.asList(ME, "[{\"id\":401,\"status\":0,\"type\":2}]"));
        list = rows("collect_list", "", "", ME);
        assertEquals(2, list.size());
        for (int i = 0; i < list.size(); i++) {
            assertEquals("1", list.get(i).getAsJsonObject().get("datatype").getAsString());
        }
        refused("请先登录", "collect_list", "", "", "");
    }

    @Test
    public void articlesAreFilteredByLabelAndCarryTheLabels() {
        JsonObject all = obj("contentsubject", "", "20", "1", "1", "", "1.0");
        assertEquals(4, all.getAsJsonArray("labels").size());
        assertEquals(9, all.get("total").getAsInt());
        JsonArray reviews = rows("contentsubject", "2", "7", "1", "", "", "");
        assertEquals(2, reviews.size());
        assertEquals("评测", reviews.get(0).getAsJsonObject().get("label").getAsString());
    }

    @Test
    public void searchGroupsAndTabsFilterByKeyword() {
        refused("请输入搜索内容", "gameSearch", ME, "0", "3", "0", "1", " ");
        JsonArray groups = rows("gameSearch", ME, "0", "3", "0", "1", "和平");
        assertTrue(groups.size() > 0);
        JsonArray forums = rows("gameSearch", ME, "2", "20", "1", "1", "和平");
        assertEquals("和平精英", forums.get(0).getAsJsonObject().get("regionName").getAsString());
        assertEquals(0, rows("gameSearch", ME, "4", "20", "1", "1", "不存在的人").size());
        assertEquals("王者荣耀", rows("association", "王者").get(0).getAsJsonObject().get("gamename").getAsString());
        assertEquals(5, obj("searchkey", "10", "1").getAsJsonArray("hotSearchKey").size());
    }
}
