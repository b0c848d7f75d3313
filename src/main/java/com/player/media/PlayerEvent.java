package com.player.media;

/**
 * Work queued on PanoPlayer.events; it runs on the next frame.
 */
public abstract class PlayerEvent implements Runnable {
}
