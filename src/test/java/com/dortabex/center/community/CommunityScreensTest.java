/*
 * Robolectric tests that build the community activities under ZApplication and check only what a
 * user would see: toasts, the next started activity, clipboard contents and a parsed reply page.
 * Sign-in state is the encoded account preference. Each test that depends on it sets it through
 * signIn before building its activity, so the activity sees the state that test chose. The last
 * test needs no activity and runs the reply-page deserializer straight through Gson.
 */
package com.dortabex.center.community;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.bean.VideoCommentDetailDeserializer;
import com.dortabex.center.bean.VideoCommonDetailReplyItem;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommunityPublishPostActivity;
import com.dortabex.center.ui.activity.CommunityPushActivity;
import com.dortabex.center.ui.activity.SocialShareActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Community screens that need no backend: the publish chooser's sign-in branch, the editor's
 * empty-post check, the share sheet's copy link and the video reply list's item types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class CommunityScreensTest {

    /**
     * Writes the account-name preference that stands for a signed-in user, encoding the name with
     * StringUtils.encode; passing null stores an empty string instead, which the signed-out tests
     * use.
     */
    private static void signIn(String account) {
        PreferenceHelper.getInstance().putString("key_account_name", account == null ? "" : StringUtils.encode(account));
    }

    @Test
    public void publishChooserAsksSignedOutUsersToSignIn() {
        signIn(null);
        // setup() drives create, start and resume, so the views exist and have their listeners
        // before the click.
        CommunityPushActivity activity = Robolectric.buildActivity(CommunityPushActivity.class).setup().get();
        activity.findViewById(R.id.push_post_layout).performClick();
        assertEquals(activity.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity pops the first intent the activity fired. A signed-out click must
        // both show the please_login toast and route to SubActivity, not to the editor.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void publishChooserOpensTheEditorWhenSignedIn() {
        signIn("tester@dortabex.com");
        CommunityPushActivity activity = Robolectric.buildActivity(CommunityPushActivity.class).setup().get();
        activity.findViewById(R.id.push_post_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityPublishPostActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void publishChooserOpensFromTheApplication() {
        // launch is handed the application context, so the started intent is recorded on the
        // application's shadow rather than on an activity's.
        CommunityPushActivity.launch(ZApplication.getAppContext());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommunityPushActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void editorRefusesAnEmptyPost() {
        signIn("tester@dortabex.com");
        // The region id and name travel as intent extras; the name must come back unchanged in
        // tv_region_name.
        Intent intent = new Intent(ZApplication.getAppContext(), CommunityPublishPostActivity.class);
        intent.putExtra("regionId", "101");
        intent.putExtra("regionName", "和平精英");
        CommunityPublishPostActivity activity = Robolectric.buildActivity(CommunityPublishPostActivity.class, intent).setup().get();
        assertEquals("和平精英", ((TextView) activity.findViewById(R.id.tv_region_name)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_title)).setText("标题");
        // Only the title was filled and the body is left empty, so the publish click must be
        // refused with publish_empty_hint.
        activity.findViewById(R.id.tv_publish).performClick();
        assertEquals(activity.getString(R.string.publish_empty_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetCopiesTheLink() {
        signIn(null);
        Intent intent = new Intent(ZApplication.getAppContext(), SocialShareActivity.class);
        // Constructor arguments are link, title, an empty third value and description; the copy
        // action must put exactly the link on the clipboard, nothing else from the entity.
        intent.putExtra("socialShareEntity", new SocialShareEntity("https://www.gamepad-web.example/bs/#/post/5001", "标题", "", "描述"));
        SocialShareActivity activity = Robolectric.buildActivity(SocialShareActivity.class, intent).setup().get();
        activity.findViewById(R.id.share_copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.gamepad-web.example/bs/#/post/5001", clipboard.getText().toString());
        // After copying, the share sheet finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoReplyAnswerPutsTheCommentFirst() {
        // One top-level comment with two rows under it; the deserializer must merge them into a
        // single list.
        String json = "{\"code\":\"1\",\"msg\":\"success\",\"data\":{\"comment\":{\"commentId\":\"8001\",\"likeNum\":\"8\"},"
                + "\"rows\":[{\"commentId\":\"8003\"},{\"commentId\":\"8004\"}],\"total\":2}}";
        Type type = new TypeToken<PageItem<VideoCommonDetailReplyItem>>() {
        }.getType();
        // The deserializer is registered for the exact generic type built by TypeToken, so Gson
        // uses it only for PageItem of VideoCommonDetailReplyItem.
        PageItem<VideoCommonDetailReplyItem> page = new GsonBuilder()
                .registerTypeAdapter(type, new VideoCommentDetailDeserializer()).create().fromJson(json, type);
        // Worked case: 1 comment + 2 rows gives 3 rows. The comment moves to index 0 with item
        // type 2001, the two replies follow with 2002, and the comment field is left null once
        // moved.
        assertEquals(3, page.getData().getRows().size());
        assertEquals(2001, page.getData().getRows().get(0).getItemType());
        assertEquals("8001", page.getData().getRows().get(0).getCommentId());
        assertEquals(2002, page.getData().getRows().get(2).getItemType());
        assertNull(page.getData().getComment());
    }
}
