/*
 * Lists the media files stored on a connected camera as a selectable grid and lets the user play,
 * download and delete them. The launching intent's fromType picks the load path: 0 opens the
 * camera connection and session, waits for the firmware-version message in CameraEventHandler,
 * then requests calibration, playback mode and the file list; 1 switches to playback and requests
 * the file list at once. Either way listConsumer turns the camera's items into playerDataList and
 * the parallel fileInfoList shown by the adapter. Checking files drives the bottom bar and right
 * menu through checkedCount and setSelectionMode, and the delete and broadcast paths remove from
 * both lists together. On finish, fromType 1 reports the first thumbnail URL or RESULT_EMPTY to
 * the calling activity.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.CameraInfo;
import com.lanlevan.dispatch.dispatcher.DispatchCallback;
import com.lanlevan.dispatch.dispatcher.DispatcherError;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.CameraNotificationListener;
import com.lanlevan.dispatch.dispatcher.NotificationType;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.dispatcher.entity.DeviceInfo;
import com.lanlevan.dispatch.dispatcher.entity.DispatchResult;
import com.lanlevan.dispatch.libs.DTLog;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.downloadconvertmetadata.Manager;
import com.lanlevan.downloadconvertmetadata.OutputConfig;
import com.lanlevan.downloadconvertmetadata.ProgressListener;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.common.PlaySourceHolder;
import com.lanlevan.quanjingpai.ui.album.AbstractAlbumFragment;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.lanlevan.quanjingpai.ui.capture.CaptureSessionState;
import com.lanlevan.quanjingpai.ui.fwupgrade.UpgradeChecker;
import com.lanlevan.quanjingpai.ui.share.ProgressDialog;
import com.lanlevan.remux.DeviceId;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FragmentCameraDataList extends AbstractAlbumFragment implements View.OnClickListener, CameraNotificationListener {

    private static final String TAG = FragmentCameraDataList.class.getSimpleName();
    /**
     * Result code that finish sets on the activity when fromType is 1 and no file is listed,
     * including the case where an empty camera list turned fromType 0 into 1.
     */
    public static final int RESULT_EMPTY = 1000;
    /**
     * Name of the string extra in the refresh-album broadcast that carries the title of a file to
     * remove from this list.
     */
    public static String deleteItemKey = "delete_item";

    /**
     * Created lazily by getAdapter; the rest of the fragment uses the field directly to redraw
     * single items.
     */
    CameraAlbumAdapter dataAdapter;
    /**
     * Kept index-aligned with fileInfoList: listConsumer builds both one-to-one, and both removal
     * paths read the index from fileInfoList before removing from either. onItemClick relies on
     * this by reading playerDataList at the adapter position.
     */
    ArrayList<PlayerData> playerDataList = new ArrayList<>();

    /**
     * Receives the camera's mode and firmware-version messages; it is registered with the
     * dispatcher only after a fromType 0 connection succeeds and removed in onDestroy.
     */
    private CameraEventHandler eventHandler;

    /**
     * Read from the launching intent's "data" extra in initViews; listConsumer changes 0 into 1
     * when the camera has no files, which changes what finish reports.
     */
    private int fromType;    //0表示默认打开拍照界面，可以与相机连接败   1 表示单纯获取相机媒体资源，不可以与相机连接
    private ArrayList<ToggleFileInfo> fileInfoList;

    private ImageView downloadView;
    /**
     * Set by the first tap in onItemClick and cleared in onResume, so repeated taps before the
     * player opens start only one navigation.
     */
    private boolean clickLocked = false;
    /**
     * Rebuilt from playerDataList by buildPlaySourceList and handed to PlaySourceHolder for the
     * player.
     */
    private ArrayList<PlaySourceInfo> playSourceList;
    private ImageView uploadView;
    private ImageView deleteView;
    /**
     * Each downloadFile call creates a new dialog here, and that download's progress callbacks
     * read this field.
     */
    private ProgressDialog downloadDialog;

    /**
     * checkedCount counts checked files and uncheckedCount moves by the opposite amount in
     * checkFile and uncheckFile; the clear-menu, delete and download paths reset only checkedCount
     * to 0.
     */
    int uncheckedCount = 10;
    int checkedCount = 0;

    private boolean needsRefresh = true;
    /**
     * Extra key and values of the system close-system-dialogs broadcast, used to tell a home-key
     * press from the recent-apps screen.
     */
    private String reasonExtraKey = "reason";
    private String homeKeyReason = "homekey";
    private String recentAppsReason = "recentapps";

    /**
     * Registered in initViews and unregistered in onDestroy; the screen-off and
     * close-system-dialogs actions are registered only when fromType is 0.
     */
    private BroadcastReceiver cameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_REFRESH_ALBUM))) {
                String stringExtra = intent.getStringExtra(deleteItemKey);
                LogUtil.i(TAG, "broadcast delete item name :" + stringExtra + "," + fileInfoList);
                ToggleFileInfo item = null;
                // Matches by title, so only the first file with the broadcast name is removed. No
                // list has arrived yet while fileInfoList is null.
                for (ToggleFileInfo items : fileInfoList != null ? fileInfoList : new ArrayList<ToggleFileInfo>()) {
                    if (items.getTitle().equals(stringExtra)) {
                        item = items;
                        break;
                    }
                }
                // The index must be read from fileInfoList while the item is still in it, which is
                // why playerDataList is trimmed before fileInfoList.
                if (fileInfoList != null && item != null) {
                    removeFile(item);
                    playerDataList.remove(fileInfoList.indexOf(item));
                    fileInfoList.remove(item);
                }

                // Runs even when no title matched, so an already empty list shows the no-more-data
                // text again.
                if (getAdapter().files.size() == 0) {
                    showEmptyText(R.string.pageDataNoMore);
                }

            } else if (intent.getAction().equals(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY))) {
                LogUtil.i(TAG, "BROAD_ACTION_EXIT_ACTIVITY");
                finish();

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Each of the three stop paths checks and sets the shared CaptureSessionState flag
                // inside one block synchronized on this receiver, so whichever of screen-off, home
                // or recent-apps arrives first submits stopSession and the others see the flag
                // already set.
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    DTLog.logInfo("devlog", "锁屏");
                    synchronized (this) {
                        if (!CaptureSessionState.isStopSession()) {
                            CameraDispatcher.getInstance().stopSession().submit();
                            CaptureSessionState.setStopSession(true);
                        }
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (CaptureSessionState.isSupportHomeStopSession()) {
                    // A close-system-dialogs broadcast with any other reason leaves the session
                    // running.
                    String action = intent.getStringExtra(reasonExtraKey);
                    if (homeKeyReason.equals(action)) {
                        DTLog.logInfo("devlog", "home键退到主界面");
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                            }
                        }
                    } else if (recentAppsReason.equals(action)) {
                        DTLog.logInfo("devlog", "程序列表");
                        synchronized (this) {
                            if (!CaptureSessionState.isStopSession()) {
                                CameraDispatcher.getInstance().stopSession().submit();
                                CaptureSessionState.setStopSession(true);
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * deleteTotal is fixed before any delete request is submitted, and both the success and the
     * error callback raise deleteDone, so a batch ends when the two match; deleteFailed remembers
     * any failure in the batch for the final toast.
     */
    private int deleteTotal = 0;
    private int deleteDone = 0;
    private boolean deleteFailed = false;
    /**
     * Set only in the fromType 0 path of loadCameraData, before the connection attempt, and read
     * by onDestroy to decide whether to disconnect.
     */
    private boolean connectionOpened = false;

    @Override
    public void onItemClick(int pos, RecyclerView.ViewHolder holder) {
        LogUtil.i(TAG, "onItemClickListener");
        if (!clickLocked) {
            clickLocked = true;
            PlaySourceInfo data = new PlaySourceInfo();
            data.setSource(PlayerData.DataSource.Camera);
            data.setAddress(playerDataList.get(pos).getAddress());
            data.setPlaybackUrl(playerDataList.get(pos).getPlaybackUrl());
            data.setFilePath(playerDataList.get(pos).getFilePath());
            data.setTitle(playerDataList.get(pos).getTitle());
            if (MediaUtils.isImageByName(playerDataList.get(pos).getFilePath())) {
                data.setPicmode(Picmode.Pic);
                CameraDispatcher dispatcher = CameraDispatcher.getInstance();
                String xml = dispatcher.getSphereScene(playerDataList.get(pos).getPlaybackUrl());
                LogUtil.i(TAG, "播放图片xml:" + xml);
                data.setXmlContent(xml);
            } else if (MediaUtils.isVideoByName(playerDataList.get(pos).getPlaybackUrl())) {
                data.setPicmode(Picmode.Video);
                CameraDispatcher dispatcher = CameraDispatcher.getInstance();
                String xml = dispatcher.getVideoScene(playerDataList.get(pos).getPlaybackUrl());
                LogUtil.i(TAG, "播放视频xml:" + xml);
                data.setXmlContent(xml);
            }

            // The player receives the whole list built by buildPlaySourceList, not only the tapped
            // entry. It is built again from playerDataList, which deletes have shortened since.
            buildPlaySourceList();
            PlaySourceHolder.setPlaySources(playSourceList);

            // Image loading is stopped before the player opens; onDestroy stops it again.
            stopImageLoader();
            // The tapped entry travels as the "data" parcelable, while the full list reaches the
            // player through PlaySourceHolder.
            ARouter.getInstance().build("/player/cameraplay")
                    .withParcelable("data", data)
                    .withBoolean("extra_data", false)
                    .navigation();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables taps after returning from the player.
        clickLocked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStateClick(int pos, RecyclerView.ViewHolder holder) {
        ToggleFileInfo item = getAdapter().files.get(pos);
        if (item.getFileState() == 0) {
            if (item.isChecked()) {
                uncheckFile(item);
            } else {
                checkFile(item);
            }
        }

    }

    /**
     * Finds the first entry in fileInfoList with the same file path, so the passed object need not
     * be the listed one, clears its check and redraws it. Download stays available only with
     * exactly one checked file: unchecking one of three leaves checkedCount at 2 and hides it.
     * Selection mode ends when the count reaches 0.
     */
    public void uncheckFile(ToggleFileInfo file) {
        if (fileInfoList != null && file != null) {
            for (int i = 0; i < fileInfoList.size(); i++) {
                ToggleFileInfo temp = fileInfoList.get(i);
                if (temp != null && temp.getFilePath().equals(file.getFilePath())) {
                    fileInfoList.get(i).checked = false;
                    dataAdapter.refreshItem(temp);
                    uncheckedCount++;
                    checkedCount--;
                    break;
                }
            }
        }

        if (checkedCount == 1) {
            downloadView.setVisibility(View.VISIBLE);
        } else {
            downloadView.setVisibility(View.GONE);
        }
        setSelectionMode(checkedCount > 0);
    }

    /**
     * Mirror of uncheckFile: checking a first file makes checkedCount 1 and shows the download
     * button, checking a second makes it 2 and hides the button, while the bottom bar stays
     * because the count is above 0. If no path matches, the counts stay as they were but the
     * buttons are still updated.
     */
    public void checkFile(ToggleFileInfo file) {
        if (fileInfoList != null && file != null) {
            for (int i = 0; i < fileInfoList.size(); i++) {
                ToggleFileInfo temp = fileInfoList.get(i);
                if (temp != null && temp.getFilePath().equals(file.getFilePath())) {
                    fileInfoList.get(i).checked = true;
                    dataAdapter.refreshItem(temp);
                    uncheckedCount--;
                    checkedCount++;
                    break;
                }
            }
        }
        LogUtil.i(TAG, "checkedCount :" + checkedCount);
        if (checkedCount == 1) {
            downloadView.setVisibility(View.VISIBLE);
        } else {
            downloadView.setVisibility(View.GONE);
        }

        setSelectionMode(checkedCount > 0);
    }

    /**
     * Shows the bottom navigation bar and the right menu item, whose click clears all checks,
     * while val is true and hides both otherwise; nothing changes when checkActivityExists returns
     * false.
     */
    public void setSelectionMode(boolean val) {
        if (checkActivityExists()) {
            if (val) {
                toggleNavigationBarVisible(true, true);
                getActivityRightMenuItem().setVisibility(View.VISIBLE);
            } else {
                toggleNavigationBarVisible(false, true);
                getActivityRightMenuItem().setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initViews() {

        super.initViews();

        final Intent intent = getActivity().getIntent();

        // A missing extra gives 0, the path that opens the camera connection.
        fromType = intent.getIntExtra("data", 0);
        recyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        refreshLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        refreshLayout.setOverScrollBottomShow(false);

        View navigationView = View.inflate(getContext(), R.layout.layout_navigation_camera, null);
        downloadView = navigationView.findViewById(R.id.iv_download);
        uploadView = navigationView.findViewById(R.id.iv_upload);
        deleteView = navigationView.findViewById(R.id.iv_delete);

        downloadView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        getBottomNavigationBar().removeAllViews();
        getBottomNavigationBar().addView(navigationView);
        // Refresh and exit actions are received for both fromType values; screen-off and
        // system-dialog actions only for 0, the path that opened a session.
        IntentFilter intentFilter = new IntentFilter(getString(R.string.BROAD_ACTION_REFRESH_ALBUM));
        intentFilter.addAction(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY));
        if (fromType == 0) {
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//进入系统程序
        }
        getContext().registerReceiver(cameraReceiver, intentFilter);
        // The list is filled only by listConsumer; pull-to-refresh and load-more are turned off.
        setRefreshEnabled(false);
        setLoadMoreEnabled(false);
        // The right menu starts hidden until setSelectionMode shows it, and its width is set to
        // wrap its text.
        this.getActivityRightMenuItem().setVisibility(View.GONE);
        DTMenuItem menuItem = this.getActivityRightMenuItem().setText(R.string.pageClear);
        ViewGroup.LayoutParams menuParams = menuItem.getLayoutParams();
        menuParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuItem.setLayoutParams(menuParams);
        this.setActivityTitle(R.string.pageCameraGallery);
        this.setSelectable(true);
        // Both lists start empty before the request, so nothing from an earlier load is shown.
        playerDataList.clear();
        clearFiles();
        eventHandler = new CameraEventHandler();

        loadCameraData(false);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public AlbumAdapter getAdapter() {
        // Created on the first call and reused afterwards, so every caller gets the same adapter.
        if (dataAdapter == null) {
            dataAdapter = new CameraAlbumAdapter(getContext(), this);
        }

        return dataAdapter;
    }

    @Override
    public void onRecyclerViewRefresh() {

    }

    @Override
    public void onRecyclerViewLoadMore() {

    }

    private void resumeImageLoader() {
        ImageLoader.getInstance().resume();
    }

    private void pauseImageLoader() {
        ImageLoader.getInstance().pause();
    }

    private void stopImageLoader() {
        ImageLoader.getInstance().stop();
    }

    /**
     * Shows progress and starts one of two request chains chosen by fromType; both end in
     * listConsumer and hide the progress in their complete callback. For 0 the chain continues in
     * CameraEventHandler once the firmware version arrives; for 1 no connection is opened here and
     * the mode switch and file-list request go out at once.
     */
    public void loadCameraData(boolean insert) {
        showProgress();

        if (fromType == 0) {

            //从图片或者视频采集模块跳转过来，必须立即打开Socket
            connectionOpened = true;
            CameraDispatcher.getInstance().start(new DispatchCallback() {
                @Override
                public void onSuccess() {
                    // eventHandler and the notification listener are attached before the session
                    // opens, so the reply to the firmware-version request arrives in
                    // CameraEventHandler case 9.
                    CameraDispatcher.getInstance()
                            .addListener(eventHandler)
                            .setNotificationListener(FragmentCameraDataList.this)
                            .openSession()
                            .submit()
                            .requestFirmwareVersion().submit();
                }

                @Override
                public void onError(DispatcherException e) {
                    // Three known errors get their own toast, any other shows its enum name, and
                    // the screen closes in all four cases.
                    if (e != null) {
                        DispatcherError.ErrorEnum errorEnum = e.getEntity().errorCode;
                        if (errorEnum == DispatcherError.ErrorEnum.ANOTHER_CAMERA_CONNECTED) {
                            toast(R.string.infoCameraConnectedByOthers);
                        } else if (errorEnum == DispatcherError.ErrorEnum.SOCKET_CONNECT_FAILED) {
                            toast(R.string.infoCameraUnConnect);
                        } else if (errorEnum == DispatcherError.ErrorEnum.STORAGE_MODE) {
                            toast(R.string.infoUSBMemoryMode);
                        } else {
                            toast(errorEnum.name());
                        }
                        finish();
                    }
                }
            });

        } else if (fromType == 1) {
            // Errors here only toast and the screen stays open, unlike the fromType 0 chain in
            // CameraEventHandler, which finishes on a mode-switch or file-list error.
            CameraDispatcher.getInstance().setNotificationListener(this)
                    .switchMode(CameraInfo.CaptureMode.PLAYBACK)
                    .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException e) {
                            toast("切换PLAYBACK模式失败");
                        }
                    })
                    .submit()
                    .requestFileList()
                    .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException e) {
                            if (e != null) {
                                toast(e.getMessage());
                            }
                        }
                    })
                    .setCompleteCallback(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideProgress();
                        }
                    })
                    .setNextCallback(listConsumer)
                    .submit();
        }
    }

    /**
     * Creates a fresh list with one PlaySourceInfo per playerDataList entry, in the same order, so
     * an index into one matches the other. Each entry asks the dispatcher for its scene XML.
     */
    private void buildPlaySourceList() {
        playSourceList = new ArrayList<>();
        for (int i = 0; i < playerDataList.size(); i++) {
            PlaySourceInfo data = new PlaySourceInfo();
            data.setSource(PlayerData.DataSource.Camera);
            data.setAddress(playerDataList.get(i).getAddress());
            data.setPlaybackUrl(playerDataList.get(i).getPlaybackUrl());
            data.setFilePath(playerDataList.get(i).getFilePath());
            data.setTitle(playerDataList.get(i).getTitle());
            if (MediaUtils.isImageByName(playerDataList.get(i).getFilePath())) {
                data.setPicmode(Picmode.Pic);
                CameraDispatcher dispatcher = CameraDispatcher.getInstance();
                String xml = dispatcher.getSphereScene(playerDataList.get(i).getPlaybackUrl());
                LogUtil.i(TAG, "播放图片xml:" + xml);
                data.setXmlContent(xml);
            } else if (MediaUtils.isVideoByName(playerDataList.get(i).getPlaybackUrl())) {
                data.setPicmode(Picmode.Video);
                CameraDispatcher dispatcher = CameraDispatcher.getInstance();
                String xml = dispatcher.getVideoScene(playerDataList.get(i).getPlaybackUrl());
                LogUtil.i(TAG, "播放视频xml:" + xml);
                data.setXmlContent(xml);
            }

            playSourceList.add(data);
        }
    }

    /**
     * Ignores the DispatchResult and reads the item list from the CameraInfo singleton. An empty
     * or missing list shows the no-more-data text and turns fromType 0 into 1, so finish then
     * reports RESULT_EMPTY. Otherwise the play sources and a new fileInfoList, one entry per
     * PlayerData, are rebuilt and handed to the adapter.
     */
    private Consumer listConsumer = new Consumer<DispatchResult>() {
        @Override
        public void accept(@NonNull DispatchResult dispatchResult) throws Exception {
            List<DeviceInfo> deviceInfoList = CameraInfo.getInstance().getItems();
            playerDataList = toPlayerDataList(deviceInfoList);
            if (playerDataList == null || playerDataList.isEmpty()) {
                showEmptyText(R.string.pageDataNoMore);
                if (fromType == 0) {
                    fromType = 1;
                }
            } else {
                buildPlaySourceList();
                int size = playerDataList.size();

                fileInfoList = new ArrayList<>();

                if (size > 0) {
                    for (PlayerData playerData : playerDataList) {
                        fileInfoList.add(new ToggleFileInfo(playerData));
                    }
                }
                addFiles(fileInfoList);
            }
        }
    };

    /**
     * Returns null, not an empty list, for null or empty input. Each DeviceInfo is read through
     * these getters: fileName gives the name and title, cameraPath the address, fileUrl the file
     * path, playbackUrl the playback URL and thumbUrl the thumbnail URL.
     */
    public ArrayList<PlayerData> toPlayerDataList(List<DeviceInfo> deviceInfos) {
        ArrayList<PlayerData> playerDatas = null;
        if (deviceInfos == null) {
            LogUtil.i(TAG, "getPlayerDataList is null.");
        } else {
            LogUtil.i(TAG, "getPlayerDataList size :" + deviceInfos.size());

            if (deviceInfos.size() > 0) {
                playerDatas = new ArrayList<>();
                for (DeviceInfo item : deviceInfos) {
                    PlayerData playerData = new PlayerData();

                    // Picture mode comes from the file name; a name that is neither image nor
                    // video leaves it unset.
                    if (MediaUtils.isImageByName(item.getFileName())) {
                        playerData.setPicmode(Picmode.Pic);
                    } else if (MediaUtils.isVideoByName(item.getFileName())) {
                        playerData.setPicmode(Picmode.Video);
                    }
                    playerData.setAddress(item.getCameraPath());
                    playerData.setFileName(item.getFileName());
                    playerData.setFilePath(item.getFileUrl());
                    playerData.setPlaybackUrl(item.getPlaybackUrl());
                    playerData.setTitle(item.getFileName());
                    playerData.setThumburl(item.getThumbUrl());
                    LogUtil.i(TAG, "ThumbUrl :" + item.getThumbUrl());
                    playerDatas.add(playerData);
                }
            }
        }

        return playerDatas;
    }

    @Override
    protected boolean onRightMenuItemClicked(DTMenuItem item) {

        for (ToggleFileInfo info : fileInfoList) {
            if (info.getFileState() == 0) {
                if (info.isChecked()) {
                    info.setChecked(false);
                    dataAdapter.refreshItem(info);
                }
            }
        }

        checkedCount = 0;
        setSelectionMode(false);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download://下载
                // Starts a download for each checked file in state 0 whose transcoded copy is
                // missing or empty. A file already present with a nonzero length shows a toast and
                // breaks out of the loop, so later checked files are not downloaded in that pass.
                for (ToggleFileInfo file : fileInfoList) {
                    if (file.isChecked() && file.getFileState() == 0) {
                        LogUtil.i(TAG, "下载文件 :" + StoragePaths.getCameraFilePath(CameraDispatcher.getInstance().getCameraDevice(), file.getTitle()));
                        if (StoragePaths.fileExists(StoragePaths.getTranscodeFile(CameraDispatcher.getInstance().getCameraDevice(), file.getTitle()).getAbsolutePath())
                                && StoragePaths.getTranscodeFile(CameraDispatcher.getInstance().getCameraDevice(), file.getTitle()).length() > 0) {
                            toast(R.string.infoLocalExist);
                            break;
                        } else {
                            // Unchecked and marked as downloading before the transfer starts, so
                            // onStateClick ignores it until a listener callback sets state 0
                            // again.
                            file.setChecked(false);
                            // 5: 下载中
                            file.setFileState(5);
                            dataAdapter.refreshItem(file);
                            pauseImageLoader();
                            downloadFile(file);
                        }
                    }
                }
                break;
            case R.id.iv_upload://上传
                toast("上传");
                break;
            case R.id.iv_delete://删除
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.updataMessage(R.string.infoConfirmDelete);
                dialog.setOnNegativeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The counters are reset and the total counted in a first pass before any
                        // request is submitted, so every callback compares deleteDone with the
                        // full batch size.
                        deleteTotal = 0;
                        deleteDone = 0;
                        deleteFailed = false;
                        showProgress();

                        for (ToggleFileInfo file : fileInfoList) {
                            if (file.isChecked() && file.getFileState() == 0) {
                                deleteTotal++;
                            }
                        }

                        for (final ToggleFileInfo info : fileInfoList) {
                            if (info.isChecked() && info.getFileState() == 0) {

                                // Unchecked at once, so a later confirmation does not count or
                                // delete this file again.
                                info.setChecked(false);
                                CameraDispatcher.getInstance()
                                        .deleteFile(info.getAddress())
                                        .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                            @Override
                                            public void onException(DispatcherException e) {
                                                // On error the file stays listed; when the last
                                                // reply of the batch is an error, the batch ends
                                                // here with the failure toast.
                                                dialog.dismiss();
                                                toast(getString(R.string.deleteFailed) + info.getFileName());
                                                deleteFailed = true;
                                                deleteDone++;
                                                if (deleteDone == deleteTotal) {
                                                    LogUtil.i(TAG, "文件删除失败");
                                                    toast(R.string.deleteFailed);
                                                    setSelectionMode(false);
                                                    checkedCount = 0;
                                                    hideProgress();
                                                }
                                            }
                                        })
                                        .setNextCallback(new Consumer<DispatchResult>() {

                                            @Override
                                            public void accept(@NonNull DispatchResult dispatchResult) throws Exception {

                                                // Example with three checked files where the first
                                                // fails: deleteDone goes 1, 2, 3, and on the third
                                                // reply deleteFailed is already true, so the final
                                                // toast reports failure although two files were
                                                // deleted.
                                                deleteDone++;
                                                if (deleteDone == deleteTotal) {
                                                    LogUtil.i(TAG, "文件删除成功");
                                                    toast(deleteFailed ? R.string.deleteFailed : R.string.infoDeleteSuccess);
                                                    setSelectionMode(false);
                                                    checkedCount = 0;
                                                    hideProgress();
                                                }

                                                // Same order as the refresh broadcast: the index is
                                                // taken from fileInfoList before the item leaves it,
                                                // keeping playerDataList aligned.
                                                removeFile(info);
                                                playerDataList.remove(fileInfoList.indexOf(info));
                                                fileInfoList.remove(info);

                                                if (getAdapter().files.size() == 0) {
                                                    showEmptyText(R.string.pageDataNoMore);
                                                }
                                            }
                                        }).submit();
                            }
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Runs a download, convert and add-XMP job from the camera file path into the dispatcher's
     * save directory behind a cancellable progress dialog; images and videos get the same flags
     * and output config. Abort, error and complete each uncheck the file, return it to state 0,
     * leave selection mode and resume the image loading that onClick paused.
     */
    public void downloadFile(final ToggleFileInfo file) {
        final Manager manager = new Manager(getContext());
        manager.setSrcPath(file.getFilePath());
        manager.setBaseDir(CameraDispatcher.getInstance().getSavePath());
        LogUtil.i(TAG, "width :" + file.getWidth() + ",height :" + file.getHeight());
        if (MediaUtils.isImageByName(file.getFilePath())) {
            manager.setFlag(Manager.OperEnum.DOWNLOAD.getFlag() | Manager.OperEnum.CONVERT.getFlag() | Manager.OperEnum.ADDXMP.getFlag());
            manager.setOutputConfig(new OutputConfig(0, 0, DeviceId.TWO_FISHEYE));
        } else {
            manager.setFlag(Manager.OperEnum.DOWNLOAD.getFlag() | Manager.OperEnum.CONVERT.getFlag() | Manager.OperEnum.ADDXMP.getFlag());
            manager.setOutputConfig(new OutputConfig(0, 0, DeviceId.TWO_FISHEYE));
        }

        downloadDialog = new ProgressDialog(getContext());
        downloadDialog.setTitleText(getString(R.string.infoDownloading) + " " + file.getTitle());
        downloadDialog.setCancelListener(new ProgressDialog.CancelListener() {
            @Override
            public void onCancel() {
                // Cancel only asks the manager to stop; resetting the file is left to the listener
                // callbacks.
                manager.stop();
            }
        });
        downloadDialog.show();

        manager.setListener(new ProgressListener() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "onStart");

            }

            @Override
            public void onProgress(int progress) {
                LogUtil.i(TAG, "progress :" + progress);
                // For images the cancel button is disabled when progress reports exactly 90, so
                // the rest of the job cannot be cancelled.
                if (progress == 90 && MediaUtils.isImageByName(file.getFilePath())) {
                    downloadDialog.setCancelButtonEnabled(false);
                }
                downloadDialog.setProgress(progress);
            }

            @Override
            public void onAbort() {
                // The dialog stays open here; in this listener only onComplete dismisses it.
                file.setChecked(false);
                file.setFileState(0);
                dataAdapter.refreshItem(file);
                setSelectionMode(false);
                checkedCount = 0;

                LogUtil.i(TAG, "onStop");
                resumeImageLoader();
            }

            @Override
            public void onError(String msg) {
                LogUtil.i(TAG, "onError" + msg);
                file.setChecked(false);
                file.setFileState(0);
                setSelectionMode(false);
                checkedCount = 0;
                dataAdapter.refreshItem(file);
                // The title change and the image-loader resume are posted to the main looper,
                // while the file reset above runs on the thread that delivers the callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.setTitleResId(R.string.infoDownloadFailed);
                        resumeImageLoader();
                    }
                });
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed before the state reset, and the success toast is posted
                // to the main looper.
                downloadDialog.dismiss();
                file.setChecked(false);
                file.setFileState(0);
                dataAdapter.refreshItem(file);
                setSelectionMode(false);
                checkedCount = 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.infoDownloadSuccess);
                        resumeImageLoader();
                    }
                });
            }
        });

        manager.start();
    }


    /**
     * Bound to the main looper; the download listener posts its dialog and toast work through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in initViews with the no-argument Handler constructor, so it runs on that thread's
     * looper; it receives the dispatcher's messages once addListener registers it.
     */
    private class CameraEventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When the camera reports RECORDING, the screen closes with a toast asking to stop
                // the video first.
                case 1: // 当前拍摄模式
                    CameraInfo.CaptureMode curMode = (CameraInfo.CaptureMode) msg.obj;
                    LogUtil.i(TAG, "curMode :" + curMode);
                    if (curMode == CameraInfo.CaptureMode.RECORDING) {
                        toast(R.string.infoStopVideoFirst);
                        finish();
                    }
                    break;

                case 9: // 固件版本
                    LogUtil.i(TAG, "FirmwareVersion :" + msg.obj);

                    // If UpgradeChecker handles an upgrade, the chain below is skipped and no file
                    // list is requested.
                    if (getActivity() != null) {
                        if (UpgradeChecker.checkAndHandleUpgrade(getActivity())) {
                            return;
                        }
                    }

                    // Calibration, playback mode and file list are requested in that order; a
                    // calibration failure only toasts, while a failure in the mode switch or the
                    // file list closes the screen.
                    CameraDispatcher.getInstance().requestCalibration().setErrorCallback(new RequestBuilder.ExceptionCallback() {
                        @Override
                        public void onException(DispatcherException e) {
                            toast("获取标定失败");
                        }
                    }).submit()
                            .switchMode(CameraInfo.CaptureMode.PLAYBACK)
                            .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException e) {
                                    finish();
                                    toast("切换PLAYBACK模式失败");
                                }
                            }).submit()
                            .requestFileList()
                            .setErrorCallback(new RequestBuilder.ExceptionCallback() {
                                @Override
                                public void onException(DispatcherException e) {
                                    finish();
                                    if (e != null) {
                                        toast(e.getMessage());
                                    }
                                }
                            })
                            .setCompleteCallback(new Action() {
                                @Override
                                public void run() throws Exception {
                                    hideProgress();
                                }
                            })
                            .setNextCallback(listConsumer)
                            .submit();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        stopImageLoader();
        // Only fromType 0 opened the connection in loadCameraData, so only it removes the handler
        // and disconnects, even if an empty file list later changed fromType to 1.
        if (connectionOpened) {
            CameraDispatcher.getInstance().removeListener(eventHandler);
            CameraDispatcher.getInstance().disconnect();
        }


        getContext().unregisterReceiver(cameraReceiver);
        super.onDestroy();
    }


    @Override
    protected boolean onBackPressed() {
        finish();
        return true;
    }

    @Override
    public void finish() {
        LogUtil.i(TAG, "finish");
        if (fromType == 1) {
            if (fileInfoList != null && fileInfoList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("data", fileInfoList.get(0).getThumburl());
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
            } else {
                if (getActivity() != null) {
                    getActivity().setResult(RESULT_EMPTY);
                }
            }
        }
        super.finish();
    }

    @Override
    public void onNotification(NotificationType type, int progress) {

        LogUtil.i(TAG, "onReceive :" + type + "," + getActivity());
        if (type == NotificationType.POWER_OFF) {
            if (getActivity() != null) {
                final DTTipDialog dialog = new DTTipDialog(getContext());
                dialog.updataMessage(R.string.infoShutDown);
                dialog.setCancelable(false);
                dialog.setCenterText(R.string.dialogOK);


                dialog.setOnCenterClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
                        finish();
                    }

                });
                dialog.show();
            }
        } else if (type == NotificationType.USB_MSC_ENTER) {
            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoUSBMemoryMode);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
            }

        } else if (type == NotificationType.HDMI_IN) {

            final DTTipDialog dialog = new DTTipDialog(getContext());
            dialog.updataMessage(R.string.infoHdmiIn);
            dialog.setCenterText(R.string.dialogOK);
            dialog.setOnCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent(getString(R.string.BROAD_ACTION_EXIT_ACTIVITY)));
            }
        }
    }
}
