/*
 * Empty-state page for the album list. Tapping the root, the image or the text asks the attached
 * host to reload, when the host implements Reloadable. The message can be set before or after the
 * view exists: setEmptyText stores the resource and applies it at once if the text view is there,
 * and initViews applies the stored value later.
 */
package com.lanlevan.quanjingpai.ui.album;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.module.libs.ViewUtil;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.ProgressFragment;
import com.lanlevan.quanjingpai.ui.album.local.Reloadable;

public class FragmentListEmpty extends  ProgressFragment implements View.OnClickListener {

    private Reloadable listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  Reloadable){
            this.listener = (Reloadable) context;
        }
    }

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root is not attached here; the base
        // fragment places the returned view.
        View v = inflater.inflate(R.layout.fragment_loacal_empty, null);
        ViewUtil.findViewById(v, R.id.Root).setOnClickListener(this);
        ViewUtil.findViewById(v, R.id.iv).setOnClickListener(this);
        emptyTextView = ViewUtil.findViewById(v, R.id.tv_empty);
        emptyTextView.setOnClickListener(this);
        return v;
    }

    private int emptyTextRes;
    private TextView emptyTextView;

    @Override
    public void initViews() {
        if (emptyTextView != null) {
            // A resource id of 0 means none was set, and the layout's own text stays.
            if (emptyTextRes != 0) {
                emptyTextView.setText(emptyTextRes);
            }
        }
    }

    public void setEmptyText(@StringRes int textId) {
        // Stored even before the view exists so initViews can apply it after inflation.
        this.emptyTextRes = textId;
        if (emptyTextView != null) {
            if (emptyTextRes != 0) {
                emptyTextView.setText(emptyTextRes);
            }
        }
    }


    @Override
    public void onClick(View v) {
        //点击重新加载
        if ((v.getId() == R.id.Root || v.getId() == R.id.iv || v.getId() == R.id.tv_empty) && listener != null) {

            listener.refresh();
        }
    }
}
