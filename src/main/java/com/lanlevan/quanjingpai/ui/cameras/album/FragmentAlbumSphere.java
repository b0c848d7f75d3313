/*
 * Album screen for files stored on the Sphere camera. It requests the file list from the SDK,
 * shows thumbnails in the grid, opens videos or images in the matching player, deletes items on
 * the camera, and queues checked items for download. initAlbumViews registers a refresh broadcast
 * receiver and a DownloadManager listener, and onDestroy removes both, so these calls must stay
 * paired. Download progress arrives through onImportStateChanged and onImportListChanged and is
 * shown in downloadInfoView.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lanlevan.quanjingpai.CameraFile;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.quanjingpai.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadListener;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTaskDialog;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.hardware.camera.Sphere800Camera;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.ViewById;

@org.androidannotations.annotations.EFragment(R.layout.fragment_camera_album)
public class FragmentAlbumSphere extends FragmentCameraAlbum<FragmentAlbumSphere.SphereFileItem> implements DownloadListener {


    /**
     * Extra key under which the CameraFile is passed to both player activities.
     */
    public static final String DATA_KEY = "data";

    @ViewById(R.id.camera_view)
    View cameraView;

    /**
     * Handles refresh broadcasts. It is registered on the activity in initAlbumViews and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    @Override
    protected void initAlbumViews() {

        setCameraView(cameraView);

        getActivity().registerReceiver(refreshReceiver, new IntentFilter(getString(R.string.BROAD_ACTION_SPALBUM_REFRESH)));
        DownloadManager.getInstance().addListener(this);

        // First load: shows the loading state, then the list arrives through FileListCallback.
        refreshFileList();
    }

    @Override
    protected void onBindItem(TabPos tabPos, long index, SphereFileItem item, CameraGridView.CameraGridViewHolder viewHolder) {
        // Shows the placeholder until the camera thumbnail loads, then center-crops it with a
        // fade.
        com.bumptech.glide.Glide.with(context).load(item.getThumbUrl()).placeholder(R.drawable.thumb_temp).centerCrop().crossFade().into(viewHolder.thumbView);
        // INVISIBLE rather than GONE keeps the flag's layout space in every cell.
        viewHolder.videoFlagView.setVisibility(item.getMediaType() == CameraGridView.MediaType.VIDEO ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected void onItemClick(TabPos tabPos, CameraGridView<SphereFileItem> cameraGridView, View v, int index, SphereFileItem item) {


        // Checks for video first. A name that matches neither test shows an error toast and opens
        // nothing.
        if (MediaUtils.isVideoByName(item.getFile().getName())) {

            ActivityVideoPlayer_.builder(this).
                    extra(DATA_KEY, item.getFile()).
                    extra("source", 0).
                    extra("camera", camera.getType()).start();

        } else if (MediaUtils.isImage(item.getFile().getName())) {

            ActivityPanoPlayer_.builder(this).
                    extra(DATA_KEY, item.getFile()).
                    extra("source", 0).
                    extra("camera", camera.getType()).start();

        } else {
            showToast(R.string.error_file_type);
        }
    }


    @Override
    protected void deleteItems(List<SphereFileItem> deletedFiles) {

        // Sends each camera delete request and removes the item from the grid at once, without
        // waiting for the DeleteFileCallback result.
        for (SphereFileItem file : deletedFiles) {
            deleteFile(file);
            removeItem(file);
        }
    }


    /**
     * Replaced on each right action; DownloadConfirmListener reads it to dismiss the dialog.
     */
    DTTaskDialog taskDialog;

    @Override
    public void onActionRightClicked() {
        super.onActionRightClicked();
        final int checkedCount = currentGridView.getCheckedCount();
        // With nothing checked, no dialog is shown.
        if (checkedCount > 0) {
            final List<DBImportHelper.DataImport> imports = new ArrayList<>();
            int downloaded = 0;
            int loading = 0;
            List<SphereFileItem> checkedItems = currentGridView.getCheckedItems();
            for (SphereFileItem file : checkedItems) {
                String cameraIP = NetControl.getInstance().getCameraIp();
                // The camera IP is read again for each item and stored with the device index and
                // the file.
                DBImportHelper.DataImport imp = new DBImportHelper.DataImport(Sphere800Camera.get().getDeviceIndex(), cameraIP, -2, file.getFile());
                // Items already downloaded are marked state 2 and counted but kept out of imports,
                // so confirming queues only the rest. For example, 5 checked with 2 present gives
                // the dialog 5 and 2, and imports holds 3.
                if (DownloadManager.getInstance().isDownloaded(imp)) {
                    imp.setImportState(2);
                    downloaded++;
                } else {
                    loading++;
                    imports.add(imp);
                }

            }
            taskDialog = new DTTaskDialog(getActivity());
            taskDialog.setButtonClickListener(new DownloadConfirmListener(this, imports));
            taskDialog.upDataText(checkedCount, downloaded, DTTaskDialog.TYPE_TASK.APP);
            taskDialog.show();
        }
    }


    @Override
    public void onImportStateChanged(DBImportHelper.DataImport imp) {

        // Callbacks can arrive after the fragment is detached, when getResources and getActivity
        // are unusable, so they are skipped.
        if (!isAdded()) return;

        // State 0 shows the file name and percentage, 1 hides the text and broadcasts a refresh,
        // and -1 shows a failure text. Any other state changes nothing.
        if (imp.getImportState() == 0) {
            downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + imp.getFile().getName() + "\b" + imp.getProgress() + " %");
            downloadInfoView.setVisibility(View.VISIBLE);
        } else if (imp.getImportState() == 1) {
            getActivity().sendBroadcast(new Intent(getResources().getString(R.string.BROAD_ACTION_MINE_REFRESH)));
            downloadInfoView.setVisibility(View.GONE);
        } else if (imp.getImportState() == -1) {
            downloadInfoView.setText(getResources().getString(R.string.downLoading) + "  " + imp.getFile().getName() + "\b" + getString(R.string.failure));
            downloadInfoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImportListChanged(List<DBImportHelper.DataImport> imports) {
        //全部下载完成
        if ((imports != null) && (imports.isEmpty())) {
            showToast(R.string.downLoadSuccess);
            downloadInfoView.setVisibility(View.GONE);
        }
    }


    public void deleteFile(SphereFileItem item) {

        // Deletes by the camera-side path; the result goes to DeleteFileCallback.
        SpSdk.getInstance().delFile(item.getPathInCamera(), new DeleteFileCallback(this));

    }

    public void refreshFileList() {
        showLoading();
        SpSdk.getInstance().getSPCameraFileList(new FileListCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in initAlbumViews.
        getActivity().unregisterReceiver(refreshReceiver);
        DownloadManager.getInstance().removeListener(this);
    }


    /**
     * Grid item wrapping a CameraFile. The thumbnail URL and camera path are copied when the item
     * is constructed.
     */
    public static class SphereFileItem extends AlbumItem {

        String thumbUrl;
        String pathInCamera;
        CameraFile file;

        public SphereFileItem(CameraFile file) {
            setCreateTimeCode(file.getCreateTimeCode());
            // Any name not recognized as an image is typed as video, unlike onItemClick, which
            // tests for both.
            setMediaType(MediaUtils.isImage(file.getName()) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO);
            thumbUrl = file.getThumbUrl();
            pathInCamera = file.getPathInCamera();
            this.file = file;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getPathInCamera() {
            return pathInCamera;
        }

        public CameraFile getFile() {
            return file;
        }
    }

}
