package com.player.data.entity;

/**
 * A hotspot of a scene (DetuVr &lt;hotspot&gt;): where it sits (yaw/ath, pitch/atv in degrees),
 * what a tap does (type "link", "img" or "mp3" with its JSON content) and how it looks (style
 * and json texts, scale, alpha, offsets, sizes).
 */
public class Hotspot {

    public String id;
    public String type = "";
    public String content;
    public String json;
    public String style;
    public String points;
    public float yaw;
    public float pitch;
    public boolean hidden;
    public boolean vrOnly;
    public float scale = 1f;
    public float alpha = 1f;
    public float yOffset;
    public float currentSize;
    public float defaultSize;
}
