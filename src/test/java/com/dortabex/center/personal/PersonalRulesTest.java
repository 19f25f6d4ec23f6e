/*
 * Checks client-side rules of the personal pages under Robolectric, with the app's own application
 * class: the static validators for ID numbers, email, mobile and password, the edit text that
 * refuses emoji, and how the profile bean merges a fresher copy. Each test builds its own objects
 * and needs no server.
 */
package com.dortabex.center.personal;

import android.app.Activity;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PersonalHomepageUserInfoBean;
import com.dortabex.center.ui.widget.ContainsEmojiEditText;
import com.dortabex.center.utils.IdCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the personal pages rest on that need no backend: ID number and account checks, the emoji
 * filter of the text fields, the profile merge of the home page header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZApplication.class)
public class PersonalRulesTest {

    @Test
    public void idNumbersAreCheckedByDateAndCheckDigit() {
        // Both cases of the final letter pass. The next string differs from the first only in its
        // last character, so its rejection rests on the check digit alone, and the string after
        // that carries month 13.
        assertTrue(IdCardUtils.isValid("11010519491231002X"));
        assertTrue(IdCardUtils.isValid("11010519491231002x"));
        assertFalse(IdCardUtils.isValid("110105194912310021"));
        assertFalse(IdCardUtils.isValid("110105194913310028"));
        assertFalse(IdCardUtils.isValid(""));
        assertTrue(IdCardUtils.isEmail("tester@dortabex.com"));
        assertFalse(IdCardUtils.isEmail("tester@"));
        assertTrue(IdCardUtils.isMobile("13800138002"));
        assertFalse(IdCardUtils.isMobile("23800138002"));
        assertTrue(IdCardUtils.isValidPasswordFormat("abc123"));
        assertFalse(IdCardUtils.isValidPasswordFormat("abc"));
    }

    @Test
    public void emojiIsRefusedWithItsToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContainsEmojiEditText editText = new ContainsEmojiEditText(activity);
        editText.setText("手柄");
        editText.setSelection(2);
        // These two chars form one surrogate pair. Inserting them through the Editable, as a
        // keyboard would, must be undone by the field and must raise the toast.
        editText.getText().insert(2, "\uD83D\uDE00");
        assertEquals("手柄", editText.getText().toString());
        assertEquals(activity.getString(R.string.not_support_emoji), ShadowToast.getTextOfLatestToast());

        // Ordinary text inserted after a refusal, here at the start, is still kept, so one refusal
        // does not block later input.
        editText.getText().insert(0, "游戏");
        assertEquals("游戏手柄", editText.getText().toString());
    }

    @Test
    public void headerProfileTakesTheNewerCopy() {
        PersonalHomepageUserInfoBean shown = new PersonalHomepageUserInfoBean();
        shown.setNickName("旧昵称");
        shown.setFollowTotal("3");
        PersonalHomepageUserInfoBean fresh = new PersonalHomepageUserInfoBean();
        fresh.setNickName("新昵称");
        // The assertion below expects this masked value to replace the shown "3", so the merge
        // keeps the fresh field even when it is not a number.
        fresh.setFollowTotal("****");
        fresh.setIsFollow(1);
        shown.notifyData(fresh);
        assertEquals("新昵称", shown.getNickName());
        assertEquals("****", shown.getFollowTotal());
        assertEquals(1, shown.getIsFollow());
    }
}
