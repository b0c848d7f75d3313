package com.player.event.status;

/**
 * A state of the player as the older player listener names it; the player reports none.
 */
public enum PanoPlayerStatus {
}
