/*
 * Declares callbacks for player loading, errors, playback status, progress and hotspot taps. Every
 * method has an empty default body, so an implementer overrides only what it needs. Tap events
 * come as a before and after pair, and the after variant also receives an XML content string.
 */
package com.lanlevan.module.panoplayer;

import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Hotspot;

public interface PanoPlayerListener {
	public default void onPlayLoading() {}
	public default void onPlayLoaded() {}
	public default void onPlayError(final ResultCode resultCode) {}
	public default void onVideoPlayStatusChanged(PlayerStatus videoPlayStatus) {}
	public default void onVideoPlayProgressChanged(int currentTime, int duration,
			int cachePosition) {}
	public default void onPanoPlayOnTapBeforeHotPot(final Hotspot taphotpot) {}
	public default void onPanoPlayOnTapAfterHotPot(final Hotspot taphotpot,String xmlContent) {}

	// The same events under the older player screen's names; a listener overrides those it uses.
	public default void onPanoPlayerLoading() {}
	public default void onPanoPlayerLoaded() {}
	public default void onPanoPlayerError(com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode errorCode) {}
	public default void onPanoPlayerErrorStatus(com.player.panoplayer.PanoPlayer.PanoPlayerErrorStatus errorStatus) {}
	public default void onPanoVideoPluginStatusChanged(com.player.panoplayer.PanoPlayer.PanoVideoPluginStatus status) {}
	/**
	 * Takes a status type from a different package than the PlayerStatus used by
	 * onVideoPlayStatusChanged.
	 */
	public default void onPanoPlayerStatusChanged(com.player.event.status.PanoPlayerStatus status) {}
	public default void onPanoVideoListChanged(int spanCount, int videoListCount, int flag) {}
}
