package com.lanlevan.module.panoplayer.config.DetuVR.enitity;

import com.google.gson.Gson;

/**
 * The event argument of a hotspot, kept as JSON in its eventarg attribute.
 */
public class HotSpotEventArg {

    public String linkedscene;

    public HotSpotEventArg(String linkedscene) {
        this.linkedscene = linkedscene;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }
}
