package com.lanlevan.quanjingpai.ui.mine.cloud;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the older cloud screen: the titles of the loaded works of its MODE argument
 * ({@link CloudDataManager}); the screen's cloud view stands in for an empty page.
 */
@EFragment(R.layout.fragment_cloud_item)
public class FragmentCloudItem extends Fragment {

    @ViewById(R.id.lv_cloud)
    ListView listView;
    private ViewPagerIndicator indicator;
    private View cloudView;

    public void attachViews(ViewPagerIndicator indicator, View cloudView) {
        this.indicator = indicator;
        this.cloudView = cloudView;
    }

    void afterViews() {
        listView.setEmptyView(cloudView);
        reload();
    }

    /**
     * Shows the works again as loaded now.
     */
    public void reload() {
        if (listView == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (PlayerData work : CloudDataManager.getInstance().getWorks(getArguments().getInt("MODE", CloudDataManager.MODE_ALL))) {
            titles.add(work.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    /**
     * Whether the page used the back key itself; the pages have nothing to close, so never.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
