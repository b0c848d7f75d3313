package com.lanlevan.module.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.module.R;

/**
 * List of choices at the bottom of the screen. The settings are kept and the dialog is built
 * on each {@link #show()}; a click on a row goes to the {@link OnItemClickListener}.
 */
public class DTListDialog {

    /**
     * Told which row (index into the items) was clicked; the dialog stays open until dismissed.
     */
    public interface OnItemClickListener {
        void onItemClick(DTListDialog dialog, View view, int which);
    }

    private final Context context;
    private DTDialog dialog;
    private String[] items = new String[0];
    private OnItemClickListener listener;
    private int titleRes;
    private float heightPercentage;
    private int chooseItem = -1;
    private int chooseColor;
    private Bundle bundle = new Bundle();
    private boolean canceledOnTouchOutside;

    public DTListDialog(Context context) {
        this.context = context;
    }

    public DTListDialog setItems(String[] items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    public DTListDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    /**
     * Dialog height as a share of the screen height; 0 wraps the rows.
     */
    public DTListDialog setHeightPercentage(float heightPercentage) {
        this.heightPercentage = heightPercentage;
        return this;
    }

    /**
     * Shows the row at position in the given text colour.
     */
    public DTListDialog setChooseItem(int position, int color) {
        this.chooseItem = position;
        this.chooseColor = color;
        return this;
    }

    /**
     * Options; "animStyle" is the window animation style of the dialog.
     */
    public DTListDialog setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public DTListDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        dismiss();
        dialog = new DTDialog(context, R.style.dtdialog, bundle.getInt("animStyle"));
        View root = LayoutInflater.from(context).inflate(R.layout.public_dialog_list, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        if (titleRes != 0) {
            title.setText(titleRes);
            title.setVisibility(View.VISIBLE);
        }
        ViewGroup list = (ViewGroup) root.findViewById(R.id.ll_choose_list);
        for (int i = 0; i < items.length; i++) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.public_item_dialog_list, list, false);
            row.setText(items[i]);
            if (i == chooseItem) {
                row.setTextColor(chooseColor);
            }
            final int which = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(DTListDialog.this, v, which);
                    }
                }
            });
            list.addView(row);
        }
        dialog.setView(root);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setWidthPercentage(1f);
        dialog.setHeightPercentage(heightPercentage);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
