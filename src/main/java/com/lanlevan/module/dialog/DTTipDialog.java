/*
 * Builds a tip dialog from the public_dialog_tip layout, keeps references to its title, message,
 * three buttons and the row that holds the ok and cancel buttons, and hands the root view to
 * DTDialog through setView. Every setter returns this so calls can be chained. Setting positive or
 * negative text or a listener makes the button row visible, while center text or a listener
 * reveals only the center button.
 */
package com.lanlevan.module.dialog;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.ViewUtil;

public class DTTipDialog extends DTDialog {

    private static final String TAG = DTTipDialog.class.getSimpleName();
    private Button bt_ok;
    private Button bt_cancel;
    private Button bt_center;
    private LinearLayout ll_choose_list;
    private TextView tv_message;
    private TextView tv_title;

    public DTTipDialog(Context context) {
        super(context);

        //加载视图
        View rootView = View.inflate(context, R.layout.public_dialog_tip, null);
        // Views are looked up once here, so every setter can be called at any time after
        // construction.
        tv_title = ViewUtil.findViewById(rootView, R.id.title);
        tv_message = ViewUtil.findViewById(rootView, R.id.message);
        bt_ok = ViewUtil.findViewById(rootView, R.id.bt_ok);
        bt_cancel = ViewUtil.findViewById(rootView, R.id.bt_cancel);
        bt_center = ViewUtil.findViewById(rootView, R.id.bt_center);
        ll_choose_list = ViewUtil.findViewById(rootView, R.id.ll_choose_list);

        //赋值到基类视图
        setView(rootView);
    }

    /**
     * Lets callers style the message beyond what the setters below offer.
     */
    public TextView getMessageTextView() {
        return tv_message;
    }

    public DTTipDialog setTitle(String title) {
        // A null or empty title leaves the title view unchanged, so any earlier text and
        // visibility stay as they were.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        } else {
            LogUtil.i(TAG, "title  is  null  !!");
        }
        return this;
    }

    /**
     * Only the text changes; the message view's visibility is left as the layout set it.
     */
    public DTTipDialog updataMessage(String message) {
        tv_message.setText(message);
        return this;
    }

    public DTTipDialog updataMessage(@StringRes int resId) {
        tv_message.setText(resId);
        return this;
    }

    public DTTipDialog setMessageColor(@ColorInt int color) {
        tv_message.setTextColor(color);
        return this;
    }

    public DTTipDialog setPositiveText(@StringRes int resId) {
        // This makes the whole row visible, even when only one of its two buttons is configured.
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_ok.setText(resId);
        return this;
    }

    public DTTipDialog setNegativeText(@StringRes int resId) {
        ll_choose_list.setVisibility(View.VISIBLE);
        bt_cancel.setText(resId);
        return this;
    }

    public DTTipDialog setCenterText(@StringRes int resId) {
        bt_center.setVisibility(View.VISIBLE);
        bt_center.setText(resId);
        return this;
    }

    public DTTipDialog setOnPositiveClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so it cannot clear a listener set earlier and leaves the
        // row's visibility unchanged.
        if (listener != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_ok.setOnClickListener(listener);
        }
        return this;
    }

    public DTTipDialog setOnNegativeClickListener(View.OnClickListener listener) {
        if (listener != null) {
            ll_choose_list.setVisibility(View.VISIBLE);
            bt_cancel.setOnClickListener(listener);
        }
        return this;
    }

    public DTTipDialog setOnCenterClickListener(View.OnClickListener listener) {
        // The center button is shown on its own, independently of the ok and cancel row.
        if (listener != null) {
            bt_center.setVisibility(View.VISIBLE);
            bt_center.setOnClickListener(listener);
        }
        return this;
    }
}
