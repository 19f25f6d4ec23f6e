/*
 * Blocks emoji in an EditText. A TextWatcher takes a snapshot of the text and the cursor before
 * each edit. When an edit inserts two or more chars that include one outside the allowed ranges,
 * it shows a toast, restores the snapshot and moves the cursor to the end. ignoreChange guards
 * that restore so the watcher's own setText is neither checked nor snapshotted. Single-char edits
 * are never inspected.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dortabex.center.R;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 可以控制是否要去掉表情图片，可以判断是否允许输入表情图片。
 */
public class ContainsEmojiEditText extends EditText {

    private Context hostContext;

    public ContainsEmojiEditText(Context context) {
        super(context);
        hostContext = context;
        initWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        initWatcher();
    }

    /**
     * Snapshot taken in beforeTextChanged and read in onTextChanged to locate and undo the
     * inserted text.
     */
    private String lastText;
    private int lastSelectionEnd;
    /**
     * True only while the watcher's own setText is running; it is cleared by the nested
     * onTextChanged call that this setText triggers.
     */
    private boolean ignoreChange;

    /**
     * 设置当前是否可以输入表情符号
     */
    private void initWatcher() {

        addTextChangedListener(new TextWatcher() {

            /**
             * 编辑框的内容改变之前的内容
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Skipping the snapshot during a restore keeps lastText at the pre-emoji content.
                if (!ignoreChange) {
                    lastSelectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            /**
             * 编辑框内容改变的监听
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                try {

                    if (!ignoreChange) {

                        // 一次输入的文字数大于等于2时（emoji占两个）
                        if (count >= 2) {// 表情符号的长度最小为2
                            // 从可能的表情符号处分割，获取表情符号字符串
                            CharSequence subSequence = s.subSequence(
                                    start, start + count);

                            if (containsEmoji(subSequence.toString())) {
                                // Must be set before setText, because setText calls this watcher
                                // synchronously. The nested onTextChanged then takes the else
                                // branch and resets the flag.
                                ignoreChange = true;

                                ToastUtils.show(ResUtils.getString(R.string.not_support_emoji));

                                // 是表情符号的话，还原输入框为之前的内容
                                setText(lastText);
                                // The cursor is moved to the end of the restored text, not back to
                                // where it was before the edit.
                                CharSequence text = getText();
                                // 新増内容的时候移动光标至文字末尾
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }

                        }
                    } else {
                        ignoreChange = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 编辑框内容改变之后的内容
             */
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 检测是否有emoji表情
     *
     * @param source 待检测的字符串
     * @return 含有emoji时返回true
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char outside the allowed set and returns false for an empty
        // string. An emoji above U+FFFF is stored as two surrogate units in 0xD800–0xDFFF, which
        // fall in no allowed range, so a string like "a😀" returns true.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否为可正常输入的非Emoji字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for allowed chars: NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Other
        // control chars, surrogates, 0xFFFE and 0xFFFF are all rejected.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
