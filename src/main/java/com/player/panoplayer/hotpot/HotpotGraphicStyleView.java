/*
 * Renders a hotspot as a textured quad inside the panorama's GL scene. Construction reads a media
 * path and type from the hotspot's style JSON. It converts the "|"-separated angle pairs in the
 * points string into 3D positions with SphericalMath and packs them into native-order float
 * buffers. For type "img" an image loader is started, and its completion callback queues a GLTask
 * on the player that sets the bitmap on the texture. HotRender then draws the quad each frame from
 * those buffers, and release frees the VideoPlayer created for type "video".
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.b.GLTask;
import com.player.b.VideoPlayer;
import com.player.b.SphericalMath;
import com.player.data.entity.Hotspot;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.util.ViewImageLoader;
import com.player.util.HotspotRenderable;
import com.player.util.GLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotGraphicStyleView  extends HotspotView implements HotspotRenderable{
	
	 public HotpotGraphicStyleView(Context context){
	        super(context);
	         mcontext =context;
	         initViews();
	         super.initEvent();
	 }
	public HotpotGraphicStyleView(Context context, PanoPlayer player, Hotspot hotspot){
		super(context,player,hotspot);
        initViews();
        super.initEvent();
	}
	
	public HotpotGraphicStyleView(Context context, PanoPlayer player, Hotspot hotspot, String basePath){
		super(context,player, hotspot,basePath);
        initViews();
        super.initEvent();
	}
	
	Bitmap  mBitmap =null;
	GLTexture texture;
	FloatBuffer planePoint;
	FloatBuffer planeTexcoods;
	
	VideoPlayer mediaPlayer;
	
	float[] vectorPoint;
	int vectorPointCount;
	String path;
	String type;
	
	/**
	 * Needs hotspot to be set already. A JSON failure leaves path and type null, so no media is
	 * loaded, but the points are still parsed. A points string with no "|" throws, so at least two
	 * points are required, and each entry needs two comma-separated numbers or parsing throws.
	 */
	public void initViews() {
		
		texture = new GLTexture();
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(hotspot.style);
			if(jsonobject.has("path")){	
				path =jsonobject.getString("path");
			}
			if(jsonobject.has("type")){	
				type= jsonobject.getString("type");
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
			// points are given as "angle,angle|angle,angle|..." in degrees
			String input = hotspot.points;
			if(!input.contains("|")){
				throw new IllegalArgumentException("String " + input
						+ " does not contain |");
			}
			String[] pointTexts = input.split("\\|");
			 vectorPointCount=pointTexts.length;
             // Three floats per point (x, y, z), filled in parsing order.
             vectorPoint=new float[3 * pointTexts.length];
            
			for (int i = 0; i <vectorPointCount; i++) {
				String[] angles = pointTexts[i].split(",");
				float azimuth = Float.parseFloat(angles[0]);
				float elevation = Float.parseFloat(angles[1]);
				// Degrees become radians and the azimuth is shifted by a quarter turn: an input of
				// 0 reaches sphericalToCartesian as π/2 and 90 as π.
				azimuth = (float) (Math.toRadians(azimuth) + Math.PI / 2);
				elevation = (float) Math.toRadians(elevation);

				float[] point = SphericalMath.sphericalToCartesian(new float[] { azimuth, elevation });	
				 vectorPoint[3 * i + 0] =
						 point[0];
				vectorPoint[3 * i + 1] =
						 point[1];
				vectorPoint[3 * i + 2] = point[2];
			}
			
			planePoint=bufferUtil(vectorPoint);
			
			initTexCoords();
			
			if ("video".equals(type)) {
				mediaPlayer =
						new VideoPlayer(mpanoplayer, mcontext, path);
			}
			else if ("img".equals(type)) {

				ViewImageLoader imageLoader = new ViewImageLoader(this);
				imageLoader.setUrl(path);
				imageLoader.load();
			}	
					
	}
	
	
     private void initTexCoords(){
			// Four (u,v) pairs in triangle-strip corner order: (0,0), (1,0), (0,1), (1,1). The
			// points string must list its corners in the same order or the image appears twisted.
			float texCoords[] = { 0.0f, 0.0f,
					1f, 0.0f,  
					0.0f, 1f, 
					1f, 1f};
			planeTexcoods = bufferUtil(texCoords);
	 }
	
    private void drawQuad(){	  
	    if (planePoint != null ) { 
	    	// Only the "img" type is drawn here.
	    	if ("img".equals(type) && texture!=null){
	    		texture.bind();
	    		GLES20.glVertexAttribPointer(mpanoplayer.model.getPositionHandle(), 3, GLES20.GL_FLOAT, false, 0,planePoint);
	    		GLES20.glVertexAttribPointer(mpanoplayer.model.getTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, planeTexcoods);
	    		// Uses at most four parsed points as strip vertices, since only four texture
	    		// coordinates exist.
	    		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, Math.min(vectorPointCount, 4));
	    	 }
	     }
	}
    

	   /**
	    * GL reads client-side arrays from direct memory in native byte order, so 4 bytes are
	    * allocated per float (12 floats give 48 bytes). The position is rewound to 0 so GL starts
	    * at the first value.
	    */
	   public static FloatBuffer bufferUtil(float[] arr) {
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(arr.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			FloatBuffer floatBuffer;
			floatBuffer = byteBuffer.asFloatBuffer();
			floatBuffer.put(arr);
			floatBuffer.position(0);
			return floatBuffer;
		}
	    @Override
		public void release(){
	    	if(mediaPlayer!=null)
	    	mediaPlayer.release() ;
		} 
	   @Override
	    public void HotRender(GLPlayerView.ViewModeType type) {	
	    	drawQuad();
	    }
	  
	   @Override
	   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
			// Callbacks for any URI other than this hotspot's path are ignored.
			if (imageUri != null&&imageUri.equals(path)) {
				  final  Bitmap  bitmap=loadedImage;
				  final  String  ruri=imageUri;
				// the texture upload has to run on the GL thread
				GLTask task =  new GLTask() {
					public void run(){
						if (ruri != null) {
							 texture.setBitmap(bitmap);
						}
					};
				};
				mpanoplayer.events.add(task);
			}
	    }
	   public void onLoadingError(String imageUri, View view,
				FailReason failReason){
	  }
	  
}
