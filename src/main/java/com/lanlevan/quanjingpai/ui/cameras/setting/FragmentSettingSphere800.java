package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;

/**
 * Settings page of the Sphere 800: the SP camera settings page.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting)
public class FragmentSettingSphere800 extends FragmentSettingSphere {
}
