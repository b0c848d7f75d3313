package com.lanlevan.novatek.listener;

import com.lanlevan.novatek.entity.CommandResult;

/**
 * Status the camera pushes on its event socket, delivered on the main thread.
 */
public interface CameraEventListener {

    void onCameraEvent(CommandResult event);
}
