// Stand-in for Umeng push's message entity: what a tap opens (after_open) and the extra key/values.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String after_open;
    public Map<String, String> extra;

    public UMessage() {
    }
}
