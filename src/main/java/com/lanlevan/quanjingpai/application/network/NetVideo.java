/*
 * Handles video uploads. getVideoSign posts the file name and yields a DataVideoSign with a token
 * and a key, and uploadVideo then sends both with the user code, the device name code and the
 * file. The upload overrides PathInitialization so that debug and release both use one fixed
 * upload address. All three requests here use executeSync, and checkExist repeats NetPanoPlayer's
 * collection-existence action but as GET with a String id.
 */
package com.lanlevan.quanjingpai.application.network;

import com.lanlevan.quanjingpai.application.AppCameraSettings;

import java.io.File;

/**
 * Description: 视频上传相关的网络请求
 */
public class NetVideo extends NetBase {

	/** 源站(qiniu)上传地址 */
	private static final String PATH_UPLOAD = "https://upload.qiniu.com/";
	
	/** x_form 表单中列名 */
	private static final String COLUMN_X_DEVICENAME = "x:devicename";
	private static final String COLUMN_X_NAME = "x:name";
	private static final String COLUMN_X_USERCODE = "x:usercode";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_FILE = "file";
	private static final String COLUMN_FILENAME = "filename";
	private static final String COLUMN_TOKEN = "token";
	private static final String COLUMN_KEY = "key";

	// ACTION
	private static final String ACTION_VIDEO_SIGN = "get_video_sign";

	private static final String ACTION_CHECK_EXIST = "check_collection_exsits";

	public static void getVideoSign(String filename,JsonToDataListener<DataVideoSign> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_VIDEO_SIGN)
				.column(COLUMN_FILENAME, filename)
		;
		// Runs through executeSync like the upload, so the key and token are in hand before
		// uploadVideo is called.
		executeSync(NetBase.Method.POST, param, listener, new PathInitialization());
	}

	/***
	 * 上传整个视频
	 * @param key
	 *            接口 get_video_sign 返回的 key
	 * @param token
	 *            接口 get_video_sign 返回的 token
	 * @param usercode
	 *            用户编码
	 * @param file
	 *            视频文件
	 * @param listener
	 */

	public static void uploadVideo(String key, String token,String usercode,File file,JsonToDataListener<DataUploadVideoResult> listener) {

		// The action is empty. key and token are the DataVideoSign values, and the x:-prefixed
		// columns carry the user code and device name code alongside the file.
		NetParam param = new NetParam()
				.action("")
				.column(COLUMN_KEY,key)
				.column(COLUMN_TOKEN,token)
				.column(COLUMN_X_USERCODE,usercode)
				.column(COLUMN_X_DEVICENAME,AppCameraSettings.getDeviceNameCode())
				.column(COLUMN_FILE,file);
		// Both paths return the same address, so debug and release builds upload to one host.
		executeSync(NetBase.Method.POST, param, listener, new PathInitialization() {
			@Override
			public String getDebugPath() {
				return PATH_UPLOAD;
			}

			@Override
			public String getReleasePath() {
				return PATH_UPLOAD;
			}
		});

	}

	/**
	 * 判断 制定 全景或视频 ID 是否存在
	 **/
	public void checkExist(String id, JsonToDataListener<Void> listener) {

		// Unlike the other calls this is an instance method, so it needs a NetVideo object; it
		// sends the id as text with GET.
		NetParam param = new NetParam() //
				.action(ACTION_CHECK_EXIST) //
				.column(COLUMN_ID, id) //
				;
		executeSync(NetBase.Method.GET, param, listener, new PathInitialization());

	}

	/** 获取上传视频的 签名 */
	public static class DataVideoSign {
		/**
		 * Package-private with getters only; the token and key are the values uploadVideo takes.
		 */
		String token;
		String key;
		public String getToken() {
			return token;
		}
		public String getKey() {
			return key;
		}

	}

	/** 上传视频的结果实体 */
	public static class DataUploadVideoResult {
		public int id;

		public int getId() {
			return id;
		}
	}

}
