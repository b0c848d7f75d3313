package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.quanjingpai.R;

/**
 * Asks before a batch task starts: how many files are chosen and how many of them are done
 * already; the button starts the task.
 */
public class DTTaskDialog extends DTDialog {

    /**
     * Where the task runs; APP: downloads into the app.
     */
    public enum TYPE_TASK {
        APP
    }

    private final TextView messageView;
    private final Button button;

    public DTTaskDialog(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.public_dialog_tip, null);
        messageView = (TextView) root.findViewById(R.id.message);
        button = (Button) root.findViewById(R.id.bt_center);
        button.setVisibility(View.VISIBLE);
        setView(root);
    }

    /**
     * @param total    files chosen
     * @param finished files among them already done
     */
    public void upDataText(int total, int finished, TYPE_TASK type) {
        messageView.setText(getContext().getString(R.string.task_dialog_message, total, finished));
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
