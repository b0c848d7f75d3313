/*
 * Builds a non-cancelable dialog telling the user which permission the app needs: the permission's
 * display name is filled into both the title and message templates, and the app's label is also
 * filled into the message. The positive button does nothing until setOnPositiveClickListener is
 * called; after that, a tap runs the given listener first and then the callback set through
 * setDialogCallback.
 */
package com.lanlevan.module.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.ViewUtil;

public class DTPermissionDialog extends DTDialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_ok;
    private int permission;
    private PermissionDialogCallback dialogCallback;

    public DTPermissionDialog(Context context, int permission) {
        super(context);
        View view = View.inflate(context, R.layout.public_dialog_permission, null);
        this.tv_title = ViewUtil.findViewById(view, R.id.title);
        this.tv_message = ViewUtil.findViewById(view, R.id.message);
        this.bt_ok = ViewUtil.findViewById(view, R.id.bt_ok);
        this.permission = permission;
        // Codes without a case here, such as PERMISSION_GET_ACCOUNTS, leave the name empty, so
        // both templates are formatted with an empty name.
        String name = "";
        switch (permission) {
            case DPermission.PERMISSION_CAMERA:
                name = getContext().getString(R.string.permission_camera);
                break;
            case DPermission.PERMISSION_INTERNET:
                name = getContext().getString(R.string.permission_net);
                break;
            case DPermission.PERMISSION_LOCATION:
                name = getContext().getString(R.string.permission_location);
                break;
            case DPermission.PERMISSION_STORAGE:
                name = getContext().getString(R.string.permission_storage);
                break;
            default:
                break;
        }
        this.tv_title.setText(String.format(getContext().getString(R.string.permission_title), name));
        this.tv_message.setText(String.format(getContext().getString(R.string.permission_message), getAppName(context), name));
        setView(view);
        // The dialog is not dismissed by the back key or an outside touch.
        setCancelable(false);
    }

    public DTPermissionDialog setOnPositiveClickListener(final View.OnClickListener listener) {
        // Replaces any earlier click listener on the button, and a null listener still lets the
        // callback run. Returns this so the call can be chained after the constructor.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dialogCallback != null) {
                    dialogCallback.OnClickOK();
                }
            }
        });
        return this;
    }

    public void setDialogCallback(PermissionDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }


    public String getAppName(Context context) {
        // Reads the label string resource of this app's own package; if the package lookup fails,
        // null is returned.
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
