package com.lanlevan.dispatch.dispatcher.entity;

import com.lanlevan.dispatch.dispatcher.DispatcherError;

/**
 * 描   述：请求返回的数据结果信息描述
 *
 */
public class DispatchResult {
    public int index; // 数据下标
    public int retries;     // 重试次数
    public DispatcherError.ErrorEnum errorCode;  // 错误码

    /**
     * A fresh result defaults to READ_TIMEOUT, while reset() sets SUCCESS. Index and retries use
     * -1 for "unset" in both.
     */
    public DispatchResult() {
        index = -1;
        retries = -1;
        errorCode = DispatcherError.ErrorEnum.READ_TIMEOUT;
    }

    public DispatchResult(int index, int retries, DispatcherError.ErrorEnum errorCode) {
        this.index = index;
        this.retries = retries;
        this.errorCode = errorCode;
    }

    public void reset() {
        index = -1;
        retries = -1;
        errorCode = DispatcherError.ErrorEnum.SUCCESS;
    }
}
