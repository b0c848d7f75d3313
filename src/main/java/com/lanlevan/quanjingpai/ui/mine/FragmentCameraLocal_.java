/*
 * Subclass of FragmentCameraLocal that adds view binding and thread dispatch. Item-list and
 * UI-update methods such as showMedia and refreshList are posted to a main-looper Handler.
 * loadLocalMedia, deleteMedia and handleItems are queued on BackgroundExecutor instead, so their
 * base logic does not run on the caller's thread. For view binding, onCreate swaps in its
 * notifier, onViewCreated notifies, and onViewChanged looks views up through rootView_ and then
 * calls afterViews.
 */
package com.lanlevan.quanjingpai.ui.mine;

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
import com.lanlevan.quanjingpai.ui.mine.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentCameraLocal_ extends FragmentCameraLocal
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_;
    private View rootView_;

    public FragmentCameraLocal_()
    {
        // The handler is bound to the main looper, so everything posted through it runs on the UI
        // thread, whichever thread calls addItems, showMedia and the others.
        handler_ = new Handler(Looper.getMainLooper());
    }

    // Entry points for the posted runnables and background tasks to reach the superclass implementations
    static void callLoadLocalMedia(FragmentCameraLocal_ fragment)
    {
        fragment.superLoadLocalMedia();
    }

    static void callRefreshList(FragmentCameraLocal_ fragment, List<LocalMediaItem> list, long count)
    {
        fragment.superRefreshList(list, count);
    }

    static void callShowMedia(FragmentCameraLocal_ fragment, List<LocalMediaItem> list)
    {
        fragment.superShowMedia(list);
    }

    static void callDeleteMedia(FragmentCameraLocal_ fragment, List<LocalMediaItem> list)
    {
        fragment.superDeleteMedia(list);
    }

    public static LocalFragmentBuilder builder()
    {
        return new LocalFragmentBuilder();
    }

    private void registerViewListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView has stored a root view and after onDestroyView clears
        // it, so lookups made at those times find nothing.
        if(rootView_ == null)
        {
            return null;
        } else
        {
            return rootView_.findViewById(id);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        emptyContainer = (FrameLayout)hasViews.findViewById(R.id.fl_empty_container);
        downloadInfoView = (TextView)hasViews.findViewById(R.id.tv_downLoadInfo);
        indicator = (ViewPagerIndicator)hasViews.findViewById(R.id.indicator);
        viewPager = (DTViewPager)hasViews.findViewById(R.id.vp);
        // The click listener is attached only when the layout contains tv_downLoadInfo; fields
        // whose ids are missing stay null.
        if(downloadInfoView != null)
        {
            downloadInfoView.setOnClickListener(new com.lanlevan.quanjingpai.ui.mine.FragmentCameraLocal_$1(this));
        }
        afterViews();
    }

    @Override
    public void addItems(List<LocalMediaItem> list)
    {
		// Posting defers the change to a later main-thread pass even when called on the UI thread,
		// so these grid updates are not applied synchronously.
		handler_.post(new AddItemsRunnable(this, list));
	}

    @Override
    public void insertItems(List<LocalMediaItem> list)
    {
		handler_.post(new InsertItemsRunnable(this, list));
	}

    @Override
    public void deleteMedia(List<LocalMediaItem> list)
    {
        // Deletion runs on a background thread; each task created here gets empty strings and zero
        // as its extra arguments.
        BackgroundExecutor.execute(new DeleteMediaTask(this, "", 0, "", list));
	}

    @Override
    public void updateItems(List<LocalMediaItem> list)
    {
		handler_.post(new UpdateItemsRunnable(this, list));
	}

    @Override
    public void handleItems(List<LocalMediaItem> list)
    {
        BackgroundExecutor.execute(new HandleItemsTask(this, "", 0, "", list));
	}

    @Override
    public void loadLocalMedia()
    {
        BackgroundExecutor.execute(new LoadLocalMediaTask(this, "", 0, ""));
	}

    @Override
    public void onCreate(Bundle bundle)
    {
        // Registering while viewChangedNotifier_ is current makes this fragment that notifier's
        // listener; afterwards the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView_ = super.onCreateView(layoutinflater, viewgroup, bundle);
        // If the base class returns no view, fragment_camera_album is inflated without attaching
        // it to the container, because the fragment manager attaches the view that is returned.
        if(rootView_ == null)
        {
            rootView_ = layoutinflater.inflate(R.layout.fragment_camera_album, viewgroup, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView()
    {
        // rootView_ is cleared before the base teardown, so findViewById stops returning views
        // that are being destroyed.
        rootView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifying after super.onViewCreated means rootView_ is already set, so onViewChanged can
        // find the views.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void refreshList(List<LocalMediaItem> list, long count)
    {
		handler_.post(new RefreshListRunnable(this, list, count));
	}

    @Override
    public void showMedia(List<LocalMediaItem> list)
    {
		handler_.post(new ShowMediaRunnable(this, list));
	}


    public static class LocalFragmentBuilder extends FragmentBuilder
    {

        @Override
        public FragmentCameraLocal build()
        {
            FragmentCameraLocal_ fragmentcameralocal_ = new FragmentCameraLocal_();
            // args is set before the fragment is returned, so the arguments are in place when the
            // fragment is created.
            fragmentcameralocal_.setArguments(args);
            return fragmentcameralocal_;
        }
    }

    private void superLoadLocalMedia()
    {
        // Each super helper calls the base FragmentCameraLocal implementation. Calling the public
        // method instead would hit the override here and queue or post the same work again without
        // end.
        super.loadLocalMedia();
    }

    private void superRefreshList(List<LocalMediaItem> list, long count)
    {
        super.refreshList(list, count);
    }

    private void superShowMedia(List<LocalMediaItem> list)
    {
        super.showMedia(list);
    }

    private void superDeleteMedia(List<LocalMediaItem> list)
    {
        super.deleteMedia(list);
    }

}
