/*
 * Shows the PlayerData list passed in the intent as a three-column grid, titled with the parent
 * directory name of the first item's path. Tapping an item opens the video player when
 * VideoFileUtil.isVideo accepts its path and the panorama player otherwise, both tagged with the
 * mobile-resource source. The tapped position is stored so that removeSelectedItem can later drop
 * that entry.
 */
package com.lanlevan.quanjingpai.ui.mine.mobileResource.detail;

import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.libs.VideoFileUtil;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.browser.ActivityPanoPlayer_;
import com.lanlevan.quanjingpai.ui.browser.ActivityVideoPlayer_;
import com.lanlevan.quanjingpai.ui.mine.mobileResource.bean.PlayerData;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @desc：文件夹下的内容列表页
 */
@EActivity(
        R.layout.activity_playerdetail
)
public class ActivityPlayerDetail extends ActivityBase {

    /**
     * Key of the parcelable list extra that initViews reads.
     */
    public static String EXTRA_DATA = "data";

    @ViewById(
            R.id.mRecyclerView
    )
    RecyclerView recyclerView;

    private PlayerAdapter adapter;
    private ArrayList<PlayerData> playerDataList;
    /**
     * Stays -1 until the first tap sets it in onItemClick.
     */
    private int selectedPosition=-1;

    @Override
    protected void initViews() {
        playerDataList = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        // With no data the activity finishes and returns at once, so get(0) below always has an
        // item.
        if (playerDataList==null || playerDataList.isEmpty()) {
            ActivityPlayerDetail.this.finish();
            return;
        }

        File dir = new File(playerDataList.get(0).path);
        if (dir!=null) {
            // For example, a first path of /sdcard/pano/a.jpg gives the title pano.
            setTitleText(dir.getParentFile().getName());
        }

        adapter = new PlayerAdapter(this, playerDataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false));
        // The decoration gets the same column count of 3 as the layout manager above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.player_detile_divider), true));
        adapter.setOnItemClickListener(new PlayerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View aView, int position) {

                PlayerData data = playerDataList.get(position);
                if (VideoFileUtil.isVideo(data.path)) {
                    ActivityVideoPlayer_.intent(getContext()).extra("data", (Parcelable) playerDataList.get(position)).extra("source",ActivityPanoPlayer.SOURCE_MOBILE_RESOURCE).start();
                } else {
                    ActivityPanoPlayer_.intent(getContext()).extra("data", (Parcelable) playerDataList.get(position)).extra("source",ActivityPanoPlayer.SOURCE_MOBILE_RESOURCE).start();
                }
                // Set after the player starts, so removeSelectedItem knows which entry to remove.
                selectedPosition = position;
            }

            @Override
            public void onItemLongClick(View aView, int position) {

            }
        });

    }

    /**
     * Removes the last tapped entry and redraws the whole grid; it needs a prior tap, since
     * selectedPosition starts at -1.
     */
    public void removeSelectedItem() {
        playerDataList.remove(selectedPosition);
        adapter.notifyDataSetChanged();
    }


}
