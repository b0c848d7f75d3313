/*
 * Builds a hotspot view from the hotspot's JSON config: an optional left image, text label, right
 * image, fill color and main icon loaded from a path. The constructors inflate the layout and
 * parse the config, sizing each part from the configured height and tracking the total extent in
 * sw and sh. layoutProgressViews finishes the progress ring and scroll container, either at once
 * when there is no icon or after the icon loads. When a crop string is given, the icon is split in
 * two, and the halves are swapped according to the background music player's state.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.core.BackgroundMusicPlayer;
import com.player.data.entity.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.util.LogUtil;
import com.player.util.barview.RoundProgressBar;
import com.player.util.HotspotRenderable;
import com.player.util.ResourceUtil;
import com.player.util.ViewImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class HotpotDefaultStyleView extends HotspotView implements HotspotRenderable {

    int pathimageview_width, pathimageview_height;
    String path, bgl, bgr, text, bgcolor;
    ImageView pathimageview, bglimageview, bgrimageview,backgroundView;
    RoundProgressBar progressBar;
    TextView textlabel;
    int cornerRadius;
    /**
     * Holds the config value "h" times density, in pixels. It stays 0 when "h" is absent, which
     * makes every size derived from it zero.
     */
    int hotspotHeight = 0;
    int txtwidth = 0, txtheight = 0;
    /**
     * Multiplier for the configured height and for loaded icon dimensions; for example, h=30 gives
     * hotspotHeight 120.
     */
    static final int density = 4;
    private static final String TAG = HotpotDefaultStyleView.class.getSimpleName();

    /**
     * Set only when a crop string exists and the icon has loaded; onStateChange uses it to toggle
     * the icon.
     */
    BitmapSwitcher musicIconSwitcher;
    String crop = null;

    public HotpotDefaultStyleView(Context context) {
        super(context);

        parseHotspotConfig();
        super.initEvent();

    }

    public HotpotDefaultStyleView(Context context, PanoPlayer root,
            Hotspot hot, String basePath) {
        super(context, root, hot, basePath);

        parseHotspotConfig();
        super.initEvent();

    }

    public HotpotDefaultStyleView(Context context, PanoPlayer root, Hotspot hot) {
        super(context, root, hot);

        parseHotspotConfig();
        super.initEvent();
    }

    private void parseHotspotConfig() {

        // Resets the total width and height before the parts below set them.
        sw = 0;
        sh = 0;
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The layout and view IDs are looked up by name through ResourceUtil.
            view = inflater
                    .inflate(ResourceUtil.getLayoutId(mcontext, "hotspotview"),
                            this, true);
            scrollview = (HorizontalScrollView) view.findViewById(ResourceUtil.getId(mcontext, "scrolldef"));
            clickView = view.findViewById(ResourceUtil.getId(mcontext, "clickhotview"));
        }
        // Malformed JSON is only printed. Fields parsed before the error keep their values and the
        // rest stay at their defaults.
        try {
            JSONObject config = new JSONObject(hotspot.json);
            if (config.has("path")) {
                path = PanoPlayerUrl.filterUrl(config.getString("path"),
                        basePath);
            }
            if (config.has("bgl")) {
                bgl = PanoPlayerUrl.filterUrl(
                        config.getString("bgl"), basePath);
            }
            if (config.has("bgr")) {
                bgr = PanoPlayerUrl.filterUrl(
                        config.getString("bgr"), basePath);
            }
            if (config.has("text")) {
                text = config.getString("text");
            }
            if (config.has("cornerRadius")) {
                cornerRadius = config.getInt("cornerRadius");
            }
            if (config.has("bgcolor")) {
            	bgcolor = config.getString("bgcolor");
                // Adds a leading '#' so a value such as ff0000 can be parsed by Color.parseColor.
                if(bgcolor.contains("#")){
                	
                }else{
                	bgcolor = "#" + bgcolor;
                }
            }
            if (config.has("h")) {
                // A fractional height is truncated before scaling, so 30.7 becomes 30 and then
                // 120.
                hotspotHeight = (int) config.getDouble("h");
                hotspotHeight *= density;
            }
            if (config.has("crop")) {
            	crop = config.getString("crop");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hotspot.currentSize = hotspot.defaultSize;
        backgroundView = (ImageView) view.findViewById(ResourceUtil.getId(mcontext, "hotBackgroundView"));
        bglimageview = (ImageView) view.findViewById(ResourceUtil.getId(mcontext, "bgl"));
        textlabel = (TextView) view.findViewById(ResourceUtil.getId(mcontext, "textlable"));
        bgrimageview = (ImageView) view.findViewById(ResourceUtil.getId(mcontext, "bgr"));
        pathimageview = (ImageView) view.findViewById(ResourceUtil.getId(mcontext, "path"));
        progressBar = (RoundProgressBar) view.findViewById(ResourceUtil.getId(mcontext, "RprogressBar"));
        // Hidden until SetMaskProcess reports positive progress.
        progressBar.setVisibility(View.GONE);
        if (bgl != null) {

            ImageLoader.getInstance().displayImage(bgl, bglimageview);
            RelativeLayout.LayoutParams rp = ((RelativeLayout.LayoutParams) bglimageview.getLayoutParams());
            // Without a right image, the left image is a quarter of the height; with one, it is
            // full height. With hotspotHeight 120 that gives 30x30 at top margin 120-60-30 = 30,
            // or 120x120 at top margin 60.
            if (TextUtils.isEmpty(bgr)) {
                rp.width = hotspotHeight / density;
                rp.height = hotspotHeight / density;
                rp.topMargin = hotspotHeight - hotspotHeight / 2 - 30;
                
            } else {
                rp.topMargin = hotspotHeight / 2;
                rp.width = hotspotHeight;
                rp.height = hotspotHeight;
            }
            // Without an icon, the left image is offset by half the height, which overrides the
            // margin set above.
            if (path == null) {
                rp.topMargin = hotspotHeight / 2;

            }
            bglimageview.setLayoutParams(rp);
            // At this point sw and sh describe only the left image; the text and pairing branches
            // below overwrite them.
            sh = bglimageview.getLayoutParams().height;
            sw = bglimageview.getLayoutParams().width;

        } else {
            bglimageview.setVisibility(View.GONE);
        }
        if (text != null) {
        	
            textlabel.setText(text);
            Rect bounds = new Rect();
            TextPaint textPaint = textlabel.getPaint();
            // The text is measured with the label's own paint, and the label gets that width plus
            // 40 px.
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            txtwidth = bounds.width();
            txtheight = bounds.height();
            int height = hotspotHeight;
            // Without a right image, the label uses two thirds of the height, so 120 becomes 80.
            if (TextUtils.isEmpty(bgr)) {
                height = 2 * (hotspotHeight / 3);

            }

            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(txtwidth+40, height);
            textlabel.setLayoutParams(rp);
            sh = textlabel.getLayoutParams().height;
            sw = textlabel.getLayoutParams().width + 5;
        } else {
            textlabel.setVisibility(View.GONE);

        }

        if (bgr != null) {

            ImageLoader.getInstance().displayImage(bgr, bgrimageview);
            // The right image is square at the full hotspot height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(hotspotHeight, hotspotHeight);

            bgrimageview.setLayoutParams(params);
        } else {
            bgrimageview.setVisibility(View.GONE);
        }

        // When both a left image and text exist, they are placed in a row: the text is offset by
        // the left image width, the right image follows the text, and sw sums them. Example: left
        // 30 and text 100 give sw 135; a 120 px right image then sits at leftMargin 130 and sw
        // becomes 255.
        if (bgl != null && text != null) {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(textlabel.getLayoutParams().width,
                    textlabel.getLayoutParams().height);
            rp.leftMargin = bglimageview.getLayoutParams().width;
            if (path == null) {
                rp.topMargin = hotspotHeight / 2;
            }
            textlabel.setLayoutParams(rp);
            sh = bglimageview.getLayoutParams().height;
            sw = bglimageview.getLayoutParams().width
                    + textlabel.getLayoutParams().width + 5;
            if (bgr != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        bgrimageview.getLayoutParams().width,
                        bgrimageview.getLayoutParams().height);
                params.leftMargin = sw-5;
                if (path == null) {
                    params.topMargin = hotspotHeight / 2;
                }
                bgrimageview.setLayoutParams(params);
                sw += bgrimageview.getLayoutParams().width;
            }
            if(!TextUtils.isEmpty(bgcolor)){
            	// The fill view spans the left image plus the label plus 40 px, and matches the
            	// label height.
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
            	params.width = bglimageview.getLayoutParams().width + textlabel.getLayoutParams().width + 40;
            	if (path == null) {
            		params.topMargin = hotspotHeight / 2;
                }
                params.height = textlabel.getLayoutParams().height;
                backgroundView.setLayoutParams(params);
                
                if(!TextUtils.isEmpty(bgcolor)){
                	backgroundView.setBackgroundColor(Color.parseColor(bgcolor));
                }
            }
            // With no right image, the flat color is replaced by a drawable whose three stops are
            // the same color, so it renders solid with 50 px corner radii.
            if(bgr == null && !TextUtils.isEmpty(bgcolor)){
            	  int colorStop1 = Color.parseColor(bgcolor);
                  int colorStop2 = Color.parseColor(bgcolor);
                  int colorStop3 = Color.parseColor(bgcolor);
                  GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                          new int[] {colorStop1,colorStop2,colorStop3});
                  gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                  gradientDrawable.setCornerRadii(new float[] {50, 50, 50, 50, 50, 50, 50, 50});
           	   backgroundView.setBackground(gradientDrawable);
            }
           
        }

        // With an icon, the loader is given this view, and final layout happens in
        // onLoadingComplete; without an icon, it happens now.
        if (path != null) {
            ViewImageLoader pathLoader = new ViewImageLoader(this);
            pathLoader.setUrl(path);
            pathLoader.load();

        } else {
            pathimageview.setVisibility(View.GONE);
            layoutProgressViews();
        }

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // Only the icon URL is handled; any other URI is ignored.
        if (imageUri != null && imageUri.equals(path)) {
            
            Bitmap shownBmp = loadedImage;
            // The hotspot scale is applied first, and the longer side is then capped at 500 px.
            if (hotspot.scale != 1) {
                Matrix m = new Matrix();
                m.postScale(hotspot.scale, hotspot.scale);
                shownBmp = Bitmap.createBitmap(loadedImage, 0, 0,
                        loadedImage.getWidth(), loadedImage.getHeight(), m, true);

            }

            // Example: a 1000x400 image gets s = 0.5 and becomes 500x200.
            if (shownBmp.getWidth() > 500 || shownBmp.getHeight() > 500) {
                Matrix m = new Matrix();
                float s;
                if (shownBmp.getWidth() > shownBmp.getHeight()) {
                    s = 500f / shownBmp.getWidth();
                } else {
                    s = 500f / shownBmp.getHeight();
                }
                m.postScale(s, s);
                shownBmp = Bitmap.createBitmap(shownBmp, 0, 0, shownBmp.getWidth(), shownBmp.getHeight(), m, true);
            }

            if (!TextUtils.isEmpty(crop)) {//需要切图，针对音乐的播放与暂停
                // Only the left crop is shown at first. The switcher is kept so onStateChange can
                // swap in the right crop, and a failed crop leaves shownBmp null.
                musicIconSwitcher = new BitmapSwitcher(shownBmp, crop);

                shownBmp = musicIconSwitcher.getLeftBitmap();
            }

            if (shownBmp != null && !shownBmp.isRecycled()) {

                // The displayed size is the bitmap size times density, so 50x50 becomes 200x200;
                // layoutProgressViews adds these values to sw and sh.
                pathimageview_width = shownBmp.getWidth() * density;
                pathimageview_height = shownBmp.getHeight() * density;
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) pathimageview.getLayoutParams();
                mParams.width = pathimageview_width;
                mParams.height = pathimageview_height;
                pathimageview.setLayoutParams(mParams);

                pathimageview.setImageBitmap(shownBmp);
                // An alpha of 0..1 maps to 0..255. setImageAlpha exists only from API 16, so older
                // devices skip it.
                int nowAlpha = (int) (255 * hotspot.alpha);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pathimageview.setImageAlpha(nowAlpha);
                }

            } else {
                DebugLog.w(TAG, "shownBmp is null or has be Recycled  !!!");
            }

            // Runs even when the bitmap is unusable, so the container is still sized.
            layoutProgressViews();
        }

    }

    @Override
    public void onLoadingError(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void SetMaskProcess(int process) {
        // Progress is drawn against a fixed maximum of 1500; zero or a negative value hides the
        // ring.
        if (process > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(1500);
            progressBar.setProgress(process);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStateChange() {
        super.onStateChange();
        // Icon toggling applies only when a crop split exists.
        if (musicIconSwitcher != null) {

            Bitmap bitmap = null;
            BackgroundMusicPlayer player = getMusicPlayer();

            if (player != null) {
                // The Playing state shows the right crop and any other state shows the left.
                // Without a player, the bitmap stays null.
                if (player.getState() == BackgroundMusicPlayer.PlayerState.Playing) {
                    bitmap = musicIconSwitcher.getRightBitmap();
                } else {
                    bitmap = musicIconSwitcher.getLeftBitmap();
                }
            }

            // Falls back to the full, already scaled image when a crop is unavailable.
            if (bitmap == null) {
                LogUtil.warn(TAG, "crop error con't switch ,use src image to show !!!");
                bitmap = musicIconSwitcher.getSrcBitmap();
            }
            pathimageview.setImageBitmap(bitmap);
        } else {
            LogUtil.warn(TAG, "loadedImage is null or musicIconSwitcher / musicPlayer is null, con't switch !!!");
        }

    }

    @Override
    public void dispatchHotpotEvent() {

        super.dispatchHotpotEvent();
        // Refreshes the icon after the base class handles the event, so it reflects the current
        // music state.
        onStateChange();
    }

    private void layoutProgressViews() {
        int maskSize;
        // The icon's scaled size is added to the sw and sh left by the parse step.
        if (path != null) {
            sw += pathimageview_width;
            sh += pathimageview_height;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar
                .getLayoutParams();
        // Fixed ring size in pixels, used when there is neither text nor a left image.
        maskSize = 116;

        /**
         * 将进度条放置在 图片热点中间
         */
        if (text != null || bgl != null) {
            // With an icon, the ring matches the hotspot height. Without one, it is twice that
            // size and is shifted by half of width minus height.
            if (path != null) {
                params.width = hotspotHeight;
                params.height = hotspotHeight;
                params.leftMargin = (sw - pathimageview_width) / 3;
            } else {
                params.height = hotspotHeight * 2;
                params.width = hotspotHeight * 2;
                params.leftMargin = (sw - sh) / 2;

            }
        } else {// 没有文字和左侧背景图
            // Centers the ring on the content; for example, sw and sh of 200 give margins of
            // (200-116)/2 = 42.
            params.leftMargin = (int) ((sw - maskSize) * 0.5f);
            params.topMargin = (int) ((sh - maskSize) * 0.5f);
            // When the content is shorter than the ring, new params are made with a zero top
            // margin, and width and height are still set to 116 below.
            if (sh - maskSize < 0) {
               params= new RelativeLayout.LayoutParams(maskSize, sh);           
			    params.topMargin = 0;
                params.leftMargin = (int) ((sw - maskSize) * 0.5f);
            }
            params.width = maskSize;
            params.height = maskSize;

        }
        
        progressBar.setCricleColor(Color.DKGRAY);
        progressBar.setTextSize(30);
        progressBar.setRoundWidth(7);

        progressBar.setLayoutParams(params);
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollview
                .getLayoutParams();
        // The scroll container takes the computed total extent.
        scrollParams.width = sw;
        scrollParams.height = sh;
        scrollview.setLayoutParams(scrollParams);
        if (hotspot.yOffset != 0) {
            // The offset is the configured offset times density plus half the total height; for
            // example, yOffset 10 and sh 200 give 140.
            yoffset = hotspot.yOffset * density + sh / 2;
        }
    }

}
