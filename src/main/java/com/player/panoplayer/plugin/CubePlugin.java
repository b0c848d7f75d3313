/*
 * Shows a cube panorama built from six face images and a preview. SetPanoData expands the image
 * URL template into one URL per face and queues the preview and the faces on a
 * SequentialImageLoader. Each finished image is wrapped in a PanoEvent and added to
 * panoplayer.events. That event loads the image into the CubeModel, and once six faces are counted
 * it sets the image data and initializes the model. The down face also triggers the loaded notice.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.entity.PanoData;
import com.player.media.PanoEvent;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.CubeModel;
import com.player.util.ImageLoadListener;
import com.player.util.SequentialImageLoader;
import com.player.util.LogUtil;

public class CubePlugin extends Plugin implements ImageLoadListener{
	String fronturl;
	String righturl;
	String lefturl;
	String backurl;
	String upurl;
	String downurl;
	String previewpath;//预览图路径

	int loaded;
	CubeModel model;
	private static final String TAG = CubePlugin.class.getSimpleName();

	public CubePlugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}

	@Override
	public void EnablePlugin() {

		super.EnablePlugin();
		// An existing CubeModel on the player is reused; any other model is replaced by a new one.
		if (panoplayer.model instanceof CubeModel)
			model = (CubeModel) panoplayer.model;
		if (!(panoplayer.model instanceof CubeModel))
			model = new CubeModel();
		panoplayer.setMode(model);

	}

	@Override
	public void DisablePlugin() {
		super.DisablePlugin();
	}

	@Override
	public void SetPanoData(PanoData data) {

		super.SetPanoData(data);
		// The face counter restarts for each new panorama.
		loaded = 0;

		String url = panoramaData.imageData.imageUrl;
		previewpath = panoramaData.preview.url;
		// Each %s in the template becomes a face letter, so pano_%s.jpg gives pano_f.jpg.
		// replaceAll treats %s as a regex, but neither character is special, so it matches
		// literally.
		fronturl = url.replaceAll("%s", "f");
		backurl = url.replaceAll("%s", "b");
		lefturl = url.replaceAll("%s", "l");
		righturl = url.replaceAll("%s", "r");
		upurl = url.replaceAll("%s", "u");
		downurl = url.replaceAll("%s", "d");

		SequentialImageLoader imageLoader = new SequentialImageLoader(this);
		imageLoader.addUrl(previewpath);
		imageLoader.addUrl(fronturl);
		imageLoader.addUrl(backurl);
		imageLoader.addUrl(lefturl);
		imageLoader.addUrl(righturl);
		imageLoader.addUrl(upurl);
		imageLoader.addUrl(downurl);
		imageLoader.start();

	}

	@Override
	public void onLoadingComplete(final String imageUri, View view,final Bitmap loadedImage) {
		LogUtil.debug(TAG, "imageUri loaded" + imageUri + "\n loaded index:" + loaded);
		PanoEvent panoEvent = new PanoEvent() {
			@Override
			public void run() {
				// Faces map to slots 0 to 5 in the order f, b, l, r, u, d, and the preview goes to
				// slot 6. The first matching branch wins, so a template without %s makes all six
				// URLs equal and every face load lands in slot 0.
				if (imageUri.equals(fronturl)) {
					model.loadFace(loadedImage, 0);
					loaded++;
					
				} else if (imageUri.equals(backurl)) {
					model.loadFace(loadedImage, 1);
					loaded++;
					
				} else if (imageUri.equals(lefturl)) {
					model.loadFace(loadedImage, 2);
					loaded++;
					
				} else if (imageUri.equals(righturl)) {
					model.loadFace(loadedImage, 3);
					loaded++;
					
				} else if (imageUri.equals(upurl)) {
					model.loadFace(loadedImage, 4);
					loaded++;
					
				} else if (imageUri.equals(downurl)) {
					model.loadFace(loadedImage, 5);
					loaded++;			
					
				}else if(imageUri.equals(previewpath)){
					model.loadFace(loadedImage, 6);
				}
				
				// Only the six faces are counted, not the preview. The reset lets the next
				// complete set initialize again.
				if (loaded == 6) {					
					model.setImageData(panoramaData.imageData);
					model.initialize(context);
					loaded = 0;
				}
				
				if(imageUri.equals(downurl)){
					panoplayer.notifyPanoOnLoaded();					

				}

			}

		};
		panoplayer.events.add(panoEvent);
	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		// Like the loaded notice, the error follows the down face, the last one queued.
		if (imageUri.equals(downurl))
			panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
	}

}
