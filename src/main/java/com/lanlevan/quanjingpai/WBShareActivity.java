package com.lanlevan.quanjingpai;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博分享回调
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
