/*
 * Full-screen menu without title bar or navigation that offers two text entries: tapping one
 * starts the airkiss activity, tapping the other starts the scanner activity. The generated
 * ActivityExtra_ subclass binds the views and routes their clicks to these handlers.
 */
package com.lanlevan.quanjingpai.ui.airkiss;

import android.content.Intent;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.scanner.ActivityScanner_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(value = R.layout.activity_extra)
public class ActivityExtra extends ActivityBase {

    /**
     * Stays null until ActivityExtra_.onViewChanged looks it up once the layout has been set.
     */
    @ViewById(value = R.id.tv_live)
    TextView liveText;

    @ViewById(value = R.id.tv_scan_code)
    TextView scanCodeText;

    @Override
    protected void initViews() {
        setNavigationVisible(false);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Click(value = R.id.tv_live)
    void openAirkiss(){
        startActivity(new Intent(getContext(), ActivityAirkiss_.class));
    }

    @Click(value = R.id.tv_scan_code)
    void openScanner(){
        startActivity(new Intent(getContext(), ActivityScanner_.class));
    }
}
