/*
 * Holds its own copy of the download tasks, replaced whole by setTasks, and builds one row per
 * task; taps reach onItemClickListener through a DownloadRowClickListener bound to the row's
 * position.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download list: file name, progress and state of each camera download.
 */
public class DownloadAdapter extends BaseAdapter {

    /**
     * Told which row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Package-visible so DownloadRowClickListener reads it at tap time; null means taps are
     * ignored.
     */
    OnItemClickListener onItemClickListener;
    private final List<DataImport> tasks = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setTasks(List<DataImport> list) {
        // Copies the references, so later changes to the caller's list are not seen until the next
        // setTasks.
        tasks.clear();
        tasks.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public DataImport getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; new ones are inflated without a parent.
        View row = convertView != null ? convertView : View.inflate(parent.getContext(), R.layout.item_download, null);
        DataImport task = tasks.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(task.getFile().getName());
        ((ProgressBar) row.findViewById(R.id.progressBar)).setProgress(task.getProgress());
        // -1 shows failed, 1 success, and any other value, such as 0, downloading.
        int state = task.getImportState();
        ((TextView) row.findViewById(R.id.tv_state)).setText(state == -1 ? R.string.infoDownloadFailed
                : state == 1 ? R.string.infoDownloadSuccess : R.string.infoDownloading);
        // A new listener per bind keeps a recycled row pointing at its current position.
        row.setOnClickListener(new DownloadRowClickListener(this, position));
        return row;
    }
}
