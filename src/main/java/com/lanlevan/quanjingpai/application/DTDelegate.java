/*
 * Acts as a single shared delegate that hands out database helpers, starts activities, provides
 * the UMeng social service and sets up a PanoPlayer. getInstance builds one DatabaseOpenHelper
 * from the App stored by setApp. Every DB helper getter wraps that same SQLiteOpenHelper; the
 * upload and import helpers are cached in static fields, while the others are created anew on each
 * call. applyDirection writes image.device on the player's current panorama, and applyViewMode
 * later branches on that value, so the direction applied first decides which camera preset a view
 * mode picks.
 */
package com.lanlevan.quanjingpai.application;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanlevan.quanjingpai.application.db.b.DBPanoHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBCameraHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.quanjingpai.application.db.core.DatabaseOpenHelper;
import com.lanlevan.quanjingpai.application.db.upload.DBUploadHelper;
import com.lanlevan.quanjingpai.libs.DTLog;
import com.lanlevan.quanjingpai.ui.spCamera.SPCamera;
import com.player.panoplayer.PanoPlayer;
import com.player.util.ViewMode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * App内的设置相关<br />
 * 例如:设置 {@link PanoPlayer}的方向、获取UMeng的社交服务等
 */

public class DTDelegate {

	/**
	 * Set through setApp; read by the constructor, and by startIntent when no Context is passed.
	 */
	private static App app;

	private static DTDelegate instance = null;
	private static final String TAG = DTDelegate.class.getSimpleName();

	private SQLiteOpenHelper dbHelper;
	private UMSocialService socialService;// 友盟分享控件
	/**
	 * Static and filled on first request, so every caller gets the same upload helper over the
	 * singleton's dbHelper.
	 */
	private static DBUploadHelper uploadHelper = null;
	private static DBImportHelper importHelper = null;

	public static enum Direction {
		LANDSCAPE, PORTRAIT
	};// 场景的初始显示方向

	public static final String FRAGMENT_SHELL_ACTION = "com.lanlevan.main.FRAGMENT_SHELL";// Fragment壳的跳转

	public static SPCamera.MediaState mediaState;

	/**
	 * The database helper is built from app as it is at the first getInstance call; a setApp call
	 * made afterwards does not reach the helper already created.
	 */
	private DTDelegate() {
		// 保证DTDelegate和DBHelper为单例模式
		dbHelper = new DatabaseOpenHelper(app);
	}

	/**
	 * Synchronized on the class so that concurrent first calls create only one instance and one
	 * database helper.
	 */
	public static synchronized DTDelegate getInstance() {
		if (null == instance) {
			instance = new DTDelegate();
		}

		return instance;
	}

	public static void setApp(App app) {
		DTDelegate.app = app;
	}

	/**
	 * 判断是否是Release版本
	 */
	public static boolean isReleaseBuild() {
		// True exactly when App.isDebug is false.
		return !App.isDebug;
	}

	// ===================================================================================
	// Interaction
	// ===================================================================================
	public void showMessage(Context ctx, String title, String message) {
		
	}

	/**
	 * 启动一个指定的{@link Intent Intent}
	 */
	public void startIntent(Context context, Intent intent) {
		if (null != context) {
			context.startActivity(intent);

		} else {// 如果是非context的子类启动,则新建Task
			// setFlags replaces any flags the caller already put on the intent rather than adding
			// to them; the new-task flag is set because the application object, not an Activity,
			// starts it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		}
	}

	/**
	 * 直接跳转某个Activity(无需Intent定制情况下)
	 */
	public void startActivityOfClass(Context context, Class<?> classActivity) {
		Intent intent = new Intent();
		startIntentForClass(context, intent, classActivity);
	}

	public void startIntentForClass(Context context, Intent intent, Class<?> classActivity) {
	}

	/**
	 * 友盟社交控件
	 */
	public UMSocialService getSocialService() {
		if (null == socialService) {
			// Created on the first call and kept for later calls on this instance.
			socialService = UMServiceFactory.getUMSocialService("com.lanlevan.quanjingpai");
		}
		return socialService;
	}

	// ===================================================================================
	// DBHelper
	// ===================================================================================
	/**
	 * 基本的操作接口
	 */
	public DBFileListHelper getFileListHelper() {
		// A new wrapper on each call, but all wrappers share the single dbHelper, so they work on
		// the same database.
		return new DBFileListHelper(dbHelper);
	}

	/**
	 * Camera的存取
	 */
	public DBCameraHelper getCameraHelper() {
		return new DBCameraHelper(dbHelper);
	}

	/**
	 * 全景数据的存取
	 */
	public DBPanoHelper getPanoHelper() {
		return new DBPanoHelper(dbHelper);
	}

	/**
	 * 任务队列的存取
	 */
	public synchronized DBUploadHelper getUploadHelper() {
		// Checked under the instance lock; because the field is static, the one helper created
		// here is returned to every later caller.
		if (null == uploadHelper) {
			uploadHelper = new DBUploadHelper(dbHelper);
		}
		return uploadHelper;
	}

	/**
	 * 任务队列的存取
	 */
	public synchronized DBImportHelper getImportHelper() {
		if (null == importHelper) {
			importHelper = new DBImportHelper(dbHelper);
		}
		return importHelper;
	}

	// ===================================================================================
	// PanoPlayer
	// ===================================================================================
	/**
	 * 应用模式到Player
	 */
	public static void applyViewMode(PanoPlayer player, ViewMode viewMode) {
		// A null player or mode only logs and returns, leaving the player as it was.
		if (null == player || null == viewMode) {
			DTLog.log(TAG, "render or mode is null...");
			return;
		}

		// Branches use exact float equality on image.device. In FISHEYE and SPHERE, any value other than 0
		// or ±180 takes the last else. In LITTLEPLANET there is no else, so a value other than 0,
		// ±90 or ±180 applies nothing.
		if (viewMode == ViewMode.VIEWMODE_FISHEYE) {
			// 大眼模式要判断初始角度来决定大眼的预览效果,注:以下相机映射皆基于横屏状态
			if (player.getCurrentPanoramaData().image.device == 0.00f) {// 前向相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 106.0f, 90.0f, -90f, -1.2f, 0.34f);

			} else if (Math.abs(player.getCurrentPanoramaData().image.device) == 180.00f) {// 后向相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 106.0f, -90.0f, 0.0f, -1.2f, 0.34f);

			} else {// 俯视相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 110.0f, 0.0f, -37.0f, -1.2f, 0.34f);
			}

		} else if (viewMode == ViewMode.VIEWMODE_DEF) {
			// Example: after applyDirection(PORTRAIT), image.device is -90 and its absolute value
			// is 90, so the first call runs with -90; after LANDSCAPE it is 0 and the else call
			// runs with 90.
			if (Math.abs(player.getCurrentPanoramaData().image.device) == 90.00f) {
				// 平角投影模式
				player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 65.0f, 0.0f, -90f, 0f, 0.1f);

			} else {
				// 平角投影模式
				player.setAnimationViewMode(ViewMode.VIEWMODE_DEF, 65.0f, 0.0f, 90, 0f, 0.1f);
			}

		} else if (viewMode == ViewMode.VIEWMODE_LITTLEPLANET) {
			// 小星球需要判断初始角度来决定拿到的效果,注:以下相机映射皆基于横屏状态
			if (Math.abs(player.getCurrentPanoramaData().image.device) == 90.00f) {// 俯视相机
				// Reached after applyDirection(PORTRAIT), since -90 has absolute value 90;
				// LANDSCAPE's 0 reaches the last branch instead.
				player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120.0f, 0.0f, 180, -0.9f, 0.1f);

			} else if (Math.abs(player.getCurrentPanoramaData().image.device) == 180.00f) {// 后向相机
				// 小星球模式
				player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120.0f, 90.0f, 180, -0.9f, 0.1f);

			} else if (Math.abs(player.getCurrentPanoramaData().image.device) == 0.00f) {// 前向相机
				// 小星球模式
				player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120.0f, -90.0f, 90, -0.9f, 0.1f);
			}

		} else if (viewMode == ViewMode.VIEWMODEL_SPHERE) {
			// A portrait value of -90 matches neither 0 nor ±180 here, so it takes the else call.
			if (player.getCurrentPanoramaData().image.device == 0.00f) {// 前向相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113.0f, 22f, 90f, -1.2f, 0.34f);

			} else if (Math.abs(player.getCurrentPanoramaData().image.device) == 180.00f) {// 后向相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 113.0f, -22f, 0.0f, -1.2f, 0.34f);

			} else {// 俯视相机
				// 大眼模式
				player.setAnimationViewMode(ViewMode.VIEWMODEL_SPHERE, 118.0f, 0.0f, 38f, -1.2f, 0.34f);
			}
		} else if (viewMode == ViewMode.VIEWMODE_VR) {
			// VR sets both look-at angles and switches with setViewMode, unlike the other modes,
			// which all go through setAnimationViewMode.
			player.setVLookAt(0.0f);
			player.setHLookAt(90.0f);
			player.setViewMode(ViewMode.VIEWMODE_VR);
		}
	}

	/**
	 * 应用方向到Player
	 */
	public static void applyDirection(PanoPlayer player, Direction direction) {
		// 前/后置的方向设置
		if (direction == Direction.PORTRAIT) {
			// PORTRAIT writes image.device = -90, so applyViewMode later takes its |image.device| == 90 branches.
			// LANDSCAPE writes 0. Any other direction, null included, leaves the player unchanged.
			// There is no null check on player here.
			player.getCurrentPanoramaData().image.device = -90.0f;// 默认竖向
			player.getCurrentPanoramaData().image.l = -60f;
			player.setFov(110.0f);
			player.setVLookAt(0f);
			player.setHLookAt(-37.0f);

		} else if (direction == Direction.LANDSCAPE) {
			player.getCurrentPanoramaData().image.device = 0f;// 默认横向
			player.getCurrentPanoramaData().image.l = 0f;
			player.setFov(106.0f);
			player.setVLookAt(90.0f);
			player.setHLookAt(0.0f);
		}
	}

	
}
