/*
 * Screen for setting the camera's WiFi password from two masked text fields. While the user types,
 * the TextWatcher callbacks show each field's clear button only when that field has text. Click
 * handling either clears a field or switches its masking, and the passwordVisible and
 * confirmVisible flags track the masking state. Tapping the right menu item checks that the
 * entries match, are 8 to 10 characters long and are alphanumeric, then sends the password through
 * CameraDispatcher. On success the page closes and broadcasts an exit action; on failure it shows
 * a toast.
 */
package com.lanlevan.quanjingpai.ui.capture.CameraSettings;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityCamera;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Page for changing the camera's WiFi password.
 */
@Route(path = "/camera/wifi_settings")
public class ActivityCameraWifiSetting extends ActivityCamera implements TextWatcher, View.OnClickListener {

    /**
     * These view references are bound in initViews, which must run before any listener or menu
     * callback reads them.
     */
    EditText passwordEdit;
    ImageButton passwordClearButton;
    ImageView passwordToggleIcon;
    /**
     * True while the first field shows plain text; it starts false, matching the masked
     * transformation that initViews applies.
     */
    boolean passwordVisible;
    EditText confirmEdit;
    ImageButton confirmClearButton;
    ImageView confirmToggleIcon;
    boolean confirmVisible;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_camera_wifisetting, container, attachToRoot);
    }

    private ArrayList<String> cachedNames;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void initViews() {
        setTitle(R.string.pageCameraWIFIPassword);

        DTMenuItem title = getTitleMenuItem();
        // A title longer than 30 characters is shrunk to text size 15 so that it fits.
        if (title.getLabelView().length() > 30) {
            title.setTextSize(15);
        }
        // The right menu item acts as the OK button that submits the password; see
        // onRightMenuItemClicked.
        getRightMemuItem().setText(R.string.dialogOK);
        toggleRightMenuItemVisible(true);

        passwordEdit = (EditText) findViewById(R.id.wifi_password);
        passwordClearButton = (ImageButton) findViewById(R.id.pwd_cancel);
        passwordToggleIcon = (ImageView) findViewById(R.id.is_look_pwd);
        confirmEdit = (EditText) findViewById(R.id.wifi_password_again);
        confirmClearButton = (ImageButton) findViewById(R.id.pwd_cancel_again);
        confirmToggleIcon = (ImageView) findViewById(R.id.is_look_pwd_again);


        // The activity itself is the watcher for both fields, so onTextChanged cannot tell which
        // field changed and refreshes both clear buttons.
        passwordEdit.addTextChangedListener(this);
        passwordToggleIcon.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);

        confirmEdit.addTextChangedListener(this);
        confirmClearButton.setOnClickListener(this);
        confirmToggleIcon.setOnClickListener(this);


        // Both fields start masked, which matches the visibility flags defaulting to false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The clear buttons stay hidden until text appears; onTextChanged keeps them in step after
        // that.
        passwordClearButton.setVisibility(View.GONE);
        confirmClearButton.setVisibility(View.GONE);
    }


    @Override
    protected void onRightMenuItemClicked(DTMenuItem itemRight) {
        super.onRightMenuItemClicked(itemRight);
        String password = passwordEdit.getText().toString();
        // The checks run in order: the entries must match, then the length must fit, then the
        // character set must pass. The first check that fails shows a toast and stops. For
        // example, "abc12345" typed twice passes all three checks, while "abc123" typed twice
        // fails on length (6 < 8).
        if (confirmEdit.getText().toString().equals(password)) {

            // Only 8 to 10 characters are accepted, inclusive, which is narrower than the 8 to 20
            // range in matchesPasswordPattern.
            if (password.length() < 8 || password.length() > 10) {
                toast(R.string.infoPasswordAtEightTen);
                return;
            }

            if (!isAlphanumeric(password)) {
                toast(R.string.infoPwdNotConformRules);
                return;
            }

            // The request is asynchronous: the page stays open until the next callback finishes
            // it, and after an error it stays open so the user can try again.
            CameraDispatcher.getInstance().setWifiPassword(password).setNextCallback(new Consumer<DispatchResult>() {
                @Override
                public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
                    finish();
                    toast(R.string.infoEditPasswordSuccess);
                    // Sends the exit-activity action, whose string is read from resources, so that
                    // any receiver registered for it is notified.
                    ActivityCameraWifiSetting.this.sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                }
            }).setErrorCallback(new RequestBuilder.ExceptionCallback() {
                @Override
                public void onException(DispatcherException e) {
                    toast(R.string.infoEditPasswordFailed);
                }
            }).execute();


        } else {
            toast(R.string.infoPwdNotMatch);
        }
    }


    /**
     * Matches one or more ASCII letters or digits and nothing else; an empty string fails because
     * of the plus.
     */
    public static boolean isAlphanumeric(String text) {
        return text.matches("^[a-z0-9A-Z]+$");
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The log only reports whether the changed text fits matchesPasswordPattern; it does not
        // block or change the input.
        LogUtil.i("jdoe", "onTextChanged " + matchesPasswordPattern(s + ""));

        // Example: typing one character into an empty confirmation field gives passAginLen 1, so
        // its clear button appears, while the first button follows its own field's length.
        int passLen = passwordEdit.getText().toString().length();
        int passAginLen = confirmEdit.getText().toString().length();
        passwordClearButton.setVisibility(passLen > 0 ? View.VISIBLE : View.GONE);
        confirmClearButton.setVisibility(passAginLen > 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.pwd_cancel) {
            // Setting empty text fires onTextChanged, which then hides this clear button.
            passwordEdit.setText("");
        } else if (v.getId() == R.id.pwd_cancel_again) {
            confirmEdit.setText("");
        } else if (v.getId() == R.id.is_look_pwd) {

            // HideReturnsTransformationMethod shows the characters in plain form; after either
            // swap, the cursor is put back at the end of the text.
            if (!passwordVisible) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEdit.setSelection(passwordEdit.getText().length());
            }

            // The flag flips after the transformation is applied, so it describes the state just
            // set, and the eye icon follows it.
            passwordVisible = !passwordVisible;

            passwordToggleIcon.setImageResource(passwordVisible ? R.mipmap.img_eye_open : R.mipmap.img_eye_close);
        } else if (v.getId() == R.id.is_look_pwd_again) {
            // This is the same toggle as above, applied to the confirmation field and its own
            // flag.
            if (!confirmVisible) {
                confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmEdit.setSelection(confirmEdit.getText().length());
            } else {
                confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmEdit.setSelection(confirmEdit.getText().length());
            }

            confirmVisible = !confirmVisible;
            confirmToggleIcon.setImageResource(confirmVisible ? R.mipmap.img_eye_open : R.mipmap.img_eye_close);
        }
    }


    /**
     * Allows 8 to 20 characters drawn from letters, digits, backslash and @#$:;./'_+*-; the hyphen
     * is escaped so it is not read as a range. For example, "abc_1234" matches, and "abc 1234"
     * fails on the space. The pattern is compiled again on every call.
     */
    public static boolean matchesPasswordPattern(String input) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\\\@#$:;./'_+*\\-]{8,20}$");
        return pattern.matcher(input).matches();
    }

    /**
     * Uses the same character class without anchors or a count, so matches() succeeds only when
     * the whole input is exactly one allowed character.
     */
    public static boolean isValidPasswordChar(String input) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9\\\\@#$:;./'_+*\\-]");
        return pattern.matcher(input).matches();
    }


    @Override
    protected void onResume() {
        super.onResume();
        CaptureSessionState.setSupportHomeStopSession(true);
    }
}
