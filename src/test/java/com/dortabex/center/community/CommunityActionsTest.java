package com.dortabex.center.community;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.CommunityActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The community actions of the backend stand-in: reads page and filter the seeded data, writes
 * change it and later reads show the change.
 */
public class CommunityActionsTest {
    private static final String ME = "tester@dortabex.com";

    private CommunityActions actions;
    private Map<String, String> query;

    @Before
    public void setUp() {
        actions = new CommunityActions();
        query = new HashMap<>();
        query.put("account", ME);
    }

    private JsonObject call(String action, String... p) {
        return JsonParser.parseString(actions.handle(action, Arrays.asList(p), query)).getAsJsonObject();
    }

    private static JsonArray rows(JsonObject answer) {
        return answer.getAsJsonObject("data").getAsJsonArray("rows");
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private boolean regionHasPost(String regionId, String title) {
        for (int page = 1; page < 5; page++) {
            for (com.google.gson.JsonElement e : rows(call("bbsPostList", ME, String.valueOf(page), "10", regionId, "0", "1"))) {
                if (title.equals(e.getAsJsonObject().get("postName").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void regionPostsArePagedAndFilteredByTab() {
        JsonObject first = call("bbsPostList", ME, "1", "10", "101", "0", "1");
        assertEquals("1", first.get("code").getAsString());
        assertEquals(10, rows(first).size());
        assertTrue(first.getAsJsonObject("data").get("totalpage").getAsInt() >= 1);
        JsonObject second = call("bbsPostList", ME, "2", "10", "101", "0", "1");
        assertFalse(rows(second).size() == 0 && first.getAsJsonObject("data").get("count").getAsInt() > 10);
        for (com.google.gson.JsonElement e : rows(call("bbsPostList", ME, "1", "10", "101", "2", "1"))) {
            assertEquals(2, e.getAsJsonObject().get("postType").getAsInt());
        }
    }

    @Test
    public void publishingPutsThePostInItsRegionAndAnEmptyPostIsRefused() {
        JsonObject empty = call("bbsPostPublish", ME, "", "1", "", b64(""), "107", "", "", "", "", "", "", "");
        assertEquals("0", empty.get("code").getAsString());
        JsonObject published = call("bbsPostPublish", ME, "", "1", "我的新帖", b64("内容"), "107", "", "", "", "", "", "", "");
        assertEquals("1", published.get("code").getAsString());
        assertTrue(regionHasPost("107", "我的新帖"));

        String postId = published.getAsJsonObject("data").get("postId").getAsString();
        JsonObject detail = call("bbsPostDetail", postId);
        assertEquals("内容", new String(Base64.getDecoder().decode(detail.getAsJsonObject("data").get("content").getAsString()), StandardCharsets.UTF_8));
        assertEquals("1", call("bbsPostPublish", ME, postId, "1", "改过的帖", b64("内容"), "107", "", "", "", "", "", "", "").get("code").getAsString());
        assertTrue(regionHasPost("107", "改过的帖"));

        assertEquals("1", call("bbsPostDel", postId).get("code").getAsString());
        assertFalse(regionHasPost("107", "改过的帖"));
    }

    @Test
    public void followAndCollectToggle() {
        JsonObject follow = call("bbsRegionFollow", ME, "102");
        assertEquals(1, follow.getAsJsonObject("data").get("followType").getAsInt());
        assertEquals(1, call("bbsRegionTop", "102").getAsJsonObject("data").getAsJsonObject("regionInfo").get("isFollow").getAsInt());
        assertEquals(2, call("bbsRegionFollow", "102").getAsJsonObject("data").get("followType").getAsInt());

        assertEquals(0, call("bbsCollectionStatus", "5002").getAsJsonObject("data").get("collectionsStatus").getAsInt());
        assertEquals(1, call("bbsCollections", "5002").getAsJsonObject("data").get("collectionsStatus").getAsInt());
        assertEquals(1, call("bbsCollectionStatus", "5002").getAsJsonObject("data").get("collectionsStatus").getAsInt());
        assertEquals(0, call("bbsCollections", "5002").getAsJsonObject("data").get("collectionsStatus").getAsInt());
    }

    @Test
    public void signedOutWritesAreRefused() {
        query.put("account", "");
        assertEquals("0", call("bbsCollections", "5002").get("code").getAsString());
        assertEquals("0", call("commentop", "1", "", "好游戏", "", "", "").get("code").getAsString());
    }

    @Test
    public void regionsSearchAndSpecialAreas() {
        JsonObject all = call("bbsRegionSearch", ME, "");
        assertTrue(all.getAsJsonObject("data").getAsJsonArray("followRegionList").size() > 0);
        assertEquals(7, all.getAsJsonObject("data").getAsJsonArray("regionList").size());
        JsonObject search = call("bbsRegionSearch", ME, "键位");
        assertEquals(1, search.getAsJsonObject("data").getAsJsonArray("topicList").size());
        JsonArray groups = call("bbsGetRegion").getAsJsonArray("data");
        assertTrue(groups.size() >= 3);
        assertEquals(2, rows(call("bbsRegion", "1", "20", "1")).size());
    }

    @Test
    public void gameCommentsSortWriteAndReply() {
        List<String> latestFirst = Arrays.asList(rows(call("commentlist", "1", "", "1", ME, "1", "")).get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("7003", latestFirst.get(0));
        assertEquals("7003", rows(call("commentlist", "1", "", "1", ME, "2", "")).get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("0", call("commentop", "1", ME, "  ", "", "", "").get("code").getAsString());
        assertEquals("1", call("commentop", "1", ME, "新评论", "", "", "测试玩家").get("code").getAsString());
        assertEquals("新评论", rows(call("commentlist", "1", "", "1", ME, "1", "")).get(0).getAsJsonObject().get("content").getAsString());

        JsonObject replies = call("commentreply", "1", "20", "1", ME, "7002", "", "1");
        assertEquals(1, rows(replies).size());
        assertEquals("7002", replies.getAsJsonObject("data").getAsJsonObject("comment").get("id").getAsString());
        call("commentop", "1", ME, "再回复", "7002", "", "player3@dortabex.com", "0");
        assertEquals(2, rows(call("commentreply", "1", "20", "1", ME, "7002", "", "1")).size());
        assertEquals("1009", call("commentreply", "1", "20", "1", ME, "9999", "", "1").get("code").getAsString());
    }

    @Test
    public void videoCommentsLikesAndRelatedVideos() {
        JsonObject list = call("videoCommentList", "9001", "1", "1", "20");
        assertEquals(2, rows(list).size());
        assertEquals("1", call("videoComment", "1", "顶一个", "9001", "", "").get("code").getAsString());
        assertEquals(3, rows(call("videoCommentList", "9001", "1", "1", "20")).size());

        JsonObject like = call("videoLike", "2", "8001");
        assertEquals(9, like.getAsJsonObject("data").get("likeNum").getAsInt());
        JsonObject unlike = call("videoLike", "2", "8001");
        assertTrue(unlike.get("msg").getAsString().contains("取消"));
        assertEquals(8, unlike.getAsJsonObject("data").get("likeNum").getAsInt());

        JsonObject replies = call("videoCommentReply", "8001", "2", "1", "20", "desc");
        assertEquals(2, rows(replies).size());
        assertEquals("1", call("videoCommentReport", "8001", "").get("code").getAsString());
        assertEquals(2, rows(call("videoAbout", "9001", "1", "20")).size());
        assertEquals(3, rows(call("videoTagList", "1", "1", "20")).size());
    }
}
