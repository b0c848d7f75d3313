/*
 * Wires ActivityDownload to its layout: onCreate registers this activity with its own notifier,
 * sets activity_download after the base onCreate, and every setContentView overload then fires the
 * notifier so onViewChanged rebinds listView and emptyView and calls afterViews. intent returns a
 * builder that starts this subclass.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * AndroidAnnotations subclass of {@link ActivityDownload}: sets its layout, binds its views, and
 * builds intents for it.
 */
public final class ActivityDownload_ extends ActivityDownload implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around registration and super.onCreate, so this
        // activity's listener lands on onViewChangedNotifier_ and the previous notifier is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the base class's onCreate runs before any view exists.
        setContentView(R.layout.activity_download);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields stay null if the layout lacks these ids.
        listView = (ListView) hasViews.findViewById(R.id.lv_download);
        emptyView = hasViews.findViewById(R.id.tv_empty);
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ActivityDownload_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // From an Activity the request code and options are kept; any other context starts the
            // activity with the options but drops the request code, so no result comes back.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
