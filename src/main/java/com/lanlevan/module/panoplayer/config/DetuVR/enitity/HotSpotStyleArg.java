package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import com.google.gson.Gson;

/**
 * The style argument of a link hotspot, kept as JSON in its stylearg attribute: the normal
 * (thumb) and hover (tunnel) images, their size and alpha.
 */
public class HotSpotStyleArg {

    public String thumb;
    public String tunnel;
    public int width;
    public int height;
    public int alpha;

    public HotSpotStyleArg(String normal, String hover, int width, int height, int alpha) {
        this.thumb = normal;
        this.tunnel = hover;
        this.width = width;
        this.height = height;
        this.alpha = alpha;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }
}
