/*
 * A single refresh hook for components that can reload what they show.
 */
package com.lanlevan.quanjingpai.ui.album.local;

public interface Reloadable {
     public void refresh();
}
