/*
 * Overlays one panorama hotspot as a view placed at the hotspot's yaw and pitch, and handles what
 * a tap on it does. initEvent must run first. It reads the hotspot's JSON content into target (and
 * for mp3 builds a music player), attaches the click listener and registers a VrEventObject with
 * the player's trigger detector. A tap runs dispatchHotpotEvent, where the link, img or mp3
 * handler matching the hotspot type acts. HotRender picks the mono, left-eye or right-eye pass;
 * each posts work to the handler that projects the hotspot to window coordinates and updates
 * visibility and position, and the eye passes also clip scrollview at the screen's vertical
 * midline.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.core.BackgroundMusicPlayer;
import com.player.core.BackgroundMusicPlayerListener;
import com.player.model.PanoModel;
import com.player.data.entity.Hotspot;
import com.player.data.entity.MusicInfo;
import com.player.panoplayer.GLPlayerView;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.ViewMode;
import com.player.panoplayer.event.VrEventObject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class HotspotView extends RelativeLayout {

	private static final String TAG = HotspotView.class.getSimpleName();
	protected PanoPlayer mpanoplayer;
	protected Hotspot hotspot;
	protected View contentview1;
	public HorizontalScrollView scrollview;
	protected View clickView;
	
	public final int TIIMER_COUNT = 1500;

	/**
	 * Width and height in pixels, passed to the projection calls, used to centre the view on the
	 * projected point and to size scrollview.
	 */
	protected int sw;
	protected int sh;

	protected BackgroundMusicPlayer musicPlayer;

	private BackgroundMusicPlayerListener musicPlayerListener;

	protected Context mcontext;
	
	int mode = 0;
	
	/**
	 * Created on the constructing thread; every Render pass posts through it, so position and
	 * layout changes run on that thread's looper.
	 */
	protected Handler handler = new Handler();

	protected ViewMode savedViewMode;

	boolean savedGyroEnable;

	int maskW = 0;
	int maskH = 0;

	View view;
	
	/**
	 * Vertical shift added to the projection height and to the projected y in the stereo passes
	 * only.
	 */
	public float yoffset = 0.0f;
	
	/**
	 * Filled by parseHotspotConfig from the "target" key: a panorama to load for link, a hotspot
	 * id to reveal for img, a music url for mp3.
	 */
	String target = null;
	String basePath;

	// 构造函数
	public HotspotView(Context maincontext) {
		super(maincontext);
		this.mcontext = maincontext;		
	}

	public HotspotView(Context maincontext, PanoPlayer panoplayer, Hotspot hot) {
		super(maincontext);
		this.mcontext = maincontext;
		this.mpanoplayer = panoplayer;
		this.hotspot = hot;
	}

	public HotspotView(Context maincontext, PanoPlayer panoplayer, Hotspot hot,
			String basePath) {
		super(maincontext);
		this.mcontext = maincontext;
		this.mpanoplayer = panoplayer;
		this.hotspot = hot;
		this.basePath = basePath;
	}

	/**
	 * Receives the play or stop requests from dispatchMusicEvent; without it, tapping an mp3
	 * hotspot does nothing.
	 */
	public void setPlayerPlayListener(BackgroundMusicPlayerListener listener) {
		this.musicPlayerListener = listener;
	}

	/**
	 * <p>
	 * 点击事件VIEW,子类可重写
	 */
	protected View getHotClickedView() {
		// clickView is never assigned here, so no click listener is attached unless a subclass
		// sets it or overrides this.
		if (clickView == null) {
			return null;
		} else {
			return clickView;
		}
	}

	public Hotspot getHotspot() {
		return hotspot;
	}

	public void initEvent() {
		// 解析热点配置
		parseHotspotConfig();

		// 点击事件
		View hotClickedView = this.getHotClickedView();
		if (hotClickedView != null) {
			hotClickedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchHotpotEvent();
				}
			});
		}

		// Hotspots with an empty type are not registered with the trigger detector. Example: yaw
		// 30 on a PanoModel gives 30+90+90 = 210 degrees, about 3.665 radians; on another model it
		// gives 120.
		if (!hotspot.type.equals("")) {
			// 计算yaw
			float yaw = hotspot.yaw + 90;
			if (mpanoplayer.model instanceof PanoModel) {
				yaw = yaw + 90;
			}

			// Java's % keeps the sign of a negative operand, so 360 is added first: yaw -100 on a
			// non-Pano model becomes -10, then 350.
			yaw = (yaw + 360) % 360;
			yaw = (float) Math.toRadians(yaw);
			// 计算pitch
			float pitch = (float) Math.toRadians(hotspot.pitch);
			VrEventObject vrEvent = new VrEventObject(this);
			vrEvent.yaw = yaw;
			vrEvent.pitch = pitch;
			// 添加vrEvent到触发检测器
			mpanoplayer.getTriggerDetector().addVrEvent(vrEvent);
		}
	}

	// 按热点类型分别解析
	private void parseHotspotConfig() {
		// Types other than link, img and mp3 leave target null, which disables every tap handler.
		String type = hotspot.type;

		if (type.equalsIgnoreCase("link")) {
			try {

				JSONObject object = new JSONObject(hotspot.content);
				if (object.has("target")) {
					target = object.getString("target");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (type.equalsIgnoreCase("img")) {
			// Image hotspots start hidden; markImageHotspots can later unhide a hotspot whose id
			// equals a tapped image hotspot's target.
			hotspot.hidden = true;

			try {
				JSONObject object = new JSONObject(hotspot.content);
				if (object.has("target")) {
					target = object.getString("target");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 该类型为音频
		} else if (hotspot.type.equalsIgnoreCase("mp3")) {
			hotspot.hidden = false;
			// Stays 30 when the JSON has no "volume" key or parsing fails before reaching it.
			int volume = 30;
			try {
				JSONObject object = new JSONObject(hotspot.content);
				if (object.has("target")) {
					target = object.getString("target");
				}
				if (object.has("volume")) {
					volume = object.getInt("volume");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With no target, musicPlayer stays null, so every later play, stop, pause and resume
			// call does nothing.
			if (TextUtils.isEmpty(target)) {
				DebugLog.w(TAG,
						" playMusic() .target is null,  return !!! ");
				return;
			} else {
				// Prevents a second player if initEvent runs again; the player does not loop and
				// is tied to the hotspot id.
				if (musicPlayer == null) {
					MusicInfo info = new MusicInfo();
					info.url = target;
					info.loop = false;
					info.volume = volume;
					musicPlayer = new BackgroundMusicPlayer(mcontext, info,
							hotspot.id, true, BackgroundMusicPlayer.MusicType.HotMusic);
				}
			}

		}
	}

	/**
	 * 热点点击事件分发
	 */
	public void dispatchHotpotEvent() {

		// The before-tap callback fires first for every type; of the three handlers after it, only
		// the one whose type matches acts.
		DebugLog.i(TAG, "dispatchHotpotEvent()");
		if (mpanoplayer.getHotpotListener() != null) {
			mpanoplayer.getHotpotListener().PanoPlayOnTapBeforeHotPot(hotspot);
		}

		loadTargetPano();

		markImageHotspots();

		dispatchMusicEvent();
	}

	/*
	 * link类型：加载目标全景
	 */
	private void loadTargetPano() {

		// 如果是link
		if (hotspot.type.equalsIgnoreCase("link")) {
			// 如果目标地址不为空
			if (!TextUtils.isEmpty(target)) {
				// 保存当前视图模式和陀螺仪状态
				this.savedViewMode = mpanoplayer.getViewMode();
				this.savedGyroEnable = mpanoplayer.getGyroEnable();

				mpanoplayer.loadPano(target);

				if (mpanoplayer.getHotpotListener() != null) {
					mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(
							hotspot, target);
				}
				mpanoplayer.setViewMode(this.savedViewMode);
				mpanoplayer.setGyroEnable(this.savedGyroEnable);
			}
		}
	}

	/**
	 * img类型：隐藏当前热点,显示目标热点
	 */
	private void markImageHotspots() {
		if (hotspot.type.equalsIgnoreCase("img")) {
			hotspot.hidden = true;

			if (mpanoplayer.getHotpotListener() != null)
				mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(
						hotspot, null);
			// Both checks run on each entry in order, so if target equals this hotspot's id the
			// entry ends visible. Entries whose id is the literal string "null" are skipped.
			List<Hotspot> hotspotList = mpanoplayer.getCurrentPanoramaData().hotspots;
			for (int i = 0; i < hotspotList.size(); i++) {
				if (!hotspotList.get(i).id.equals("null")) {
					if (hotspotList.get(i).id.equals(hotspot.id)) {
						hotspotList.get(i).hidden = true;
					}
				}

				if (!hotspotList.get(i).id.equals("null")) {
					if (hotspotList.get(i).id.equals(target)) {
						hotspotList.get(i).hidden = false;
					}
				}
			}
		}
	}

	/**
	 *	控制音频播放 
	 */
	private void dispatchMusicEvent() {
		if (hotspot.type.equalsIgnoreCase("mp3")) {
			if (musicPlayer != null && musicPlayerListener != null) {
				DebugLog.i(TAG,"playMusic(): name-->" + musicPlayer.name + " State:"+ musicPlayer.getState());
				// Acts as a toggle: Playing asks the listener to stop; None, Stop and Pause ask it
				// to play.
				switch (musicPlayer.getState()) {
				case None:
					musicPlayerListener.onPlay(this);
					break;
				case Stop:
					musicPlayerListener.onPlay(this);
					break;
				case Playing:
					musicPlayerListener.onStop(this);
					break;
				case Pause:
					musicPlayerListener.onPlay(this);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Only this accessor locks; the other methods read musicPlayer unsynchronized.
	 */
	public synchronized BackgroundMusicPlayer getMusicPlayer() {
		return musicPlayer;
	}

	/**
	 * Hook called after each play, stop, pause or resume that reaches the player; empty here.
	 */
	protected void onStateChange() {

	}

	/**
	 * 调用MusicPlayer的对应方法:
	 *		1)停止音频播放 
	 *		2)开始音频播放
	 */
	void stopPlayMusic() { 
		if (musicPlayer != null) {
			musicPlayer.stop();
			onStateChange();
		}
	}

	void startPlayMusic() {
		if (musicPlayer != null) {
			musicPlayer.play();
			onStateChange();
		}
	}

	/**
	 * 	3)暂停音频播放 
	 * 	4)恢复音频播放
	 */
	void pausePlayMusic() { 
		// Pause applies only from Playing and resume only from Pause; in any other state nothing
		// changes and onStateChange is not called.
		if (musicPlayer != null
				&& musicPlayer.getState() == BackgroundMusicPlayer.PlayerState.Playing) {
			musicPlayer.pause();
			onStateChange();
		}
	}

	void resumePlayMusic() {
		if (musicPlayer != null
				&& musicPlayer.getState() == BackgroundMusicPlayer.PlayerState.Pause) {
			musicPlayer.resume();
			onStateChange();
		}
	}
	
	public void SetMaskProcess(int process){
		
	}
	
	
	public void HotRender(GLPlayerView.ViewModeType modetype) {

		// Any other mode type leaves the view unchanged.
		if (modetype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_DEFAULTEYE) {
			Render();
		}else if (modetype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_LEFTEYE) {
			RenderLeft();
		}else if (modetype == GLPlayerView.ViewModeType.GLPLAYERRENDERMODELTYPE_RIGHTEYE) {
			RenderRight();
		}
	}

	public void Render() {
		// 在主线程更新位置
		handler.post(new Runnable() {
			@Override
			public void run() {

				if (mpanoplayer != null) {

					PointF winPoint;
					// PanoModel adds the same 90-degree yaw offset that initEvent uses for trigger
					// detection.
					if (mpanoplayer.model instanceof PanoModel) {
						// 算点在矩阵变换后的确切位置,是否显示需要另外算
						winPoint = mpanoplayer.calWinPointByDeg(
								hotspot.yaw + 90, hotspot.pitch, sw,
								sh);
					} else {
						winPoint = mpanoplayer.calWinPointByDeg(hotspot.yaw,
								hotspot.pitch, sw, sh);
					}

					updateVisibility(winPoint);
				}
			}
		});
	}

	public void RenderLeft() {

		handler.post(new Runnable() {
			@Override
			public void run() {

				if (mpanoplayer != null) {

					PointF winPoint;
					if (mpanoplayer.model instanceof PanoModel) {

						winPoint = mpanoplayer.calWinPointByDegLeftEye(
								hotspot.yaw + 90, hotspot.pitch, sw,
								sh + (int) yoffset);
					} else {

						winPoint = mpanoplayer.calWinPointByDegLeftEye(
								hotspot.yaw, hotspot.pitch, sw, sh
										+ (int) yoffset);
					}

					// 3. prepare y.offset
					winPoint.y = winPoint.y + yoffset;

					// Runs before the clipping below, so a GONE set there overrides the VISIBLE
					// set here.
					updateVisibility(winPoint);

					// -2.1474836E09F 表示无效坐标
					if (winPoint.x != -2.1474836E09F
							&& winPoint.x + sw >= mpanoplayer.model.viewWidth / 2) {

						// Clips at the midline. With viewWidth 1000, sw 100 and x 480: 500+50-480
						// = 70, so scrollview becomes 70 wide; x 560 gives -10 and hides the view.
						int left = mpanoplayer.model.viewWidth / 2 + sw
								/ 2 - (int) winPoint.x;
						if (left < 0) {
							setVisibility(View.GONE);
						} else {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
									left, sh);
							scrollview.setLayoutParams(param);
						}
					} else {
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
								sw, sh);
						scrollview.setLayoutParams(param);
					}
				}
			}
		});
	}

	public void RenderRight() {

		handler.post(new Runnable() {
			@Override
			public void run() {

				if (mpanoplayer != null) {
					PointF winPoint;
					if (mpanoplayer.model instanceof PanoModel) {

						winPoint = mpanoplayer.calWinPointByDegRightEye(
								hotspot.yaw + 90, hotspot.pitch, sw,
								sh + (int) yoffset);
					} else {

						winPoint = mpanoplayer.calWinPointByDegRightEye(
								hotspot.yaw, hotspot.pitch, sw, sh
										+ (int) yoffset);
					}

					// 3. prepare y.offset
					winPoint.y = winPoint.y + yoffset;

					updateVisibility(winPoint);

					if (winPoint.x != -2.1474836E09F
							&& winPoint.x + sw / 2 >= mpanoplayer
									.model.viewWidth / 2) {
						// Example: viewWidth 1000, sw 100, x 520 gives 520+50-500 = 70. Since 70 <
						// 100, scrollview is 70 wide, scrolled and shifted by 30, keeping the part
						// right of the midline.
						int left = (int) (winPoint.x + sw / 2 - mpanoplayer
								.model.viewWidth / 2);

						if (left >= sw) {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
									sw, sh);
							scrollview.setLayoutParams(param);

							scrollview.scrollTo(0, 0);
							scrollview.setX(0);
						} else {
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
									left, sh);
							scrollview.setLayoutParams(param);
							scrollview.scrollTo(sw - left, 0);
							scrollview.setX(sw - left);
						}
					} else {
						setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Checks run in order: flat view modes, hidden flag, vrOnly outside VR, then the sentinel in
	 * both coordinates. Otherwise x 300, y 200, sw 100, sh 50 puts the view at (250, 175).
	 */
	private void updateVisibility(PointF winPoint) {
		ViewMode viewMode = mpanoplayer.getViewMode();
		if (viewMode == ViewMode.VIEWMODE_PLANE
				|| viewMode == ViewMode.VIEWMODEL_LINEFLAT
				|| viewMode == ViewMode.VIEWMODE_FISHEYE
				|| viewMode == ViewMode.VIEWMODE_LITTLEPLANET) {
			setVisibility(View.GONE);
		} else if (hotspot.hidden) {
			setVisibility(View.GONE);
		} else if (hotspot.vrOnly
				&& viewMode != ViewMode.VIEWMODE_VR) {
			setVisibility(View.GONE);
		} else if (winPoint.x == -2.1474836E09F
				&& winPoint.y == -2.1474836E09F) {
			setVisibility(View.GONE);
		} else {
			setY(winPoint.y - sh / 2);
			setX(winPoint.x - sw / 2);
			setVisibility(View.VISIBLE);
		}
	}

	public void release() {
		// Stops playback before releasing; the field keeps its reference afterwards.
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
		}
	}

}
