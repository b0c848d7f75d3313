/*
 * Receives each CmdResponse that SocketManager parses from the camera socket.
 */
package com.lanlevan.novatek.events;

import com.lanlevan.novatek.model.CmdResponse;

/**
 * Camera 异步命令返回监听接口
 */
public interface ResponseListener {
    void onResponse(CmdResponse cmd);
}
