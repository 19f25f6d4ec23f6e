/*
 * Checks three kinds of local state without a server: the ordering, cap and persistence of the
 * search history; one-entry-per-game launch records; and the split of a collection page into games
 * or articles by datatype. The history and launch records use singletons, so each assertion looks
 * only at entries that its own test wrote or cleared. The parsing test builds its own Gson with
 * CollectNetDeserializer for the page type.
 */
package com.dortabex.center.games;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.CollectNetDeserializer;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.activate.GameStateManager;
import com.dortabex.center.business.activate.SearchHistoryManager;
import com.dortabex.center.common.bean.CollectItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Local state of the game and search jobs: search history, launch records, collection parsing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class GamesLocalStateTest {

    @Test
    public void searchHistoryIsNewestFirstWithoutDuplicatesAndKept() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        // Cleared first because the singleton may still hold history from earlier tests.
        history.clear();
        // Adding key0 to key11 newest-first and capped at ten leaves key11 down to key2. Re-adding
        // key5 moves it to the front instead of duplicating it, giving key5, key11, key10 and
        // onward, still ten entries.
        for (int i = 0; i < 12; i++) {
            history.addHistory("key" + i);
        }
        history.addHistory("key5");
        List<String> list = history.getHistory();
        assertEquals(10, list.size());
        assertEquals("key5", list.get(0));
        assertEquals("key11", list.get(1));
        // init reloads the history, so the same first entry and size afterwards show that the list
        // was stored.
        history.init();
        assertEquals("key5", history.getHistory().get(0));
        assertEquals(10, history.getHistory().size());
    }

    @Test
    public void launchRecordsKeepOneEntryPerGameLatestLast() {
        GameStateManager state = GameStateManager.getInstance();
        // The order a, b, a must leave a single record for a, and it must be the last in the list;
        // only a is counted, since other tests may have left records in the singleton.
        state.recordGameOpened("com.game.a");
        state.recordGameOpened("com.game.b");
        state.recordGameOpened("com.game.a");
        List<GameStateManager.LaunchRecord> records = state.getLaunchRecords();
        int count = 0;
        for (GameStateManager.LaunchRecord record : records) {
            if (record.getPackageName().equals("com.game.a")) {
                count++;
            }
        }
        assertEquals(1, count);
        assertEquals("com.game.a", records.get(records.size() - 1).getPackageName());
    }

    @Test
    public void collectionRowsBecomeGamesOrArticles() {
        String json = "{\"code\":\"1\",\"msg\":\"\",\"data\":{\"rows\":["
                + "{\"datatype\":\"1\",\"gameid\":\"302\",\"gamename\":\"王者荣耀\"},"
                + "{\"datatype\":\"2\",\"id\":\"401\",\"title\":\"攻略\"}],\"total\":2}}";
        // The TypeToken keeps the full generic type PageItem<CollectItemType>. Registering the
        // adapter for exactly that type makes Gson use CollectNetDeserializer for the whole page.
        Type type = new TypeToken<PageItem<CollectItemType>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new CollectNetDeserializer()).create();
        PageItem<CollectItemType> page = gson.fromJson(json, type);
        // The row with datatype 1 must become a GameInfoList and the row with datatype 2 a
        // ShuoyouDetail, each keeping its own name or id.
        List<CollectItemType> rows = page.getData().getRows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0) instanceof GameInfoList);
        assertEquals("王者荣耀", ((GameInfoList) rows.get(0)).getGamename());
        assertTrue(rows.get(1) instanceof ShuoyouDetail);
        assertEquals("401", ((ShuoyouDetail) rows.get(1)).getId());
    }
}
