/*
 * Serializable holder pairing a file path with a version string.
 */
package com.lanlevan.quanjingpai.ui.spCamera.setting;

import java.io.Serializable;

public class CameraUpDataEntity implements Serializable {

	public String path;
	public String version;

}
