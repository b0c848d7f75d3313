/*
 * Login screen, routed at /login/detu, that signs a user in with account and password or through a
 * third-party platform. A click sets the shared state usePasswordLogin and shareMediaType, plus
 * authFailed for Facebook, then checks the connection with NetUtil. If the check fails, a dialog
 * offers Wi-Fi settings, and onActivityResult resumes the same login or registration from the
 * REQUEST_*_WIFI code. Logins go through ShareManager with this activity as the DTLoginCallback,
 * whose methods hide progress, show error toasts, or save the user and finish with RESULT_OK. Text
 * and focus listeners keep the clear buttons and the submit button in step with the two fields.
 */
package com.lanlevan.quanjingpai.ui.login;

import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.DTLoginCallback;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.manager.ShareManager;
import com.lanlevan.dtshare.timer.CountdownTimer;
import com.lanlevan.module.Config;
import com.lanlevan.module.app.AppSettingInfo;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.ui.support.ActivityWebView;
import com.umeng.socialize.UMShareAPI;

import java.util.Locale;

@Route(path = "/login/detu")
public class ActivityLogin extends ActivityTitleBarWithDetu implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, DTLoginCallback {
    private final String TAG = ActivityLogin.class.getSimpleName();

    private TextView forgetView;
    private TextView registerView;
    private TextView submitView;

    private ImageView qqView;
    private ImageView weChatView;
    private ImageView sinaView;

    private EditText accountEdit;
    private EditText passwordEdit;

    private ImageView showPasswordView;
    private ImageView facebookView;
    private ImageView twitterView;
    private ImageView accountClearView;
    private ImageView passwordClearView;

    /**
     * Whether the password shows as plain text; it starts false to match the masked input type set
     * in initViews and flips on each eye-icon click.
     */
    private boolean passwordVisible;

    /**
     * 打开WiFi设置后返回，继续登录
     */
    private final int REQUEST_LOGIN_WIFI = 1000;
    /**
     * 打开WiFi设置后返回，继续注册
     */
    private final int REQUEST_REGISTER_WIFI = 1001;


    /**
     * Platform chosen by the last social-login click. It stays NONE until one is picked and a
     * password login does not reset it, so onActivityResult checks it before resuming a social
     * login.
     */
    private int shareMediaType = SharePlatform.PLATFORM_ID_NONE;
    /**
     * True when the last login click was the submit button; it decides which login a return from
     * Wi-Fi settings resumes.
     */
    private boolean usePasswordLogin = false;
    /**
     * Set by onLoginError and cleared by a Facebook click; while it is true, a RESULT_OK after a
     * Facebook login shows no progress.
     */
    private boolean authFailed = false;


    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup vg, boolean attachToRoot) {
        return inflater.inflate(R.layout.activity_login, vg, attachToRoot);
    }

    @Override
    public void initViews() {
        setTitle(getString(R.string.pageLogin));

        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.detulogin_password);
        submitView = (TextView) findViewById(R.id.login_submit);
        // Stays disabled until both fields have text; onTextChanged keeps this in step.
        submitView.setEnabled(false);
        registerView = (TextView) findViewById(R.id.login_register);
        forgetView = (TextView) findViewById(R.id.login_forget);

        qqView = (ImageView) findViewById(R.id.login_qq);
        sinaView = (ImageView) findViewById(R.id.login_sina);
        weChatView = (ImageView) findViewById(R.id.login_weichat);
        facebookView = (ImageView) findViewById(R.id.login_facebook);
        twitterView = (ImageView) findViewById(R.id.login_twitter);

        accountClearView = (ImageView) findViewById(R.id.id_cancel);
        passwordClearView = (ImageView) findViewById(R.id.pwd_cancel);
        showPasswordView = (ImageView) findViewById(R.id.is_look_pwd);

        // Clear buttons start hidden and appear only once a field has text and focus.
        accountClearView.setVisibility(View.GONE);
        passwordClearView.setVisibility(View.GONE);

        // Compares locale strings, so only an exact match with Locale.CHINA (zh_CN) shows the
        // rl_login_cn layout; any other language, including other Chinese locales, shows
        // rl_login_en.
        if (AppSettingInfo.getAppSettingLanguage().toString().equals(Locale.CHINA.toString())) {
            findViewById(R.id.rl_login_en).setVisibility(View.GONE);
            findViewById(R.id.rl_login_cn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_login_en).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_login_cn).setVisibility(View.GONE);
        }

        // Both fields share one watcher and one focus listener, so each change recomputes both
        // clear buttons and the submit button.
        accountEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        accountEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);

        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        sinaView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weChatView.setOnClickListener(this);

        facebookView.setOnClickListener(this);
        twitterView.setOnClickListener(this);


        accountClearView.setOnClickListener(this);
        passwordClearView.setOnClickListener(this);
        showPasswordView.setOnClickListener(this);

        // Clearing focus and making the field unfocusable keeps it from taking focus when the
        // screen opens; setFocusableInTouchMode(true) makes it focusable again, so a tap still
        // focuses it.
        accountEdit.clearFocus();
        accountEdit.setFocusable(false);
        accountEdit.setFocusableInTouchMode(true);

        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String etuserAccount = accountEdit.getText().toString();
        String etuserPwd = passwordEdit.getText().toString();

        // A clear button shows only when its field is non-empty and focused, so the unfocused
        // field's button is hidden.
        accountClearView.setVisibility(etuserAccount.length() != 0 && accountEdit.isFocused() ? View.VISIBLE : View.GONE);
        passwordClearView.setVisibility(etuserPwd.length() != 0 && passwordEdit.isFocused() ? View.VISIBLE : View.GONE);

        // Submit is enabled only when both fields are non-empty according to StringUtil.isEmpty.
        if (!StringUtil.isEmpty(etuserAccount) && !StringUtil.isEmpty(etuserPwd)) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // nothing
    }

    @Override
    public void onClick(View v) {
        // Clicks that CountdownTimer.isRapidRepeat flags are dropped before any branch runs.
        if (CountdownTimer.isRapidRepeat()) return;
        if (v.getId() == R.id.login_register) {
            // Registration opens the web page only when NetUtil.isOtherWifiOrMobile passes.
            // Otherwise the dialog's settings button opens Wi-Fi settings with
            // REQUEST_REGISTER_WIFI, so the page can open on return.
            if (!NetUtil.isOtherWifiOrMobile()) {
                final DTTipDialog tipDialog = new DTTipDialog(getContext());
                tipDialog.updataMessage(R.string.infoLoginWifiTip);
                tipDialog.setNegativeText(R.string.dialogSetting);
                tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_REGISTER_WIFI);
                    }
                });
                tipDialog.setPositiveText(R.string.dialogCancel);
                tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            } else {
                ActivityWebView.startWebView(this, Config.cloudUrl("https://www.panorama.example/register"), "");
            }
        } else if (v.getId() == R.id.login_forget) {
            /**
             * 跳转到忘记密码界面
             */
            ARouter.getInstance().build("/login/forgetPWD").navigation(this);
        } else if (v.getId() == R.id.id_cancel) {
            accountEdit.setText("");
        } else if (v.getId() == R.id.pwd_cancel) {
            passwordEdit.setText("");
        } else if (v.getId() == R.id.is_look_pwd) {
            if (!passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // setSelection puts the cursor back at the end of the text after the input type
                // changes, in both directions.
                passwordEdit.setSelection(passwordEdit.getText().length());
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
            passwordVisible = !passwordVisible;
            showPasswordView.setImageResource(passwordVisible ? R.mipmap.img_eye_open : R.mipmap.img_eye_close);
        } else {
            // The remaining ids are login actions: each sets which login to run, then all of them
            // share the network check below.
            if (v.getId() == R.id.login_submit) {
                // shareMediaType is left unchanged; usePasswordLogin alone selects the password
                // path.
                usePasswordLogin = true;
            } else if (v.getId() == R.id.login_qq) {
                usePasswordLogin = false;
                shareMediaType = SharePlatform.PLATFORM_ID_QQ;
            } else if (v.getId() == R.id.login_weichat) {
                usePasswordLogin = false;
                shareMediaType = SharePlatform.PLATFORM_ID_WEIXIN;
            } else if (v.getId() == R.id.login_sina) {
                // Sina and Twitter are checked for an installed app first and stop with a toast if
                // it is missing; QQ, WeChat and Facebook go on without that check here.
                if (!AppInstallChecker.checkPlatformInstalled(this, SharePlatform.PLATFORM_ID_SINA)) {
                    toast(R.string.infoNotInstalledDefault);
                    return;
                }

                usePasswordLogin = false;
                shareMediaType = SharePlatform.PLATFORM_ID_SINA;
            } else if (v.getId() == R.id.login_facebook) {
                // Clears an earlier failure so this Facebook attempt can show progress when its
                // result returns.
                authFailed = false;
                usePasswordLogin = false;
                shareMediaType = SharePlatform.PLATFORM_ID_FACEBOOK;
            } else if (v.getId() == R.id.login_twitter) {
                if (!AppInstallChecker.checkPlatformInstalled(this, SharePlatform.PLATFORM_ID_TWITTER)) {
                    toast(R.string.infoNotInstalledDefault);
                    return;
                }

                usePasswordLogin = false;
                shareMediaType = SharePlatform.PLATFORM_ID_TWITTER;
            }
            // Same network check as for registration, but the settings screen returns under
            // REQUEST_LOGIN_WIFI, so onActivityResult resumes the login.
            if (!NetUtil.isOtherWifiOrMobile()) {
                final DTTipDialog tipDialog = new DTTipDialog(getContext());
                tipDialog.updataMessage(R.string.infoLoginWifiTip);
                tipDialog.setNegativeText(R.string.dialogSetting);
                tipDialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_LOGIN_WIFI);
                    }
                });
                tipDialog.setPositiveText(R.string.dialogCancel);
                tipDialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.show();
            } else {
                if (usePasswordLogin) {
                    String userName = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    ShareManager.getInstance(this).loginWithCredentials(userName, password, this);
                    // The password path shows a cancelable progress right after the call; social
                    // logins show it only when onActivityResult receives RESULT_OK.
                    showCancelableProgress();
                } else {
                    ShareManager.getInstance(this).login(shareMediaType, this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i("login_debug", "返回结果 :" + requestCode + "," + resultCode + ",mShareMedia :" + shareMediaType);

        if (requestCode == REQUEST_LOGIN_WIFI) {
            // If the network is still not usable after returning from settings, nothing happens
            // and the user has to click again.
            if (NetUtil.isOtherWifiOrMobile()) {
                if (usePasswordLogin) {
                    String userName = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    ShareManager.getInstance(this).loginWithCredentials(userName, password, this);
                    showCancelableProgress();
                } else {
                    // With no platform chosen yet, there is no social login to resume.
                    if (shareMediaType != SharePlatform.PLATFORM_ID_NONE) {
                        ShareManager.getInstance(this).login(shareMediaType, this);
                    }
                }
            }
        } else if (requestCode == REQUEST_REGISTER_WIFI) {
            if (NetUtil.isOtherWifiOrMobile()) {
                ActivityWebView.startWebView(this, Config.cloudUrl("https://www.panorama.example/register"), "");
            }
        } else {
            // ShareManager receives these results only for Twitter, while UMShareAPI receives
            // every one of them.
            if (shareMediaType == SharePlatform.PLATFORM_ID_TWITTER) {
                ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
            }
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            // RESULT_CANCELED shows a cancel toast and RESULT_OK shows progress, except for
            // Facebook once authFailed is set: an error reported before the result arrives leaves
            // no spinner running. Any other result code does nothing here.
            if (resultCode == RESULT_CANCELED) {
                // 登录取消
                toast(R.string.login_cancel);
            } else if (resultCode == RESULT_OK) {
                /*
                 * facebook特殊处理，授权失败后不再显示进度
                 */
                if (shareMediaType == SharePlatform.PLATFORM_ID_FACEBOOK) {
                    if (!authFailed) showCancelableProgress();
                } else {
                    showCancelableProgress();
                }
            }
        }
    }

    @Override
    public void onLoginSuccess(MineDetailInfo mineInfo) {
        // A null user is ignored: no toast, no result, and the screen stays open.
        if (mineInfo != null) {
            toast(R.string.infoLoginSuccess);
            // Saves the user, returns it under the "data" extra with RESULT_OK, announces the
            // login-state change with an ordered broadcast, then closes the screen.
            NetIdentity.saveUserInfo(mineInfo);
            Intent intent = new Intent();
            intent.putExtra("data", mineInfo);
            setResult(RESULT_OK, intent);
            sendOrderedBroadcast("com.lanlevan.login.stateChange");
            finish();
        }
    }

    @Override
    public void onLoginComplete() {
        // Hides the progress that the password path or onActivityResult showed.
        hideProgress();

    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginError(Error error, String errorMsg) {
        // An empty message is ignored entirely, so any progress stays up and authFailed is left
        // unchanged.
        if (!TextUtils.isEmpty(errorMsg)) {
            hideProgress();
            authFailed = true;
            LogUtil.i("login_debug", "登录失败 :" + error + "," + errorMsg);
            // Maps known message fragments to localized toasts by substring match. The two Chinese
            // fragments are the server texts for an unknown user and a wrong password, and both
            // the English and Chinese forms of an authorization failure map to one string. Any
            // other message is shown as received.
            if (errorMsg.contains("用户不存在")) {
                toast(R.string.infoAccountNotExist);
            } else if (errorMsg.contains("密码不正确")) {
                toast(R.string.infoPasswordIsError);
            } else if (errorMsg.contains("Network is error")) {
                toast(R.string.infoNetworkIsError);
            } else if (errorMsg.contains("Authorize failed") || errorMsg.contains("授权失败")) {
                toast(R.string.infoAuthorizeFailed);
            } else {
                toast(errorMsg);
            }
        }
    }

    @Override
    public void onAppNotInstalled(int errorCode) {
        // Shows the same not-installed toast used by the Sina and Twitter checks in onClick,
        // whatever errorCode is.
        toast(R.string.infoNotInstalledDefault);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Repeats the clear-button rule from onTextChanged, so a button hides as soon as its field
        // loses focus, even with no text change.
        String etuserAccount = accountEdit.getText().toString();
        String etuserPwd = passwordEdit.getText().toString();

        accountClearView.setVisibility(etuserAccount.length() != 0 && accountEdit.isFocused() ? View.VISIBLE : View.GONE);
        passwordClearView.setVisibility(etuserPwd.length() != 0 && passwordEdit.isFocused() ? View.VISIBLE : View.GONE);
    }
}
