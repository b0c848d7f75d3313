/*
 * Forwards a row tap to the adapter's item listener with the position fixed at bind time, reading
 * the listener at tap time and skipping when it is null.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.view.View;

class DownloadRowClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    private final int position;

    DownloadRowClickListener(DownloadAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.onItemClickListener != null) {
            this.adapter.onItemClickListener.onItemClick(this.position, v);
        }
    }
}
