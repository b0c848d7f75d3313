/*
 * Requests carousel data. A parameter set carrying only the carousel action goes through the
 * inherited post helper, and the parsed DataCarousel goes to the given listener.
 */
package com.lanlevan.module.net.support;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

public class NetCarousel extends NetBase {
	 
	 private final static String ACTION_REQUEST_CAROUSEL="get_zzn_carousel";
	 
	 /*
	 * 请求轮播数据
	 * */
	 public static final void requestCarousel(JsonToDataListener<DataCarousel> dataListener){
		 NetParam netParam=new NetParam();
		 netParam.action(ACTION_REQUEST_CAROUSEL);
	     NetBase.post(netParam, dataListener);
  	}
}
