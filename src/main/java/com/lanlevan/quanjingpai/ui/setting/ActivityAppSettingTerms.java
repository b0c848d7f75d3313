/*
 * Shows the terms-of-use screen by setting the title and a layout with fixed content; there is no
 * other logic.
 */
package com.lanlevan.quanjingpai.ui.setting;

import android.os.Bundle;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

/**
 * 使用条款
 */
public class ActivityAppSettingTerms extends ActivityBase {

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		this.setTitle(R.string.terms_title);
		this.setContentView(R.layout.activity_settingterms);
	}

}
