/*
 * Lets the user type a link or pick a past one, resolves it through URLResolve, and on success
 * returns the PlaySourceInfo to the host activity. Both the OK button and a history row check the
 * network first, store the link in resolvingLink, then call getScannerResult with this fragment as
 * the callback. The three callbacks drive the UI: progress shows the spinner, error hides it and
 * shows a toast, and success saves resolvingLink to history and finishes. Back and the back arrow
 * set RESULT_CANCELED.
 */
package com.lanlevan.quanjingpai.ui.sacnner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.module.app.ActivityBase;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.panoplayer.URLResolve;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;
import com.lanlevan.quanjingpai.common.NetUtil;

public class FragmentInputLink extends ProgressFragment implements TextWatcher, View.OnClickListener, URLResolve.ScannerCallback {
    private EditText inputLink;
    private ImageView clearButton;
    private TextView okButton;


    private RecyclerView historyRecyclerView;
    private LinkHistoryDataManager historyManager;
    /** The link handed to URLResolve last, typed or tapped; it is what the history keeps. */
    private String resolvingLink;

    /**
     * Follows the OK button's path without the empty-text check. LinkHistoryDataManager only calls
     * this with non-empty text.
     */
    private LinkHistoryDataManager.LinkHistoryItemClickCallBack historyClickCallBack = new LinkHistoryDataManager.LinkHistoryItemClickCallBack() {
        @Override
        public void onClickHistoryLinkItem(String linkText) {
            if (NetUtil.EnumNetworkState.NO_NET.equals(NetUtil.getNetworkState())) {
                toast(R.string.infoNetworkIsError, true);
                return;
            }
            // Set before resolving so that scannerSuccess saves this link rather than whatever is
            // in the input box.
            resolvingLink = linkText;
            URLResolve.getScannerResult(true, getContext(), linkText,FragmentInputLink.this);
        }
    };

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_link, null);
    }

    @Override
    public void initViews() {
        // Restyles the host's title bar for this screen: dark status bar mode with a white
        // background, the black back icon, a dark title colour and the right menu item hidden.
        getActivityWithTitleBar().setStatusBarDarkMode(true);
        getActivityWithTitleBar().setImmerseStatusBarBackgroundColor(Color.parseColor("#ffffff"));
        getActivityWithTitleBar().getBackMemuItem().setImageResource(R.mipmap.public_back_black);
        getActivityWithTitleBar().getTitleMenuItem().setTextColor(Color.parseColor("#3a3a3a"));
        getActivityWithTitleBar().getRightMemuItem().setVisibility(View.GONE);
        toggleBottomLineVisible(true);

        {
            // These views are found through the activity rather than this fragment's view, so
            // their ids must be reachable from the activity's hierarchy.
            inputLink = ViewUtil.findViewById(getActivity(), R.id.inputLink);
            inputLink.addTextChangedListener(this);
            clearButton= ViewUtil.findViewById(getActivity(), R.id.imageViewClear);
            // Stays hidden until afterTextChanged sees text.
            clearButton.setVisibility(View.GONE);
            okButton= ViewUtil.findViewById(getActivity(), R.id.tv_ok);
            okButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
        }

        historyRecyclerView = ((RecyclerView) findViewById(R.id.recyclerView));

        // The manager loads the stored history and attaches its own adapter and layout manager to
        // this list.
        historyManager = new LinkHistoryDataManager(historyRecyclerView);
        historyManager.setItemClickCallBack(historyClickCallBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtil.showSoftKeyboard(inputLink, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any progress shown by scannerProgress and closes the keyboard while the screen is
        // away.
        hideProgress();
        ViewUtil.hideSoftKeyboard(inputLink);
    }

    @Override
    public void onClick(View v) {
        if (R.id.imageViewClear == v.getId()) {
            // Setting null text fires afterTextChanged, which hides this button again and greys
            // the OK label.
            inputLink.setText(null);
            return;
        }

        if (R.id.tv_ok == v.getId()) {
            //隐藏软键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before validation, so it also closes when a toast below is
            // shown.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            // Only emptiness is checked, so whitespace-only text still goes on to URLResolve.
            if (TextUtils.isEmpty(inputLink.getText())) {
                toast(R.string.infoDecriptionIsNull, true);
                return;
            }
            if (NetUtil.EnumNetworkState.NO_NET.equals(NetUtil.getNetworkState())) {
                toast(R.string.infoNetworkIsError, true);
                return;
            }
            // Stored exactly as typed; addHistory removes line breaks when it saves the link.
            resolvingLink = inputLink.getText().toString();
            URLResolve.getScannerResult(true, getContext(), resolvingLink,this);
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With empty text the clear button is hidden and the OK label is grey. With any text the
        // button shows and the label uses the selector colours. Visibility is set only when it
        // actually changes.
        if (TextUtils.isEmpty(s)) {
            if (clearButton.getVisibility() != View.GONE) {
                clearButton.setVisibility(View.GONE);
            }
            okButton.setTextColor(Color.parseColor("#999999"));
        } else {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
            okButton.setTextColor(getResources().getColorStateList(R.color.select_text_color_event));
        }
    }

    @Override
    public void scannerSuccess(PlaySourceInfo playSourceInfo) {
        // Nothing happens unless checkActivityExists passes.
        if(checkActivityExists()) {
                // With no Wi-Fi or mobile connection according to NetUtil, only a toast is shown
                // and the result is dropped.
                if (!NetUtil.isOtherWifiOrMobile()) {
                    toast(R.string.infoNoNetwork);
                } else {
                    hideProgress();

                    // The link text, not the resolved source, is what gets saved to history.
                    historyManager.addHistory(resolvingLink);

                    ViewUtil.hideSoftKeyboard(inputLink);

                    ActivityBase activity = getActivityWithTitleBar();
                    Intent intent = new Intent();
                    intent.putExtra("data",playSourceInfo);
                    // The result is set on the host activity before finish, so the caller receives
                    // RESULT_OK with the PlaySourceInfo under the "data" extra.
                    activity.setResult(Activity.RESULT_OK,intent);
                    finish();
                }
        }
    }

    @Override
    protected boolean onBackArrowCliked() {
        // The back arrow follows the same path as the back key, so both hide the keyboard and set
        // RESULT_CANCELED.
        return onBackPressed();
    }


    @Override
    protected boolean onBackPressed() {
        ViewUtil.hideSoftKeyboard(inputLink);
        getActivityWithTitleBar().setResult(Activity.RESULT_CANCELED);
        return super.onBackPressed();
    }

    @Override
    public void scannerProgress(String progressMessage) {
        // The message is ignored; only the progress indicator is shown.
        showProgress();
    }

    @Override
    public void scannerError(String errorMessage) {
        // URLResolve's error text is shown in the toast as it is.
        hideProgress();
        toast(errorMessage);
    }
}
