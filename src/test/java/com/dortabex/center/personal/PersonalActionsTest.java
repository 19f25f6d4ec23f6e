package com.dortabex.center.personal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.PersonalActions;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The backend rules the personal jobs rest on: paging, delete selection, follow toggling,
 * privacy masking, the password and code checks.
 */
public class PersonalActionsTest {

    private static final String ME = "tester@dortabex.com";
    private PersonalActions actions;

    @Before
    public void setUp() {
        actions = new PersonalActions();
    }

    private JsonObject obj(String action, String... p) {
        return new Gson().toJsonTree(actions.handle(action, Arrays.asList(p))).getAsJsonObject();
    }

    private void refused(String message, String action, String... p) {
        try {
            actions.handle(action, Arrays.asList(p));
            fail(action + " should be refused");
        } catch (PersonalActions.Fail e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void historyIsPagedAndDeletesOnlyTheSelectedRows() {
        JsonObject first = obj("bbsPostHistoryList", ME, "1", "2");
        assertEquals(3, first.get("total").getAsInt());
        assertEquals(2, first.getAsJsonArray("rows").size());
        assertEquals(1, obj("bbsPostHistoryList", ME, "2", "2").getAsJsonArray("rows").size());

        actions.handle("bbsPostHistoryDel", Arrays.asList(ME, "h1,h3", "0"));
        JsonObject after = obj("bbsPostHistoryList", ME, "1", "20");
        assertEquals(1, after.get("total").getAsInt());
        assertEquals("h2", after.getAsJsonArray("rows").get(0).getAsJsonObject().get("id").getAsString());

        actions.handle("bbsPostHistoryDel", Arrays.asList(ME, "", "1"));
        assertEquals(0, obj("bbsPostHistoryList", ME, "1", "20").get("total").getAsInt());
    }

    @Test
    public void collectionDeleteRemovesByPostId() {
        actions.handle("bbsCollectionsPostDel", Arrays.asList(ME, "9005"));
        JsonObject after = obj("bbsCollectionsPostList", ME, "1", "20");
        assertEquals(2, after.get("total").getAsInt());
        assertEquals(2, obj("bbsUserPostStatistics", ME, "1001").get("collectionsTotal").getAsInt());
    }

    @Test
    public void followTogglesAndShowsInTheFansList() {
        assertEquals(1, obj("bbsUserDetail", ME, "1002").get("isFollow").getAsInt());
        assertEquals(2, obj("bbsFollow", ME, "1002").get("followType").getAsInt());
        assertEquals(2, obj("bbsUserDetail", ME, "1002").get("isFollow").getAsInt());
        JsonObject again = obj("bbsFollow", ME, "1003");
        assertEquals(1, again.get("followType").getAsInt());
        assertEquals(1, again.get("isMutuality").getAsInt());
        JsonObject fans = obj("bbsFollowUserList", "player3@dortabex.com", "1003", "2", "10", "1");
        assertEquals(1, fans.get("total").getAsInt());
    }

    @Test
    public void hiddenTotalsAreMaskedForOthersOnly() {
        JsonObject other = obj("bbsUserDetail", ME, "1002");
        assertEquals("****", other.get("followTotal").getAsString());
        assertEquals("****", other.get("fansTotal").getAsString());
        JsonObject self = obj("bbsUserDetail", "13800138002", "1002");
        assertEquals("1", self.get("followTotal").getAsString());

        actions.handle("userPrivacyEditSave", Arrays.asList(ME, "1", "0", "1"));
        assertEquals("****", obj("bbsUserDetail", "13800138002", "1001").get("fansTotal").getAsString());
        assertEquals("0", obj("userPrivacy", ME).get("fansShowStatus").getAsString());
        refused("抱歉，对方已设置隐私保护，你没有权限访问", "bbsFollowUserList", "13800138002", "1001", "2", "10", "1");
    }

    @Test
    public void profileEditsAreStoredAndWrongOldPasswordIsRefused() {
        actions.handle("userEditSave", Arrays.asList(ME, "新昵称", "", "", "", ""));
        actions.handle("userEditSave", Arrays.asList(ME, "", "2", "", "2000-02-02", "签名"));
        JsonObject center = obj("userCenter", ME);
        assertEquals("新昵称", center.get("nickName").getAsString());
        assertEquals("2", center.get("sex").getAsString());
        assertEquals("2000-02-02", center.get("birthday").getAsString());
        assertEquals("签名", center.get("signature").getAsString());

        refused("原密码错误", "editpwd", ME, "wrong", "654321");
        actions.handle("editpwd", Arrays.asList(ME, "123456", "654321"));
        refused("原密码错误", "editpwd", ME, "123456", "111111");
    }

    @Test
    public void accountIsDeletedOnlyWithTheMailedCode() {
        refused("邮箱与账号绑定的邮箱不一致", "userRevokeSendCode", ME, "other@dortabex.com");
        actions.handle("userRevokeSendCode", Arrays.asList(ME, ME));
        refused("验证码错误", "userRevoke", ME, "000000x");
        String code = actions.sentCodes.get("revoke:" + ME);
        actions.handle("userRevoke", Arrays.asList(ME, code));
        refused("请先登录", "userCenter", ME);
    }

    @Test
    public void feedbackIsStoredAndAnswered() {
        String text = java.util.Base64.getEncoder().encodeToString("摇杆漂移".getBytes());
        refused("反馈内容不能为空", "feedback", ME, "10010", "", "", "device", "[]", "1");
        String id = (String) actions.handle("feedback", Arrays.asList(ME, "10010", text, "", "device", "[\"aGk=\"]", "3"));
        JsonObject list = obj("feedbacklist", ME, "20", "1", "", "");
        assertEquals(3, list.get("total").getAsInt());
        assertEquals("摇杆漂移", list.getAsJsonArray("rows").get(0).getAsJsonObject().get("content").getAsString());
        actions.handle("feedback", Arrays.asList(ME, "10010", text, id));
        JsonObject thread = obj("feedbacklist", ME, "20", "1", id, "");
        assertEquals(1, thread.get("total").getAsInt());
        assertEquals(id, thread.getAsJsonObject("list").get("id").getAsString());
    }

    @Test
    public void faqIsFilteredByType() {
        List<?> rows = ((PersonalActions.Page) actions.handle("customerCenter", Arrays.asList("2", "1", "13"))).rows;
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).toString().contains("蓝牙"));
    }

    @Test
    public void passwordChangeReachesTheSignIn() {
        StubServer server = new StubServer();
        assertTrue(server.dispatch("login", Arrays.asList(ME, "123456"), null).contains("\"code\":\"1\""));
        assertTrue(server.dispatch("editpwd", Arrays.asList(ME, "123456", "654321"), null).contains("\"code\":\"1\""));
        assertTrue(!server.dispatch("login", Arrays.asList(ME, "123456"), null).contains("\"code\":\"1\""));
        assertTrue(server.dispatch("login", Arrays.asList(ME, "654321"), null).contains("\"code\":\"1\""));
        assertTrue(server.dispatch("editpwd", Arrays.asList(ME, "wrong", "111111"), null).contains("原密码错误"));
    }
}
