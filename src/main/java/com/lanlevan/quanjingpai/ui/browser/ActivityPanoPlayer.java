/*
 * Plays a panorama photo, video or live stream in a full-screen DTPanoPlayerSurfaceView, and
 * offers info, snapshot, delete, share, upload and download actions around it. onCreate reads the
 * source type from the intent before super.onCreate. initViews then picks the camera, a CameraFile
 * and a URL for that source and starts playback through playMedia, playUrl or playLive. The
 * sourceType field decides which title bar items and menu entries appear and which branch each
 * action takes. Share and upload store pendingAction so onActivityResult can resume them after
 * login or Wi-Fi settings. Downloading a camera photo goes through DownloadManager, then a
 * background stitch that writes the panorama and adds GPano XMP metadata.
 */
package com.lanlevan.quanjingpai.ui.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.libs.FormatUtil;
import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.module.panoplayer.PanoPlayerListener;
import com.lanlevan.module.share.ShareManager;
import com.lanlevan.module.share.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.module.share.core.ShareResult;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.PanoUrlHelper;
import com.lanlevan.quanjingpai.application.UserSession;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper.DataFileList;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper.DataUpload;
import com.lanlevan.quanjingpai.application.network.NetBase;
import com.lanlevan.quanjingpai.application.network.NetPanoData;
import com.lanlevan.quanjingpai.application.network.entity.DataInfoCommon;
import com.lanlevan.quanjingpai.hardware.camera.CameraFactory;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.hardware.camera.CameraFileCallback;
import com.lanlevan.quanjingpai.hardware.camera.ICamera;
import com.lanlevan.quanjingpai.hardware.camera.TwinCameraManager;
import com.lanlevan.quanjingpai.hardware.camera.NetworkCamera;
import com.lanlevan.quanjingpai.libs.FileUtils;
import com.lanlevan.quanjingpai.libs.MediaTypeChecker;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.fetch.UploadListener;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadCallback;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener;
import com.lanlevan.quanjingpai.ui.fetch.download.ImageDownloadListener;
import com.lanlevan.quanjingpai.ui.fetch.upload.DTUploadManager;
import com.lanlevan.quanjingpai.ui.login.ActivityLogin_;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;
import com.lanlevan.quanjingpai.ui.share.ActivityShare;
import com.lanlevan.quanjingpai.ui.share.ActivityShare_;
import com.lanlevan.quanjingpai.ui.widget.FlowRadioGroup;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTDownloadDialog;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTShareDialog;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.quanjingpai.ui.widget.popopwindow.DTPopupWindow;
import com.lanlevan.quanjingpai.ui.widget.popopwindow.PopWindowDirection;
import com.lanlevan.remux.CGSize;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.event.status.PanoPlayerStatus;
import com.player.panoplayer.IScreenShot;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.panoplayer.ViewMode;
import com.umeng.socialize.bean.SHARE_MEDIA;
import android.util.Log;

import com.lanlevan.downloadconvertmetadata.convertmedia.sephiroth.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The activity is its own player, share, image-download and download listener. It registers with
 * DownloadManager in onCreate and unregisters in onDestroy, so import-list callbacks reach it only
 * while it exists.
 */
@EActivity(R.layout.activity_pano_player)
public class ActivityPanoPlayer extends ActivityBase implements PanoPlayerListener,DTShareCallback,ImageDownloadListener,DownloadListener{
	/**
	 * Request codes are matched in onActivityResult; the Wi-Fi result re-checks connectivity and
	 * the login result resumes the pending action.
	 */
	public static final int REQUEST_WIFI_SETTINGS = 1000;
	public static final int REQUEST_LOGIN = 1002;

	/**
	 * EXTRA_DATA carries the item in whatever type its source uses, and is also the key for the
	 * camera file in the delete broadcast and for the id or data sent to the share screen.
	 */
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_SOURCE = "source";
	public static final String EXTRA_LIVE_URL = "live_url";
	public static final String EXTRA_CAMERA = "camera";
	/**
	 * sourceType holds one of these values, or -1 when the intent has no source extra; -1 matches
	 * no branch in initViews, so nothing is played.
	 */
	public static final int SOURCE_CAMERA_FILE = 0;// 相机文件来源
	public static final int SOURCE_LOCAL_FILE = 1;// 本地文件来源
	public static final int SOURCE_MINE_CLOUD = 2;// 个人云图
	public static final int SOURCE_FIND       = 3;// 发现
	public static final int SOURCE_LIVE       = 4;// 流媒体

	public static final int SOURCE_MOBILE_RESOURCE       = 5;// 手机资源
	/**
	 * pendingAction stores one of these so that an upload or share that was interrupted by a login
	 * or Wi-Fi prompt can be restarted from onActivityResult.
	 */
	public static final int ACTION_UPLOAD = 1;// 上传
	public static final int ACTION_SHARE = 2;// 分享

	private static final String TAG = ActivityPanoPlayer.class.getSimpleName();

    static{
        // Runs once when the class loads, before any instance exists, so the native code behind
        // CkXmp and CkXml is available when stitchPhoto writes XMP metadata.
        System.loadLibrary("chilkat");
    }
	/**
	 * The media description used for titles, the info panel, downloads, sharing and deletion.
	 * Every file source sets it in initViews; the live source leaves it null.
	 */
	private CameraFile cameraFile;
	/**
	 * infoWindow is reused by showShareSheet, so back press and dismissPopups close either the
	 * info panel or the share sheet through this one field.
	 */
	private DTPopupWindow infoWindow, viewModeWindow;
    private PopWindowDirection moreMenuWindow;
    private PlayerData playerData;
	private PanoPlayerUrl panoPlayerUrl;
	
	/**
	 * Set only for SOURCE_LOCAL_FILE; local delete, upload and the link share of a local item all
	 * read its id and file.
	 */
	private DataFileList dataFileList;
	/**
	 * Set for the cloud and find sources; its id drives server deletion and the share URL, and its
	 * width and height fill the info panel.
	 */
	private DataInfoCommon dataInfo;

	private DBFileListHelper fileListHelper;
	private DBImportHelper importHelper;
	private AnimationDrawable loadingAnimation;
	/**
	 * Chosen per source in initViews; its type is passed to every view-mode, sphere-direction,
	 * stitch and download call, so it must be set before any of these run.
	 */
	private ICamera camera;
	/**
	 * Shared between showDownloadDialog, its download callback and the stitch thread, which
	 * dismisses it on the share path.
	 */
	private DTDownloadDialog downloadDialog;
	/**
	 * Title of the current media, also used as the prefix of snapshot file names.
	 */
	private String currentTitle;
	private DTTipDialog tipDialog;
	
	@ViewById(R.id.ppsv_pano)
	DTPanoPlayerSurfaceView panoPlayerView;
	@ViewById(R.id.ll_bottom)
	LinearLayout bottomLayout;
	@ViewById(R.id.tv_panel_anchor)
	TextView panelAnchorView;
	@ViewById(R.id.refresh_live_view)
	View refreshLiveView;
	@ViewById(R.id.logo_loading)
	LinearLayout loadingLayout;
	@ViewById(R.id.iv_loading)
	ImageView loadingImage;
	DTPopupWindow videoSettingsWindow;
	/**
	 * Tracks whether the title bar and bottom bar are shown; each tap on the player flips it.
	 */
	private boolean controlsVisible = true;
	
	private int sourceType = -1; 

	private String panoPath = null;
	
	/**
	 * Fixed stitch output of 3000 by 1500, a 2:1 frame; scaleForPano uses the same limits as
	 * literals.
	 */
	private final int panoWidth = 3000;
	private final int panoHeight = 1500;
	/**
	 * 0 means no pending action; ACTION_UPLOAD or ACTION_SHARE is stored before the checks that
	 * may interrupt them.
	 */
	private int pendingAction = 0;
	/**
	 * While false, the cancel button of the matching progress dialog also cancels the task; once
	 * true it only closes the dialog.
	 */
	private boolean downloadFinished = false;
	private boolean uploadFinished = false;
	boolean isPlayerReady = true;
	/**
	 * Guards against overlapping screenshot requests. It is cleared before the request and set
	 * back only in the screenshot callback.
	 */
	private boolean snapShotReady = true;

	@Click(R.id.iv_refresh_live)
	void refreshLive() {
		// Restarts the current stream; the refresh view is made visible only for the live source.
		panoPlayerView.replay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag and sourceType are set before super.onCreate, so base-class code
		// run during creation sees them; initViews and onCreatePriorRightItem both branch on
		// sourceType.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (getIntent() != null) {
			sourceType = getIntent().getIntExtra(EXTRA_SOURCE, -1);
		}
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy, so the singleton manager holds no reference to
		// a finished activity.
		DownloadManager.getInstance().addListener(this);
	}

	@Override
	protected boolean isTitleBarOverlay() {
		return true;
	}

	@Override
	protected void initViews() {
		setTitlePosition(ActivityWithTitleBar.TitlePosition.BACK_ARROW_RIGHT);
		
        setTitleBarVisible(true);
		// Database helpers from the app holder: fileListHelper looks up rows for link sharing and
		// removes the local row after a cloud delete.
		fileListHelper = AppHolder.getInstance().getFileListHelper();
		importHelper = AppHolder.getInstance().getImportHelper();

		// 设置loading动画
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		// The loading animation stays visible until onPanoPlayerLoaded hides it;
		// onPanoPlayerLoading shows it again for later loads.
		setLoadingVisible(true);

		// 初始化播放器
		panoPlayerView.setGyroEnable(false);
		panoPlayerView.setPanoPlayerListener(this);
		// A tap on the player toggles the title bar and bottom bar together, then stores the new
		// state in controlsVisible.
		panoPlayerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag_controlsVisible = !controlsVisible;
				setControlsVisible(flag_controlsVisible);
				controlsVisible = flag_controlsVisible;
			}
		});

		Intent intent = getIntent();
		// Without an intent no source is known, so only the menu is set up and nothing plays.
		if (intent == null) {
			initMenuItems();
			return;
		}

		// Camera file: the camera turns the file's HTTP path into a playable URL.
		if (sourceType == SOURCE_CAMERA_FILE) {
			camera = CameraFactory.getCamera(intent.getIntExtra(EXTRA_CAMERA, 0));
			cameraFile = (CameraFile) intent.getSerializableExtra(EXTRA_DATA);
			playMedia(cameraFile.getName(), camera.getPlayUrl(cameraFile.getHttpPath()));

		} else if (sourceType == SOURCE_LOCAL_FILE) {
			dataFileList = (DataFileList) intent.getSerializableExtra(EXTRA_DATA);
			camera = CameraFactory.getCamera(intent.getIntExtra(EXTRA_CAMERA, 0));
			cameraFile = dataFileList.getFile();
			panoPath = dataFileList.getPanoPath();
			// A local row whose panorama file is gone shows a toast and closes; the return also
			// skips initMenuItems.
			if(!new File(panoPath).exists()){
				showToast(R.string.not_exist);
				finish();
				return;
			}
			panoPath = "file://"+panoPath;
			// The title falls back to the file name when the row has no title.
			playMedia(dataFileList.getTitle()==null?cameraFile.getName():dataFileList.getTitle(), camera.getPlayUrl(panoPath));
		}else if(sourceType == SOURCE_MINE_CLOUD){
			dataInfo = (DataInfoCommon) intent.getSerializableExtra(EXTRA_DATA);
			// Missing data is logged and the method returns before initMenuItems, so the player
			// keeps its loading animation and plays nothing.
			if(dataInfo == null) {
				LogUtil.e(TAG, new Exception("FROM_MINE_CLOUD data is null"));
				return;
			}
			// Cloud items use the NetworkCamera singleton and a CameraFile built from server
			// metadata, so info, share and delete code can read name, size and time as for other
			// sources. Playback passes the app config to playConfig rather than a media URL.
			camera = NetworkCamera.getInstance();
			cameraFile = new CameraFile();
			cameraFile.setName(dataInfo.getName());
			cameraFile.setSize(dataInfo.getImagesize());
			cameraFile.setThumbUrl(dataInfo.getThumburl());
			cameraFile.setCreateTimeWithCode(dataInfo.getUploadtime());
			playUrl(dataInfo.getName(), dataInfo.getApp_config());
		}else if(sourceType == SOURCE_FIND){
			dataInfo = (DataInfoCommon) intent.getSerializableExtra(EXTRA_DATA);
			if(dataInfo == null) {
				LogUtil.e(TAG, new Exception("FROM_FIND data is null"));
				return;
			}
			camera = NetworkCamera.getInstance();
			cameraFile = new CameraFile();
			cameraFile.setName(dataInfo.getName());
			cameraFile.setSize(dataInfo.getImagesize());
			cameraFile.setThumbUrl(dataInfo.getThumburl());
			cameraFile.setCreateTimeWithCode(dataInfo.getUploadtime());
			playUrl(dataInfo.getName(), dataInfo.getApp_config());
		}  else if (sourceType == SOURCE_LIVE) {
			
			// Live playback uses TwinCameraManager, hides the settings button and shows the
			// refresh control that calls replay.
			camera = TwinCameraManager.getInstance();
			findViewById(R.id.ib_settings).setVisibility(View.GONE);
			playLive(getIntent().getStringExtra(EXTRA_LIVE_URL));
			refreshLiveView.setVisibility(View.VISIBLE);
		}else if(sourceType == SOURCE_MOBILE_RESOURCE){
			playerData=intent.getParcelableExtra(EXTRA_DATA);
			camera = CameraFactory.getCamera(playerData.cameraType);
			cameraFile = new CameraFile();
			cameraFile.setName(playerData.name);
			cameraFile.setSize(String.valueOf(playerData.size));
			cameraFile.setThumbUrl(playerData.path);
			cameraFile.setCreateTimeWithCode(playerData.createTime);
			playMedia(playerData.name,camera.getPlayUrl("file://"+playerData.path));
		}
		initMenuItems();
	}

	@Override
	protected boolean onCreatePriorRightItem(DTMenuItem item) {

		// Camera files get a download icon, live and phone resources get no item (false), and
		// every other source gets the share icon; onPriorRightItemClick branches the same way.
		if (sourceType == SOURCE_CAMERA_FILE) {
			getPriorRightItem().setImageResource(R.drawable.download_player);
		}else if(sourceType == SOURCE_LIVE||sourceType == SOURCE_MOBILE_RESOURCE){
			return false;
		} else {
			getPriorRightItem().setImageResource(R.drawable.titlebar_share);
		}

		return true;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	/**
	 * 设置全屏
	 */
	private void setControlsVisible(boolean isVisible) {
		animateView(getTitleBar(), isVisible);
		setTitleBarVisible(isVisible);
		animateView(bottomLayout, isVisible);
		bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Re-reads the drawable from the image view on each call before starting or stopping it.
	 * INVISIBLE rather than GONE keeps the loading layout's space.
	 */
	private void setLoadingVisible(boolean opaque) {

		if (opaque) {
			loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
			loadingAnimation.start();
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Both directions use an 800 ms YoYo fade on the given view.
	 */
	private void animateView(View v, boolean isIn) {
		if (isIn) {
			YoYo.with(Techniques.FadeIn).duration(800).playOn(v);
		} else {
			YoYo.with(Techniques.FadeOut).duration(800).playOn(v);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Popups are created with the screen width and height of the moment, so they are closed on
		// a configuration change instead of being left at the old size.
		dismissPopups();
	}
	
	/**
	 * 播放视频/全景图
	 */
	private void playMedia(String title, String url) {
		
		currentTitle = title;
		LogUtil.d(TAG, "相机名称:"+camera.getName()+"\t 相机编号:"+camera.getSerialNumber()+"\t播放地址--->" + url);
		setTitleText(title);
		currentTitle = title;
		panoPlayerView.playUrl(url);
	}
	
	/**
	 * 播放图片/视频
	 */
	private void playUrl(String title, String url) {

		currentTitle = title;
		LogUtil.d(TAG, "播放地址--->" + url);
		if(url != null) {
			if(sourceType==SOURCE_MINE_CLOUD||sourceType == SOURCE_FIND){
				setTitleText(title);
			}
			currentTitle = title;
			panoPlayerView.playConfig(url);
		}
	}
	
	/**
	 * 播放直播流
	 * @param name 直播流名称
	 * @param url  直播流地址
	 */
	private void playLiveUrl(String name, String url){
		if(!TextUtils.isEmpty(name)){
			setTitleText(name);
		} else {
			setTitleBarVisible(false);
		}
		
		LogUtil.d(TAG, "实时视频流地址--->>>"+url);
		panoPlayerView.playUrl(url);
	}
	
	
	@SuppressLint("InflateParams")
	void showDeleteDialog() {

		final DTTipDialog dialog = new DTTipDialog(this);
		dialog.updataMessage(R.string.delete_tip);
		dialog.setOnPositiveClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Delete per source. A camera file is deleted through the camera and then
				// broadcast with the file. A local file goes through BrowserFileHelper. A cloud
				// item is deleted on the server, then the local row with the same id is removed
				// and both lists are refreshed. Other sources do nothing, and onMenuItemClick
				// hides the delete entry for them.
				if (sourceType == SOURCE_CAMERA_FILE) {
					// The camera deletes the file asynchronously; on success the removed file
					// rides in the refresh broadcast and the screen closes, on failure only a
					// toast is shown.
					camera.deleteFile(cameraFile, new CameraFileCallback() {
						@Override
						public void onSuccess() {
							showToast(R.string.del_success);
                            Intent intent = new Intent(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH));
                            intent.putExtra(EXTRA_DATA,cameraFile);
                            sendBroadcast(intent);
							finish();
						}

						@Override
						public void onFailure() {
							showToast(R.string.del_failure);
						}
					});
				} else if (sourceType == SOURCE_LOCAL_FILE) {

					// Only a true result broadcasts, toasts and closes; on false the dialog is
					// simply gone and the screen stays.
					if(BrowserFileHelper.deleteLocalFile(dataFileList)){
						ActivityPanoPlayer.this.sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
						showToast(R.string.del_success);
						finish();
					}
				}else if(sourceType == SOURCE_MINE_CLOUD){
					// The server id is a string parsed with Long.parseLong, so a non-numeric id
					// throws NumberFormatException before the request is sent. The failure
					// callback defers to the base listener.
					NetPanoData.deletePanoOrVideoById(Long.parseLong(dataInfo.getId()),new NetBase.JsonToDataListener<Void>() {
						
						@Override
						public void onSuccess(int statusCode, NetBase.NetData<Void> data) {
							showToast(R.string.del_success);
							// The local row with the same id is removed after the server delete,
							// then both album views are told to refresh.
							fileListHelper.delete(Long.parseLong(dataInfo.getId()));
							sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
							sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_MINE_REFRESH)));
							finish();
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error) {
							super.onFailure(statusCode, error);
						}
					});
				}
			}
		});
		dialog.setOnNegativeClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@SuppressLint("InflateParams")
	void showPlayerInfo() {
		View contentView = View.inflate(this, R.layout.layout_player_info, null);
		infoWindow = new DTPopupWindow(contentView, getScreenWidth(), getScreenHeight());
		TextView tv_name = ViewUtil.findViewById(contentView, R.id.tv_media_title);
		TextView tv_time = ViewUtil.findViewById(contentView, R.id.tv_time);
		TextView tv_address = ViewUtil.findViewById(contentView, R.id.tv_address);
		TextView tv_resolution = ViewUtil.findViewById(contentView, R.id.tv_resolution);
		TextView tv_filesize = ViewUtil.findViewById(contentView, R.id.tv_filesize);

        // CameraFile must be non-null and its size a numeric string for parseLong; the info entry
        // is hidden for the live source, which has no CameraFile.
        tv_time.setText(getString(R.string.photo_info_time, cameraFile.getCreateTime()));
		tv_filesize.setText(getString(R.string.photo_info_filesize, FormatUtil.formatFileSize(Long.parseLong(cameraFile.getSize()))));
		String resolution = "";

		// File sources prefer the resolution stored in CameraFile. If that is empty they fall back
		// to the player's decoded size, and 0 by 0 leaves it blank; onPanoPlayerLoaded refreshes
		// this field if the panel is still open.
		if(sourceType == SOURCE_LOCAL_FILE || sourceType == SOURCE_CAMERA_FILE||sourceType == SOURCE_MOBILE_RESOURCE){
			if(cameraFile!=null&&!"".equals(cameraFile.getResolution())){
				resolution = cameraFile.getResolution();
			}else{
				int west_width = panoPlayerView.getSouthWidth();
				int west_height = panoPlayerView.getSouthHeight();
				if (west_width != 0 || west_height != 0) {
					resolution = west_width + "x" + west_height;
				}
			}
		}else if(sourceType == SOURCE_MINE_CLOUD|| sourceType == SOURCE_FIND){
			// Cloud and find items take width and height strings from the server, for example
			// "4096" and "2048" give "4096x2048"; a non-numeric value throws
			// NumberFormatException.
			resolution = Integer.parseInt(dataInfo.getWidth())+ "x"
 + Integer.parseInt(dataInfo.getHeight());
		}
		tv_resolution.setText(getString(R.string.photo_info_resolution, resolution));
		tv_name.setText(getString(R.string.photo_info_name, getTitle()));

		infoWindow.showAtLocation(panelAnchorView);
	}

	@SuppressLint("InflateParams")
	void showShareDialog() {
		final DTShareDialog dialog = new DTShareDialog(this);
		dialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setShareFileClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Shares the stitched panorama from FileUtils.getPanoFile, which startShare has
				// checked for, or asked to download, before opening this dialog.
				shareFile(FileUtils.getPanoFile(camera, cameraFile.getName()).getAbsolutePath());
			}
		}).setShareLinkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                if (sourceType == SOURCE_CAMERA_FILE) {
                    // A camera file has no row of its own here, so its database row is found by
                    // name and the first match is used; an empty result would throw from get(0).
                    List<DataFileList> list = fileListHelper.query(new DBOperationParam().put("name", cameraFile.getName()));
                    long id = list.get(0).getId();
                    LogUtil.d(TAG, "share file id :" + id);
                    shareToLink(id);
                } else {
                    shareToLink(dataFileList.getId());
                }
			}
		}).show();
	}

	/**
	 * Link sharing needs a logged-in user. Without one a prompt opens the login screen with
	 * REQUEST_LOGIN, and onActivityResult resumes whatever pendingAction holds.
	 */
	void shareToLink(long id ) {
		if(UserSession.getUser() == null){

			final DTTipDialog dialog = new DTTipDialog(this);
			dialog.setTitle(R.string.tip);
			dialog.updataMessage(R.string.mine_nologin);
			dialog.setOnPositiveClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivityForResult(new Intent(ActivityPanoPlayer.this, ActivityLogin_.class), REQUEST_LOGIN);
				}
			});
			dialog.setOnNegativeClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else{
            // The id and the local-file source type are passed to the share screen, started for a
            // result with request code -1.
            ActivityShare_.intentFor(getContext()).extra(EXTRA_DATA, id).extra(EXTRA_SOURCE, ActivityShare.SOURCE_LOCAL_FILE).startForResult(-1);
		}
	}

	/**
	 * Hands the file to any app that accepts ACTION_SEND with an image type; the path itself is
	 * used as the subject.
	 */
	void shareFile(String file) {
    	LogUtil.d(TAG, "share file :"+file);
    	File f = new File(file);
       	Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setType("image/*");  
		share_intent.putExtra(Intent.EXTRA_SUBJECT, file);
		share_intent.putExtra(Intent.EXTRA_TEXT, "share photo!!");
		share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		startActivity(share_intent);
	}

	/**
	 * 事先缩放，在进行全景转换前改变图片长宽
	 */
	private static Bitmap scaleForPano(Bitmap bm){
		Matrix matrix = new Matrix();
		if(bm.getWidth() > 3000 || bm.getHeight() > 1500){
			float width_ratio = 3000/(float)bm.getWidth();
			matrix.postScale(width_ratio,width_ratio);
		}else{
			matrix.postScale(0.8f,0.8f);
		}
		return Bitmap.createBitmap(
				bm, 0, 0,
				bm.getWidth(), bm.getHeight(),
				matrix, true);
	}
	
	/**
	 * 图拼全景
	 * @param path 原始图片路径
	 * @param savePath 全景图保存路径
	 */
	private void stitchPhoto(final String path, final String savePath, final boolean dismiss){

		new Thread(new Runnable() {
			@Override
			public void run() {
				ReVideoStitch videoStitch = new ReVideoStitch();
				videoStitch.path = path;
				videoStitch.savepath = savePath;
				// View and panorama size both come from the fixed 3000 by 1500 fields.
				videoStitch.viewSize = new CGSize(panoWidth, panoHeight);
				videoStitch.panoSize = new CGSize(panoWidth, panoHeight);
				
				ExifInterface exifInterface = new ExifInterface();
				try {
					// Read failures are only printed, so the lens model below comes from whatever
					// was parsed.
					exifInterface.readExif(path, 63);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String calib = exifInterface.getTagStringValue(ExifInterface.TAG_LENS_MODEL);
				LogUtil.d(TAG, "photo ---> pano calib:"+calib);
				// The lens model tag from the photo's EXIF is handed to the stitcher as its
				// offset.
				videoStitch.offset = calib;
				
				Bitmap bm = scaleForPano(BitmapFactory.decodeFile(path));
				
				
				// deivceid is 0 for the two twin camera types and THETA_S, and 2 for every other
				// camera type.
				if(camera.getType() == com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_TWIN_A||camera.getType() == com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_TWIN_N||camera.getType() == com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_THETA_S){
					videoStitch.deivceid = 0;
				}else{
					videoStitch.deivceid = 2;
				}

				// GLES is initialised and the listener attached before StitchImage, which may call
				// back into the find-circle method.
				videoStitch.InitGLES2();
				videoStitch.setListener(new IVideoStitchListener() {
					
					@Override
					public void VideoStitchState(long progress, long total) {
					}
					
					@Override
					public void VideoStitchEnd() {
					}
					
					@Override
					public void VideoStitchError(int code, String msg) {
						
					}
					
					// Answers the stitcher's circle query with a string built from the bitmap's
					// centre, a radius of half its height, and its size. A 2000x1000 bitmap gives
					// cy 500, cx 1000, cr 500 and "5_500_1000_500_2000_1000_236_0_0_0".
					@Override
					public String VideoStitch_FindCircle_CallBack(Bitmap bitmap) {
						
						Log.e("VideoStitch", "VideoStitch_FindCircle_CallBack ");
						int w = bitmap.getWidth(); 
						int h = bitmap.getHeight();
						int cy = bitmap.getHeight() / 2;
						int cx = bitmap.getWidth() / 2;
						int cr = bitmap.getHeight() / 2;
						return String.format("5_%d_%d_%d_%d_%d_236_0_0_0", cy,cx,cr,w,h);
					}
				});

				LogUtil.d(TAG, "come into StitchImage");
				videoStitch.StitchImage(bm);
				LogUtil.d(TAG, "photo ---> pano over");
				
				// The XMP steps read the file at savePath after StitchImage has returned. Any
				// false result from the CkXmp calls ends the thread at once, with no media scan,
				// no import row and no dialog dismissal.
				CkXmp xmp = new CkXmp();

				boolean success = xmp.UnlockComponent("Anything for 30-day trial.");
				if (!success) {
				    return;
				}
				// NewXmp creates an empty block; the GPano fields below are added to it, and it is
				// appended to the file later.
				CkXml xml = xmp.NewXmp();
				try {
					android.media.ExifInterface outputExif = new android.media.ExifInterface(savePath);
					// EXIF DateTime uses the form yyyy:MM:dd HH:mm:ss, so the fixed substrings
					// pick out year, month, day, hour, minute and second; a missing tag falls back
					// to the current time.
					String date = outputExif.getAttribute("DateTime");
					Calendar calendar = Calendar.getInstance();
					if (date != null) {
						// Calendar 的月份从 0 开始
						calendar.set(Integer.parseInt(date.substring(0, 4)),
								Integer.parseInt(date.substring(5, 7)) - 1,
								Integer.parseInt(date.substring(8, 10)),
								Integer.parseInt(date.substring(11, 13)),
								Integer.parseInt(date.substring(14, 16)),
								Integer.parseInt(date.substring(17, 19)));
					} else {
						calendar.setTime(new Date());
					}


					// The timestamp is formatted with milliseconds and a literal Z and used for
					// both the first and last photo date.
					date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(calendar.getTime());
					xmp.AddSimpleStr(xml, "GPano:UsePanoramaViewer","True");
					xmp.AddSimpleStr(xml, "GPano:ProjectionType", "equirectangular");
					xmp.AddSimpleStr(xml, "GPano:PoseHeadingDegrees", "0");
					xmp.AddSimpleStr(xml, "GPano:CroppedAreaLeftPixels", "0");
					xmp.AddSimpleStr(xml, "GPano:CroppedAreaTopPixels", "0");
					// Width and length from the stitched file's EXIF fill the full size, the
					// cropped size and the valid interior, with every offset 0, so the image is
					// described as an uncropped equirectangular panorama.
					xmp.AddSimpleStr(xml, "GPano:FullPanoWidthPixels", outputExif.getAttribute("ImageWidth"));
					xmp.AddSimpleStr(xml, "GPano:FullPanoHeightPixels", outputExif.getAttribute("ImageLength"));
					xmp.AddSimpleStr(xml, "GPano:FirstPhotoDate", date);
					xmp.AddSimpleStr(xml, "GPano:LastPhotoDate", date);
					xmp.AddSimpleStr(xml, "GPano:CroppedAreaImageHeightPixels", outputExif.getAttribute("ImageLength"));
					xmp.AddSimpleStr(xml, "GPano:CroppedAreaImageWidthPixels", outputExif.getAttribute("ImageWidth"));
					xmp.AddSimpleStr(xml, "GPano:SourcePhotosCount", "0");
					xmp.AddSimpleStr(xml, "GPano:LargestValidInteriorRectLeft", "0");
					xmp.AddSimpleStr(xml, "GPano:LargestValidInteriorRectTop", "0");
					xmp.AddSimpleStr(xml, "GPano:LargestValidInteriorRectWidth", outputExif.getAttribute("ImageWidth"));
					xmp.AddSimpleStr(xml, "GPano:LargestValidInteriorRectHeight", outputExif.getAttribute("ImageLength"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				success = xmp.LoadAppFile(savePath);
				if (!success) {
					return;
				}

				success = xmp.Append(xml);
				if (!success) {
					return;
				}

				success = xmp.SaveAppFile(savePath);
				if (!success) {
					return;
				}
				//扫描更新图库

				App.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+savePath)));
				
				String mac = NetControl.getInstance().getMac();
				// Records the stitched file in the import table, built the same way as the
				// download records elsewhere in this class.
				DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getType(), mac,
						-2, cameraFile);
				AppHolder.getInstance().getImportHelper().insert(dataImport);

				// dismiss is true only on the share path (showDownloadDialog(true)). The dialogs
				// are handled on the main thread. The Wi-Fi check there only shows its warning.
				if(dismiss) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							showWifiWarningIfNeeded();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 上传
	 */
    void uploadFile() {

	    pendingAction = ACTION_UPLOAD;
		if (showWifiWarningIfNeeded()) {
			return;
		} else {
			final DTUploadManager manager = DTUploadManager.getInstance();
			if (manager.isUploaded(dataFileList)) {
				showToast(R.string.file_has_upload);
				return;
			}

			if(UserSession.getUser()==null){
				final DTTipDialog dialog = new DTTipDialog(this);
				dialog.setTitle(R.string.tip);
				dialog.updataMessage(R.string.mine_nologin);
				dialog.setOnPositiveClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startActivityForResult(new Intent(ActivityPanoPlayer.this, ActivityLogin_.class), REQUEST_LOGIN);
					}
				});
				dialog.setOnNegativeClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				return;
			} else{

				final DTDownloadDialog uploadDialog = new DTDownloadDialog(this);
				uploadDialog.setTitle(R.string.uploadLoading);
				uploadDialog.setContent(cameraFile.getName());
				uploadDialog.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(!uploadFinished){
							// Cancel also cancels the upload only while no success has arrived;
							// after success the button just closes the dialog.
							manager.cancelUpload(dataFileList.getId());
						}
						uploadDialog.dismiss();
					}
				});
				uploadDialog.setBtnText(R.string.cancel);
				uploadDialog.show();
				manager.enqueue(dataFileList, null, null, null);
				// A new listener is registered on the manager on each call; it drives this call's
				// dialog through progress and success.
				manager.addListener(new UploadListener() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(DataUpload upload, int code, String errorMsg) {
						super.onFailure(upload, code, errorMsg);
					}

					@Override
					public void onSuccess(DataFileList upload) {
						super.onSuccess(upload);
						uploadFinished = true;
						uploadDialog.setBtnText(R.string.ok);
						uploadDialog.setTitle(R.string.upload_success);
					}

					@Override
					public void onShare(SHARE_MEDIA share_media, DataFileList upload,String shareUrl) {
						super.onShare(share_media, upload,shareUrl);
					}

					@Override
					public void onProgress(DataUpload upload) {
						super.onProgress(upload);
						LogUtil.d(TAG, "upload progress :" + upload.getProgress());
						// Each progress report marks the upload unfinished again so the dialog
						// button keeps cancelling until success.
						uploadFinished = false;
						uploadDialog.setProgress(upload.getProgress());
					}

				});
			}
		}
	}

	@SuppressLint("InflateParams")
	boolean showWifiWarningIfNeeded() {
		if(NetControl.getInstance().isWifiConnected()&&NetControl.getInstance().isCameraSsid(NetControl.getInstance().getWifiSsid())
				||!NetControl.getInstance().isWifiConnected()&&!NetControl.getInstance().isMobileConnected()){

			final DTTipDialog dialog = new DTTipDialog(this);
			dialog.setTitle(R.string.tip);
			dialog.updataMessage(R.string.WIFI_CONNECT_TIP);
			dialog.setOnPositiveClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI_SETTINGS);

				}
			});
			dialog.setOnNegativeClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 开始分享
	 */
	void startShare() {

		pendingAction = ACTION_SHARE;
		if (sourceType == SOURCE_CAMERA_FILE) {

			if (!FileUtils.isFileExist(FileUtils.getPanoFile(camera, cameraFile.getName()).getAbsolutePath())) {
				showDownloadDialog(true);
			} else {
				showShareDialog();
			}
		} else {

			if (showWifiWarningIfNeeded()) {
				return;
			}
			
			if (sourceType == SOURCE_LOCAL_FILE) {

				showShareDialog();
			} else if (sourceType == SOURCE_MINE_CLOUD) {

				ActivityShare_.intentFor(getContext()).extra(EXTRA_DATA, dataInfo)
						.extra(EXTRA_SOURCE, ActivityShare.SOURCE_CLOUD).startForResult(-1);
			} else if (sourceType == SOURCE_FIND) {

				// Find items are shared as a link built from the server id, with the file name as
				// both title and content.
				showShareSheet(cameraFile.getName(), cameraFile.getName(), dataInfo.getThumburl(),
						PanoUrlHelper.getShareUrl(Long.parseLong(dataInfo.getId())));
			}
		}
	}

	/**
	 * Uses the infoWindow field so that back press and configuration changes close this sheet like
	 * the info panel; it is 80 percent of the screen wide.
	 */
	private void showShareSheet(final String title, final String content, final String thumb, final String cloudUrl) {
		View contentView = View.inflate(this, R.layout.layout_player_share, null);
		infoWindow = new DTPopupWindow(contentView, (int) (getScreenWidth() * 0.8), getScreenHeight());

		TextView weibo = ViewUtil.findViewById(contentView, R.id.tv_weibo);
		TextView pengyouqun = ViewUtil.findViewById(contentView, R.id.tv_pengyouquan);
		TextView weixin = ViewUtil.findViewById(contentView, R.id.tv_weixin);
		TextView qqzone = ViewUtil.findViewById(contentView, R.id.tv_qqzone);
		TextView facebook = ViewUtil.findViewById(contentView, R.id.tv_facebook);
		TextView twitter = ViewUtil.findViewById(contentView, R.id.tv_twitter);

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on a view not listed below leaves type null, so nothing is shared but
				// the sheet still closes.
				SHARE_MEDIA type = null;
				switch (v.getId()) {
				case R.id.tv_weibo:
					type = SHARE_MEDIA.SINA;
					break;
				case R.id.tv_weixin:
					type = SHARE_MEDIA.WEIXIN;
					break;
				case R.id.tv_facebook:
					type = SHARE_MEDIA.FACEBOOK;
					break;
				case R.id.tv_pengyouquan:
					type = SHARE_MEDIA.WEIXIN_CIRCLE;
					break;
				case R.id.tv_qqzone:
					type = SHARE_MEDIA.QZONE;
					break;
				case R.id.tv_twitter:
					type = SHARE_MEDIA.TWITTER;
					break;
				}

				if (type != null) {
					// The activity is passed as the callback, so results arrive in onShareSuccess
					// and onShareError.
					ShareManager.getInstance(ActivityPanoPlayer.this).share(new ShareResult(type, title, content, thumb,
							cloudUrl), ActivityPanoPlayer.this);
				}
				infoWindow.dismiss();
			}
		};

		weibo.setOnClickListener(listener);
		pengyouqun.setOnClickListener(listener);
		weixin.setOnClickListener(listener);
		qqzone.setOnClickListener(listener);
		facebook.setOnClickListener(listener);
		twitter.setOnClickListener(listener);

		infoWindow.showAtLocation(panelAnchorView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_LOGIN){
			// The pending action is resumed only when the login screen returns result code 2003;
			// any other login result leaves it unresumed.
			if(resultCode == 2003){
				LogUtil.d(TAG, "// 本地数据分享时时请求登录,成功后执行的方法--->直接去分享");
				if(pendingAction == ACTION_UPLOAD) {
					uploadFile();
				}else if(pendingAction == ACTION_SHARE) {
					startShare();
				}
			}
		}else if(data != null && data.hasExtra("data")){
			
			LogUtil.d(TAG, "// 修改名稱");
			String name = data.getStringExtra("data");
			if(resultCode == RESULT_OK && name != null){
				// 修改标题名
				setTitleText(name);
			}
			
		}else if(requestCode == REQUEST_WIFI_SETTINGS) {
			// Coming back from Wi-Fi settings re-runs the check. If it still fails the prompt
			// appears again; otherwise the pending action, 1 for upload and 2 for share, is
			// restarted.
			if(!showWifiWarningIfNeeded()){
				if(pendingAction == 1) {
					uploadFile();
				}else if(pendingAction == 2) {
					startShare();
				}
			}
		}else{
			LogUtil.d(TAG, "分享回調");
			ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Click(R.id.iv_view_mode)
	void onViewModeClicked() {
		
		showViewModePanel();
	}

	/**
	 * 显示播放器设置界面
	 */
	@SuppressLint("InflateParams")
	@Click(R.id.iv_settings)
	void showVideoSettings(){
		
		View contentView = View.inflate(this, R.layout.layout_player_video_settings, null);
		contentView.findViewById(R.id.ll_video_quality).setVisibility(View.GONE);
		if(sourceType == ActivityPanoPlayer.SOURCE_FIND || sourceType == ActivityPanoPlayer.SOURCE_MINE_CLOUD||sourceType == SOURCE_MOBILE_RESOURCE) {
			contentView.findViewById(R.id.ll_rotatey).setVisibility(View.GONE);
		}
		if(camera.getType()==com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_TWIN_A||camera.getType() == com.lanlevan.sp.hardware.ICamera.UPLOAD_INDEX_TWIN_N){
			contentView.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.GONE);
		}else{
			contentView.findViewById(R.id.rb_direction_sphere800_forward).setVisibility(View.VISIBLE);
		}
		
		videoSettingsWindow = new DTPopupWindow(contentView, getScreenWidth(), getScreenHeight());
		
		RadioGroup rg_gyro = ViewUtil.findViewById(contentView, R.id.rg_video_gyro);
		if(panoPlayerView.getPlayerGyroEnable()){
			rg_gyro.check(R.id.rb_GyroOpen);
		}else{
			rg_gyro.check(R.id.rb_GyroClose);
		}
		
		// Listeners are attached after the initial check calls, so preselecting the current state
		// does not re-apply it to the player.
		rg_gyro.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_GyroOpen:
					panoPlayerView.setGyroEnable(true);
					break;
				case R.id.rb_GyroClose:
					panoPlayerView.setGyroEnable(false);
					break;
				}
			}
		});
		
		RadioGroup rg_direction = ViewUtil.findViewById(contentView, R.id.rg_Direction);
		// The direction radio reflects the stored sphereDirection field, which starts as Up,
		// rather than querying the player.
		rg_direction.clearCheck();
		if(getSphereDirection()==DTPanoPlayerSurfaceView.SphereDirection.Down){
			rg_direction.check(R.id.rb_direction_sphere800_down);
		}else if(getSphereDirection()==DTPanoPlayerSurfaceView.SphereDirection.Forward){
			rg_direction.check(R.id.rb_direction_sphere800_forward);
		}else if(getSphereDirection() ==DTPanoPlayerSurfaceView.SphereDirection.Up){
			rg_direction.check(R.id.rb_direction_sphere800_up);
		}
		rg_direction.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_direction_sphere800_forward:
					setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Forward);
					break;
				case R.id.rb_direction_sphere800_up:
					setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Up);
					break;
				case R.id.rb_direction_sphere800_down:
					setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection.Down);
					break;
				}
			}
		});
		
		videoSettingsWindow.showAtLocation(panelAnchorView);
	}
	
	@SuppressLint("InflateParams")
	private void showViewModePanel() {
		
		View contentView = View.inflate(ActivityPanoPlayer.this, R.layout.layout_mode_panel_portrait, null);
        FlowRadioGroup rg_mode;
        
        viewModeWindow = new DTPopupWindow(contentView, getScreenWidth(), getScreenHeight());
		rg_mode = ViewUtil.findViewById(contentView, R.id.rg_mode);
		
		if(panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_DEF){
			rg_mode.check(R.id.rb_mode_def);
		}else if(panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_FISHEYE){
			rg_mode.check(R.id.rb_mode_fish);
		}else if(panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_LITTLEPLANET){
			rg_mode.check(R.id.rb_mode_planet);
		}else if(panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODEL_SPHERE){
			rg_mode.check(R.id.rb_mode_sphere);
		}else if(panoPlayerView.getCurrentViewMode() == ViewMode.VIEWMODE_VR){
			rg_mode.check(R.id.rb_mode_vr);
		}
		
		rg_mode.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
				viewModeWindow.dismiss();
				switchViewMode(checkedId);
			}
		});
		
		viewModeWindow.showAtLocation(panelAnchorView);
	}
	
	/**
	 * Every mode turns gyro off except VR, which turns it on; an unknown id changes nothing.
	 */
	private void switchViewMode(int checkId) {
		
		switch (checkId){
		
		case R.id.rb_mode_fish:
			panoPlayerView.setGyroEnable(false);
			panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODE_FISHEYE,true);
			break;
			
		case R.id.rb_mode_def:
			panoPlayerView.setGyroEnable(false);
			panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODE_DEF,true);
			break;
			
		case R.id.rb_mode_planet:
			panoPlayerView.setGyroEnable(false);
			panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODE_LITTLEPLANET,true);
			break;
			
		case R.id.rb_mode_sphere:
			panoPlayerView.setGyroEnable(false);
			panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODEL_SPHERE,true);
			break;
			
		case R.id.rb_mode_vr:
			panoPlayerView.setGyroEnable(true);
			panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODE_VR, true);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		if(viewModeWindow != null && viewModeWindow.isShowing()) {
			viewModeWindow.dismiss();
		}else if(infoWindow != null && infoWindow.isShowing()) {
			infoWindow.dismiss();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected boolean isTitleBarBackgroundVisible() {
		return false;
	}

	@Override
	protected boolean onCreateRightItem(DTMenuItem item) {
		// The static more icon; downloads swap it for an animated one and onImportListChanged
		// restores it when the import list empties.
		item.setImageResource(R.drawable.titlebar_more);
		return true;
	}

	@Override
	protected void onPriorRightItemClick(DTMenuItem item) {
		super.onPriorRightItemClick(item);

		if(sourceType == SOURCE_CAMERA_FILE) {
			showDownloadDialog(false);
		}else {
			startShare();
		}
	}

	@Override
	protected void onMenuItemClick(DTMenuItem item) {
		super.onMenuItemClick(item);

		View contentView = View.inflate(this, R.layout.layout_pop_player_top, null);

		if(sourceType != SOURCE_FIND && sourceType != SOURCE_LIVE&&sourceType != SOURCE_MOBILE_RESOURCE) {
			contentView.findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
		}else {
			contentView.findViewById(R.id.tv_del).setVisibility(View.GONE);
		}

		if(sourceType == SOURCE_LOCAL_FILE ) {
			contentView.findViewById(R.id.tv_upload).setVisibility(View.VISIBLE);
		}else {
			contentView.findViewById(R.id.tv_upload).setVisibility(View.GONE);
		}

		if(sourceType == SOURCE_LIVE) {
			contentView.findViewById(R.id.tv_info).setVisibility(View.GONE);
		}
		
		contentView.findViewById(R.id.tv_transcode).setVisibility(View.GONE);
		if(sourceType == SOURCE_CAMERA_FILE ) {
			contentView.findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
		}else {
			contentView.findViewById(R.id.tv_share).setVisibility(View.GONE);
		}
		
		moreMenuWindow = new PopWindowDirection(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		OnClickListener  listener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				moreMenuWindow.dismiss();
				switch (v.getId()) {

				case R.id.tv_info:
					showPlayerInfo();
					break;
				case R.id.tv_snapShot:
					takeScreenShot();
					break;
				case R.id.tv_share:
					startShare();
					break;
				case R.id.tv_upload:
					uploadFile();
					break;
				case R.id.tv_del:
					showDeleteDialog();
					break;
				}
			}
		};
		contentView.findViewById(R.id.tv_snapShot).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_share).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_upload).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_info).setOnClickListener(listener);
		contentView.findViewById(R.id.tv_del).setOnClickListener(listener);
        moreMenuWindow.setPopGravity(Gravity.BOTTOM);

        // The menu pops below the title-bar item, positioned with the right item as a second
        // anchor.
        moreMenuWindow.showAtLocation(item, getRightItem());
	}

	/**
	 * A download with no progress callback. A file the manager already reports as downloaded only
	 * gets its state set to 2 and a toast; otherwise it is enqueued and the right item shows an
	 * animated icon.
	 */
	private void downloadFile() {
		String mac = NetControl.getInstance().getMac();
		DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getType(), mac,
				-2, cameraFile);
		dataImport.setProgress(0);
		if (DownloadManager.getInstance().isDownloaded(dataImport)) {

			dataImport.setImportState(2);
			showToast(R.string.file_has_downLoad);
		} else {
			DownloadManager.getInstance().enqueue(dataImport);
			showToast(R.string.downLoading);
            getRightItem().setImageResource(R.drawable.icon_more);
            ((AnimationDrawable)getRightItem().getDrawable()).start();
		}
	}

	/**
	 * Counts as done only if the manager reports the download and the stitched panorama exists, so
	 * a deleted panorama is fetched again. Otherwise the callback is set on the singleton manager
	 * before enqueueing, and false is returned.
	 */
	private boolean  downloadWithCallback(DownloadCallback callback) {
		String mac = NetControl.getInstance().getMac();
		DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getType(), mac,
				-2, cameraFile);
		dataImport.setProgress(0);
		boolean isDownloaded;
		if (DownloadManager.getInstance().isDownloaded(dataImport)&&FileUtils.isFileExist(FileUtils.getPanoFile(camera, cameraFile.getName()).getAbsolutePath())) {
			dataImport.setImportState(2);  //直接置为已下载状态
			showToast(R.string.file_has_downLoad);
			isDownloaded = true;
		} else {
			DownloadManager.getInstance().setDownloadCallback(callback);
			DownloadManager.getInstance().enqueue(dataImport);
            getRightItem().setImageResource(R.drawable.icon_more);
            ((AnimationDrawable)getRightItem().getDrawable()).start();
			isDownloaded = false;
		}
		return isDownloaded;
	}

	/**
	 * Builds the progress dialog but shows it only from the callback's onStart, so when the file
	 * is already present just the toast appears. stitch is passed on to stitchPhoto as its dismiss
	 * flag.
	 */
	public void showDownloadDialog(final boolean stitch) {

		String mac = NetControl.getInstance().getMac();
		final DBImportHelper.DataImport dataImport = new DBImportHelper.DataImport(camera.getType(), mac,
				-2, cameraFile);
		dataImport.setProgress(0);
		downloadDialog = new DTDownloadDialog(this);
		downloadDialog.setTitle(getString(R.string.download_processing_title));
		downloadDialog.setContent(cameraFile.getName());
		downloadDialog.setBtnText(R.string.cancel);
		
		downloadDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!downloadFinished){
					// Cancel stops the task only before completion, then re-enables the title-bar
					// item and closes the dialog.
					DownloadManager.getInstance().cancel(dataImport);
				}
				getPriorRightItem().setEnabled(true);
				downloadDialog.dismiss();
			}
		});
		
		downloadWithCallback(new DownloadCallback() {
			@Override
			public void onProgress(final DownloadTask task,final int progress) {
				LogUtil.d(TAG, "file download progress :"+progress/2);
				// Progress is posted to the main looper so the dialog is updated on the UI thread
				// whatever thread reports it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.setProgress(progress);
					}
				});
			}

			@Override
			public void onStart(DownloadTask task) {
				downloadFinished = false;
				downloadDialog.show();
			}

			@Override
			public void onPause(DownloadTask task) {

			}

			@Override
			public void onFailure(DownloadTask task, DownloadFailReason fail) {

			}

			@Override
			public void onComplete(DownloadTask task) {
				File file = FileUtils.getPanoFile(camera, cameraFile.getName());
				LogUtil.d(TAG,"download file :"+task.getLocalPath()+",save transcode file:"+file);
				// A photo's stitching starts on a background thread, so the dialog reports success
				// before stitching finishes. A video is not stitched.
				if (!MediaTypeChecker.isVideo(cameraFile.getName())) {
					stitchPhoto(task.getLocalPath(), file.getAbsolutePath(),stitch);
				}
				downloadDialog.setTitle(R.string.download_success);
				downloadDialog.setBtnText(R.string.ok);
				getPriorRightItem().setEnabled(true);
				downloadFinished = true;
			}
		});
	}

	/**
	 * The toast shows on every tap, but a new capture starts only when none is in progress; the
	 * image is saved as the title, a dash, the current milliseconds and .png, and saveBitmap
	 * returning null reports failure.
	 */
	private void takeScreenShot() {
		showToast(R.string.snapShot_ing);
		if(snapShotReady) {
			snapShotReady = false;
			LogUtil.d(TAG, "正在获取截图..." + System.currentTimeMillis());
			panoPlayerView.getScreenShot(new IScreenShot() {

				@Override
					public void onGetScreenShot(Bitmap bitmap) {
					LogUtil.d(TAG, "获取截图成功..." + System.currentTimeMillis());
					File file = FileUtils.saveBitmap(bitmap, currentTitle+"-"+String.valueOf(System.currentTimeMillis())+".png");
					snapShotReady = true;
					if(file == null){
						showToast(R.string.error_saveToNative);
					}else{
						showToast(R.string.saveSuccess);
					}
				}
			});
		}
	}
	
	/**
	 * Each popup field may still be null if its panel was never opened, hence the checks.
	 */
	private void dismissPopups() {
		
		if (viewModeWindow != null)
			viewModeWindow.dismiss();
		
		if (infoWindow != null)
			infoWindow.dismiss();
		
		if (videoSettingsWindow != null)
			videoSettingsWindow.dismiss();
		
		if (moreMenuWindow != null)
			moreMenuWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		panoPlayerView.release();
		DownloadManager.getInstance().removeListener(this);
	}



	public DTPanoPlayerSurfaceView.SphereDirection getSphereDirection() {
		return sphereDirection;
	}
	/**
	 * Starts as Up; the settings panel reads it and setSphereDirection stores a new value and
	 * applies it to the player with the camera type.
	 */
	DTPanoPlayerSurfaceView.SphereDirection sphereDirection = DTPanoPlayerSurfaceView.SphereDirection.Up;
	public void setSphereDirection(DTPanoPlayerSurfaceView.SphereDirection sphereDirection) {
		this.sphereDirection = sphereDirection;
		panoPlayerView.setSphereDirection(camera.getType(),sphereDirection);
	}

	public void playLive(String liveStreamUrl){
		playLiveUrl("Live", liveStreamUrl);
	}

	@Override
	public void onShareSuccess(ShareResult result) {
		DTShareResult status = result.getResult();
		if(status == DTShareResult.CANCEL){
			showToast(R.string.share_canceled);
		}else if(status == DTShareResult.FAIL){
			showToast(R.string.share_failed);
		}else if(status == DTShareResult.SUCCESS){
			showToast(R.string.share_success);
		}else if(status == DTShareResult.NOTSUPPORT && result.getMedia() == SHARE_MEDIA.QZONE){
			//分享至qzone时的错误处理
			showToast(R.string.can_not_share_to_QZone);
		}
	}

	@Override
	public void onShareError(DTShareCallback.Error error) {
		if(error == DTShareCallback.Error.ERROR_NETWORK_OFFLINE){
			showToast(R.string.net_error_nonet);
		}
	}

	@Override
	public void onLoadFailed(String filePath, FailReason failReason) {
		LogUtil.i(TAG, "图片下载失败>>>>路径\b:"+filePath+"\b原因:\b"+failReason.getType().name());
		hideLoading();
	}

	@Override
	public void onLoadComplete(String filePath, Bitmap loadedImage) {
		LogUtil.i(TAG, "图片下载成功>>>>路径\b:"+filePath);
		hideLoading();
		playMedia(cameraFile.getName(), camera.getPlayUrl("file://"+filePath));
	}

	@Override
	public void onLoadProgress(String filePath, int position) {
		LogUtil.d(TAG, "图片下载>>>>路径\b:"+filePath+"\b进度:\b"+position);
		showProgressText("已下载:"+"\b"+position+"\b%");
	}

	@Override
	public void onPanoPlayerLoading() {
		setLoadingVisible(true);
	}

	@Override
	public void onPanoPlayerLoaded() {

		if(infoWindow!=null&&infoWindow.isShowing()) {
			TextView tv_resolution = (TextView) infoWindow.getContentView().findViewById(R.id.tv_resolution);
			tv_resolution.setText(getString(R.string.photo_info_resolution, panoPlayerView.getSouthWidth() + "x" + panoPlayerView.getSouthHeight()));
		}


		setLoadingVisible(false);
		ViewMode viewMode = panoPlayerView.getCurrentViewMode();
		if(viewMode != null) {
			LogUtil.d(TAG,"当前模式"+viewMode.name());
			if(sourceType == SOURCE_MINE_CLOUD&&viewMode == ViewMode.VIEWMODEL_SPHERE){
				viewMode = ViewMode.VIEWMODE_FISHEYE;
			}

			panoPlayerView.setViewMode(camera.getType(),viewMode, false);
		}
		panoPlayerView.setViewMode(camera.getType(), ViewMode.VIEWMODE_FISHEYE, true);
	}

	@Override
	public void onPanoPlayerStatusChanged(PanoPlayerStatus panoPlayerStatus) {

	}

	@Override
	public void onPanoVideoListChanged(int spanCount, int videoListCount, int flag) {

	}

	@Override
	public void onPanoVideoPluginStatusChanged(PanoPlayer.PanoVideoPluginStatus pvStatus) {

	}

	@Override
	public void onPanoPlayerErrorStatus(PanoPlayer.PanoPlayerErrorStatus errorStatus) {

		switch (errorStatus) {

			case ERRORSTATUS_NERWORK:
				showToast(R.string.net_error_nonet);
				break;
			case ERRORSTATUS_FORMAT:
				showToast(R.string.net_error_dataparse);
				break;
			default:
				showToast(R.string.net_error_unknown);
		}
	}

	@Override
	public void onPanoPlayerError(PanoPlayer.PanoPlayerErrorCode errorCode) {

		switch(errorCode){
			case PANO_PLAY_SUCCESS:
				break;
			case PANO_PLAY_MANAGER_DATA_IS_EMPTY:
				showToast(R.string.net_error_dataparse);
				break;
			case PANO_PLAY_URL_IS_EMPTY:
				showToast(errorCode.name());
				break;
			case PANO_PANORAMALIST_IS_EMPTY:
				showToast(R.string.net_error_dataparse);
				break;
			case PANO_SETTING_DATA_IS_EMPTY:
				showToast(R.string.net_error_dataparse);
				break;
			default:
				showToast(R.string.net_error_unknown);
		}
	}

	@Override
	public void onImportListChanged(List<DataImport> dataImports) {
		if(dataImports!=null&&dataImports.isEmpty()) {
			getRightItem().setImageResource(R.drawable.titlebar_more);
		}
	}

	@Override
	public void onImportStateChanged(DataImport dataImport) {

	}

}
