/*
 * Fetches app update information as raw text. getAppNetInfo issues a GET to the release path from
 * NetConstants and hands the response string to the StringTaskListener, with no action column
 * involved.
 */
package com.lanlevan.module.net.support;

import com.lanlevan.module.net.core.Method;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetConstants;
import com.lanlevan.module.net.core.StringTaskListener;

public class NetApp extends NetBase {
	
	
	//---------------------------------------------------------------------------------------------
	/*
	 * 获取应用服务器更新信息
	 */
	
	public static void getAppNetInfo(StringTaskListener listener) {
		executeStringTask(Method.GET, NetConstants.getUpdateAppReleasePath(), listener);
	}
	
	
}
