/*
 * Album fragment that lists media recorded in the local database and lets the user delete them.
 * initContent sets up the empty view and looks up the DAO and user id. loadLocalMedia then reads
 * every CameraRecord in the background and hands the wrapped items to showMedia, which sets them
 * on the UI thread. Deletion follows the same split: deleteMedia removes files and rows in the
 * background, and refreshList updates the grid, empty view and indicator on the UI thread.
 */
package com.lanlevan.quanjingpai.ui.mine;

import android.view.View;
import android.widget.Button;

import com.bumptech.glide.m;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.UserSession;
import com.lanlevan.quanjingpai.application.db.gene.greendao.CameraRecord;
import com.lanlevan.quanjingpai.application.db.gene.helper.LocalMediaDbHelper;
import com.lanlevan.quanjingpai.application.db.gene.helper.dao.MediaDao;
import com.lanlevan.quanjingpai.libs.FileUtils;
import com.lanlevan.quanjingpai.libs.MediaTypeChecker;
import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.ui.cameras.album.AlbumItem;
import com.lanlevan.quanjingpai.ui.cameras.album.CameraGridView;
import com.lanlevan.quanjingpai.ui.cameras.album.FragmentCameraAlbum;
import com.lanlevan.quanjingpai.ui.connect.NetControl;
import com.lanlevan.quanjingpai.ui.fetch.upload.DTUploadManager;
import com.lanlevan.quanjingpai.ui.widget.dialog.DTTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_camera_album)
public class FragmentCameraLocal extends FragmentCameraAlbum<FragmentCameraLocal.LocalMediaItem> {
    MediaDao mediaDao;

    private DTUploadManager    uploadManager;
    String          userId       = null;

    @Override
    protected void initContent() {
        setSource(Source.LocalAlbum);
        initEmptyView();

        // mediaDao and userId must be set before loadLocalMedia runs, because the load reads the
        // DAO and each LocalMediaItem builds its path from userId.
        mediaDao = LocalMediaDbHelper.getMediaDao();
        uploadManager = DTUploadManager.getInstance();
        userId = NetControl.getInstance()
            .getUserId();

        loadLocalMedia();
    }

    @Background
    void loadLocalMedia() {
        // An empty table gives an empty list, which still goes to showMedia, so the grid is set to
        // no items.
        List<CameraRecord> list = mediaDao.loadAll();

        List<LocalMediaItem> mediaItems = new ArrayList<LocalMediaItem>();
        for (final CameraRecord media : list) {
            mediaItems.add(new LocalMediaItem(media));
        }

        showMedia(mediaItems);
    }

    @UiThread
    void showMedia(List<LocalMediaItem> mediaItems) {
        setItems(mediaItems);
    }

    @Override
    protected void onBindItem(TabPos tabPos, long itemId, LocalMediaItem cameraAlbumItem, CameraGridView.CameraGridViewHolder holder) {
        m.c(context)
            .a("file://" + cameraAlbumItem.getPath())
            .g(R.drawable.thumb_temp)
            .d()
            .g()
            .a(holder.thumbImage);
        // Non-video items use INVISIBLE rather than GONE, so the icon keeps its layout space.
        holder.videoIcon.setVisibility(cameraAlbumItem.getMediaType() == CameraGridView.MediaType.VIDEO ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onItemClick(TabPos tabPos, CameraGridView<LocalMediaItem> cameraGridView, View view, int i, LocalMediaItem cameraAlbumItem) {

    }

    @Override
    protected void onDeleteItems(List<LocalMediaItem> checkedItems) {
        deleteMedia(checkedItems);
    }

    @Background
    void deleteMedia(List<LocalMediaItem> checkedItems) {
        // Ids are gathered first so that all rows are removed in one deleteByIds call after the
        // loop. Each item's file is deleted at the path getFilePath builds from userId and the
        // record's file name.
        List<Long> ids = new ArrayList<Long>();

        for (LocalMediaItem checkedItem : checkedItems) {
            CameraRecord media = checkedItem.getMedia();
            if (media != null) {
                ids.add(media.getId());
            }
            FileUtils.delete(FileUtils.getFilePath(userId, FileUtils.getFileName(media.getPath())));
        }
        mediaDao.deleteByIds(ids);
        // count is read after the deletion, so the UI gets the number of rows left; deleting all 3
        // of 3 records passes 0.
        refreshList(checkedItems, mediaDao.count());
    }

    @UiThread
    void refreshList(List<LocalMediaItem> deleted, long totalCount) {
        removeItems(deleted);

        // A total of 0 shows the empty view and sets the indicator to GONE. Any positive total
        // hides the empty view and shows the indicator.
        showEmptyView(totalCount == 0);
        indicator.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }


    public class LocalMediaItem extends AlbumItem {
        CameraRecord media;
        String       path;

        public LocalMediaItem(CameraRecord m) {
            // The item id comes from getMediaId, while deleteMedia deletes rows by getId, so the
            // grid id and the row id can differ.
            long id = m.getMediaId();
            setId(id);

            // Any path that isPicture rejects is treated as VIDEO.
            CameraGridView.MediaType mediaType = MediaTypeChecker.isPicture(m.getPath()) ? CameraGridView.MediaType.PIC : CameraGridView.MediaType.VIDEO;
            setMediaType(mediaType);

            // Only the file name of the stored path is kept. path points at the preview file under
            // the current userId, and this preview path is what onBindItem displays.
            path = FileUtils.getPreviewPath(userId, FileUtils.getFileName(m.getPath()));
            media = m;
        }

        public String getPath() { return path; }

        public CameraRecord getMedia() { return media; }
    }

    void initEmptyView() {
        View layout_empty = View.inflate(getActivity(), R.layout.layout_mine_album_empty, null);

        Button bt_connect = (Button) ViewUtil.findViewById(layout_empty, R.id.bt_connect);
        Button bt_buy = (Button) ViewUtil.findViewById(layout_empty, R.id.bt_buy);

        FragmentCameraLocal$1 listener = new FragmentCameraLocal$1(this);

        bt_connect.setOnClickListener(listener);
        bt_buy.setOnClickListener(listener);

        setEmptyView(layout_empty);
    }

    @Override
    public void onActionRightClicked() {
        // With no logged-in user, a tip dialog is shown: its positive button opens the login
        // screen and its negative button only closes it.
        if (UserSession.getUser() == null) {
            final DTTipDialog tipDialog = new DTTipDialog(getActivity());
            tipDialog.setTitle(R.string.tip);
            tipDialog.updataMessage(R.string.mine_nologin);
            tipDialog.setOnPositiveClickListener(new FragmentCameraLocal$2(this, tipDialog));
            tipDialog.setOnNegativeClickListener(new FragmentCameraLocal$3(this, tipDialog));
            tipDialog.show();
        } else {
            for (LocalMediaItem checkedItem : gridView.getCheckedItems()) {
            }
        }
    }
}
