/*
 * Confirm-button handler for the cyclic-record tip: it dismisses the dialog, then turns the list
 * position chosen earlier into a cyclic-record length and sends it with the activity's shared
 * listener, whose success handler then stores the setting.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import android.view.View;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.Protocol;

class CyclicRecordConfirmListener implements View.OnClickListener {
	final ActivitySpCameraSetting setting;
	private final DTTipDialog dialog;
	private final int position;

	CyclicRecordConfirmListener(ActivitySpCameraSetting setting, DTTipDialog dialog, int position) {
		
		this.setting = setting;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Positions 1, 2 and 3 map to 3, 5 and 10 minutes; any other position, including 0, sends
		// nothing.
		if (position == 1) {
			SpSdk.getInstance().toggleMovieCyclicRecord(
					Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_3MIN,
					setting.listener);

		} else if (position == 2) {
			SpSdk.getInstance().toggleMovieCyclicRecord(
					Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_5MIN,
					setting.listener);
		} else if (position == 3) {
			SpSdk.getInstance().toggleMovieCyclicRecord(
					Protocol.WIFI_APP_MOVIE_CYCLICREC.MOVIE_CYCLICREC_10MIN,
					setting.listener);
		}

	}
}
