/*
 * Sends POST requests for the discovery page list and its carousel, and declares data classes for
 * the results. Both calls build a NetParam with an action name, add columns where needed, and pass
 * it to NetBase.execute with the caller's JsonToDataListener and a new PathInitialization; results
 * come back only through that listener.
 */
package com.lanlevan.quanjingpai.application.network;

import com.lanlevan.quanjingpai.application.PageSizeConfig;
import com.lanlevan.quanjingpai.application.network.entity.DataInfoCommon;
import com.lanlevan.quanjingpai.application.network.entity.DataPanoPlayer;

import java.io.Serializable;

public class NetFind extends NetBase {

	private static final String ACTION_FIND = "zzn_home";
	private static final String ACTION_FIND_CAROUSEL = "get_zzn_carousel";
	// COLUMNS
	private static final String COLUMN_LASTID = "lastid";
	private static final String COLUMN_PAGESIZE = "pagesize";

	// JSON

	public static class DataFind extends DataPanoPlayer {

		private static final long serialVersionUID = 1L;

		/**
		 * DataFind adds this single value on top of the DataPanoPlayer fields.
		 */
		private int orderid;

		public int getOrderid() {
			return orderid;
		}

		public void setOrderid(int orderid) {
			this.orderid = orderid;
		}
	}

	/**
	 * Serializable, with getters only and no setters.
	 */
	public static class DataFindCarousel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String type;

		private String img;

		private String url;

		private String title;

		public String getImg() {
			return img;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * 获取发现页列表</br>
	 * 
	 * @param lastid
	 * @param listener
	 */
	public static void getFind(int lastid, JsonToDataListener<DataInfoCommon> listener) {
		// lastid is sent exactly as given, together with the page size read from PageSizeConfig on
		// each call.
		NetParam param = new NetParam().action(ACTION_FIND).column(COLUMN_LASTID, lastid).column(COLUMN_PAGESIZE, PageSizeConfig.getPageSize());

		execute(Method.POST, param, listener, new PathInitialization());
	}

	/**
	 * 获取发现页轮播数据</br>
	 * 
	 * @param listener
	 */
	public static void getFindCarousel(JsonToDataListener<DataFindCarousel> listener) {
		// Only the action is sent here, with no lastid or pagesize columns.
		NetParam param = new NetParam().action(ACTION_FIND_CAROUSEL);

		execute(Method.POST, param, listener, new PathInitialization());
	}

}
