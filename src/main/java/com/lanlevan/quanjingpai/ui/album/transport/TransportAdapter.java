/*
 * Adapter for transfer rows that adds per-file transfer state on top of AlbumAdapter's row
 * binding. The fragment calls updateState or updateProgress with a changed file. The adapter then
 * finds that file's row, copies the new values into its own entry, and posts a change carrying a
 * payload, so only the state views are rebound and not the whole row. A full bind draws the base
 * row, the state views and the selection icon.
 */
package com.lanlevan.quanjingpai.ui.album.transport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.AlbumItemListener;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.util.List;

public class TransportAdapter extends AlbumAdapter {
	/**
	 * Payload tags passed to notifyItemChanged; both lead to the same bindFileState call.
	 */
	private static final int PAYLOAD_STATE = 0;
    private static final int PAYLOAD_PROGRESS = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindFileViewHolderWithPayloads((FileViewHolder) holder, position, payloads);
    }

    public TransportAdapter(Context context, AlbumItemListener listener) {
        super(context, listener);
    }
    public void updateState(ToggleFileInfo fileInfo){
        // A file that indexOfFile cannot find (-1) is ignored without any redraw.
        int pos = indexOfFile(fileInfo);
        if (pos != -1) {
            // bindFileState reads the adapter's own entry from files, so the new values are copied
            // into it before the row is notified.
            getFile(pos).copyFrom(fileInfo);
            notifyItemChanged(pos, PAYLOAD_STATE);
        }
    }

    public void updateProgress(ToggleFileInfo fileInfo) {
        int pos = indexOfFile(fileInfo);
        if (pos != -1) {
            getFile(pos).copyFrom(fileInfo);
            notifyItemChanged(pos, PAYLOAD_PROGRESS);
        }
    }
    
    @Override
    public void bindFileViewHolderWithPayloads(final FileViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means RecyclerView asked for a full rebind, as it does after a
        // plain notify.
        if (payloads == null || payloads.isEmpty()) {
            bindFileViewHolder(holder, position);
        } else {
            // Only the first payload is read. RecyclerView may merge several notifications into
            // one list, and the rest are ignored. PAYLOAD_STATE and PAYLOAD_PROGRESS rebind the state views.
            int payload = (Integer) payloads.get(0);

            if (payload == PAYLOAD_STATE || payload == PAYLOAD_PROGRESS) {
                bindFileState(holder, position);
            }
        }
    }

    @Override
    public void bindFileViewHolder(FileViewHolder holder, int position) {
        super.bindFileViewHolder(holder, position);
        bindFileState(holder, position);

        // This runs after bindFileState, so in non-select mode it hides the waiting icon that
        // state 0 just set; in select mode the icon becomes the remove mark.
        if (selectable) {
            holder.stateIcon.setImageResource(R.drawable.select_x);
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }
        holder.hoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps fileState to the state views. State 2 (upload) and state 4 (download) show progress,
     * e.g. 42 shows the bar at 42 and "42%". States 3 and 6 show the upload or download failure
     * text, and states 1 and 5 hide all three views. State 0 only sets the icon and leaves the
     * text and progress views as they were, and any other value changes nothing.
     */
    private void bindFileState(FileViewHolder holder, int position) {
        ToggleFileInfo file = files.get(position);
        int fileState =  file.getFileState();
        if (fileState == 0) {//等待
            holder.stateIcon.setImageResource(R.mipmap.state_normal);
        } else if (fileState == 1) {//成功
            holder.stateText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        } else if (fileState == 2) {//上传中
            holder.progressBar.setProgress(file.getProgressPercent());
            holder.progressText.setText(file.getProgressPercent()+"%");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.GONE);
        } else if (fileState == 3) {//失败
            holder.stateText.setText(R.string.infoUploadFailed);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        } else if (fileState == 5) {//暂停
            holder.stateText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }else if (fileState == 4) {//下载中
            holder.progressBar.setProgress(file.getProgressPercent());
            holder.progressText.setText(file.getProgressPercent()+"%");
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.stateText.setVisibility(View.GONE);
        }else if (fileState == 6) {//下载失败
            holder.stateText.setText(R.string.infoDownloadFailed);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

    }


}
