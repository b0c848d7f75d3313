/*
 * Shows the tasks of download.DownloadManager: initViews seeds the adapter with the current task
 * list and registers this activity, list changes replace the adapter's copy, state changes redraw
 * the rows, and onDestroy unregisters.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.view.View;
import android.widget.ListView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * The camera downloads of the app: their progress and state; tapping a failed one tries it again.
 */
@EActivity(R.layout.activity_download)
public class ActivityDownload extends ActivityBase implements com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener {

    @ViewById(R.id.lv_download)
    ListView listView;
    @ViewById(R.id.tv_empty)
    View emptyView;

    private final DownloadAdapter adapter = new DownloadAdapter();

    @Override
    protected void initViews() {
        setTitle(R.string.downLoading);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Only a task in state -1 (failed) is retried, through ui.fetch.DownloadManager rather
        // than the download package's manager this screen listens to.
        adapter.setOnItemClickListener(new DownloadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                DataImport task = adapter.getItem(position);
                if (task.getImportState() == -1) {
                    com.lanlevan.quanjingpai.ui.fetch.DownloadManager.getInstance().retry(task);
                }
            }
        });
        DownloadManager.getInstance().addListener(this);
        // Seeding after registering shows the tasks that already existed, since list changes
        // arrive only through the listener.
        onImportListChanged(DownloadManager.getInstance().getTasks());
    }

    @Override
    public void onImportStateChanged(DataImport dataImport) {
        // A redraw is enough because the adapter holds the same DataImport objects, so it reads
        // their new progress and state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onImportListChanged(List<DataImport> imports) {
        adapter.setTasks(imports);
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
