package com.lanlevan.quanjingpai.application.network;

/**
 * The older name of {@link NetPanoPlayer} (pano upload results, delete by id).
 */
public class NetPanoData extends NetPanoPlayer {
}
