/*
 * Final screen of the firmware upload, with no title bar. On open it sends the SDK power command
 * with POWEROFF_SETTING_MAX, and the back button just finishes the activity.
 */
package com.lanlevan.quanjingpai.ui.spCamera.update;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;

public class ActivityCameraUploadSuccess extends ActivityBase {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setTitleBarVisible(false);
		setContentView(R.layout.activity_camera_upload_success);

		// Both callbacks are empty, so neither the result nor a failure of this command changes
		// anything on screen.
		SpSdk.getInstance()
				.powerOf(Protocol.POWEROFF_SETTING.POWEROFF_SETTING_MAX,
						new SpResponseListener() {

							@Override
							public void onSuccess(int cmd, int status, Object obj) {

							}

							@Override
							public void onError(int cmd, int flag) {

							}
						});
		findViewById(R.id.bt_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCameraUploadSuccess.this.finish();
			}
		});
	}

}
