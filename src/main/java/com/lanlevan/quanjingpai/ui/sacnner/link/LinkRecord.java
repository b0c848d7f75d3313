/*
 * Plain holder pairing a link string with a long timestamp, which LinkStore persists as one
 * preference entry keyed by the link.
 */
package com.lanlevan.quanjingpai.ui.sacnner.link;

public class LinkRecord {

    private long timestamp;
    private String link;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
