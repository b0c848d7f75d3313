/*
 * Upload screen with no title bar. It asks the camera SDK for an upload path through an
 * UploadPathListener given this activity, and posts a firmware file as a multipart form to a URL
 * through a shared AsyncHttpClient. Back presses are ignored, so the user cannot leave while the
 * upload runs.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.os.Bundle;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.widget.RoundProgressBar;
import com.lanlevan.sp.SpSdk;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class ActivityCameraUploadProgress extends ActivityBase {
	static final String LOG_TAG = ActivityCameraUploadProgress.class
			.getSimpleName();
	/**
	 * Static, so every instance of this screen shares one client and the settings in the static
	 * block: a 10000 ms timeout and up to 3 retries.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	@BindView(id = R.id.rpb)
	RoundProgressBar progressBar;

	int progress = 0;
	static {
		httpClient.setTimeout(10000);
		httpClient.setMaxRetriesAndTimeout(3, 10000);
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setTitleBarVisible(false);
		setContentView(R.layout.activity_camera_updata_progress);
		requestUploadPath();
		// Shows a starting value of 1 right after the path request is sent.
		progressBar.setProgress(1);
	}

	/**
	 * Empty on purpose, so the system back action does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	private void requestUploadPath() {
		SpSdk.getInstance().getupLoadPath(new UploadPathListener(this));
	}

	public void uploadFile(String url, File filePath) {
		LogUtil.d(LOG_TAG, "上传路径--->" + url + "文件路径-->" + filePath);
		RequestParams params = new RequestParams();
		try {
			// 第一个参数为上传文件的表单名称，第二个为将要上传的文件
			File file = new File(filePath.getAbsolutePath());
			// Sent under the form field name "uploadfile". If the file cannot be found, the
			// exception is only printed and the post still goes out without that field.
			params.put("uploadfile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		httpClient.post(url, params, new FwUploadResponseHandler(this));
	}
}
