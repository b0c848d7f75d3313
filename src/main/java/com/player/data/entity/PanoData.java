package com.player.data.entity;

import com.player.data.pano.PanoramaData;

/**
 * Scene data as the player hands it to its plugins.
 */
public class PanoData extends PanoramaData {
}
