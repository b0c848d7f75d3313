package com.lanlevan.module.panoplayer;

import com.lanlevan.module.panoplayer.config.DetuVR.enitity.Hotspot;

/**
 * The final modifiers on parameters bind no implementation, so implementing methods may omit them.
 */
public interface PanoPlayerListener {
	public void onPlayLoading();
	public void onPlayLoaded();
	public void onPlayError(final ResultCode resultCode);
	public void onVideoPlayStatusChanged(PlayerStatus videoPlayStatus);
	public void onVideoPlayProgressChanged(int currentTime, int duration,
			int cachePosition);
	public void onPanoPlayOnTapBeforeHotPot(final Hotspot taphotpot);
	public void onPanoPlayOnTapAfterHotPot(final Hotspot taphotpot,String xmlContent);
}
