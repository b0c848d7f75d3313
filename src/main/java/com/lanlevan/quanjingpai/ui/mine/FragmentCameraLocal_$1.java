/*
 * Click listener that FragmentCameraLocal_ puts on the download info text view. Each click calls
 * the outer fragment's onDownloadInfoClick.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;

class FragmentCameraLocal_$1 implements View.OnClickListener {

    final com.lanlevan.quanjingpai.ui.mine.FragmentCameraLocal_ outer;
    
    FragmentCameraLocal_$1(com.lanlevan.quanjingpai.ui.mine.FragmentCameraLocal_ fragmentcameralocal_) {
        outer = fragmentcameralocal_;
    }
    
    @Override
    public void onClick(View view) {
        outer.onDownloadInfoClick();
    }
}
