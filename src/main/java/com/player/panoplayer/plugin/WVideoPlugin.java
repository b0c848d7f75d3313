/*
 * Plays one video onto a WideAngleModel. SetPanoData creates a fresh model and releases any
 * earlier plane. It then builds a new MediaPlayerPlane whose size callback sets the model's aspect
 * ratio, registers the model with the player and starts preparation. Once the plane is prepared
 * and a new frame is available, startdraw passes the current image data to the model, initialises
 * its video texture and updates the texture; enddraw disables the external texture afterwards.
 * Other methods forward playback control and queries, doing nothing or returning 0 when no plane
 * exists.
 */
package com.player.panoplayer.plugin;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.model.WideAngleModel;
import com.player.data.pano.PanoramaData;
import com.player.media.MediaPlayerPlane;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WVideoPlugin  extends  Plugin {
    private MediaPlayerPlane mpPlane;
    private static final String TAG = "PanoPalyer WVideoPlugin";
    private WideAngleModel model;
    public WVideoPlugin(PanoPlayer panoPlayer) {
        super(panoPlayer);
    }
    @Override
    public void EnablePlugin()
    {
        super.EnablePlugin();
    }

    @Override
    public void DisablePlugin()
    {
        super.DisablePlugin();
        release();
    }

    @Override
    synchronized public void SetPanoData(PanoramaData panoData)
    {
        super.SetPanoData(panoData);
        // The model is created before release, which touches only the plane, so the new model
        // survives it.
        model = new WideAngleModel();
        release();
        mpPlane = new MediaPlayerPlane (panoplayer,context,panoData);
        mpPlane.setOptions(getOptions());
        mpPlane.setVideoPluginListener(panoplayer.getVideoPluginListener());
        mpPlane.setVideoSizeCallback(new MediaPlayerPlane.PlayerCallback() {
            @Override public void run(IMediaPlayer pPlayer) {
                float w = pPlayer.getVideoWidth();
                float h = pPlayer.getVideoHeight();
                // Example: 1280x720 gives about 1.78; unlike the other video plugins, the size is
                // not written into the image data.
                if(w > 0 && h >0)
                    model.setAspectRatio(w/h);
            }
        });
        panoplayer.setMode(model);
        
        mpPlane.prepare();
    }

    public void setLogLevel(int level)
    {
        if(mpPlane!= null)
            mpPlane.setLogLevel(level);
    }
    public void setOption(int category, String name, String value)
    {
        if(mpPlane!= null)
            mpPlane.setOption(category,name,value);
    }

    public void setOption(int category, String name, long value )
    {
        if(mpPlane!= null)
            mpPlane.setOption(category,name,value);
    }
    public int getCurPosition()
    {
        if(mpPlane!= null)
            return mpPlane.getCurrentPosition();
        return 0;
    }
    public int getDuration()
    {
        if(mpPlane!= null)
            return mpPlane.getDuration();
        return 0;
    }
    
	public int getBufferingTime() {
		
	if(mpPlane!= null)
	{
		return mpPlane.getBufferingTime();
	}
return 0;
	}
	
	  public int getreadBufferingPercent()
	    {
		  
		  if(mpPlane!= null)
		    {
			  return mpPlane.getReadBufferingPercent();
		    }
	  return 0;
	    }

    public void pause(){
        if(mpPlane!= null){
        // 暂停
            mpPlane.pause();
        }
    }

    public void stop(){
        if(mpPlane!= null){
            // 停止
            mpPlane.stop();
        }
    }

    public void start()
    {
        if(mpPlane!= null){
            // 启动
            mpPlane.start();
        }
    }

    public void seekTo(int msec)
    {
        if(mpPlane!= null){
            mpPlane.seekTo(msec);
        }
    }
    
 

    /**
     * A second call only logs, because the plane reference is already null.
     */
    public	void	release()
    {
        Log.d(TAG, "mpPlane release");
        if(mpPlane!= null) {
            mpPlane.release();
            mpPlane = null;
        }
    }
   
    synchronized public void startdraw()
    {
        // There is no once-only flag here: setImageData and initVideoTexture run on every pass
        // that has a new frame, and passes without one change nothing.
        if(mpPlane!= null && mpPlane.isPrepared()) {
            if (mpPlane.isFrameAvailable()) {
            	model.setImageData(panoramaData.imageData);
            	model.initVideoTexture(context);
					GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
					mpPlane.updateTexture();
				}
			}

    }

    synchronized public void enddraw()
    {
        GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

}
