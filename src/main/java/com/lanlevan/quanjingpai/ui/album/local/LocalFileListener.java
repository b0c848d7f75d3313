/*
 * Operations on a held list of ToggleFileInfo items: add, remove, replace all, clear, and a
 * data-changed notice.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.util.List;

public interface LocalFileListener {
	public void addItem(ToggleFileInfo item);
	
	public void setItems(List<ToggleFileInfo> items);

	public void clearItems();
	
	public void onDataChanged();

	public void removeItem(ToggleFileInfo item);
}
