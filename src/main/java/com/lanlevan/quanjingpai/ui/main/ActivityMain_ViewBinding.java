/*
 * Connects the main activity's layout to its click handling. Nineteen views are looked up by id
 * under the source view, each is kept in its own field, and each gets a listener that forwards the
 * click to the activity's single onClick(View). The constructor does all the binding at once and
 * unbind undoes it, so the two are meant to run once each, in that order. unbind clears the target
 * first and throws if it is called a second time, then detaches every listener and drops every
 * view reference, so the binding no longer holds the activity or its views.
 */
package com.lanlevan.quanjingpai.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevan.quanjingpai.R;

public class ActivityMain_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is the marker that the bindings were
   * cleared.
   */
  private ActivityMain target;

  /**
   * Each view field is kept only so that unbind can remove the listener set on it; nothing else
   * reads these fields.
   */
  private View viewTakePhoto;

  private View viewSlidingToggle;

  private View viewHeadImage;

  private View viewLive;

  private View viewPano;

  private View viewCameraAlbum;

  private View viewMobileAlbum;

  private View viewCloudAlbum;

  private View viewServiceSupport;

  private View viewDiscovery;

  private View viewListTransmission;

  private View viewFeedback;

  private View viewLanguageSupport;

  private View viewClearCache;

  private View viewLegalNotices;

  private View viewAboutCamera;

  private View viewLogout;

  private View viewScanner;

  private View viewName;

  /**
   * Binds against the window's decor view, so every id must be found somewhere in the whole
   * activity layout.
   */
  @UiThread
  public ActivityMain_ViewBinding(ActivityMain target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller pass a root other than the decor view; lookups search only below source.
   */
  @UiThread
  public ActivityMain_ViewBinding(final ActivityMain target, View source) {
    this.target = target;

    // One local is reused for every lookup before being stored in its own field.
    View view;
    // ButterKnife's findRequiredView throws IllegalStateException, naming the description given
    // here, if the id is missing. A layout without this id therefore fails at bind time, not at
    // the first click.
    view = Utils.findRequiredView(source, R.id.iBtn_takePhoto, "method 'onClick'");
    viewTakePhoto = view;
    // ButterKnife's debouncing listener shares one enabled flag across all debounced views, so a
    // second tap that arrives before the first one is handled is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself, so the activity's onClick must tell the nineteen sources
        // apart by id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_slidingToggle, "method 'onClick'");
    viewSlidingToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.headImageView, "method 'onClick'");
    viewHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_live, "method 'onClick'");
    viewLive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pano, "method 'onClick'");
    viewPano = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_album, "method 'onClick'");
    viewCameraAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mobile_album, "method 'onClick'");
    viewMobileAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cloud_album, "method 'onClick'");
    viewCloudAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service_support, "method 'onClick'");
    viewServiceSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_discovery, "method 'onClick'");
    viewDiscovery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_list_transmission, "method 'onClick'");
    viewListTransmission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_languageSupport, "method 'onClick'");
    viewLanguageSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clearCache, "method 'onClick'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_legal_notices, "method 'onClick'");
    viewLegalNotices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_aboutCamera, "method 'onClick'");
    viewAboutCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scanner, "method 'onClick'");
    viewScanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The name text is the last binding; every view before it follows the same find, store and
    // listen pattern.
    view = Utils.findRequiredView(source, R.id.textViewName, "method 'onClick'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are removed because the views may outlive this object, and each anonymous listener
    // holds the activity.
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewSlidingToggle.setOnClickListener(null);
    viewSlidingToggle = null;
    viewHeadImage.setOnClickListener(null);
    viewHeadImage = null;
    viewLive.setOnClickListener(null);
    viewLive = null;
    viewPano.setOnClickListener(null);
    viewPano = null;
    viewCameraAlbum.setOnClickListener(null);
    viewCameraAlbum = null;
    viewMobileAlbum.setOnClickListener(null);
    viewMobileAlbum = null;
    viewCloudAlbum.setOnClickListener(null);
    viewCloudAlbum = null;
    viewServiceSupport.setOnClickListener(null);
    viewServiceSupport = null;
    viewDiscovery.setOnClickListener(null);
    viewDiscovery = null;
    viewListTransmission.setOnClickListener(null);
    viewListTransmission = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewLanguageSupport.setOnClickListener(null);
    viewLanguageSupport = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewLegalNotices.setOnClickListener(null);
    viewLegalNotices = null;
    viewAboutCamera.setOnClickListener(null);
    viewAboutCamera = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewScanner.setOnClickListener(null);
    viewScanner = null;
    // This is the last of the nineteen pairs; a binding added in the constructor needs a matching
    // pair here.
    viewName.setOnClickListener(null);
    viewName = null;
  }
}
