/*
 * Receives one command's outcome: onSuccess or onFailure, then onComplete, all on the result
 * looper.
 */
package com.lanlevan.novatek.task;

/**
 * 根据发送命令相应的返回
 * 当使用执行时，T为命令 请求成功后CMD命令返回的数据
 *
 * @param <T>
 */

public abstract class ResponseCallback<T> {

    public abstract void onSuccess(int cmd, int status, T t);

    public abstract void onFailure(int cmd, int status);

    public void onComplete(int cmd) {

    }

}
