/*
 * Lists the user's cloud files page by page and opens a tapped file in the player. Pull-to-refresh
 * and load-more callbacks go through loadState so only one request runs at a time. requestData
 * fetches PAGE_SIZE items after the lastItemId cursor and adds them to playerList and to the
 * adapter's files in the same order, so list positions match. Both success and failure set
 * loadState back to IDLE. A playing flag ignores further taps until the fragment resumes.
 */
package com.lanlevan.quanjingpai.ui.album.cloud;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.net.core.JsonToDataListener;
import com.lanlevan.module.net.core.NetData;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AbstractAlbumFragment;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;

import java.util.ArrayList;

/**
 * Description    云相册首页
 */

public class CloudAlbumFragment extends AbstractAlbumFragment {
    private static final String TAG = CloudAlbumFragment.class.getSimpleName();

    /**
     * Number of items asked for per request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Paging cursor holding the id of the last loaded item; 0 asks for the first page, and a
     * refresh resets it to 0.
     */
    private long lastItemId = 0;

    /**
     * Must stay in step with the adapter's files, because onItemClick reads
     * playerList.get(position) using the adapter position.
     */
    ArrayList<PlayerData> playerList = new ArrayList<>(); //网络数据集合
    CloudAlbumAdapter albumAdapter;

    private boolean playing = false;

    @Override
    public void initViews() {
        super.initViews();
        refreshLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        setActivityTitle(R.string.pageCloudGallery);
        refresh();
    }

    @Override
    public AlbumAdapter getAdapter() {
        // Created lazily once and reused; selection is turned off because cloud items are only
        // opened, not picked.
        if (albumAdapter == null) {
            albumAdapter = new CloudAlbumAdapter(getContext(), this);
            albumAdapter.setSelectable(false);
        }
        return albumAdapter;
    }

    public void requestData(final boolean loadMore) {
        // Example: a refresh sends cursor 0; if 20 items come back and the last has id 345, the
        // next load-more sends 345.
        NetIdentity.requestUserDataList(NetIdentity.getUserInfo().getDomainname(), lastItemId, PAGE_SIZE,
                new JsonToDataListener<PlayerData>() {
                    @Override
                    public void onSuccess(int code, String msg, NetData<PlayerData> data) {
                        if (loadMore) {
                            finishLoadmore();
                        } else {
                            // A refresh replaces rather than appends, so both playerList and the
                            // adapter's files are cleared before the new page is added.
                            playerList.clear();
                            clearFiles();
                            finishRefreshing();
                        }
                        int totalCount = data.getData().size();
                        ArrayList<PlayerData> pageData = data.getData();
                        ArrayList<ToggleFileInfo> fileInfos = new ArrayList<>();
                        if (pageData.size() > 0) {
                            // Updated only for a non-empty page, so an empty response keeps the
                            // cursor where it was.
                            lastItemId = pageData.get(totalCount - 1).getId();
                            for (PlayerData playerData : pageData) {
                                playerList.add(playerData);
                                LogUtil.i(TAG, "文件名称 ：" + playerData.getTitle() + "," + playerData.getFilePath() + "," + playerData.getFileName() + "," + playerData.getPicMode());
                                fileInfos.add(new ToggleFileInfo(playerData));
                            }
                        }
                        addFiles(fileInfos);
                        LogUtil.i(TAG, "加载数据..." + loadMore);
                        // Checked after adding the page, so the empty view appears only when
                        // nothing at all is loaded, whether after a refresh or a load-more.
                        if (playerList.isEmpty()) {
                            showEmptyText(R.string.pageCloudIsNull);
                        }
                        loadState = LoadState.IDLE;
                    }

                    @Override
                    public void onFailure(int code, Throwable tr) {
                        super.onFailure(code, tr);
                        toast(R.string.infoNoNetwork);
                        if (loadMore) {
                            finishLoadmore();
                        } else {
                            // The old list stays, so the cursor goes back to its last item.
                            lastItemId = playerList.isEmpty() ? 0 : playerList.get(playerList.size() - 1).getId();
                            finishRefreshing();
                        }
                        loadState = LoadState.IDLE;
                    }
                });
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder item) {
        // Stops a double tap from opening the player twice; the flag is cleared only in onResume.
        if (!playing) {
            playing = true;
            PlaySourceInfo info = new PlaySourceInfo();
            info.setPlayerData(playerList.get(position));
            info.setSource(PlayerData.DataSource.Net);
            ARouter.getInstance().build("/player/play").withParcelable("data", info).withBoolean("extra_data", true).navigation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the player, or any resume, allows the next tap to open a file.
        playing = false;
    }

    enum LoadState {
        REFRESH, LOAD_MORE, IDLE
    }

    private LoadState loadState = LoadState.IDLE;

    @Override
    public void onStateClick(int position, RecyclerView.ViewHolder item) {

    }

    @Override
    public void onRecyclerViewRefresh() {
        // Only an idle fragment starts a refresh. A refresh gesture during a load-more just stops
        // the refresh indicator, and one during a running refresh is left alone until its response
        // arrives.
        if (LoadState.IDLE.equals(loadState)) {
            lastItemId = 0;
            requestData(false);
            loadState = LoadState.REFRESH;
        } else if (!LoadState.REFRESH.equals(loadState)) {
            finishRefreshing();
        }
    }

    @Override
    public void onRecyclerViewLoadMore() {
        // Mirrors onRecyclerViewRefresh: a load-more starts only when idle, keeps the current
        // cursor, and is dismissed if a refresh is running.
        if (LoadState.IDLE.equals(loadState)) {
            requestData(true);
            loadState = LoadState.LOAD_MORE;
        } else if (!LoadState.LOAD_MORE.equals(loadState)) {
            finishLoadmore();
        }
    }
}
