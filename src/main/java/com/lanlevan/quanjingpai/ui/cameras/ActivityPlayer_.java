/*
 * Wires the annotated ActivityPlayer. It copies the preview URL extra from the intent into
 * previewUrl, binds surfaceView once the layout is set, and offers a builder that creates launch
 * intents. While super.onCreate runs, this instance's notifier is installed as the current one, so
 * the listener registered during injection attaches here. Each setContentView overload then
 * notifies it, which calls onViewChanged to bind glView and run afterViews. Extras are read again
 * whenever setIntent is called.
 */
package com.lanlevan.quanjingpai.ui.cameras;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.panoplayer.DTPanoPlayerSurfaceView;
import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;

public final class ActivityPlayer_ extends ActivityPlayer implements HasViews,
        OnViewChangedListener {

    /**
     * Per-instance notifier. It receives the registration made in initInjection and fires
     * onViewChanged after each setContentView overload.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so registerOnViewChangedListener inside initInjection
        // lands on it. The previous notifier is restored after super.onCreate, so injection for
        // other components is unaffected.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // Extras are injected before super.onCreate, so previewUrl is already set when the base
        // class setup runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // Inflating the layout goes through the override below, which notifies the listener and
        // binds surfaceView.
        setContentView(R.layout.activity_player);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the view tree exists, so the findViewById call in onViewChanged can
        // find glView.
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * The fragment overloads below make startForResult deliver the result to that fragment instead
     * of to the activity.
     */
    public static ActivityPlayer_.ActivityPlayerBuilder builder(Context context) {
        return new ActivityPlayer_.ActivityPlayerBuilder(context);
    }

    public static ActivityPlayer_.ActivityPlayerBuilder builder(android.app.Fragment fragment) {
        return new ActivityPlayer_.ActivityPlayerBuilder(fragment);
    }

    public static ActivityPlayer_.ActivityPlayerBuilder builder(android.support.v4.app.Fragment fragment) {
        return new ActivityPlayer_.ActivityPlayerBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route Back to onBackPressed, so a non-repeated
        // Back press calls it here. The event still goes on to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        this.onBackPressed();
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Rebinds the field on every notification. If glView is missing from the layout, the field
        // becomes null.
        this.surfaceView = (DTPanoPlayerSurfaceView) hasViews.findViewById(R.id.glView);
        // Runs after surfaceView is bound, so setup code that uses it sees the view.
        afterViews();

    }

    /**
     * Same string as PREVIEW_URL and as the literal used in injectExtras and previewUrl().
     */
    public final static String PREVIEW_URL2 = "preview_url";

    private void injectExtras() {
        android.content.Intent intent = getIntent();
        android.os.Bundle extras = intent.getExtras();
        // A missing bundle or key leaves previewUrl unchanged, so it is null on a first launch
        // without the extra.
        if (extras != null && extras.containsKey("preview_url")) {
            this.previewUrl = extras.getString("preview_url");
        }
    }

    @Override
    public void setIntent(android.content.Intent newIntent) {
        // Replacing the intent reruns injection, so previewUrl follows the newest intent. A new
        // intent without the key keeps the old value.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Builds intents that target ActivityPlayer_, the subclass that performs the injection.
     */
    public static class ActivityPlayerBuilder extends ActivityIntentBuilder<ActivityPlayer_.ActivityPlayerBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;
        public ActivityPlayerBuilder(Context context) {
            super(context, ActivityPlayer_.class);
        }

        public ActivityPlayerBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayer_.class);
            this.fragment = fragment;
        }

        public ActivityPlayerBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActivityPlayer_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the target in this order: support fragment, then framework fragment, then the
            // context. For example, a builder made from a support fragment returns the result to
            // that fragment's onActivityResult.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    // The overload that takes an options bundle exists only from Jelly Bean, so
                    // lastOptions is dropped on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an Activity cannot receive a result, so it falls back
                    // to startActivity and requestCode is ignored.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        public ActivityPlayerBuilder previewUrl(String previewUrl) {
            // Stores the URL under the key that injectExtras reads.
            return super.extra("preview_url", previewUrl);
        }
    }

}
