/*
 * Keeps one play-source list in a static field so separate screens can share it. The setter and
 * getter pass the same reference through.
 */
package com.lanlevan.quanjingpai.common;

import com.lanlevan.module.net.player.PlaySourceInfo;

import java.util.ArrayList;

public class PlaySourceHolder {

    private static ArrayList<PlaySourceInfo> playSources;


    public static ArrayList<PlaySourceInfo> getPlaySources() {
        return playSources;
    }

    public static void setPlaySources(ArrayList<PlaySourceInfo> playSources) {
        PlaySourceHolder.playSources = playSources;
    }

}
