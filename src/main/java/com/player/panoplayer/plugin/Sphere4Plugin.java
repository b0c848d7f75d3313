/*
 * Loads a sphere panorama split into segments whose URLs are joined by '|' in the image URL.
 * SetPanoData installs the sphere model, splits the URL and queues every segment. Each finished
 * image is added to panoplayer.events as a SegmentLoadedEvent.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.entity.PanoData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.render.SphereModel;
import com.player.util.ImageLoadListener;
import com.player.util.SequentialImageLoader;

public class Sphere4Plugin extends Plugin implements  ImageLoadListener{
	SphereModel model;
	
	private int segmentCount = 5;
	String[] segmentUrls;

	public Sphere4Plugin(PanoPlayer panoplayer) {
		super(panoplayer);

	}

	@Override
	public void SetPanoData(PanoData data) {
		super.SetPanoData(data);
		model = data.imageData.getSphereModel();
		panoplayer.setMode(model);
		
		SequentialImageLoader imageLoader = new SequentialImageLoader(this);
		String url = panoramaData.imageData.imageUrl;	
		segmentUrls = new String[segmentCount];
		// Without a '|', nothing is queued or started and segmentUrls keeps five null entries.
		if (!TextUtils.isEmpty(url) && url.contains("|")) {
			String[] str = url.split("\\|");
			segmentCount = str.length;
			// The array holds at least five slots so that onLoadingError can read index 4. For
			// a|b|c the count is 3 and the array 5, with slots 3 and 4 left null; segmentCount
			// keeps this split length for later calls.
			segmentUrls = new String[Math.max(segmentCount, 5)];
			for (int i = 0; i < segmentCount; i++) {
				segmentUrls[i] = str[i];
				imageLoader.addUrl(segmentUrls[i]);
			}
			imageLoader.start();
		}
	}	
      

	@Override
	public void onLoadingComplete(final String imageUri, View view,final Bitmap loadedImage) {

		Log.e("spheref4", "imageUri loaded" + imageUri);
		panoplayer.events.add(new SegmentLoadedEvent(this, imageUri, loadedImage));
	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		// Like the loaded notice, an error is reported for segment 4.
		if(!imageUri.isEmpty() &&imageUri.equals(segmentUrls[4]))
				panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);		
	}
	
	
}
