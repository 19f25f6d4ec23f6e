// Stand-in for Umeng push's message entity: title, text, custom action and the extra key/values.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String after_open;
    public String custom;
    public Map<String, String> extra;

    public UMessage() {
    }

    public UMessage(String title, String text, Map<String, String> extra) {
        this.title = title;
        this.text = text;
        this.extra = extra == null ? null : new HashMap<>(extra);
    }
}
