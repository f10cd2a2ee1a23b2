/*
 * Message record built either by the full constructor or by two factories, which set kind 1 for
 * local and kind 2 for link messages and stamp the current time.
 */
package com.m3.xingzuo.model;

public class AppMessage {
    public int type;
    public int kind;
    public String title;
    public String body;
    public String url;
    public long timestamp;
    /**
     * Defaults to false; neither the factories nor the constructor set it.
     */
    public boolean unread;

    public String imageUrl;
    public String linkUrl;

    private AppMessage() {

    }

    /**
     * The url parameter comes before body here, unlike in both factories.
     */
    public AppMessage(int type, int kind, String title, String url, String body, String img, String link, long timestamp) {
        this.type = type;
        this.kind = kind;
        this.title = title;
        this.url = url;
        this.body = body;
        this.imageUrl = img;
        this.linkUrl = link;
        this.timestamp = timestamp;
    }

    public static AppMessage createLocalMessage(String title, String url, String body) {
        AppMessage msg = new AppMessage();
        msg.kind = 1;
        msg.title = title;
        msg.url = url;
        msg.body = body;
        // Wall-clock milliseconds since the epoch; type stays 0 for factory-made messages.
        msg.timestamp = System.currentTimeMillis();
        return msg;
    }

    public static AppMessage createLinkMessage(String title, String body, String img, String link) {
        AppMessage msg = new AppMessage();
        msg.kind = 2;
        msg.url = title;
        msg.body = body;
        msg.imageUrl = img;
        msg.linkUrl = link;
        msg.timestamp = System.currentTimeMillis();
        return msg;
    }
}
