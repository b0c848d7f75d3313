/*
 * Subclass of FragmentAlbumSphere that binds its views and moves list callbacks onto the right
 * threads. It keeps the inflated root, so findViewById works between onCreateView and
 * onDestroyView and returns null outside that span. After onViewCreated it looks up the album
 * views, attaches the download-info click handler and calls afterAlbumViews. List results are
 * posted to the main looper, while loadFileListInBackground runs on BackgroundExecutor.
 */
package com.lanlevan.quanjingpai.ui.cameras.album;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.widget.Indicator.ViewPagerIndicator;
import com.lanlevan.quanjingpai.ui.widget.viewpager.DTViewPager;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class FragmentAlbumSphere_ extends FragmentAlbumSphere implements HasViews,
        OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById depends on it.
     */
    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration in initInjection attach to this instance's notifier; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @Override
    public View findViewById(int viewId) {
        return ((rootView == null) ? null : rootView.findViewById(viewId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = ((View) super.onCreateView(inflater, container, savedInstanceState));
        // If the superclass returns no view, the layout is inflated without attaching it to the
        // container, since the fragment manager adds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_camera_album, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups during teardown return null instead of stale views.
        this.rootView = null;
        super.onDestroyView();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so the lookups in onViewChanged resolve.
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    public static FragmentAlbumSphere_.FragmentAlbumSphereBuilder builder() {
        return new FragmentAlbumSphere_.FragmentAlbumSphereBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.emptyContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_empty_container));
        this.viewPager = ((DTViewPager) hasViews.findViewById(R.id.vp));
        this.downloadInfoView = ((TextView) hasViews.findViewById(R.id.tv_downLoadInfo));
        this.indicator = ((ViewPagerIndicator) hasViews.findViewById(R.id.indicator));
        this.cameraView = hasViews.findViewById(R.id.camera_view);
        {
            TextView textView = this.downloadInfoView;
            // Attaches the click listener only if the layout contains the text view.
            if (textView != null) {
                textView.setOnClickListener(new DownloadInfoClickListener(this));
            }
        }
        // Runs after every field is bound.
        this.afterAlbumViews();
    }

    @Override
    public void onFileListLoaded(List<SphereFileItem> sphereFileItems) {
        // Posting moves the list update onto the main thread even when the SDK calls back from a
        // worker thread. Tasks run in the order they are posted.
        handler.post(new FileListLoadedTask(this, sphereFileItems));
    }

    @Override
    public void onFileListChanged(List<SphereFileItem> sphereFileItems) {
        handler.post(new FileListChangedTask(this, sphereFileItems));
    }

    @Override
    public void onFileListRemoved(List<SphereFileItem> sphereFileItems) {
        handler.post(new FileListRemovedTask(this, sphereFileItems));
    }

    @Override
    public void loadFileListInBackground(List<SphereFileItem> sphereFileItems) {
        // Hands the list to a task on the background executor, off the main thread.
        BackgroundExecutor.execute(new FileListBackgroundTask(this, "", 0, "", sphereFileItems));
    }

    public static class FragmentAlbumSphereBuilder extends FragmentBuilder<FragmentAlbumSphereBuilder, FragmentAlbumSphere> {
        public FragmentAlbumSphere build() {
            // Creates the subclass so view injection applies, then attaches the arguments
            // collected by the builder.
            FragmentAlbumSphere fragmentAlbumSphere = new FragmentAlbumSphere_();
            fragmentAlbumSphere.setArguments(args);
            return fragmentAlbumSphere;
        }
    }
}
