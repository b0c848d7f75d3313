/*
 * Callback interface through which a command's response, a numeric error code, or completion is
 * reported.
 */
package com.lanlevan.usbmanager.operate.command;

import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;

public interface CommandCallback {

    void onResult(CommandPacket response);

    void onError(int resultCode);

    void onComplete();

}
