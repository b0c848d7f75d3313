/*
 * Shows a full-width bottom dialog with two radio groups, resolution and quality. The constructor
 * inflates the layout, looks up the groups and wires cancel to dismiss. Callers then fill each
 * group from a list of strings through setResolutionOptions or setQualityOptions, which both
 * delegate to populateGroup. A choice is reported back as the position of the picked option in the
 * list the caller passed in.
 */
package com.lanlevan.quanjingpai.ui.capture;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.quanjingpai.R;

import java.util.List;

/**
 * 预览页面/拍照设置弹窗
 */
public class CaptureSettingsDialog extends DTDialog {

    private RadioGroup resolutionGroup;
    private RadioGroup qualityGroup;
    private TextView cancelButton;

    public CaptureSettingsDialog(Context context) {
        super(context, R.style.dtdialogMenuMore, R.style.dtdialogAnim);
        setView(R.layout.dialog_capture_settings);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1f);

        // The lookups need setView to have run first, or they find nothing.
        resolutionGroup = (RadioGroup) findViewById(R.id.rg_capture_setting_resolution);
        qualityGroup = (RadioGroup) findViewById(R.id.rg_capture_setting_quality);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureSettingsDialog.this.dismiss();
            }
        });
    }


    /**
     * 填充分辨率选项
     *
     * @param options  可选项
     * @param selected 已选中项
     * @param listener 选择监听
     */
    public void setResolutionOptions(final List<String> options, String selected, final OnOptionSelectListener listener) {
        populateGroup(resolutionGroup, options, selected, listener);
    }


    /**
     * 填充质量选项
     *
     * @param options  可选项
     * @param selected 已选中项
     * @param listener 选择监听
     */
    public void setQualityOptions(final List<String> options, String selected, final OnOptionSelectListener listener) {
        populateGroup(qualityGroup, options, selected, listener);
    }


    /**
     * 填充选项组
     *
     * @param optionGroup 选项组
     * @param options     可选选项
     * @param selected    已选中选项
     * @param listener    选择事件监听
     */
    private void populateGroup(RadioGroup optionGroup, List<String> options, String selected, final OnOptionSelectListener listener) {
        // Clearing first makes each call replace the options rather than append to them.
        optionGroup.removeAllViews();
        for (String option : options) {
            RadioButton optionButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button_preview_setting, resolutionGroup, false);
            optionButton.setText(option);
            optionButton.setTag(option);
            optionGroup.addView(optionButton);

            // Only the first button has all its margins zeroed, so the row starts flush while
            // later buttons keep the margins from their layout.
            if (optionGroup.getChildCount() == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionButton.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                optionButton.setLayoutParams(layoutParams);
            }

            // An empty option is never preselected, and a null selected matches nothing. If the
            // list holds the same string twice, each match is checked in turn and the last one
            // stays checked.
            if (!TextUtils.isEmpty(option) && option.equals(selected)) {
                // On the first fill no listener is attached yet, so this preselection is not
                // reported. On a later fill the listener from the previous call is still set and
                // does hear it.
                optionGroup.check(optionButton.getId());
            }
        }

        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (listener != null) {
                    // Buttons are added in list order, so the child index equals the index in
                    // options. For example, with options "720P" and "1080P", tapping the second
                    // reports 1.
                    listener.onSelected(group.indexOfChild(group.findViewById(checkedId)));
                }
            }
        });
    }

    public interface OnOptionSelectListener {
        /**
         * 选择事件
         *
         * @param value 选中项的索引
         */
        void onSelected(int value);
    }
}
