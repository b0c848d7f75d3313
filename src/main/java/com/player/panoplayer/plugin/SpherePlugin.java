/*
 * Shows a sphere panorama from a preview and a full image, or from bitmaps, buffers and textures
 * supplied from outside. Each entry point checks its input and queues an event on
 * panoplayer.events instead of changing the model in the caller.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.entity.PanoData;
import com.player.media.ImageBuffer;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.panoplayer.ViewMode;
import com.player.render.SphereModel;
import com.player.util.ImageLoadListener;
import com.player.util.SequentialImageLoader;

public class SpherePlugin  extends Plugin implements ImageLoadListener{
	SphereModel model;
	boolean isfirstinit = false;

	public SpherePlugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}
	
	private String getSimpleClassName(){
		return this.getClass().getSimpleName();
	}

	@Override
	public void SetPanoData(PanoData data) {
		super.SetPanoData(data);
		isfirstinit = false;
		model = data.imageData.getSphereModel();
		panoplayer.setMode(model);
		model.setScale(pointSizeY);
		model.bufferMode = false;

		SequentialImageLoader imageLoader = new SequentialImageLoader(this);

		String previewUrl = data.preview.url;
		// TextUtils.isEmpty already covers null. The preview is queued before the full image, and
		// the loader is started even if nothing was queued.
		if(previewUrl != null && !TextUtils.isEmpty(previewUrl)) {
			imageLoader.addUrl(data.preview.url);
		}
		String url = data.imageData.imageUrl;
		if(url != null && !TextUtils.isEmpty(url)) {
			imageLoader.addUrl(data.imageData.imageUrl);
		}

		imageLoader.start();

	}

	public void setTextureId(int textureId, final int width, final int height) {
		if (model != null) {
			// The next line needs yTexture, so loadBitmap(null) is called first when it is
			// missing. The texture event is queued even when model is null.
			if (model.yTexture == null) {
				model.loadBitmap(null);
			}
			model.yTexture.setTextureId(textureId);
		}

		panoplayer.events.add(new SphereTextureEvent(this, width, height));
	}

	/**
	 * Requires SetPanoData to have run, because model is read without a null check.
	 */
	public ViewMode getViewMode() {
		return model.viewMode;
	}

	/**
	 *外部设置图片
	 */
	@Override
	public void setShowImage(final Bitmap bitmap) {
		Log.d(getSimpleClassName(), "setShowImage()");
		// A null bitmap or no model yet means the call is ignored and nothing is queued.
		if (bitmap == null || model == null) {
			return;
		}
		panoplayer.events.add(new SphereBitmapEvent(this, bitmap));
	}
	
	@Override
	public void setShowImage(final ImageBuffer buffer) {
		Log.d(getSimpleClassName(), "setShowImage()");
		if (buffer == null || model == null) {
			return;
		}
		panoplayer.events.add(new SphereBufferEvent(this, buffer));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

		Log.d(getSimpleClassName(), "imageUri loaded" + imageUri);
		// Only the full image produces an event; a finished preview is logged and otherwise
		// ignored.
		if (!TextUtils.isEmpty(imageUri) 
				&& imageUri.equals(panoramaData.imageData.imageUrl)) {
			panoplayer.events.add(new SphereImageLoadedEvent(this, loadedImage, imageUri));
		}

	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		// Only a failure of the full image is reported; a failed preview is ignored.
		if(!imageUri.isEmpty() &&imageUri.equals(panoramaData.imageData.imageUrl))
			panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);			

	}

}
