/*
 * Shows the uploader's task queue as a list and keeps it in step with upload events. initViews
 * fills the list from getTaskList and then registers as the UploadListener; onDestroy unregisters
 * it. uploadList mirrors the shown rows: a task-list change clears and refills it, and a
 * completion or a state click removes one entry. Errors and state changes set an entry's fileState
 * and redraw its row through adapter.updateState, and the empty message appears whenever the list
 * ends up empty.
 */
package com.lanlevan.quanjingpai.ui.album.transport;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AbstractAlbumFragment;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.lanlevan.uploader.UploadListener;
import com.lanlevan.uploader.UploadManagerProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class TransportFragment extends AbstractAlbumFragment implements UploadListener {
	private static final String TAG = TransportFragment.class.getSimpleName();

	TransportAdapter adapter;


    /**
     * onStateClick indexes this list with an adapter position, so it must stay in the same order
     * as the rows.
     */
    private ArrayList<ToggleFileInfo> uploadList = new ArrayList<ToggleFileInfo>();

    @Override
    public void initViews() {
        super.initViews();
        setActivityTitle(R.string.infoUploading);
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        refreshLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        onTaskListChanged();
        UploadManagerProvider.getInstance().getUploader().addListener(this);
    }

    @Override
    public void onTaskListChanged() {
        uploadList.clear();
        for (FileInfo file : UploadManagerProvider.getInstance().getUploader().getTaskList()) {
           ToggleFileInfo toggle = new ToggleFileInfo(file);
            // A task with no thumbnail URL uses its file path as its thumbnail source.
            if (TextUtils.isEmpty(toggle.getThumburl())) {
                toggle.setThumburl(file.getFilePath());
            }
            uploadList.add(toggle);
        }
        clearFiles();
        addFiles(uploadList);
        LogUtil.i(TAG,"上传数据个数:"+uploadList.size());
       if (uploadList.isEmpty()){
           showEmptyText(R.string.pageUploadIsNull);
       }
    }

    @Override
    public void onUploadError(FileInfo fileInfo, int errorType, String errorMsg) {
        for (ToggleFileInfo file : uploadList) {
            // Matched by id; state 3 is the one TransportAdapter draws as upload failed.
            if (file.getId() == fileInfo.getId()) {
                file.setFileState(3);
                adapter.updateState(file);
                return;
            }
        }
    }

    @Override
    public void onUploadCompleted(FileInfo fileInfo) {
        for (Iterator<ToggleFileInfo> iterator = uploadList.iterator(); iterator.hasNext(); ) {
            ToggleFileInfo file = iterator.next();
            // Completion matches on file path, unlike the id match used for errors and progress;
            // only the first match is removed.
            if (file.getFilePath().equals(fileInfo.getFilePath())) {
                iterator.remove();
                removeFile(file);
                break;
            }
        }
        if (uploadList.isEmpty()){
            showEmptyText(R.string.pageUploadIsNull);
        }
    }

    @Override
    public void onStateChanged(FileInfo fileInfo) {
        LogUtil.i(TAG,"onProgress()");
            for (ToggleFileInfo file : uploadList) {
                // Every state change is shown as uploading (2) with the reported percentage,
                // whatever state the uploader reports.
                if (file.getId() == fileInfo.getId()) {
                    file.setProgressPercent(fileInfo.getProgressPercent());
                    file.setFileState(2);
                    LogUtil.i(TAG,"onProgress():" + fileInfo.getProgressPercent());
                    adapter.updateState(file);
                    return;
                }
            }
    }

    @Override
    public void onItemClick(int pos, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onStateClick(int pos, RecyclerView.ViewHolder holder) {
        // pos is treated as an index into uploadList. The task is cancelled in the uploader before
        // its row and its entry are removed.
        if (uploadList != null && uploadList.size() > pos) {
            ToggleFileInfo info = uploadList.get(pos);
            UploadManagerProvider.getInstance().getUploader().cancelTask(info.getId());
            this.removeFile(info);
            uploadList.remove(pos);
            LogUtil.i(TAG,"del_id:"+ info.getId());
        }
        if (uploadList.isEmpty()){
            showEmptyText(R.string.pageUploadIsNull);
        }
    }

    @Override
	public AlbumAdapter getAdapter() {
		// Created once, so every caller gets the same TransportAdapter that the upload callbacks
		// update.
		if (adapter == null) {
			adapter = new TransportAdapter(getContext(), this);
		}
		
		return adapter;
	}

	@Override
	public void onRecyclerViewRefresh() {
    }

	@Override
	public void onRecyclerViewLoadMore() {
		
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
       // Pairs with the addListener call in initViews.
       UploadManagerProvider.getInstance().getUploader().removeListener(this);
    }
}
