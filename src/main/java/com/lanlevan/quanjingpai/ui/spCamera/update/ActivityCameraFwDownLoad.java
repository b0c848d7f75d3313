/*
 * Shows the stored camera firmware version and notes, then offers one of two actions depending on
 * whether the firmware file already exists locally. If it does, the button leads to the camera
 * connection screen. If not, it starts ServiceDownLoadFw and follows its progress, error and
 * finish broadcasts through a receiver. The receiver is registered in onCreateContent and
 * unregistered in onDestroy.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.quanjingpai.libs.StringUtils;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.connect.v2.ActivityConnectManagerV2;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

import java.io.File;

public class ActivityCameraFwDownLoad extends ActivityBase {

	private final static String LOG_TAG=ActivityCameraFwDownLoad.class.getSimpleName();
	@BindView(id = R.id.tv_fwVersion)
	private TextView versionText;
	@BindView(id = R.id.tv_updataMsg)
	private TextView messageText;
	@BindView(id = R.id.bt_updateNow)
	Button updateButton;
	@BindView(id=R.id.tv_progress)
	private TextView progressText;
	/**
	 * Registered for the three download broadcast actions; it updates the button text and
	 * clickability on this activity.
	 */
	private DownloadProgressReceiver downloadReceiver;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setTitle(R.string.spCameraUpdata);
		setContentView(R.layout.activity_spcamera_fwupdata);
		versionText.setText(getResources().getString(
				R.string.camerasetting_FWVersion)
				+ " : " + AppCameraSettings.getFwVersion());
		messageText.setText(AppCameraSettings.getFwMessage());


		downloadReceiver=new DownloadProgressReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS);
		filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_FINISH);
		filter.addAction(ServiceDownLoadFw.ACTION_DOWNLOAD_ERROR);
		registerReceiver(downloadReceiver, filter);

		// A file counts as downloaded only if it exists, is a regular file and has length above
		// zero. An empty file leads to the download branch.
		File fwFile=new File(AppCameraSettings.getFwFilePath());
		if(fwFile.exists()&&fwFile.isFile()&&fwFile.length()>0){
			updateButton.setText(R.string.dialog_update_now);
			updateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityCameraFwDownLoad.this, ActivityConnectManagerV2.class));
					finish();
				}
			});
		}else{
			updateButton.setText(R.string.downLoadNow);
			updateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String fwUrl=AppCameraSettings.getFwUrl();
					// The download starts only when a firmware URL is stored; otherwise a network
					// error toast is shown. The button is disabled and shows 0% before the service
					// sends any progress.
					if(!StringUtils.isEmpty(fwUrl)){
						updateButton.setClickable(false);
						updateButton.setText(getResources().getString(R.string.file_has_downLoad)+0+"%");
						Intent downLoadIntent=new Intent(ActivityCameraFwDownLoad.this,ServiceDownLoadFw.class);
						downLoadIntent.setAction(ServiceDownLoadFw.ACTION_DOWNLOAD);
						// The literal key "url" matches ServiceDownLoadFw.EXTRA_URL, which the
						// service reads.
						downLoadIntent.putExtra("url", fwUrl);
						startService(downLoadIntent);
					}else{
						showToast(R.string.net_error);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/**
	 * Actions are compared one by one, so each broadcast updates the UI for only its own case.
	 */
	class DownloadProgressReceiver extends BroadcastReceiver{
		private DownloadProgressReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_PROGRESS)){
				int progress=intent.getExtras().getInt(ServiceDownLoadFw.EXTRA_PROGRESS);
				LogUtil.d(LOG_TAG, "progress--->"+progress);
				updateButton.setClickable(false);
				// The percentage comes from the service's offsetProgress, so it can jump by more
				// than one between updates.
				updateButton.setText(getResources().getString(R.string.file_has_downLoad)+progress+"%");
			}
			// On error the button becomes clickable with its download label, but its click handler
			// is still the download one. Pressing it again restarts the service.
			if(intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_ERROR)){
				AppCameraSettings.setDownloading(false);
				showToast(R.string.net_error);
				updateButton.setText(R.string.downLoadNow);
				updateButton.setClickable(true);
			}
			if(intent.getAction().equals(ServiceDownLoadFw.ACTION_DOWNLOAD_FINISH)){
				LogUtil.i(LOG_TAG, "finish");
				// Sets the downloading flag to true, as the service also does after a completed
				// download.
				AppCameraSettings.setDownloading(true);
				updateButton.setClickable(false);

				final DTTipDialog dialog=new DTTipDialog(ActivityCameraFwDownLoad.this);
				dialog.setTitle(R.string.tip);
				dialog.updataMessage(R.string.fwDownLoadFinish);
				dialog.setOnCenterButtonOkClicklistener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// From the dialog, as from the "update now" button, the flow continues to
						// the connection manager screen.
						startActivity(new Intent(ActivityCameraFwDownLoad.this, ActivityConnectManagerV2.class));
						finish();
					}
				});
				dialog.show();
			}
		}
	}
}
