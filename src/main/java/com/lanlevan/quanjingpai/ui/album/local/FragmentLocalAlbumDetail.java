/*
 * Shows a list of local media files passed in through the fragment arguments and lets the user
 * check files, then upload, delete or share them, or open one in the player. Selection lives in
 * two places that must agree: each ToggleFileInfo's checked flag, and the counters chosenCount and
 * canChooseCount. selectFile, deselectFile and the clear menu move those counters, and
 * updateSelectionBar reads chosenCount to show or hide the bottom bar and the clear menu.
 * initViews registers the fragment with the shared uploader and registers a refresh receiver, and
 * onDestroy removes both. When a network or login check sends the user to system settings or a
 * login screen, onActivityResult retries the upload or share on return, keyed by request code.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.dtshare.core.AppInstallChecker;
import com.lanlevan.dtshare.core.DTShareCallback;
import com.lanlevan.quanjingpai.application.share.core.DTShareResult;
import com.lanlevan.dtshare.core.ShareContent;
import com.lanlevan.dtshare.core.SharePlatform;
import com.lanlevan.dtshare.core.SystemShare;
import com.lanlevan.module.app.online.OnlineConfigure;
import com.lanlevan.module.dialog.DTTipDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.module.widget.DTMenuItem;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.common.NetUtil;
import com.lanlevan.quanjingpai.common.PlaySourceHolder;
import com.lanlevan.quanjingpai.ui.album.AbstractAlbumFragment;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.lanlevan.quanjingpai.ui.player.DialogPlayerMenuMore;
import com.lanlevan.quanjingpai.ui.share.ShareMenuListener;
import com.lanlevan.uploader.BaseUploader;
import com.lanlevan.uploader.UploadListener;
import com.lanlevan.uploader.UploadManagerProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles four kinds of callbacks: clicks on the bottom-bar buttons, results of system shares,
 * actions from the share dialog's menu, and progress of uploads it queued.
 */
public class FragmentLocalAlbumDetail extends AbstractAlbumFragment implements View.OnClickListener, DTShareCallback, ShareMenuListener, UploadListener {
    /**
     * Backing list for the adapter. Item callbacks index into it by adapter position, so it must
     * keep the same order as the adapter's rows. deleteSelected and the receiver therefore change
     * this list and the adapter together.
     */
    private ArrayList<ToggleFileInfo> files = new ArrayList<>();//数据列表

    /**
     * Request codes for startActivityForResult and router navigation. onActivityResult switches on
     * them to decide which action to retry when the user comes back.
     */
    private final int requestWifiSettings = 1000;//跳转wifi设置页面
    private final int requestMobileSettings = 1001;//跳转移动网络设置页面
    private static final int requestLogin = 100;//跳转登录

    /**
     * Codes used only by the share flow: the share editor, a login started from sharing, and wifi
     * settings opened before sharing.
     */
    private static final int requestShare = 2003;      //跳转编辑分享页面
    private static final int requestShareLogin = 2004; //从编辑分享跳转登录
    private static final int requestShareWifi = 2005;  //分享前跳转wifi设置页面

    private static final String TAG = FragmentLocalAlbumDetail.class.getSimpleName();
    private DialogPlayerMenuMore moreMenuDialog;
    /**
     * The last source built by the share button. It is kept so onActivityResult can reopen the
     * share editor with it after a login or settings detour.
     */
    private PlaySourceInfo sharePlaySource;
    private Context context;

    /**
     * Null until getAdapter creates it. The many refreshItem calls below rely on getAdapter having
     * already run.
     */
    LocalAlbumAdapter adapter;

    public FragmentLocalAlbumDetail() {
        super();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The uploader is the provider's shared instance. Registering here is paired with
        // removeListener in onDestroy.
        uploader = UploadManagerProvider.getInstance().getUploader();
        uploader.addListener(this);
        // Replaces whatever the bottom bar held with the upload, delete and share buttons. All
        // three are routed to onClick.
        View layout = View.inflate(getContext(), R.layout.layout_navigation_local, null);
        layout.findViewById(R.id.iv_upload).setOnClickListener(this);
        layout.findViewById(R.id.iv_delete).setOnClickListener(this);
        layout.findViewById(R.id.iv_share).setOnClickListener(this);
        getBottomNavigationBar().removeAllViews();
        getBottomNavigationBar().addView(layout);

        setRefreshEnabled(false);
        setLoadMoreEnabled(false);

        refreshLayout.setBackgroundColor(Color.parseColor("#eeeeee"));

        // A missing or empty list falls through to the else branch, which installs an empty list,
        // so later loops never see null.
        files = getArguments().getParcelableArrayList(extraWillShowData);

        if (files != null && !files.isEmpty()) {
            // The page title comes from the first file's parent folder name, e.g.
            // /sdcard/DCIM/Trip/a.jpg gives "Trip". A path containing the fixed transcode segment
            // gets a fixed string resource instead. If the first file no longer exists, the title
            // is left as it was.
            File image = new File(files.get(0).getFilePath());
            if (image.exists()) {
                String title = image.getParentFile().getName();
                if (image.getAbsolutePath().contains("/detu/DETU Twin 360A/transcode")) {
                    setActivityTitle(R.string.pageCameraAlbum);
                } else {
                    setActivityTitle(title);
                }
            }
        } else {
            files = new ArrayList<>();
        }

        // 最多可选择个数
        maxNum = getArguments().getInt("extra_max_num", 0);
        // 最多还能选个数
        canChooseCount = getArguments().getInt(extraMaxCanChoose, 0);

        // 已选的个数
        if (maxNum >= canChooseCount) {
            // Already-chosen count is the cap minus what is still allowed, e.g. a cap of 9 with 6
            // left gives 3. When more is allowed than the cap, chosenCount keeps its previous
            // value.
            chosenCount = maxNum - canChooseCount;
        }

        // The clear label gets 7dp of horizontal and 3dp of vertical padding, converted to pixels
        // for this device.
        int paddingHor = (int) DTUtils.dipToPx(getContext(), 7);
        int paddingVer = (int) DTUtils.dipToPx(getContext(), 3);
        getActivityRightMenuItem().getLabelView().setPadding(paddingHor, paddingVer, paddingHor, paddingVer);

        //最多可选择个数
        maxNum = getArguments().getInt("extra_max_num", 0);
        //最多还能选个数
        canChooseCount = getArguments().getInt(extraMaxCanChoose, 0);
        //已选的个数
        if (maxNum >= canChooseCount) {
            chosenCount = maxNum - canChooseCount;
        }
        // Defaults to true when the argument is absent. It gates toggling in onStateClick and is
        // handed to setSelectable.
        showChosen = getArguments().getBoolean("extra_is_show_choosed", true);
        // The clear menu starts hidden. updateSelectionBar shows it once at least one file is
        // chosen.
        getActivityRightMenuItem().setVisibility(View.GONE);//这里开始不把清除菜单显示出来

        DTMenuItem menuItem = getActivityRightMenuItem().setText(R.string.pageClear);
        ViewGroup.LayoutParams batchLayoutParams = menuItem.getLayoutParams();
        // Wrap-content width lets the menu item size itself to the clear label text.
        batchLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuItem.setLayoutParams(batchLayoutParams);

        setSelectable(showChosen);
        addFiles(files);
        // Files the uploader already holds with task state 1 or 2 are marked state 1. Such rows
        // cannot be toggled by onStateClick, which only acts on state 0. The match uses the task
        // list's contains and indexOf, so it depends on how equality is defined for these file
        // objects.
        List<FileInfo> taskList = UploadManagerProvider.getInstance().getUploader().getTaskList();
        for (ToggleFileInfo file : files) {
            if (taskList != null) {
                if (taskList.contains(file)) {
                    if (taskList.get(taskList.indexOf(file)).getFileState() == 1
                            || taskList.get(taskList.indexOf(file)).getFileState() == 2) {
                        file.setFileState(1);
                        adapter.refreshItem(file);
                    }
                }
            }
        }

        // Registered only when an activity is attached. onDestroy unregisters under the same
        // condition.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.BROAD_ACTION_MINE_REFRESH));
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, intentFilter);
        }
        refreshLayout.setEnableOverScroll(false);
    }

    /**
     * Undoes the registrations made in initViews. updateSelectionBar(false) also zeroes
     * chosenCount and hides the bottom bar and clear menu.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        uploader.removeListener(this);
        updateSelectionBar(false);
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * Creates the adapter once and returns the same instance afterwards. The fragment is passed
     * into its constructor.
     */
    @Override
    public AlbumAdapter getAdapter() {
        if (adapter == null) {
            adapter = new LocalAlbumAdapter(getContext(), this);
        }
        return adapter;
    }

    private BaseUploader uploader;

    /**
     * Hands the file to the shared uploader. Completion comes back through onUploadCompleted,
     * which resets the row to state 0.
     */
    public void uploadFile(FileInfo file) {
        uploader.startUpload(file, -1, false);
    }

    LocalFileListener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host implements LocalFileListener. Otherwise it stays
        // null, and onBackPressed checks for that.
        if (context instanceof LocalFileListener) callback = (LocalFileListener) context;
    }

    boolean showChosen;  // 是否可选择
    /**
     * chosenCount counts checked files, canChooseCount is the remaining allowance, and maxNum is
     * the cap read from the arguments.
     */
    int chosenCount, canChooseCount, maxNum;

    /**
     * Argument keys. The list must be put as a parcelable ArrayList of ToggleFileInfo under
     * extraWillShowData.
     */
    public static final String extraWillShowData = "extra_will_show_data";
    public static final String extraMaxCanChoose = "extra_max_can_choose";


    /**
     * 取消选择，已选数量-1
     *
     * @param file
     */
    public void deselectFile(ToggleFileInfo file) {
        // Compares by file path rather than object identity, since the caller's object may be a
        // different instance. Only the first match is unchecked, moving one unit from chosenCount
        // back to canChooseCount. A file not in the list changes no counts.
        boolean doSelect = false;
        if (files != null && file != null) {
            for (int i = 0; i < files.size(); i++) {
                ToggleFileInfo freshItemData = files.get(i);
                if (freshItemData != null && freshItemData.getFilePath().equals(file.getFilePath())) {
                    files.get(i).setChecked(false);
                    adapter.refreshItem(freshItemData);
                    canChooseCount++;
                    chosenCount--;
                    break;
                }
            }
        }
        // The bar stays up while anything is still chosen. For example, going from 2 chosen to 1
        // keeps it and reveals the share button; going from 1 to 0 hides it.
        if (chosenCount > 0) {
            doSelect = true;
        } else {
            doSelect = false;
        }
        updateSelectionBar(doSelect);
    }

    /**
     * 选择文件，已选数量+1
     *
     * @param file
     */
    public void selectFile(ToggleFileInfo file) {
        // Unlike deselectFile the loop does not stop at the first hit. Each entry whose path
        // matches is checked and adds one to chosenCount and removes one from canChooseCount.
        boolean doSelect = false;//不显示菜单
        if (files != null && file != null) {
            for (int i = 0; i < files.size(); i++) {
                ToggleFileInfo freshItemData = files.get(i);
                if (freshItemData != null && freshItemData.getFilePath().equals(file.getFilePath())) {
                    files.get(i).setChecked(true);
                    adapter.refreshItem(freshItemData);
                    canChooseCount--;
                    chosenCount++;
                }
            }
        }

        if (chosenCount > 0) {
            doSelect = true;
        } else {
            doSelect = false;
        }
        updateSelectionBar(doSelect);
    }

    public void updateSelectionBar(boolean doSelect) {
        // The share container is visible only when exactly one file is chosen, because the share
        // button builds its dialog from a checked file.
        if (chosenCount == 1) {
            findViewById(R.id.parent_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.parent_share).setVisibility(View.GONE);
        }
        if (doSelect) {
            toggleNavigationBarVisible(true, true);
            //这里显示菜单
            getActivityRightMenuItem().setVisibility(View.VISIBLE);
        } else {
            // Every call with false zeroes chosenCount, whatever the checked flags say. That
            // includes the calls made after uploading, clearing and deleting.
            chosenCount = 0;
            //这里不显示底部导航栏
            toggleNavigationBarVisible(false, true);
            //这里隐藏菜单
            getActivityRightMenuItem().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecyclerViewRefresh() {

    }

    @Override
    public void onRecyclerViewLoadMore() {

    }

    /**
     * Task-list changes, errors and state changes are not tracked here. A row's state changes only
     * when an upload starts here or completes, so a file whose upload errors keeps state 1 and
     * cannot be toggled.
     */
    @Override
    public void onTaskListChanged() {
    }

    @Override
    public void onUploadError(FileInfo fileInfo, int errorType, String errorMsg) {

    }

    /**
     * Matches by path and stops at the first hit. Setting state 0 makes the row selectable again
     * through onStateClick.
     */
    @Override
    public void onUploadCompleted(FileInfo fileInfo) {
        for (ToggleFileInfo f : files) {
            if (f.getFilePath().equals(fileInfo.getFilePath())) {
                f.setFileState(0);
                adapter.refreshItem(f);
                break;
            }
        }
    }

    @Override
    public void onStateChanged(FileInfo fileInfo) {

    }

    /**
     * Set when an item opens the player and cleared in onResume. Taps arriving in between are
     * ignored, so one burst of taps opens the player only once.
     */
    private boolean itemClickBusy = false;

    /**
     * 每个局部播放的数据对象
     */
    private ArrayList<PlaySourceInfo> mobilePlaySources;
    /**
     * Rebuilt from scratch by every buildPlaySources call.
     */
    private ArrayList<PlaySourceInfo> playSources;

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder vh) {
        if (itemClickBusy) {
            return;
        }
        // Built before the busy flag is set. The list mirrors files in order, so position refers
        // to the same file in both.
        mobilePlaySources = buildPlaySources();
        LogUtil.i("jpj", "infos" + files);

        LogUtil.i(TAG, "onItemClickListener :" + files.get(position).getFileName());
        itemClickBusy = true;
        PlaySourceInfo playSourceInfo = new PlaySourceInfo();
        PlayerData data = new PlayerData(files.get(position));
        playSourceInfo.setPlayerData(data);
        playSourceInfo.setSource(PlayerData.DataSource.Local);
        int panMode = data.getPicMode();
        // The title is read back after setPlayerData, so it is whatever PlayerData supplies. The
        // last extension is stripped: "pano_01.jpg" becomes "pano_01", "a.b.mp4" becomes "a.b",
        // and a name without a dot is kept as is.
        String thumbUrl = playSourceInfo.getTitle();
        LogUtil.i("jpj", "playSourceInfo_mobile" + mobilePlaySources);

        playSourceInfo.setTitle(!TextUtils.isEmpty(thumbUrl) && thumbUrl.contains(".") ? thumbUrl.substring(0, thumbUrl.lastIndexOf(".")) : thumbUrl);
        if (playSourceInfo.getPicMode() == Picmode.Pic) {
            playSourceInfo.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr("file://" + data.getFilePath(), data.getDevice(), playSourceInfo.getPicMode()));
        } else {
            playSourceInfo.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr(data.getFilePath(), data.getDevice(), playSourceInfo.getPicMode()));
        }
        PlaySourceHolder.setPlaySources(mobilePlaySources);
        // 停止所有正在执行的图片加载异步任务
        stopImageLoader();
        // Route paths and extra keys are plain strings shared with the player screen, so both
        // sides must use the same values.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/player/play").withParcelable("data", playSourceInfo)
                .withBoolean("extra_data", false)
                .navigation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this page re-enables item clicks.
        itemClickBusy = false;
    }

    private void stopImageLoader() {
        ImageLoader.getInstance().stop();
    }

    /**
     * Produces one source per file in list order, with the same title stripping and XML rules as
     * onItemClick. It also replaces the playSources field.
     */
    private ArrayList<PlaySourceInfo> buildPlaySources() {
        playSources = new ArrayList<>();
        PlaySourceInfo playSourceInfo;
        for (int i = 0; i < files.size(); i++) {
            playSourceInfo = new PlaySourceInfo();
            PlayerData data = new PlayerData(files.get(i));
            playSourceInfo.setPlayerData(data);
            playSourceInfo.setSource(PlayerData.DataSource.Local);
            int panMode = data.getPicMode();
            String thumbUrl = playSourceInfo.getTitle();
            LogUtil.i("jpj", "playSourceInfo" + playSourceInfo);
            if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.contains(".")) {
                thumbUrl = thumbUrl.substring(0, thumbUrl.lastIndexOf("."));
            }
            playSourceInfo.setTitle(thumbUrl);
            if (playSourceInfo.getPicMode() == Picmode.Pic) {
                playSourceInfo.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr("file://" + data.getFilePath(), data.getDevice(), playSourceInfo.getPicMode()));
            } else {
                playSourceInfo.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr(data.getFilePath(), data.getDevice(), playSourceInfo.getPicMode()));
            }
            playSources.add(playSourceInfo);
        }

        return playSources;
    }

    @Override
    public void onStateClick(int position, RecyclerView.ViewHolder vh) {

        // Only files in state 0 can be toggled, and only when selection is enabled. Rows marked as
        // uploading ignore the tap.
        ToggleFileInfo file = files.get(position);
        // 本地文件 状态调整
        if (file.getFileState() == 0 && showChosen) {
            if (file.isChecked()) {// 选中的去除选择
                deselectFile(file);
            } else {
                selectFile(file);
            }
        }
    }


    @Override
    protected boolean onRightMenuItemClicked(DTMenuItem item) {
        // Unchecks only checked files in state 0, adjusting both counters for each. Checked files
        // in other states keep their mark, but chosenCount is zeroed by updateSelectionBar anyway.
        for (ToggleFileInfo file : files) {
            if (file.isChecked()) {
                if (file.getFileState() == 0) {
                    file.setChecked(false);
                    canChooseCount++;
                    chosenCount--;
                    adapter.refreshItem(file);
                }
            }
        }
        updateSelectionBar(false);
        return true;
    }

    /**
     * Reset to true before each upload pass and cleared when any checked file was not yet uploaded
     * according to the provider. The "already uploaded" toast therefore appears when every checked
     * file had been uploaded before, or when no checked file was in state 0.
     */
    private boolean allUploaded = true;

    /**
     * Three paths. When NetUtil.isOtherWifiOrMobile is false, a dialog offers wifi settings. When
     * NetUtil.isMobile is true, a dialog asks for confirmation before uploading. Otherwise the
     * checked files upload at once.
     */
    public void uploadSelected() {
        if (!NetUtil.isOtherWifiOrMobile()) {
            final DTTipDialog tip = new DTTipDialog(getContext());
            tip.updataMessage(R.string.infoUploadWifiTip);
            tip.setNegativeText(R.string.dialogSetting);
            tip.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.dismiss();
                    // On return, onActivityResult retries the upload if
                    // NetUtil.isOtherWifiOrMobile is then true.
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestWifiSettings);
                }
            });
            tip.setPositiveText(R.string.dialogCancel);
            tip.setOnPositiveClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    tip.dismiss();
                }
            });
            tip.show();
        } else if (NetUtil.isMobile()) {
            final DTTipDialog tip = new DTTipDialog(getContext());
            tip.updataMessage(R.string.infoUploadMobileTip);
            tip.setNegativeText(R.string.dialogOK);
            tip.setOnNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tip.dismiss();
                    // Confirming here runs the same pass as the direct branch below.
                    allUploaded = true;
                    for (ToggleFileInfo file : files) {
                        if (file.isChecked()) {
                            if (file.getFileState() == 0) {
                                if (!UploadManagerProvider.getInstance().isUploaded(file)) {
                                    LogUtil.i(TAG, "没有上传:" + file.getFileName());
                                    allUploaded = false;
                                }
                                // The row is unchecked and set to state 1 before the upload
                                // starts, so it drops out of selection and cannot be toggled while
                                // it is queued.
                                file.setChecked(false);
                                file.setFileState(1);
                                adapter.refreshItem(file);
                                uploadFile(file);
                            }
                        }
                    }
                    if (allUploaded) {
                        toast(R.string.file_has_upload);
                    }
                    updateSelectionBar(false);
                }
            });
            tip.setPositiveText(R.string.dialogSetting);
            tip.setOnPositiveClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    tip.dismiss();
                    // Opens wifi settings under requestMobileSettings. onActivityResult retries
                    // the upload only if the device is then no longer on mobile data.
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestMobileSettings);
                }
            });
            tip.show();
        } else {
            allUploaded = true;
            for (ToggleFileInfo file : files) {
                if (file.isChecked()) {
                    if (file.getFileState() == 0) {
                        if (!UploadManagerProvider.getInstance().isUploaded(file)) {
                            LogUtil.i(TAG, "没有上传:" + file.getFileName());
                            allUploaded = false;
                        }
                        file.setChecked(false);
                        file.setFileState(1);
                        adapter.refreshItem(file);
                        uploadFile(file);
                    }
                }
            }
            if (allUploaded) {
                toast(R.string.file_has_upload);
            }
            updateSelectionBar(false);
        }
    }

    /**
     * The first pass counts the deletable files (checked and in state 0) into pendingCount. The
     * second pass deletes each one and bumps processedCount; when the two counts meet, it hides
     * the progress and resets the bar.
     */
    public void deleteSelected() {
        showProgress();
        for (ToggleFileInfo file : files) {
            if (file.isChecked()) {
                if (file.getFileState() == 0) {
                    ++pendingCount;
                }
            }
        }
        // Removals are collected and applied after the loop, because removing from files inside
        // its own for-each loop would throw ConcurrentModificationException.
        ArrayList<ToggleFileInfo> removed = new ArrayList<>();
        for (final ToggleFileInfo file : files) {
            if (file.isChecked()) {
                if (file.getFileState() == 0) {
                    deleteFile(file);
                    processedCount++;
                    // onUploadCompleted finds the entry with the same path, sets its state back to 0 and
                    // refreshes that item before it leaves the list.
                    onUploadCompleted(file);
                    removed.add(file);
                    if (processedCount == pendingCount) {
                        // Hiding the progress is posted to the main looper rather than called
                        // directly.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        });
                        updateSelectionBar(false);
                        chosenCount = 0;
                    }
                }
            }
        }
        // Each file leaves both this list and the adapter, keeping positions aligned for later
        // item callbacks.
        for (ToggleFileInfo file : removed) {
            files.remove(file);
            removeFile(file);
        }
    }

    private int pendingCount = 0, processedCount = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Hides any progress still showing from a delete or share when the page is paused.
        hideProgress();
    }

    /**
     * Removes the file from disk, from the system media records and from LocalMediaManager. It
     * then cancels the upload task if the provider reports a positive id for the file.
     */
    public void deleteFile(ToggleFileInfo file) {
        LogUtil.i(TAG, "delete file path :" + file.getFilePath());
        FileUtil.deleteFile(file.getFilePath());
        FileUtil.deleteFileFromSystem(file.getFilePath());
        LocalMediaManager.get().deleteFile(file);
        long uploadId = UploadManagerProvider.getInstance().getUploadId(file);
        LogUtil.i(TAG, "upload id :" + uploadId);
        if (uploadId > 0) {
            UploadManagerProvider.getInstance().getUploader().cancelTask(uploadId);
        }
    }

    /**
     * 读取视频总时长
     *
     * @param path 视频地址
     * @return 视频时长(秒)
     */
    public float getVideoDuration(String path) {
        String duration = null;
        float d = 0.f;
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("path must be not null !");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new RuntimeException("path file   not exists !");
        }
        // 提取视频相关信息（例如：持续时间，码率，标题等）
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(file.getAbsolutePath());
            duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 时长(毫秒)
            d = TextUtils.isEmpty(duration) ? 0 : Float.valueOf(duration);
        } finally {
            try {
                retr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }

        return d / 1000;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload:
                LogUtil.i(TAG, "上传 !!! ");
                // Uploading requires login. Otherwise the login route starts under requestLogin,
                // and onActivityResult retries the upload if login succeeded.
                if (NetIdentity.isLogin()) {
                    uploadSelected();
                } else {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/detu").navigation(FragmentLocalAlbumDetail.this.getActivity(), requestLogin);
                }
                break;
            case R.id.iv_delete:
                deleteSelected();
                break;
            case R.id.iv_share:
                // Each checked file gets a fresh source built with the same title and XML rules as
                // the player path.
                for (ToggleFileInfo file : files) {
                    if (file.isChecked()) {
                        sharePlaySource = new PlaySourceInfo();
                        PlayerData data = new PlayerData(file);
                        sharePlaySource.setPlayerData(data);
                        sharePlaySource.setSource(PlayerData.DataSource.Local);
                        String thumbUrl = sharePlaySource.getTitle();
                        thumbUrl = !TextUtils.isEmpty(thumbUrl) && thumbUrl.contains(".") ? thumbUrl.substring(0, thumbUrl.lastIndexOf(".")) : thumbUrl;
                        sharePlaySource.setTitle(thumbUrl);
                        if (sharePlaySource.getPicMode() == Picmode.Pic) {
                            sharePlaySource.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr("file://" + data.getFilePath(), data.getDevice(), sharePlaySource.getPicMode()));
                        } else {
                            sharePlaySource.setXmlContent(OnlineConfigure.getInstance().getPanoPlayerXmlStr(data.getFilePath(), data.getDevice(), sharePlaySource.getPicMode()));
                        }

                        float duration = 0.f;
                        if (sharePlaySource.getPicMode() == Picmode.Video) {
                            // Measured from the file itself. An empty or missing path makes
                            // getVideoDuration throw out of this click handler.
                            duration = getVideoDuration(sharePlaySource.getFilePath());
                        }
                        // Videos of 31 seconds or more whose name lacks "AAE" go to the video
                        // editor, and the loop moves on to the next checked file. For example, a
                        // 30.5s video reaches the dialog while a 31s one goes to the editor.
                        if (sharePlaySource.getPicMode() == Picmode.Video && duration >= 31 && !sharePlaySource.getFileName().contains("AAE")) {
                            //跳转视频剪辑
                            sharePlaySource.setDuration(duration);
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/album/video_edit")
                                    .withParcelable("data", sharePlaySource)
                                    .withBoolean("extra_data", false)
                                    .navigation();
                            continue;
                        }
                        // The first file that is not sent to the editor opens the share dialog,
                        // and the break ends the loop, so at most one dialog opens per click.
                        moreMenuDialog = new DialogPlayerMenuMore(getContext(), sharePlaySource, this, DialogPlayerMenuMore.MenuMoreMode.Normal);
                        moreMenuDialog.setCancelable(true); moreMenuDialog.setCanceledOnTouchOutside(true);
                        // The dialog is given the list entry's own duration value, not the
                        // measured one.
                        moreMenuDialog.setVideoTime(file.getDuration());
                        moreMenuDialog.show();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case retries the action that was interrupted, but only if the condition that
        // blocked it now holds.
        switch (requestCode) {
            case requestLogin:
                if (NetIdentity.isLogin()) {
                    uploadSelected();
                }
                break;
            case requestWifiSettings:
                if (NetUtil.isOtherWifiOrMobile()) {
                    uploadSelected();
                }
                break;
            case requestMobileSettings:
                if (NetUtil.isOtherWifiOrMobile() && !NetUtil.isMobile()) {
                    uploadSelected();
                }
                break;
            case requestShare:
                if (resultCode != Activity.RESULT_OK) LogUtil.e(TAG, "分享取消");
                break;
            case requestShareLogin:
                if (resultCode == Activity.RESULT_OK) {
                    // Reuses sharePlaySource and shareMedia, which were stored before the login
                    // detour.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/share/edit")
                            .withParcelable("data", sharePlaySource)
                            .withInt("shareMedia", shareMedia)
                            .withBoolean("isClip", false)
                            .navigation(FragmentLocalAlbumDetail.this.getActivity(), requestShare);
                } else {
                    LogUtil.e(TAG, "登录取消");
                }
                break;
            case requestShareWifi: {
                if (NetUtil.isOtherWifiOrMobile()) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/share/edit")
                            .withParcelable("data", sharePlaySource)
                            .withInt("shareMedia", shareMedia)
                            .withBoolean("isClip", false)
                            .navigation(FragmentLocalAlbumDetail.this.getActivity(), requestShare);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Hides the bottom bar, asks the host to clear its items if it provided a callback, and
        // returns true.
        toggleNavigationBarVisible(false, false);
        if (callback != null) callback.clearItems();
        return true;
    }

    /**
     * Each broadcast file is put at index 0 in both the list and the adapter, so positions stay
     * aligned. The file is read from the extras under the KEY_FILEINFO string.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.BROAD_ACTION_MINE_REFRESH))) {
                Bundle bundle = intent.getExtras();

                FileInfo fileInfo = (FileInfo) bundle.get(getString(R.string.KEY_FILEINFO));


                ToggleFileInfo tfi = new ToggleFileInfo(fileInfo);
                files.add(0, tfi);
                LogUtil.i(TAG, "插入列表头部 :" + tfi.getFileName());
                adapter.insertFile(tfi, 0);
            }
        }
    };

    @Override
    public void onSuccess(ShareContent result) {
        hideProgress();
        LogUtil.i(TAG, "shareFinished ()  :" + result.getShareResult());
        // Only the SUCCESS result shows a toast, though the progress is hidden for any result.
        if (result.getShareResult() == DTShareResult.SUCCESS) {
            toast(R.string.infoShareSuccess);
        }
    }

    @Override
    public void onError(Error error, ShareContent content) {
        LogUtil.i(TAG, "shareFailed ()  :" + error);
        hideProgress();
        // For a missing app, the platform id is mapped to a display name for the message. An id
        // not listed leaves the name empty in the formatted text.
        if (error == Error.UNINSTALL) {
            String pName = "";
            int platformId = content.getPlatformId();
            if (platformId == SharePlatform.PLATFORM_ID_QQ || platformId == SharePlatform.PLATFORM_ID_QZONE) {
                pName = getResources().getString(R.string.share_media_QQ);
            } else if (platformId == SharePlatform.PLATFORM_ID_SINA) {
                pName = getResources().getString(R.string.share_media_sina);
            } else if (platformId == SharePlatform.PLATFORM_ID_WEIXIN || platformId == SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE) {
                pName = getResources().getString(R.string.share_media_weixin);
            } else if (platformId == SharePlatform.PLATFORM_ID_FACEBOOK) {
                pName = getResources().getString(R.string.share_media_facebook);
            } else if (platformId == SharePlatform.PLATFORM_ID_YOUTUBE) {
                pName = getResources().getString(R.string.share_media_youtube);
            }
            String format = String.format(getResources().getString(R.string.infoNotInstalled), pName);
            toast(format);
        } else if (error == Error.CANCEL) {
            toast(R.string.infoShareCancel);
        } else if (error == Error.ERROR_NETWORK_OFFLINE) {
            toast(R.string.error_network);
        } else {
            toast(R.string.infoShareFailed);
        }
    }

    /**
     * 分享菜单更多按钮的点击回调
     */
    @Override
    public void onMenuAction(int menuId, DialogPlayerMenuMore dialog) {
        // The dialog's own source is used, not sharePlaySource, so the action applies to the file
        // the dialog was opened with.
        PlaySourceInfo playSource = dialog.getPlaySource();
        String path = playSource.getFilePath();
        switch (menuId) {
            case ShareMenuListener.ACTION_FACEBOOK: {// Facebook
                // A local source goes straight to the system share for that platform. Other
                // sources go through shareToPlatform, which requires login.
                if (playSource.getSource() == PlayerData.DataSource.Local) {
                    ShareContent content = new ShareContent(SharePlatform.PLATFORM_ID_FACEBOOK, path);
                    SystemShare.shareToFacebook(getActivity(), content, this);
                } else {
                    shareToPlatform(playSource, SharePlatform.PLATFORM_ID_FACEBOOK);
                }
            }
            break;
            case ShareMenuListener.ACTION_TWITTER: {
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_TWITTER);
            }
            break;
            case ShareMenuListener.ACTION_QQ: {// QQ
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_QQ);
            }
            break;
            case ShareMenuListener.ACTION_QZONE: {// 空间
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_QZONE);
            }
            break;
            case ShareMenuListener.ACTION_WEIXIN: { // 微信
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_WEIXIN);
            }
            break;
            case ShareMenuListener.ACTION_WEIXIN_CIRCLE: {// 朋友圈
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_WEIXIN_CIRCLE);
            }
            break;
            case ShareMenuListener.ACTION_SINA: {// 新浪微博
                shareToPlatform(playSource, SharePlatform.PLATFORM_ID_SINA);
            }
            break;
            case ShareMenuListener.ACTION_SYSTEM:
                // System sharing needs a non-empty path that exists on disk; otherwise a "file
                // does not exist" toast is shown.
                if (!TextUtils.isEmpty(path)) {
                    File f = new File(path);
                    if (f.exists()) {
                        ShareContent content = new ShareContent(SharePlatform.PLATFORM_ID_NONE, path);
                        SystemShare.shareViaSystem(getActivity(), content, this);
                    } else {
                        toast(R.string.infoFileNotExist);
                    }
                } else {
                    toast(R.string.infoFileNotExist);
                }

                break;
            case ShareMenuListener.ACTION_YOUTUBE: //Youtube
                ShareContent content = new ShareContent(SharePlatform.PLATFORM_ID_YOUTUBE, path);
                SystemShare.shareToYoutube(getActivity(), content, this);
                break;
        }
        // The dialog is dismissed after every menu id, including ones no case handles.
        dialog.dismiss();
    }

    /**
     * Remembered so the share editor can be reopened for the same platform after a login or wifi
     * detour.
     */
    private int shareMedia = SharePlatform.PLATFORM_ID_NONE;

    /**
     * Checks in order: the target app is installed, the user is logged in, then the network. Each
     * failed check stops or detours the share, and onActivityResult resumes it under
     * requestShareLogin or requestShareWifi.
     */
    public void shareToPlatform(PlaySourceInfo playSource, final int platformId) {
        //检测应用是否安装
        if (!AppInstallChecker.checkPlatformInstalled(getActivity(), platformId)) {
            toast(R.string.infoNotInstalledDefault);
        } else {
            shareMedia = platformId;
            if (NetIdentity.isLogin()) {
                if (NetUtil.isOtherWifiOrMobile()) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/share/edit")
                            .withParcelable("data", playSource)
                            .withInt("shareMedia", shareMedia)
                            .withBoolean("isClip", false)
                            .navigation(FragmentLocalAlbumDetail.this.getActivity(), requestShare);
                } else {
                    final DTTipDialog tip = new DTTipDialog(getContext());
                    tip.updataMessage(R.string.infoShareWifiTip);
                    tip.setNegativeText(R.string.dialogSetting);
                    tip.setOnNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tip.dismiss();
                            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
                                    requestShareWifi);
                        }
                    });
                    tip.setPositiveText(R.string.dialogCancel);
                    tip.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tip.dismiss();
                        }
                    });
                    tip.show();
                }
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/login/detu").navigation(FragmentLocalAlbumDetail.this.getActivity(), requestShareLogin);
            }
        }
    }

    /**
     * Cancellation of a share needs no handling here.
     */
    @Override
    public void onCancel() {

    }
}
