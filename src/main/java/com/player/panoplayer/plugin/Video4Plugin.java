/*
 * Plays four videos side by side in one view. SetPanoData splits the pano data's url on '|' into
 * four addresses, builds and prepares one MediaPlayerPlane per address, and creates a shared
 * Glf4Model. On each draw, startdraw waits until all four planes are prepared and initialises the
 * model once. It then gives each plane its own texture unit, refreshes that texture when a new
 * frame has arrived, and draws the plane into its own quarter of the view width. Playback calls
 * fan out to all four planes, but only when every plane exists. SetPanoData and startdraw are
 * synchronized, so a rebuild and a draw cannot interleave.
 */
package com.player.panoplayer.plugin;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.player.media.MediaPlayerPlane;
import com.player.model.Glf4Model;
import com.player.data.pano.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Video4Plugin extends Plugin {
	/**
	 * RENDER_NUMBER is a compile-time constant, so using it here before its declaration is legal;
	 * slots 0 to 3 hold one plane per video, and release sets them back to null.
	 */
	MediaPlayerPlane mediaPlayerPlane[] = new MediaPlayerPlane[RENDER_NUMBER];
	PanoramaData mpanoData;

	/**
	 * Keeps the four addresses from the last accepted url; when a url is rejected, these and the
	 * existing planes stay as they were.
	 */
	private String[] Videourl = new String[RENDER_NUMBER];
	private static final String TAG = "PanoPalyer Video4Plugin";
	private static final int RENDER_NUMBER = 4;
	Glf4Model glf4model;
	/**
	 * isfirst makes notifyPanoOnLoaded fire once per pano data, and isInitProViedo makes
	 * glf4model.init run once per model; SetPanoData resets both.
	 */
	private boolean isfirst = false;
	private boolean isInitProViedo = false;

	public Video4Plugin(PanoPlayer panoPlayer) {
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

	public	void	release()
	{

		Log.d(TAG, "mpPlane release");
		// Planes are released only when all four slots are filled, while glf4model is cleared in
		// every case.
		if(mediaPlayerPlane[0]!=null && mediaPlayerPlane[1]!=null && mediaPlayerPlane[2]!=null && mediaPlayerPlane[3]!=null)
		{
			for(int i = 0;i<RENDER_NUMBER;i++){
				mediaPlayerPlane[i].release();
				mediaPlayerPlane[i] = null;
			}
		}

		glf4model = null;
	}

	@Override
	synchronized public void SetPanoData(PanoramaData panoData) {

		super.SetPanoData(panoData);
		mpanoData = panoData;

		// Example: "a|b|c|d" yields four addresses and "a|b|c|d|e" uses the first four, while
		// "a|b" or a url without '|' is logged and the method returns before anything is rebuilt.
		String urls = panoramaData.imageData.url;
		if (TextUtils.isEmpty(urls) || !urls.contains("|")) {
			Log.e(TAG, "String " + urls + " does not contain |");
			return;
		} else {
			// split takes a regular expression, so the pipe has to be escaped to be matched
			// literally.
			String[] videourl = urls.split("\\|");
			if (videourl.length < RENDER_NUMBER) {
				Log.e(TAG, "String " + urls + " holds fewer than four urls");
				return;
			}
			for (int i = 0; i < RENDER_NUMBER; i++) {
				Videourl[i] = videourl[i];
			}
		}
		// The old planes are released before the new ones replace them in the same slots.
		release();
		glf4model = new Glf4Model(mpanoData);

		isfirst = false;
		isInitProViedo = false;
		for (int i = 0; i < RENDER_NUMBER; i++) {
			mediaPlayerPlane[i] = new MediaPlayerPlane(panoplayer, context,
					Videourl[i], panoData.imageData.type);
			mediaPlayerPlane[i].setOptions(getOptions());
			mediaPlayerPlane[i].closeVolume = isF4closeVolume;
			mediaPlayerPlane[i].setVideoPluginListener(panoplayer.getVideoPluginListener());

			// the first plane reports the video size for all four views
			mediaPlayerPlane[0].setVideoSizeCallback(new MediaPlayerPlane.PlayerCallback() {

				@Override public void run(IMediaPlayer pPlayer) {
				   	float w = pPlayer.getVideoWidth();
				   	float h = pPlayer.getVideoHeight();
				   	panoramaData.imageData.videoWidth = (int)w;
				   	panoramaData.imageData.videoHeight = (int)h;
	                if(w > 0 && h >0){ 
	                    glf4model.setAspectRatio(h/w);   
	                }
				}
			});
		    // Preparation starts per plane, and startdraw draws nothing until every plane reports
		    // isPrepared.
		    mediaPlayerPlane[i].prepare();
		}
	}

	synchronized public void startdraw() {
		// A missing plane, an unprepared plane or a null model skips the whole frame, so the four
		// views never draw partly.
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null
				&& mediaPlayerPlane[0].isPrepared()
				&& mediaPlayerPlane[1].isPrepared()
				&& mediaPlayerPlane[2].isPrepared()
				&& mediaPlayerPlane[3].isPrepared()
				&& glf4model != null) {
			if(!isInitProViedo){
					glf4model.init(context);
				isInitProViedo = true;

			}

			int viewWidth = panoplayer.getWidth();
			int viewHeight = panoplayer.getHeight();

			// each video is drawn into its own quarter of the width
			int[][] viewportOrigins = { { 0, 0 }, { viewWidth / 4, 0 }, { viewWidth / 2, 0 },
					{ viewWidth * 3 / 4, 0 } };

			for (int i = 0; i < RENDER_NUMBER; i++) {
				// Plane i is bound on texture unit i, and the same index i is passed to
				// glf4model.draw.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
				GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
				if (mediaPlayerPlane[i] != null && mediaPlayerPlane[i].isFrameAvailable()) {
					mediaPlayerPlane[i].updateTexture();
				}

				GLES20.glViewport(viewportOrigins[i][0], viewportOrigins[i][1], viewWidth / 4, viewHeight);
				glf4model.draw(viewWidth / 4, viewHeight,i);

			}

			// Four-way playback always shows in plane view mode, so any other mode is overridden
			// on each drawn frame.
			if (panoplayer.getViewMode() != ViewMode.VIEWMODE_PLANE) {
				panoplayer.setViewMode(ViewMode.VIEWMODE_PLANE);
			}
			// The load notice is sent after the first fully drawn frame, and only while a listener
			// is set.
			if (panoplayer.getListener() != null && !isfirst) {
				isfirst = true;
				panoplayer.notifyPanoOnLoaded();

			}
		}
	}

	 /**
	  * Turns off the external texture capability that startdraw enabled for each unit.
	  */
	 synchronized public void enddraw() {
		GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

	}

	public void setLogLevel(int level) {
		for (int i = 0; i < RENDER_NUMBER; i++) {
			if (mediaPlayerPlane[i] != null)
				mediaPlayerPlane[i].setLogLevel(level);
		}
	}

	/**
	 * Like resume, stop, start, seekTo and replay, this acts on all four planes or on none.
	 */
	public void pause() {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].pause();

			}
		}


	}

	public void resume() {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].resume();
			}
		}

	}

	public void stop() {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].stop();
			}
		}

	}

	public void start() {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].start();
			}
		}

	}

	/**
	 * The same position in milliseconds is sent to each plane, so the four videos seek together.
	 */
	public void seekTo(int msec) {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].seekTo(msec);
			}
		}
	}

	public void replay() {
		if (mediaPlayerPlane[0] != null && mediaPlayerPlane[1] != null
				&& mediaPlayerPlane[2] != null && mediaPlayerPlane[3] != null) {
			for (int i = 0; i < RENDER_NUMBER; i++) {
				mediaPlayerPlane[i].replay();
			}
		}
	}
}
