/*
 * Full-screen step with no title bar that shows the stored firmware version and message. Its start
 * button opens the upload progress screen and finishes this one, so back does not return here.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppCameraSettings;
import com.lanlevan.quanjingpai.application.annotation.BindView;
import com.lanlevan.quanjingpai.ui.ActivityBase;

public class ActivityCameraUploadFwStart extends ActivityBase {

	@BindView(id = R.id.upDataMsg)
	private TextView messageText;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setTitleBarVisible(false);
		setContentView(R.layout.activity_spcamera_uploadfw_start);
		TextView versionText = (TextView) findViewById(R.id.fw_version);
		versionText.setText(getResources().getString(
				R.string.camerasetting_FWVersion)
				+ " : " + AppCameraSettings.getFwVersion());
		messageText.setText(AppCameraSettings.getFwMessage());
		Button startButton = (Button) findViewById(R.id.bt_startUpdate);
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityCameraUploadFwStart.this,
						ActivityCameraUploadProgress.class));
				finish();
			}
		});
	}
}
