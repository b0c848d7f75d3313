/*
 * ProgressFragment that supplies no content view and does nothing in initViews, so it draws
 * nothing of its own and can stand as an empty page.
 */
package com.lanlevan.quanjingpai.ui.album.transport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.application.ProgressFragment;

public class BlankFragment extends ProgressFragment{
    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void initViews() {

    }
}
