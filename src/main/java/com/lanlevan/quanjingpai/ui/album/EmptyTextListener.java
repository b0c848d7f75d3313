/*
 * Host callback that shows an empty-list message from a string resource.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.support.annotation.StringRes;

public interface EmptyTextListener {

    void showEmptyText(@StringRes int stringId);
}
