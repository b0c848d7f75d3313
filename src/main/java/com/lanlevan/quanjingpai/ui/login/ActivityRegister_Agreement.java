/*
 * Shows the user agreement screen: after the base setup in onCreateContent, it sets the title and
 * inflates a fixed layout, with no other logic.
 */
package com.lanlevan.quanjingpai.ui.login;

import android.os.Bundle;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

/**
 *	用户协议界面
 */

public class ActivityRegister_Agreement extends ActivityBase{
	

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		
		setTitle(R.string.agreement_title);
		setContentView(R.layout.activity_register_agreement);
	}


}
