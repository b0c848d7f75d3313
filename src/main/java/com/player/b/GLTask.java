package com.player.b;

/**
 * Work queued on PanoPlayer.events to run on the drawing thread.
 */
public abstract class GLTask implements Runnable {
}
