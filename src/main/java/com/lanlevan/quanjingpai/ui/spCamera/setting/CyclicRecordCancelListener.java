package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

/**
 * Cancel handler for the cyclic-record tip. It only closes the dialog and sends no request.
 */
class ActivitySpCameraSetting$5 implements View.OnClickListener {
	final ActivitySpCameraSetting setting;
	private final DTTipDialog dialog2;

	ActivitySpCameraSetting$5(ActivitySpCameraSetting setting, DTTipDialog dialog2) {
		
		this.setting = setting;
		this.dialog2 = dialog2;
	}

	@Override
	public void onClick(View v) {
		dialog2.dismiss();
	}
}
