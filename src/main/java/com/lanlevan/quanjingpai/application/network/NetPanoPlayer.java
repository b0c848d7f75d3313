/*
 * Sends the panorama requests: fetching an upload signature, uploading a file with it, checking
 * whether a collection id exists, and deleting one by id. The upload takes two steps: getPanosSign
 * yields a DataPanoSign, and its signature, postdata and posttype are then passed unchanged to
 * uploadPano together with the file. The signature fetch and the upload go through executeSync,
 * while the existence check and deletion go through execute, all as POST.
 */
package com.lanlevan.quanjingpai.application.network;

import com.lanlevan.quanjingpai.application.AppCameraSettings;

import java.io.File;

/**
 * Description: 全景图上传、查询与删除相关的网络请求
 */
public class NetPanoPlayer extends NetBase {

	/** 全景图上传地址 */
	private static final String PATH_UPLOAD_PANO = "https://api2.panohost.example/";
	/**
	 * Returned by getReleasePath of the upload's PathInitialization; getDebugPath returns the
	 * upload address above.
	 */
	private static final String PATH_RELEASE_PANO = "https://api.panohost.example";

	/** x_form 表单中列名 */
	private static final String COLUMN_X_DEVICENAME = "x:devicename";
	private static final String COLUMN_SIGNATURE = "signature";
	private static final String COLUMN_POSTDATA = "postdata";
	private static final String COLUMN_POSTTYPE = "posttype";
	private static final String COLUMN_FILE = "file";
	private static final String COLUMN_UPLOAD_ID = "id";

	// ACTION
	private static final String ACTION_CHECK_EXIST = "check_collection_exsits";
	private static final String ACTION_GET_PANO_SIGN = "get_pano_sign";
	private static final String ACTION_DELETE_COLLECTION = "delete_collection";

	/************************************************************************
	 * 获取全景图上传所需的签名 <br>
	 * */
	public static void getPanosSign(JsonToDataListener<DataPanoSign> listener) {

		NetParam param = new NetParam() //
				.action(ACTION_GET_PANO_SIGN) //
		;
		executeSync(NetBase.Method.POST, param, listener, new PathInitialization());

	}

	/** 上传全景图文件 */
	public static void uploadPano(String signature, String postdata, String posttype, File file,
			JsonToDataListener<DataUploadPanoResult> listener) {

		// The action is left empty because the target comes from the overriding PathInitialization
		// below rather than the default path.
		NetParam param = new NetParam() //
				.action("") //
				.column(COLUMN_SIGNATURE, signature) // 参数中内容为 接口 get_pano_sign 的返回值
				.column(COLUMN_X_DEVICENAME, AppCameraSettings.getDeviceNameCode()) //
				.column(COLUMN_POSTDATA, postdata) // 参数中内容为 接口 get_pano_sign 的返回值
				.column(COLUMN_POSTTYPE, posttype) // 参数中内容为 接口 get_pano_sign 的返回值
				.column(COLUMN_FILE, file) //
		;
		// Overrides both paths so that this request alone goes to the dedicated upload hosts.
		executeSync(NetBase.Method.POST, param, listener, new PathInitialization() {
			@Override
			public String getDebugPath() {
				return PATH_UPLOAD_PANO;
			}

			@Override
			public String getReleasePath() {
				return PATH_RELEASE_PANO;
			}
		});

	}

	/************************************************************************
	 * 判断 制定 全景或视频 ID 是否存在
	 *
	 **/
	public static void checkExist(long id, JsonToDataListener<Void> listener) {

		// The id is sent as a long over POST; the same action in NetVideo sends a String id with
		// GET.
		NetParam param = new NetParam() //
				.action(ACTION_CHECK_EXIST) //
				.column("id", id) //
		;
		execute(NetBase.Method.POST, param, listener, new PathInitialization());

	}

	/************************************************************************
	 * 根据 ID 删除全景或视频 <br>
	 * */
	public static void deletePanoOrVideoById(long panoorvideoid, JsonToDataListener<Void> listener) {
		NetParam param = new NetParam() //
				.action(ACTION_DELETE_COLLECTION) //
				.column("id", panoorvideoid) //
		;
		execute(NetBase.Method.POST, param, listener, new PathInitialization());
	}

	/** 获取全景图上传签名串的实体 */
	public static class DataPanoSign {
		/**
		 * Package-private fields with getters only. Nothing in these classes assigns them; they
		 * carry the three values uploadPano expects.
		 */
		String postdata;
		String signature;
		String posttype;

		public String getPostdata() {
			return postdata;
		}

		public String getSignature() {
			return signature;
		}

		public String getPosttype() {
			return posttype;
		}
	}

	/** 上传全景图的结果实体 */
	public static class DataUploadPanoResult {
		/**
		 * The returned id is an int, while checkExist and deletePanoOrVideoById take a long;
		 * passing it widens it automatically.
		 */
		public int id;

		public int getId() {
			return id;
		}

	}
}
