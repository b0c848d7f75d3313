/*
 * Plays a single video onto the model that the image data creates. SetPanoData resets the flags,
 * replaces any earlier MediaPlayerPlane, installs a size callback, hands the model to the player
 * and starts preparation. Once the plane is prepared, startdraw initialises the model's video
 * texture once and refreshes it whenever a frame is ready. Until the model reports itself
 * initialised, it also passes the image data carrying the plane's video texture. The remaining
 * methods forward playback control and queries to the plane, returning 0 when no plane exists.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.media.MediaPlayerPlane;
import com.player.model.PanoModel;
import com.player.data.pano.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.GLTexture;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;

public class VideoPlugin extends Plugin {

	private MediaPlayerPlane mpPlane;
	private static final String TAG = VideoPlugin.class.getSimpleName();

	private boolean isInitProViedo = false;
	private boolean isfirst = false;

	private Bitmap rebitmap = null;
	PanoModel model;

	GLTexture texture;
	public VideoPlugin(PanoPlayer panoPlayer) {
		super(panoPlayer);
	}

	@Override
	public void EnablePlugin() {
		super.EnablePlugin();
	}

	@Override
	public void DisablePlugin() {
		super.DisablePlugin();
		release();
	}

	@Override
	synchronized public void SetPanoData(PanoramaData panoData) {

		super.SetPanoData(panoData);
		// The flags are reset so the new model gets its video texture initialised and the load
		// notice fires again.
		isInitProViedo = false;
		isfirst = false;

		model = panoData.imageData.createModel();

		// The earlier plane is released before it is replaced, so only one player stays alive.
		if (mpPlane != null) {
			mpPlane.release();
		}
		mpPlane = new MediaPlayerPlane(panoplayer, context, panoData);
		mpPlane.setOptions(getOptions());
		mpPlane.setVideoPluginListener(panoplayer.getVideoPluginListener());
		mpPlane.setVideoSizeCallback(new MediaPlayerPlane.PlayerCallback() {

			@Override public void run(IMediaPlayer pPlayer) {
			   	float w = pPlayer.getVideoWidth();
			   	float h = pPlayer.getVideoHeight();
			   	panoramaData.imageData.videoWidth = (int)w;
			   	panoramaData.imageData.videoHeight = (int)h; 
			   	// Example: a 3840x1920 video gives an aspect ratio of 2.0; a zero size is stored
			   	// in the image data but leaves the ratio unchanged.
			   	if(w > 0 && h >0){
                    model.setAspectRatio(w/h);    
                }
			}
		});
		panoplayer.setMode(model);
		mpPlane.prepare();

	}

	/**
	 * Types 2002, 2005 and 11 read "original_format" and type 2004 reads "description"; any other
	 * type above 2000 passes null to setMetaInfo, and types of 2000 or below other than 11 are
	 * skipped.
	 */
	private void readMediaMeta() {
		if (panoramaData.imageData.type > 2000 || panoramaData.imageData.type == 11) {
			IjkMediaMeta framemetadata = mpPlane.getMediaMeta();
			String infodata = null;
			switch (panoramaData.imageData.type) {
			case 2002:
				infodata = framemetadata.getString("original_format");
				Log.e(TAG, "detutwins infodata:" + infodata);
				break;
			case 2004:
				infodata = framemetadata.getString("description");
				break;
			case 2005:
				infodata = framemetadata.getString("original_format");
				break;
			case 11:
				infodata = framemetadata.getString("original_format");
				Log.e(TAG, "detusphere800 infodata:" + infodata);
				break;
			default:
				break;
			}
			panoramaData.imageData.setMetaInfo(infodata);
		}

	}

	public void setLogLevel(int level) {
		if (mpPlane != null)
			mpPlane.setLogLevel(level);
	}

	public void setOption(int category, String name, String value) {
		if (mpPlane != null)
			mpPlane.setOption(category, name, value);
	}

	public void setOption(int category, String name, long value) {
		if (mpPlane != null)
			mpPlane.setOption(category, name, value);
	}

	/**
	 * With no plane, this and the other queries return 0, which looks the same as a real position
	 * or duration of zero.
	 */
	public int getCurPosition() {
		if (mpPlane != null)
			return mpPlane.getCurrentPosition();
		return 0;
	}

	public int getDuration() {
		if (mpPlane != null)
			return mpPlane.getDuration();
		return 0;
	}
	
	public int getBufferingTime() {
		if (mpPlane != null)
			return mpPlane.getBufferingTime();
		return 0;
	}

	public int getreadBufferingPercent() {

		if (mpPlane != null)
			return mpPlane.getReadBufferingPercent();
		return 0;
	}

	public void pause() {
		if (mpPlane != null) {

			// 暂停
			mpPlane.pause();
		}
	}

	public void resume() {
		if (mpPlane != null) {
			// 重新启动
			mpPlane.resume();
		}
	}

	public void stop() {
		if (mpPlane != null) {
			// 停止
			mpPlane.stop();
		}
	}

	public void start() {
		if (mpPlane != null) {
			// 启动
			mpPlane.start();
		}
	}

	public void seekTo(int msec) {
		if (mpPlane != null) {
			mpPlane.seekTo(msec);
		}
	}

	public void releasePlayer() {
	}

	/**
	 * The texture and bitmap are cleared only when a plane existed, so a repeated call only logs.
	 */
	public void release() {
		Log.d(TAG, "mpPlane release");

		if (mpPlane != null) {
			mpPlane.release();
			mpPlane = null;
			// 去除掉显示的画面
			texture = null;
			rebitmap = null;
		}

	}

	public void reset() {
		Log.d(TAG, "mpPlane reset");

		if (mpPlane != null) {
			mpPlane.reset(true);
		}

	}

	synchronized public void startdraw() {
		boolean renderEnabled = false;
		// Drawing needs both a prepared plane and a model.
		if (mpPlane != null && mpPlane.isPrepared() && model != null && mpPlane!= null) {
			if (!isInitProViedo) {
				// 创建关联纹理单元
				model.initVideoTexture(context);
				isInitProViedo = true;
			}
			if (mpPlane != null && mpPlane.isFrameAvailable()) {

				GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
				mpPlane.updateTexture();
				renderEnabled = true;
				// The image data, with the plane's video texture, is passed on each frame until
				// the model reports itself initialised.
				if(!model.isInitialized())
				{
					panoramaData.imageData.videoTexture =mpPlane.getVideoTexture();

					model.setImageData(panoramaData.imageData);
				}
			}
		}


		// This check also runs on passes without a new frame, so the notice fires on the first
		// pass that finds the model initialised.
		if (panoplayer.getListener() != null && !isfirst&& model != null && model.isInitialized()) {

			isfirst = true;
			panoplayer.notifyPanoOnLoaded();

		}

		// When no frame was updated but a texture and bitmap are held, the texture is released and
		// the init flag cleared, so the video texture is set up again on the next prepared draw.
		if (texture != null && rebitmap != null && !renderEnabled) {
			texture.release();
			isInitProViedo = false;
		}
	}


	synchronized public void setStaticTexture() {
	}
	
	synchronized public void enddraw() {
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
	}
	
	/**
	 * Unlike the other accessors, this assumes a plane exists, so call it only after SetPanoData
	 * and before release.
	 */
	public boolean GetVideoHardcodecs(){
		return	mpPlane.isHardwareDecoding();
	}

public void replayer() {
	if (mpPlane != null) {

		// 重新播放
		mpPlane.replay();
	}
	
}
}
