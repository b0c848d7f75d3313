/*
 * Activity for the user's captured media. When its views are initialised it sets the page title
 * and places a new FragmentMine_ into the mine_container view.
 */
package com.lanlevan.quanjingpai.ui.mine;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.mine.captured.FragmentMine_;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_mine)
public class ActivityMine extends ActivityBase{

    public static final int REQUEST_CODE = 1001;

	@Override
	protected void initViews() {
        setTitle(R.string.page_mine_takePhoto);
		replaceFragment(new FragmentMine_(), R.id.mine_container);
	}
}
