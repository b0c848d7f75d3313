package com.lanlevan.quanjingpai.ui.cameras.setting;

import com.lanlevan.quanjingpai.R;

/**
 * Wi-Fi page of the Sphere 800: the SP camera Wi-Fi page.
 */
@org.androidannotations.annotations.EFragment(R.layout.fragment_camerasetting_wifi)
public class FragmentWifiSettingSphere800 extends FragmentWifiSettingSphere {
}
