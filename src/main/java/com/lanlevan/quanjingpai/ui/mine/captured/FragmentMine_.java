/*
 * Subclass of FragmentMine that supplies the fragment's view, keeps it so that view lookups work,
 * and binds the widget fields and click handlers once the view exists. onCreate installs this
 * instance's OnViewChangedNotifier and registers the fragment on it. onViewCreated later fires
 * that notifier, which calls onViewChanged to look up the views, wire the connect and upload-task
 * buttons, and finally run setupViews. onDestroyView clears the stored view, so lookups return
 * null between view lifecycles. Builder creates instances that carry arguments.
 */
package com.lanlevan.quanjingpai.ui.mine.captured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentMine_
        extends FragmentMine
        implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView. It is null before creation and after onDestroyView, and
     * findViewById relies on that.
     */
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this instance's notifier, so the registration in
        // registerListener lands on annotationHelper. The previous notifier is restored afterwards
        // so that later registrations do not go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view to search, so lookups yield
        // null instead of failing.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view. Only when it returns null is fragment_me inflated,
        // with attachToRoot false because the fragment manager adds the view to container itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_me, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so any lookup made during teardown returns null.
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only here, after rootView is set, so the findViewById calls in
        // onViewChanged search the new layout.
        this.annotationHelper.notifyViewChanged(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout lacks the id; the click wiring below
        // checks for null before attaching listeners.
        this.noContentLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_no_content));
        this.indicator = ((ViewPagerIndicator) hasViews.findViewById(R.id.indicator));
        this.viewPager = ((DTViewPager) hasViews.findViewById(R.id.vp));
        this.uploadTaskView = ((TextView) hasViews.findViewById(R.id.tv_upload_task));
        this.anchorDownView = hasViews.findViewById(R.id.viewAnchorDown);
        View view = hasViews.findViewById(R.id.bt_connect);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    FragmentMine_.this.onConnectClick();
                }
            });
        }
        if (this.uploadTaskView != null) {
            this.uploadTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    FragmentMine_.this.onUploadTaskClick();
                }
            });
        }
        // Runs last so that it sees every field bound above.
        setupViews();
    }

    public static class Builder
            extends FragmentBuilder<Builder, FragmentMine> {
        @Override
        public FragmentMine build() {
            FragmentMine_ fragment = new FragmentMine_();
            // args holds whatever was put on the builder; setting it here happens before the
            // fragment is ever attached.
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
