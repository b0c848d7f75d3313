/*
 * Receives publishing state changes and, once rendering is prepared, texture info.
 */
package com.lanlevan.remuxandflow;

import com.lanlevan.remuxandflow.render.TextureInfo;

/**
 * 推流回调监听器:推流状态变化与渲染纹理信息回调
 *
 */
public interface RemuxAndFlowListener {

    void onStateChanged(RemuxAndFlowState remuxAndFlowState);

    void onFrameReady(TextureInfo textureInfo);
}
