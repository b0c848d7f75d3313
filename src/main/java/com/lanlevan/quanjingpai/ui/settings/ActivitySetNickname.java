/*
 * Nickname editor: the field is prefilled from the stored user info, a clear button shows only
 * while the field has text, and the title bar's OK item validates and submits. Submission checks
 * the length, then the character rule in isValidNickname, then network availability, before
 * calling NetIdentity.setUseInfo. On success the returned user info is stored through saveNickname
 * and the screen finishes with RESULT_OK.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;
import com.lanlevan.quanjingpai.common.NetUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 修改昵称界面
 */
@Route(path = "/settings/setnickname")
public class ActivitySetNickname extends ActivityTitleBarWithDetu implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText nicknameEdit;
    private ImageButton clearButton;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_set_nickname, container, attachToParent);
    }

    @Override
    public void initViews() {
        setTitle(R.string.infoNickNameEdit);
        getRightMemuItem().setText(R.string.dialogOK);
        getRightMemuItem().setEnabled(true);
        toggleRightMenuItemVisible(true);
        clearButton = (ImageButton) findViewById(R.id.nickname_cancel);
        nicknameEdit = (EditText) findViewById(R.id.nick_name);
        clearButton.setOnClickListener(this);
        MineDetailInfo mid = NetIdentity.getUserInfo();
        // With no stored user info the field starts empty.
        if (null != mid)
            nicknameEdit.setText(mid.getNickname());
        // The watcher and focus listener are added after the prefill, so setting the stored
        // nickname does not run onTextChanged; the clear button keeps its layout visibility until
        // the first edit.
        nicknameEdit.addTextChangedListener(this);
        nicknameEdit.setOnFocusChangeListener(this);
        nicknameEdit.setHorizontallyScrolling(true);

        nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for Enter key events consumes them so they go no further; other
                // editor actions return false and get default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        // Puts the cursor after the prefilled text.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickname_cancel:
                // Clearing the text also runs onTextChanged, which hides the button; the explicit
                // GONE here gives the same result.
                nicknameEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    private void saveNickname(MineDetailInfo mid) {
        MineDetailInfo current = NetIdentity.getUserInfo();
        if (null != current) {
            // Copies the usercode from the stored record onto the server's record before saving,
            // so the saved info keeps it; with nothing stored, the server record is saved as is.
            mid.setUsercode(current.getUsercode());
        }
        NetIdentity.saveUserInfo(mid);
    }
    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        // A nickname under two characters is rejected before the parent handler runs; for example,
        // "a" shows pageAllow2to20Char, while "ab" goes on to the character check.
        if (nicknameEdit.getText().toString().length() < 2) {
            toast(R.string.pageAllow2to20Char);
        }else {
            super.onRightMenuItemClicked(item);
            if (!isValidNickname(nicknameEdit.getText().toString())) {
                toast(R.string.infoNickNameFormat);
            }else {
                if (!NetUtil.isOtherWifiOrMobile()) {
                    toast(R.string.error_network);
                }else{
                    NetIdentity.setUseInfo(nicknameEdit.getText().toString(), -1,null, null, null, new JsonToDataListener<MineDetailInfo>() {
                        @Override
                        public void onSuccess(int statusCode, String content, NetData<MineDetailInfo> netData) {
                            List<MineDetailInfo> dataList = netData.getData();
                            // Only the first item of the returned list is saved.
                            saveNickname(dataList.get(0));
                            setResult(RESULT_OK, new Intent());
                            finish();
                            toast(getString(R.string.infoEditSuccess));
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            super.onFailure(statusCode, error);
                            // A failure with a Throwable shows its message; without one, the
                            // generic infoEditFailed text is shown.
                            if (error != null) {
                                LogUtil.i("devlog", "edit nickname :" + statusCode + "," + error.getMessage());
                                toast(error.getMessage());
                            } else {
                                toast(getString(R.string.infoEditFailed));
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = nicknameEdit.getText().toString().length();
        clearButton.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 昵称只能由下划线、字母、数字和汉字组成
     */
    public static boolean isValidNickname(String searchText) throws PatternSyntaxException {
        // Anchored pattern of one or more ASCII letters, digits, underscores or CJK ideographs in
        // U+4E00 to U+9FA5; for example, "ab_1" matches and "a b" fails on the space. The pattern
        // is compiled on every call.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u4E00-\u9FA5]" + "+$");
        Matcher matcher = pattern.matcher(searchText);
        return matcher.matches();
    }
}
