/*
 * An event carrying a channel string and a time string, both passed to the constructor and
 * returned unchanged by their getters.
 */
package com.dortabex.center.business.otto;

public class ShareEvent {
    private String channel;
    private String time;

    public ShareEvent(String channel, String time) {
        this.channel = channel;
        this.time = time;
    }

    public String getChannel() {
        return channel;
    }

    public String getTime() {
        return time;
    }
}
