/*
 * Demo screen whose button builds a fixed sample file record and passes it to the app-wide import
 * helper, with no user input involved. The nested adapter and item types bind grouped string keys
 * to child views inflated from a single grid item layout.
 */
package com.lanlevan.quanjingpai.ui.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.annotation.BindClick;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.widget.ExpandableRecyclerView;
import com.lanlevan.sp.m.entity.SPFile;

import java.util.List;
import java.util.Map;

public class ActivityDemo extends ActivityBase {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // setContentView must run before this lookup; otherwise findViewById returns null for
        // R.id.bt and setting the listener throws.
        findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPFile.File file = new SPFile.File();
                file.setAttr(32);
                file.setFpath("454545");
                file.setName("1");
                file.setSize("48545");
                file.setTime(System.currentTimeMillis() + "");
                file.setTimeCode("fdwfw");
                // Wraps the record with an empty string and 0 as the other DataImport arguments
                // before handing it to the import helper.
                AppHolder.getInstance().getImportHelper().importData(new DBImportHelper.DataImport("",0,file));
            }
        });
    }

    private class DemoAdapter extends ExpandableRecyclerView.ExpandableListAdapter<String, DemoItem> {

        public DemoAdapter(Map<String, List<DemoItem>> mDataSet) {
            super(mDataSet);
        }

        @Override
        protected View getChildView(ViewGroup parent, int groupPosition, int childPosition) {
            // Inflates with a null parent, so the item root's layout parameters are not applied
            // until the view is attached; group and child positions do not change the result.
            return View.inflate(ActivityDemo.this, R.layout.item_default_expland_grid, null);
        }

    }

    /**
     * Carries only the type and expanded flag passed to its base class and adds no fields of its
     * own.
     */
    private class DemoItem extends ExpandableRecyclerView.DataType{

        public DemoItem(ExpandableRecyclerView.Type type, boolean expanded) {
            super(type, expanded);
        }
    }

    @BindClick(R.id.bt)void onBtClick() {}
}
