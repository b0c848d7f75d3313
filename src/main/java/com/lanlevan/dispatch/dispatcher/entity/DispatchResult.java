package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.DispatcherError;

/**
 * 描   述：请求返回的数据结果信息描述
 *
 */
public class DispatchResult {
    public int command; // request code
    public int failedCommand;     // request code, set only on failure
    public DispatcherError.ErrorEnum errorCode;  // 错误码

    /**
     * A fresh result defaults to READ_TIMEOUT, while reset() sets SUCCESS. command and failedCommand use
     * -1 for "unset" in both.
     */
    public DispatchResult() {
        command = -1;
        failedCommand = -1;
        errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
    }

    public DispatchResult(int command, int failedCommand, DispatcherError.ErrorEnum errorCode) {
        this.command = command;
        this.failedCommand = failedCommand;
        this.errorCode = errorCode;
    }

    public void reset() {
        command = -1;
        failedCommand = -1;
        errorCode = DispatcherError.ErrorEnum.SUCCESS;
    }
}
