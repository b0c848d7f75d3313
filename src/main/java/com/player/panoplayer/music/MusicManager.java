package com.player.panoplayer.music;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the player's music players. Background music players have ids starting with
 * "backgroundmusic_"; all others are hotspot sounds.
 */
public class MusicManager {

    private static final String BACKGROUND_PREFIX = "backgroundmusic_";
    private final List<AbsMusicPlayer> players = new ArrayList<>();

    public synchronized void add(AbsMusicPlayer player) {
        players.add(player);
    }

    public synchronized AbsMusicPlayer get(String id) {
        for (AbsMusicPlayer p : players) {
            if (p.getId() != null && p.getId().equals(id)) return p;
        }
        return null;
    }

    /** Pauses the background players (background true) or the hotspot players. */
    public synchronized void pauseAll(boolean background) {
        for (AbsMusicPlayer p : players) {
            if (isBackground(p) == background) p.pauseBackgroundMusic();
        }
    }

    /** Resumes the background players (background true) or the hotspot players that were paused. */
    public synchronized void resumeAll(boolean background) {
        for (AbsMusicPlayer p : players) {
            if (isBackground(p) == background && p.getState() == AbsMusicPlayer.PlayerState.Pause) p.resumeBackgroundMusic();
        }
    }

    public synchronized void releaseAll() {
        for (AbsMusicPlayer p : players) p.release();
        players.clear();
    }

    private static boolean isBackground(AbsMusicPlayer p) {
        return p.getId() != null && p.getId().startsWith(BACKGROUND_PREFIX);
    }
}
