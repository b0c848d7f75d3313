package com.lanlevan.sp;

/**
 * Result of one SpSdk command, delivered on the main thread.
 */
public abstract class SpResponseListener {

    /**
     * @param id   the command number sent
     * @param status the status the camera returned (0 or a positive notice)
     * @param data the parsed reply: a {@link com.lanlevan.sp.m.entity.BaseEntiy}, or an
     *             {@link com.lanlevan.sp.m.entity.SPFile} for the file list
     */
    public abstract void onSuccess(int id, int status, Object data);

    /**
     * @param id   the command number sent
     * @param code the camera's negative status, or -1000 and below for a failure on this side
     */
    public abstract void onError(int id, int code);
}
