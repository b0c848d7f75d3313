/*
 * Callbacks FragmentPlayer receives from PlayerControllerView: taps, full-screen requests, errors.
 */
package com.lanlevan.playerui;

public interface PlayerControllerViewEvent {
    public void onClickPlayerControllerView();

    public void onClickFullScreen();


    public void onPlayerError(PlayerError error);
}
