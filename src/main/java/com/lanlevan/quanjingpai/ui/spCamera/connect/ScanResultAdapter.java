/*
 * Shows Wi-Fi scan results in the platform's one-line row layout; getView lets the base class
 * build the row, then replaces the text it set with just the result's SSID.
 */
package com.lanlevan.quanjingpai.ui.spCamera.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The camera networks found by a scan, one row per SSID.
 */
class ScanResultAdapter extends ArrayAdapter<ScanResult> {

    ScanResultAdapter(Context context, List<ScanResult> results) {
        super(context, android.R.layout.simple_list_item_1, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row; the cast holds because simple_list_item_1 is
        // a single TextView.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).SSID);
        return row;
    }
}
