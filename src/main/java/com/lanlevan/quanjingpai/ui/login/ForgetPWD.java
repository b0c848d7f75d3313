/*
 * Runs a password reset by phone: the user enters a phone number, requests an SMS code, then
 * submits the code with a new password. One TextWatcher and one focus listener are shared by all
 * three fields and keep the clear buttons and the next button in step with the field contents,
 * while one click handler dispatches on view id. A successful code request disables the send
 * button and starts the countdown timer, whose ticks show resend text until a tick of 0 enables
 * the button again. A successful reset shows a toast and finishes the screen, and failures map
 * known message substrings to string resources.
 */
package com.lanlevan.quanjingpai.ui.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.dtshare.timer.CountdownTimer;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

@Route(path = "/login/forgetPWD")
public class ForgetPWD extends ActivityTitleBarWithDetu implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The three input fields; onTextChanged, onFocusChange and both network calls read their
     * current text directly instead of keeping copies.
     */
    private EditText phone, codeEdit, newPwd;
    private TextView send_code, next;
    private ImageView password_islook;

    /**
     * Created in initViews and started only from a successful code request, with 60 and 1000 as
     * its arguments.
     */
    private CountdownTimer timer;

    private boolean passwordVisible;//密码是否可见

    /**
     * One clear button per field; each is visible only while its field both holds text and has
     * focus.
     */
    private ImageButton phone_num_cancel, v_code_cancel, new_pwd_cancel;

    @Override
    public void initViews() {
        setTitle(getString(R.string.pageForgetPassword));

        phone = findViewById(R.id.phone_num);
        codeEdit = findViewById(R.id.v_code);
        newPwd = findViewById(R.id.new_pwd);
        send_code = findViewById(R.id.send_code);
        next = findViewById(R.id.next);
        password_islook = findViewById(R.id.password_islook);

        phone_num_cancel = findViewById(R.id.phone_num_cancel);
        v_code_cancel = findViewById(R.id.v_code_cancel);
        new_pwd_cancel = findViewById(R.id.new_pwd_cancel);


        // Hidden at start because every field starts empty; the text and focus listeners control
        // them from here on.
        phone_num_cancel.setVisibility(View.GONE);
        v_code_cancel.setVisibility(View.GONE);
        new_pwd_cancel.setVisibility(View.GONE);


        phone.addTextChangedListener(this);
        newPwd.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);

        phone.setOnFocusChangeListener(this);
        newPwd.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);


        password_islook.setOnClickListener(this);
        next.setOnClickListener(this);
        send_code.setOnClickListener(this);
        phone_num_cancel.setOnClickListener(this);
        v_code_cancel.setOnClickListener(this);
        new_pwd_cancel.setOnClickListener(this);

        // The field starts masked, which matches passwordVisible being false, so the first tap on the eye
        // reveals the password.
        newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Each tick first resets the label, then either enables the button at tick 0 or writes the
        // tick into the pageReSendAfter format, so a tick of 42 shows that text with 42 in it.
        timer = new CountdownTimer(this, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int tick) {

                send_code.setText(getString(R.string.pageSendCode));
                if (tick == 0) {

                    send_code.setEnabled(true);
                    send_code.setText(getString(R.string.pageSendCode));

                } else {

                    send_code.setText(String.format(getResources().getString(R.string.pageReSendAfter), tick + ""));
                }

            }
        });
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_forget_pwd, container, attachToRoot);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Fires for whichever of the three fields changed, but recomputes all three clear buttons and
     * the next button, so it never needs to know which field was the source. For example, typing
     * "1" into the focused phone field shows phone_num_cancel and hides the other two buttons,
     * because those fields lack focus.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String str_phone = phone.getText().toString();
        String str_code = codeEdit.getText().toString();
        String str_password = newPwd.getText().toString();
        if (str_phone.length() != 0 && phone.isFocused()) {
            phone_num_cancel.setVisibility(View.VISIBLE);

        } else {
            phone_num_cancel.setVisibility(View.GONE);
        }

        if (str_code.length() != 0 && codeEdit.isFocused()) {
            v_code_cancel.setVisibility(View.VISIBLE);
        } else {
            v_code_cancel.setVisibility(View.GONE);
        }
        if (str_password.length() != 0 && newPwd.isFocused()) {
            new_pwd_cancel.setVisibility(View.VISIBLE);
        } else {
            new_pwd_cancel.setVisibility(View.GONE);

        }

        // Next is enabled only when all three fields are non-empty; the format rules are checked
        // later, on click.
        if (StringUtil.isEmpty(str_phone) || StringUtil.isEmpty(str_code) || StringUtil.isEmpty(str_password)) {
            next.setEnabled(false);
        } else {
            next.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_code) {
            // The code is requested only for a number that StringUtil.isHandset accepts; otherwise
            // a toast is shown and nothing is sent.
            if (!StringUtil.isHandset(phone.getText().toString())) {
                toast(R.string.infoPhoneError);
            } else {
                identifySms();
            }

        } else if (view.getId() == R.id.next) {

            // Validates again on submit, even though next is only enabled with all fields filled.
            // Each rule returns early with its own toast, so at most one message shows per tap.
            String account = phone.getText().toString();
            if (StringUtil.isEmpty(account) || !StringUtil.isHandset(account)) {
                toast(R.string.infoAccountIsError);
                return;
            }

            // The code must be exactly six characters, so "12345" and "1234567" both stop here.
            if (codeEdit.getText().toString().length() != 6) {
                toast(R.string.infoCodeIsError);
                return;
            }
            // A password of five characters or fewer is rejected; six is the shortest accepted.
            if (newPwd.getText().toString().length() < 6) {
                toast(R.string.pagePasswordFormat);
                return;
            }
            resertPassword();
        } else if (view.getId() == R.id.password_islook) {

            if (!passwordVisible) {
                newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Puts the cursor back at the end of the text after the input type changes.
                newPwd.setSelection(newPwd.getText().length());

            } else {
                newPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPwd.setSelection(newPwd.getText().length());
            }

            // The flag flips only after the input type is set, so it always describes the state
            // just applied, and the icon follows it.
            passwordVisible = !passwordVisible;
            password_islook.setImageResource(passwordVisible ? R.mipmap.img_eye_open : R.mipmap.img_eye_close);

        } else if (view.getId() == R.id.phone_num_cancel) {
            // Clearing the text triggers onTextChanged, which hides this clear button and disables
            // next.
            phone.setText("");
        } else if (view.getId() == R.id.new_pwd_cancel) {
            newPwd.setText("");
        } else if (view.getId() == R.id.v_code_cancel) {
            codeEdit.setText("");
        }
    }

    /**
     * Repeats the visibility rule from onTextChanged so that moving focus hides the button of the
     * field just left and shows the button of the field entered, if that field has text.
     */
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        String str_phone = phone.getText().toString();
        String str_code = codeEdit.getText().toString();
        String str_password = newPwd.getText().toString();


        if (str_phone.length() != 0 && phone.isFocused()) {
            phone_num_cancel.setVisibility(View.VISIBLE);

        } else {
            phone_num_cancel.setVisibility(View.GONE);
        }

        if (str_code.length() != 0 && codeEdit.isFocused()) {
            v_code_cancel.setVisibility(View.VISIBLE);
        } else {
            v_code_cancel.setVisibility(View.GONE);
        }
        if (str_password.length() != 0 && newPwd.isFocused()) {
            new_pwd_cancel.setVisibility(View.VISIBLE);
        } else {
            new_pwd_cancel.setVisibility(View.GONE);

        }

    }

    //  发送短信
    private void identifySms() {
        NetIdentity.getIdentifySms(phone.getText().toString(), new JsonToDataListener<MineDetailInfo>() {
            @Override
            public void onSuccess(int code, String message, NetData<MineDetailInfo> itemResult) {
                // The button is disabled only after the server accepts the request; from then on
                // the timer is what re-enables it.
                send_code.setEnabled(false);
                timer.start(60, 1000);

            }

            @Override
            public void onFailure(int status, Throwable t) {
                super.onFailure(status, t);
                // A null message is treated as empty so the substring checks below cannot throw.
                String msg = t.getMessage() == null ? "" : t.getMessage();
                if (msg.contains("用户不存在")) {
                    toast(R.string.infoAccountNotExist);
                }else if(msg.contains("Network is error")){
                    toast(R.string.infoNetworkIsError);
                } else {
                    toast(t.getMessage());
                }
                LogUtil.i("devuser", "发送短信 :" + status + "," + t.getMessage());
                // Leaves the button usable so the user can retry at once.
                send_code.setEnabled(true);
            }
        });
    }

    //重置密码
    private void resertPassword() {
        // The arguments go in the order phone, new password, code, which differs from the order of
        // the fields on screen.
        NetIdentity.resetPassword(phone.getText().toString(), newPwd.getText().toString(), codeEdit.getText().toString(), new JsonToDataListener<MineDetailInfo>() {
            @Override
            public void onSuccess(int code, String message, NetData<MineDetailInfo> itemResult) {

                toast(R.string.infoEditPasswordSuccess);
                // Closing the screen returns to whatever activity started it.
                finish();

            }

            @Override
            public void onFailure(int status, Throwable t) {
                super.onFailure(status, t);
                LogUtil.i("devuser", "重置密码 :" + status + "," + t.getMessage());

                String msg = t.getMessage() == null ? "" : t.getMessage();
                if (msg.contains("用户不存在")) {
                    toast(R.string.infoAccountNotExist);
                }else if(msg.contains("Network is error")){
                    toast(R.string.infoNetworkIsError);
                } else if (msg.contains("验证码错误")) {
                    toast(R.string.infoCodeIsError);
                } else {
                    toast(t.getMessage());
                }
            }
        });
    }
}
