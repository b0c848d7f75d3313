/*
 * Tip dialog on top of AlertDialog with its own dialog_tip layout: a message plus ok, cancel and
 * center-ok buttons. Callers chain the message and listener setters, each returning this. Setting
 * a listener also makes that button visible, so the buttons shown follow the setters called.
 * show() then installs the layout and fixes the window width.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.App;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.ViewUtil;

/**
 * 提示框，对AlertDialog进行封装
 */
public class DTAlertDialog extends AlertDialog {
	private TextView tv_message;
	private Button bt_ok;
	private Button bt_cancel;
	private Button bt_centerOk;
	private LinearLayout ll_chooseBtn;

	/**
	 * Inflated with the application context as the field initialises, before the constructor body
	 * runs, so the lookups there already have a view tree to search.
	 */
	private View contentView = View.inflate(App.getAppContext(), R.layout.dialog_tip, null);

	public DTAlertDialog(Context context) {

		super(context, R.style.dtdialog);

		tv_message = ViewUtil.findViewById(contentView, R.id.message);
		bt_ok = ViewUtil.findViewById(contentView, R.id.bt_ok);
		bt_cancel = ViewUtil.findViewById(contentView, R.id.bt_cancel);
		bt_centerOk = ViewUtil.findViewById(contentView, R.id.tv_centerOk);
		ll_chooseBtn = ViewUtil.findViewById(contentView, R.id.ll_chooseBtn);

		// Center-ok and cancel start hidden; bt_ok keeps the visibility its layout gives it.
		bt_centerOk.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_centerOk.setVisibility(View.GONE);

	}

	@Override
	public void show() {
		super.show();
		// Set after super.show() so it replaces the content AlertDialog installs on its first
		// show; the window attributes are then read, changed and written back so the new width
		// applies.
		setContentView(contentView);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int) DTUtils.dipToPxRounded(getContext(), 260);
		getWindow().setAttributes(p);
	}

	public DTAlertDialog updataMessage(String msg) {
		tv_message.setText(msg);
		return this;
	}
	
	public DTAlertDialog updataMessage(int strId) {
		tv_message.setText(strId);
		return this;
	}

	public DTAlertDialog setOnPositiveClickListener(final View.OnClickListener listener) {
		bt_ok.setVisibility(View.VISIBLE);
		// A null listener still shows the button but keeps any listener set before.
		if (listener != null) {
			bt_ok.setOnClickListener(listener);
		}
		return this;
	}

	public DTAlertDialog setOnPositiveClickListener(String text, final View.OnClickListener listener) {
		bt_ok.setText(text);
		return setOnPositiveClickListener(listener);
	}

	/**
	 * Resolves the string resource, then goes through the String overload, so text, visibility and
	 * listener follow one path.
	 */
	public DTAlertDialog setOnPositiveClickListener(int strId, final View.OnClickListener listener) {

		return setOnPositiveClickListener(getContext().getResources().getString(strId), listener);
	}

	public DTAlertDialog setOnNegativeClickListener(final View.OnClickListener listener) {
		bt_cancel.setVisibility(View.VISIBLE);
		if (listener != null) {
			bt_cancel.setOnClickListener(listener);
		}
		return this;
	}

	public DTAlertDialog setOnNegativeClickListener(String text, final View.OnClickListener listener) {
		bt_cancel.setText(text);
		return setOnNegativeClickListener(listener);
	}

	public DTAlertDialog setOnNegativeClickListener(int strId, final View.OnClickListener listener) {

		return setOnNegativeClickListener(getContext().getResources().getString(strId), listener);
	}

	public DTAlertDialog setOnCenterButtonOkClicklistener(final View.OnClickListener listener) {
		bt_centerOk.setVisibility(View.VISIBLE);
		if (listener != null) {
			bt_centerOk.setOnClickListener(listener);
		}
		return this;
	}

}
