package com.player.media;

/**
 * Work a plugin queues on PanoPlayer.events; it runs on the next frame.
 */
public interface PanoEvent extends Runnable {
}
