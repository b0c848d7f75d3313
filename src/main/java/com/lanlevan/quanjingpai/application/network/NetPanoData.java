package com.lanlevan.quanjingpai.application.network;

/**
 * Another name for {@link NetPanoPlayer} (pano upload results, delete by id), kept for its callers.
 */
public class NetPanoData extends NetPanoPlayer {
}
