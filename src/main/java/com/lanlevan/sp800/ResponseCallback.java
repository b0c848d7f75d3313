package com.lanlevan.sp800;

/**
 * Methods run on the main looper. Subclasses must give a concrete type argument, which is read by
 * reflection.
 */
public abstract class ResponseCallback<T> extends com.lanlevan.novatek.task.ResponseCallback<T> {

    /**
     * @param cmd    the request cmd
     * @param status the status returned by the camera
     * @param data   the parsed response
     */
    public abstract void onSuccess(int cmd, int status, T data);

    /**
     * @param cmd    the cmd
     * @param status the status returned by the camera, or -1000 when the request
     *               or the parsing of the response failed
     */
    public abstract void onFailure(int cmd, int status);

}
