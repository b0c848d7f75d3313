/*
 * Builds a link hotspot as an Android view: a tunnel image framing a square thumbnail, with a
 * round progress bar over it. initViews inflates the layout, reads image paths and the th/tx/ty
 * sizes from the style JSON, and starts both image loads. When the tunnel image arrives,
 * onLoadingComplete calls applyScale to derive the sizes and lays out the tunnel, thumbnail,
 * scroll view and progress bar from them. SetMaskProcess later shows or hides that bar.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.data.entity.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.util.barview.RoundProgressBar;
import com.player.util.ViewImageLoader;
import com.player.util.HotspotRenderable;
import com.player.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends HotspotView implements HotspotRenderable{
	 String hotimg;
	 String tunnel;
	 int     th;
	 int     tx;
	 int     ty;
	 ImageView thumbimageview;
	 ImageView tunnelimageview;
	 /**
	  * Fixed multiplier turning th into layout pixels.
	  */
	 static final int density = 4;
	 RoundProgressBar progressBar;
	 float  scaleHot;
	 /**
	  * Does not call initViews, so no layout or style values are set up.
	  */
	 public HotpotLinkPointStyleView(Context context){
	        super(context);
	    }
	 public HotpotLinkPointStyleView(Context context, PanoPlayer player, Hotspot hotspot){
		super(context,player,hotspot);
        initViews();
        super.initEvent();
	 }
    
	 public HotpotLinkPointStyleView(Context context, PanoPlayer player, Hotspot hotspot, String basePath){
		super(context,player, hotspot,basePath);
        initViews();
        super.initEvent();
	 }
	
	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
		{
			view = inflater.inflate(ResourceUtil.getLayoutId(mcontext, "linkpointstyleview"), this, true);
			scrollview =(HorizontalScrollView) view.findViewById(ResourceUtil.getId(mcontext, "scrolllink"));
		    clickView =view.findViewById(ResourceUtil.getId(mcontext, "clickhotview"));
		}			
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(hotspot.style);
			//{"thumb":"Thumb.png","th":"45","tunnel":"tunnel.png","tx":"30","ty":"30"}
			if(jsonobject.has("thumb")){	
				String tmp =jsonobject.getString("thumb");
				// A leading slash or backslash marks a path relative to basePath: "/tunnel.png"
				// becomes basePath + "/tunnel.png", and other values are used unchanged.
				if (tmp.startsWith("/") || tmp.startsWith("\\"))
					hotimg = basePath + tmp;
				else
					hotimg = tmp;
			}	
			
			if(jsonobject.has("tunnel")){	
				String tmp =jsonobject.getString("tunnel");
				if (tmp.startsWith("/") || tmp.startsWith("\\"))
					tunnel = basePath + tmp;
				else
					tunnel = tmp;
			}
			
			if(jsonobject.has("th")){	
				 // Adding 0.5 then truncating rounds non-negative values, so "45.6" gives 46.
				 // getDouble also accepts numeric strings such as "45".
				 th   = (int) (jsonobject.getDouble("th") + 0.5);
			}		
			if(jsonobject.has("tx")){	
				  tx   = (int) (jsonobject.getDouble("tx") + 0.5) ;
			}
			if(jsonobject.has("ty")){	
				  ty   = (int) (jsonobject.getDouble("ty") + 0.5);
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		thumbimageview =(ImageView) view.findViewById(ResourceUtil.getId(mcontext, "hotimage"));
		tunnelimageview =(ImageView) view.findViewById(ResourceUtil.getId(mcontext, "hottunnel"));
		progressBar =  (RoundProgressBar) view.findViewById(ResourceUtil.getId(mcontext, "RprogressBar"));
		// Hidden until SetMaskProcess receives a positive value.
		progressBar.setVisibility(View.GONE);	
		if (hotimg != null)
			ImageLoader.getInstance().displayImage(hotimg, thumbimageview);

		if (tunnel != null) {
			ViewImageLoader imageLoader = new ViewImageLoader(this);
			imageLoader.setUrl(tunnel);
			imageLoader.load();
		}
	}
	/**
	 * Example: th 45, hotspot.scale 0 (treated as 1), a 180x90 bitmap. This gives scaleHot =
	 * 45*4*1/90 = 2.0, sh = 180, sw = 360, and tx and ty of 30 become 60. tx and ty are
	 * overwritten in place, so each further call scales the already-scaled values again.
	 */
	private void applyScale(Bitmap loadedImage)
	{
			int w = loadedImage.getWidth();
			int h = loadedImage.getHeight();
			
			float scale;
			if(hotspot.scale == 0) 
				scale = 1;
			else
				scale = hotspot.scale;
			
			scaleHot = th*density * scale / h;
			//layoutheight = tunnelheight*density
			sh = (int) (( th*density ) * scale + 0.5f);
			//tunnelWidth
			sw = (int) (w * scaleHot + 0.5f);
			tx  =  (int) (tx*scaleHot + 0.5f) ;
			ty  =  (int) (ty*scaleHot + 0.5f) ;
	}
	 @Override
	 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (imageUri != null&&imageUri.equals(tunnel)) {
				applyScale(loadedImage);	
				// Skips resampling when the factor is 1. It also skips when the factor is 0, which
				// happens when th is 0.
				if(scaleHot != 1f&&scaleHot!=0){
					Matrix matrix = new Matrix();
					matrix.postScale(scaleHot, scaleHot);
					loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
					loadedImage=Bitmap.createBitmap(loadedImage);
				}
				
			    RelativeLayout.LayoutParams tunnelParams =(RelativeLayout.LayoutParams) tunnelimageview.getLayoutParams();
				tunnelParams.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
				tunnelParams.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
				tunnelimageview.setLayoutParams(tunnelParams);
				tunnelimageview.setImageBitmap(loadedImage);
				// Maps alpha from 0..1 to 0..255 with rounding, so 0.5 gives 128. setImageAlpha
				// exists only from API 16, so on older devices the tunnel stays fully opaque.
				int alpha = (int) (0xFF * hotspot.alpha + 0.5f);
				if (Build.VERSION.SDK_INT >= 16)
					tunnelimageview.setImageAlpha(alpha);
				
				// The thumbnail is square and inset by tx on each side. With the applyScale
				// example, 360 - 2*60 gives 240.
				int thumbSize =sw - tx * 2;		
				RelativeLayout.LayoutParams layoutThumbParams = (RelativeLayout.LayoutParams)thumbimageview.getLayoutParams();  
				layoutThumbParams.width=thumbSize;     
				layoutThumbParams.height=thumbSize; 
				layoutThumbParams.leftMargin = tx;
				layoutThumbParams.topMargin = ty;
				thumbimageview.setLayoutParams(layoutThumbParams);
				
				// The scroll view gets new parameters sized to the scaled tunnel, sw by sh.
				RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(sw, sh);
				scrollParams.width=sw;
				scrollParams.height=sh;
				scrollview.setLayoutParams(scrollParams);	
				// Same size and offsets as the thumbnail, so the bar sits exactly over it.
				RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(thumbSize,thumbSize);
				progressParams.leftMargin = tx;
				progressParams.topMargin = ty;
				progressBar.setCricleColor(0xff444444);
				progressBar.setTextSize(30);
				progressBar.setRoundWidth(7);
				progressBar.setLayoutParams(progressParams);
			}
	   }
	@Override
	public void onLoadingError(String imageUri, View view,FailReason failReason) {
	}
	
	
	@Override
	public void SetMaskProcess(int process) {
		  if(process>0){
			    progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(1500);
			    progressBar.setProgress(process);
		  }
		  else {  
			  progressBar.setVisibility(View.GONE);				   
		  } 
	}
}
