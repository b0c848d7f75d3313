/*
 * Callback that receives the new position whenever the shown page changes.
 */
package com.lanlevan.quanjingpai.ui.album.local;

public interface PageChangeListener {
	public void onPageChanged(int pos);
}
