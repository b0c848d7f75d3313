package com.lanlevan.quanjingpai.ui.spCamera.connect.v2;

/**
 * Moves the connection wizard to a step (-1 closes it).
 */
public interface ConnectFlowNavigator {
    void goToStep(int step);
}
