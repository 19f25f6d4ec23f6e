// Stand-in for Umeng push's message entity: the extra key/values.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;

    public UMessage() {
    }
}
