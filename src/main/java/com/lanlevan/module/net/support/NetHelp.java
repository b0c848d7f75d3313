/*
 * Loads one page of help-list entries. loadHelpData sends the help action with page index and page
 * size through the inherited get helper, and the listener receives the parsed DataHelp.
 */
package com.lanlevan.module.net.support;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetBase;
import com.lanlevan.module.net.core.NetParam;

public class NetHelp extends NetBase {
	
	private static final String ACTION_HELP      = "get_qm_help_list";
	public static final String CHANNELID         = "channelid";
	public static final String PAGEINDEX         = "pageindex";
	public static final String PAGESIZE          = "pagesize";
	public static final  String ACTION_SAMPLE    ="truam_2b_v1";
	
	/**
	 * 加载帮助界面数据
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	public static void loadHelpData(int pageIndex,int pageSize,JsonToDataListener<DataHelp> listener){
		NetParam param=new NetParam();
		// Page index and size are sent exactly as passed. No range check happens here, so zero or
		// negative values reach the server unchanged.
		param.action(ACTION_HELP)
		.column(PAGEINDEX, pageIndex)
		.column(PAGESIZE, pageSize);
   	    get(param, listener);
	}

}
