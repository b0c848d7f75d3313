/*
 * Click handler shared by the empty view's connect and buy buttons. It holds the fragment it was
 * built for and dispatches on the clicked view's id.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

class FragmentCameraLocal$1 implements View.OnClickListener {

    final FragmentCameraLocal fragment;
    
    FragmentCameraLocal$1(FragmentCameraLocal instance) {
        fragment = instance;
    }
    
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
		default:
            return;
		}
	}
}
