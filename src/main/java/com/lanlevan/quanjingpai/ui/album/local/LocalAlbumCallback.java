/*
 * Events that the local album list reports to its host: an album added or selected, data changed,
 * scan finished, and nothing found.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.util.ArrayList;

public interface LocalAlbumCallback {
	public void onAlbumAdded();
	public void onAlbumSelected(ArrayList<ToggleFileInfo> files);
	public void onDataChanged();
	public void onScanFinished();
	public void onEmpty();
}
