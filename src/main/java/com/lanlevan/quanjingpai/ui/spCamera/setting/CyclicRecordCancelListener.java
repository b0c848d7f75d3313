/*
 * Click handler for a tip dialog's cancel button: onClick only dismisses the DTTipDialog it was
 * built with and sends no request.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

class CyclicRecordCancelListener implements View.OnClickListener {
	final ActivitySpCameraSetting setting;
	private final DTTipDialog dialog;

	CyclicRecordCancelListener(ActivitySpCameraSetting setting, DTTipDialog dialog) {
		
		this.setting = setting;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
