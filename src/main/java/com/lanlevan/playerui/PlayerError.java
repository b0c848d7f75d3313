package com.lanlevan.playerui;

/**
 * Errors the player screen reports to its host; Finish closes the screen.
 */
public enum PlayerError {
    Finish
}
