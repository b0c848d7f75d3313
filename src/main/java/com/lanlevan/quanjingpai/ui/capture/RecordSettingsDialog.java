/*
 * Shows a full-width bottom dialog of recording settings: sound and loop switches, plus quality,
 * resolution and split-time radio groups. Both switches share one listener that tells them apart
 * by view id and forwards the change to OnRecordSettingListener. The groups are filled from string
 * lists through the three set*Options methods, which all delegate to populateGroup; a choice is
 * reported as the picked option's position in the list. Cancel dismisses the dialog.
 */
package com.lanlevan.quanjingpai.ui.capture;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.widget.swichbutton.SwitchButton;
import com.lanlevan.quanjingpai.R;

import java.util.List;

/**
 * 录像状态下的设置弹窗
 */
public class RecordSettingsDialog extends DTDialog {

    private SwitchButton soundSwitch;
    private SwitchButton loopSwitch;
    private RadioGroup qualityGroup;
    private RadioGroup resolutionGroup;
    private RadioGroup splitTimeGroup;
    private TextView cancelButton;

    /**
     * This is read each time a switch changes, so it may be set after construction. While it is
     * null, switch changes go unreported.
     */
    private OnRecordSettingListener recordSettingListener;

    /**
     * 录像设置监听者
     *
     * @param listener 录像设置监听者
     */
    public void setRecordSettingListener(OnRecordSettingListener listener) {
        this.recordSettingListener = listener;
    }

    public RecordSettingsDialog(Context context) {
        super(context, R.style.dtdialogMenuMore, R.style.dtdialogAnim);
        setView(R.layout.dialog_record_settings);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1f);

        // The lookups need the layout from setView, so they must come after it.
        soundSwitch = (SwitchButton) findViewById(R.id.sb_record_setting_sound);
        loopSwitch = (SwitchButton) findViewById(R.id.sb_record_setting_loop);
        qualityGroup = (RadioGroup) findViewById(R.id.rg_record_setting_quality);
        resolutionGroup = (RadioGroup) findViewById(R.id.rg_record_setting_resolution);
        splitTimeGroup = (RadioGroup) findViewById(R.id.rg_record_setting_split_time);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordSettingsDialog.this.dismiss();
            }
        });

        // The listener is bound before a caller can set one; the null checks below cover that gap.
        bindSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.sb_record_setting_sound:
                        if (recordSettingListener != null) {
                            recordSettingListener.onSoundChanged(isChecked);
                        }
                        break;

                    case R.id.sb_record_setting_loop:
                        if (recordSettingListener != null) {
                            recordSettingListener.onLoopChanged(isChecked);
                        }
                        break;
                    // Any other id is ignored; only the two switches are bound to this listener.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Both switches share the same instance, so the id switch above is what tells them apart.
     */
    private void bindSwitchListener(CompoundButton.OnCheckedChangeListener listener){
        soundSwitch.setOnCheckedChangeListener(listener);
        loopSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * 设置声音开关的选中状态
     *
     * @param checked 选中状态
     */
    public void setSoundChecked(boolean checked){
        // This sets only the switch's state, and the caller keeps the value in step with its own
        // settings.
        soundSwitch.setChecked(checked);
    }

    /**
     * 设置循环录像开关的选中状态
     *
     * @param checked 选中状态
     */
    public void setLoopChecked(boolean checked){
        loopSwitch.setChecked(checked);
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
     * 填充分段时长选项
     *
     * @param options  可选项
     * @param selected 已选中项
     * @param listener 选择监听
     */
    public void setSplitTimeOptions(final List<String> options, String selected, final OnOptionSelectListener listener) {
        // The split-time group follows the same rules as the other groups: strings in, index out.
        populateGroup(splitTimeGroup, options, selected, listener);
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
        // Each call discards the previous buttons, so calling again replaces the options.
        optionGroup.removeAllViews();
        for (String option : options) {
            RadioButton optionButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button_preview_setting, qualityGroup, false);
            optionButton.setText(option);
            optionButton.setTag(option);
            optionGroup.addView(optionButton);

            // Only the first button loses its margins, so the row starts flush with the group's
            // edge.
            if (optionGroup.getChildCount() == 1) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionButton.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                optionButton.setLayoutParams(layoutParams);
            }

            // An empty option is never preselected, and a null selected matches nothing. Duplicate
            // strings leave the last match checked.
            if (!TextUtils.isEmpty(option) && option.equals(selected)) {
                // On the first fill no listener is set yet, so this is not reported. On later
                // fills the previous call's listener still hears it.
                optionGroup.check(optionButton.getId());
            }
        }

        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (listener != null) {
                    // Buttons go in list order, so the child index equals the position in options.
                    // For example, the third option reports 2.
                    listener.onSelected(group.indexOfChild(group.findViewById(checkedId)));
                }
            }
        });
    }

    //录像设置监听者
    public interface OnRecordSettingListener {

        /**
         * 声音开关回调
         *
         * @param sound true为开，false为关
         */
        void onSoundChanged(boolean sound);

        /**
         * 循环录像开关回调
         *
         * @param loop true为开，false为关
         */
        void onLoopChanged(boolean loop);
    }

    /**
     * This has the same shape as CaptureSettingsDialog.OnOptionSelectListener but is a separate
     * type, so a caller implements the one nested in the dialog it uses.
     */
    public interface OnOptionSelectListener {
        /**
         * 选择事件
         *
         * @param value 选中项的索引
         */
        void onSelected(int value);
    }
}
