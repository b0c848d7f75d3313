/*
 * Progress dialog that cannot be cancelled: it inflates the circle progress layout, hands it to
 * DTDialog through setView, and keeps the message TextView so setMessage can change the text
 * later.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;

import com.lanlevan.module.dialog.DTDialog;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;

public class DTCircleProgressDialog extends DTDialog {
	private TextView textView;

	public DTCircleProgressDialog(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.dialog_circle_progress, null);
		textView = (TextView) view.findViewById(R.id.message);
		setView(view);
		setCancelable(false);
	}

	public void setMessage(String message) {
		textView.setText(message);
	}

}
