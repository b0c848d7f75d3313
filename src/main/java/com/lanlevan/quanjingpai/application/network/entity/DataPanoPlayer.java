/*
 * Adds two public HTML5 link fields, html5_path and html5_3dpreview, to DataInfoCommon, reachable
 * both directly and through plain getters and setters.
 */
package com.lanlevan.quanjingpai.application.network.entity;

public class DataPanoPlayer extends DataInfoCommon {

	private static final long serialVersionUID = 1244535862390368068L;
	public String html5_path;
	public String html5_3dpreview;


	public String getHtml5_path() {
		return html5_path;
	}

	public void setHtml5_path(String html5_path) {
		this.html5_path = html5_path;
	}

	public String getHtml5_3dpreview() {
		return html5_3dpreview;
	}

	public void setHtml5_3dpreview(String html5_3dpreview) {
		this.html5_3dpreview = html5_3dpreview;
	}

}
