package com.lanlevan.quanjingpai.ui.mine.cloud;

import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.Picmode;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBFileListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user's works in the cloud, for the older cloud screen: loaded on request (the
 * first page); listeners hear that they are in and how many of them this phone did not upload,
 * or that loading failed.
 */
public class CloudDataManager {

    /**
     * Told how a load of the works ended.
     */
    public interface CloudDataListener {
        void updateEmptyState(long unDownloadedCount);

        void onCloudDataLoaded();

        void onCloudDataError();
    }

    /**
     * Pages of the screen: every work, videos only, photos only.
     */
    public static final int MODE_ALL = 1;
    public static final int MODE_VIDEO = 2;
    public static final int MODE_PHOTO = 3;

    private static CloudDataManager instance;
    private final List<CloudDataListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlayerData> works = new ArrayList<>();

    public static synchronized CloudDataManager getInstance() {
        if (instance == null) {
            instance = new CloudDataManager();
        }
        return instance;
    }

    public void addListener(CloudDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CloudDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * The loaded works of a page (MODE_*).
     */
    public List<PlayerData> getWorks(int mode) {
        List<PlayerData> list = new ArrayList<>();
        for (PlayerData work : works) {
            boolean photo = Picmode.isPic(work.getPicmode());
            if (mode == MODE_ALL || (mode == MODE_PHOTO) == photo) {
                list.add(work);
            }
        }
        return list;
    }

    public void loadCloudData() {
        MineDetailInfo user = NetIdentity.getUserInfo();
        NetIdentity.requestUserDataList(user == null ? "" : user.getDomainname(), 0, 0, new JsonToDataListener<PlayerData>() {
            @Override
            public void onSuccess(int code, String rawBody, NetData<PlayerData> data) {
                works.clear();
                works.addAll(data.getData());
                DBFileListHelper files = AppHolder.getInstance().getFileListHelper();
                long notHere = 0;
                for (PlayerData work : works) {
                    if (files.findByUploadId(work.getId()) == null) {
                        notHere++;
                    }
                }
                for (CloudDataListener l : listeners) {
                    l.updateEmptyState(notHere);
                    l.onCloudDataLoaded();
                }
            }

            @Override
            public void onFailure(int status, Throwable t) {
                super.onFailure(status, t);
                for (CloudDataListener l : listeners) {
                    l.onCloudDataError();
                }
            }
        });
    }
}
