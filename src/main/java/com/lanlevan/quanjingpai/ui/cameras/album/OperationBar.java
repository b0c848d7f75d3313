package com.lanlevan.quanjingpai.ui.cameras.album;

import android.view.View;

/**
 * The album's bar for checked items (delete, download).
 */
class OperationBar {

    private final View bar;

    OperationBar(View bar) {
        this.bar = bar;
    }

    void show() {
        bar.setVisibility(View.VISIBLE);
    }

    void hide() {
        bar.setVisibility(View.GONE);
    }
}
