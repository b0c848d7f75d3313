/*
 * Reports the result of CameraDispatcher.start: success after dispatch, or a DispatcherException
 * on failure.
 */
package com.lanlevan.dispatch.dispatcher;

public interface DispatchCallback {
    /**
     * 成功建立连接
     */
    public void onSuccess();

    /**
     * 失败
     */
    public void onError(DispatcherException e);
}
