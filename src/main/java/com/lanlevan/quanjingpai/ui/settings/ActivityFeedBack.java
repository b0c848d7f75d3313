/*
 * Feedback form with a comment field and a contact field, sent from the title bar's right menu
 * item. The item starts disabled, and the text watcher enables it once the comment field holds
 * text. Pressing it validates both fields in order and posts them through
 * NetIdentity.setFeedBackData. The soft keyboard is shown on resume and hidden on pause and on
 * back.
 */
package com.lanlevan.quanjingpai.ui.settings;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlevan.module.libs.StringUtil;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ActivityTitleBarWithDetu;

/**
 * 意见反馈页面
 */
@Route(path = "/settings/feedback")
public class ActivityFeedBack extends ActivityTitleBarWithDetu implements TextWatcher {

    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    public void initViews() {
        setTitle(R.string.pageFeedback);
        // Turns the right menu item into a Send button sized to its text, disabled until
        // onTextChanged sees a comment.
        DTMenuItem item = getRightMemuItem().setText(R.string.pageSend);
        ViewGroup.LayoutParams itemParams = item.getLayoutParams();
        itemParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        item.setLayoutParams(itemParams);
        getRightMemuItem().setEnabled(false);
        getRightMemuItem().setTextColor(Color.parseColor("#999999"));
        toggleRightMenuItemVisible(true);
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        contentEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);
    }

    /**
     * Read by the crash subclass to include the typed text in its log.
     */
    protected String getContent() {
        return contentEdit.getText().toString();
    }

    protected String getContact() {
        return contactEdit.getText().toString();
    }

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return inflater.inflate(R.layout.activity_feedback, container, attachToParent);
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);
        final String content = contentEdit.getText().toString();
        final String contact = contactEdit.getText().toString();
        // Checks run in order and stop at the first failure: an empty comment, an empty contact,
        // then a contact that is neither a phone number per StringUtil.isHandset nor an email per
        // StringUtil.checkEmail. Only when all pass is the request sent.
        if (content.length() == 0) {
            toast(R.string.pageEnterComments);
        } else if (contact.length() == 0) {
            toast(R.string.pageEnterContact);
        } else if (!StringUtil.isHandset(contact) && !StringUtil.checkEmail(contact) && contact.length() > 0) {
            toast(R.string.infoRightContact);
        } else {
            NetIdentity.setFeedBackData(content, contact, new JsonToDataListener<Void>() {
                @Override
                public void onSuccess(int statusCode, String content, NetData<Void> netData) {
                    // On success both fields are cleared before finishing; on failure the text
                    // stays so the user can send again.
                    contentEdit.setText("");
                    contactEdit.setText("");
                    toast(R.string.infoFeedbackSuccess);
                    finish();
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    super.onFailure(statusCode, error);
                    toast(R.string.infoFeedbackFailed);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, but only the comment decides. Nothing here disables the
        // item again, and an emptied comment is caught by the send checks instead.
        if (!StringUtil.isEmpty(contentEdit.getText().toString())) {
            DTMenuItem item = getRightMemuItem();
            item.setEnabled(true);
            item.setTextColor(Color.parseColor("#666666"));

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the keyboard on the comment field each time the screen returns to the foreground.
        ViewUtil.showSoftKeyboard(contentEdit, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtil.hideSoftKeyboard(contentEdit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ViewUtil.hideSoftKeyboard(contentEdit);
    }
}
