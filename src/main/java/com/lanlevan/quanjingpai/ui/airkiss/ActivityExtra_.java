/*
 * Generated subclass of ActivityExtra that binds its views and clicks, and builds intents to start
 * it. During onCreate a private notifier is swapped in, so restoreState registers this activity as
 * its listener. After the layout is set, each setContentView override fires onViewChanged, which
 * looks up both TextViews, attaches click listeners and runs afterViews. IntentBuilder remembers a
 * support fragment, a platform fragment or a plain context, and startForResult launches from
 * whichever one is present.
 */
package com.lanlevan.quanjingpai.ui.airkiss;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevan.quanjingpai.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityExtra_
  extends ActivityExtra
  implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in viewHelper before restoreState makes the registration land on it; the
		// previous notifier is put back afterwards, so other instances are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
		restoreState(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout triggers notifyViewChanged, so views are looked up only once they
		// exist.
		setContentView(R.layout.activity_extra);
	}

	private void restoreState(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewHelper.notifyViewChanged(this);
	}

	public static IntentBuilder intentBuilder(Context context) {
		return new IntentBuilder(context);
	}

	public static IntentBuilder intentBuilder(android.app.Fragment fragment) {
		return new IntentBuilder(fragment);
	}

	public static IntentBuilder intentBuilder(android.support.v4.app.Fragment fragment) {
		return new IntentBuilder(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Below SDK level 5, a non-repeated press of key code 4 (back) is sent to onBackPressed by
		// hand before normal key handling runs.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == 4
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews view) {
		this.scanCodeText = ((TextView) view.findViewById(R.id.tv_scan_code));
		this.liveText = ((TextView) view.findViewById(R.id.tv_live));
		// findViewById returns null when the layout lacks the id, so a listener is attached only
		// to a view that was found.
		if (this.liveText != null) {
			this.liveText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openAirkiss();
				}
			});
		}
		if (this.scanCodeText != null) {
			this.scanCodeText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					openScanner();
				}
			});
		}
		afterViews();
		afterViews();
	}

	public static class IntentBuilder
	  extends ActivityIntentBuilder<IntentBuilder>
	{

		private android.support.v4.app.Fragment supportFragment;
		private android.app.Fragment fragment;

		public IntentBuilder(Context context) {
			super(context, ActivityExtra_.class);
		}

		public IntentBuilder(android.app.Fragment fragment) {
			super(fragment.getActivity(), ActivityExtra_.class);
			this.fragment = fragment;
		}

		public IntentBuilder(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ActivityExtra_.class);
			supportFragment = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// Tries the support fragment first, then the platform fragment, then the context, so
			// that the fragment that asked receives the result.
			if (supportFragment != null)
				supportFragment.startActivityForResult(intent, requestCode);
			else 
			if (fragment != null) {
				// The overload that takes options exists only from API 16, so older releases drop
				// lastOptions.
				if (Build.VERSION.SDK_INT >= 16) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment.startActivityForResult(intent, requestCode);
				}
			} else {
				// A context that is not an activity cannot receive a result, so it falls back to a
				// plain startActivity and requestCode goes unused.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
				} else {
					if (Build.VERSION.SDK_INT >= 16) {
						context.startActivity(intent, lastOptions);
					} else {
						context.startActivity(intent);
					}
				}
			}
		}
	}
}
