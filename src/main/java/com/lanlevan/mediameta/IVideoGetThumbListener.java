/*
 * Receives native thumbnail results, each with a millisecond time and a path.
 */
package com.lanlevan.mediameta;

public interface IVideoGetThumbListener {

    void onVideoGetThumbSuccess(long timeMills, String path);

    void onVideoGetThumbFailure();

}
