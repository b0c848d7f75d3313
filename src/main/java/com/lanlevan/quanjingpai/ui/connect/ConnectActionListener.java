package com.lanlevan.quanjingpai.ui.connect;

import com.lanlevan.quanjingpai.hardware.camera.ICamera;

/**
 * Steps of the older connect screen, reported by its fragments: -1 closes the screen, 2 shows
 * "connecting", 3 shows "not found".
 */
public interface ConnectActionListener {

    void onStepChanged(int step);

    void onCameraSelected(ICamera camera);
}
