/*
 * Binds the eighteen DisplayImagesActivity view fields to views found by id under source. It gives
 * the back, share, delete and select-all views a debouncing click listener that passes the clicked
 * view to target.onClick, which switches on the view id. unbind clears the activity's fields and
 * removes those four listeners, and a second unbind throws. The description strings passed to
 * Utils name the field, and the method where there is one, for the error raised when a required
 * view is missing.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

public class DisplayImagesActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; its being null is what marks the bindings as
   * already cleared.
   */
  private DisplayImagesActivity target;

  /**
   * These four fields keep the clickable views so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View iBtnNavigationBackView;

  private View iBtnShareImagesView;

  private View iBtnDeleteImagesView;

  private View cbSelectAllView;

  public DisplayImagesActivity_ViewBinding(final DisplayImagesActivity target, View source) {
    this.target = target;

    View view;
    target.rvGridImages = Utils.findRequiredViewAsType(source, R.id.rvGridImages, "field 'rvGridImages'", CustomRecyclerView.class);
    // The view is found once, cast into the activity field and kept locally, so the same object
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.iBtnNavigationBack, "field 'iBtnNavigationBack' and method 'onClick'");
    target.iBtnNavigationBack = Utils.castView(view, R.id.iBtnNavigationBack, "field 'iBtnNavigationBack'", AppCompatImageButton.class);
    iBtnNavigationBackView = view;
    // The debouncing listener drops rapid repeat taps; the view itself is forwarded because
    // onClick chooses its action by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iBtnShareImages, "field 'iBtnShareImages' and method 'onClick'");
    target.iBtnShareImages = Utils.castView(view, R.id.iBtnShareImages, "field 'iBtnShareImages'", ImageButton.class);
    iBtnShareImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iBtnDeleteImages, "field 'iBtnDeleteImages' and method 'onClick'");
    target.iBtnDeleteImages = Utils.castView(view, R.id.iBtnDeleteImages, "field 'iBtnDeleteImages'", ImageButton.class);
    iBtnDeleteImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rlAds has no click handler, so it is only looked up and cast.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cbSelectAll, "field 'cbSelectAll' and method 'onClick'");
    target.cbSelectAll = Utils.castView(view, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
    cbSelectAllView = view;
    // A click listener, not a checked-change listener: the checkbox has already toggled by the
    // time the click reaches onClick, which then reads its new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are looked up and cast only; none of them gets a listener.
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.cvProgress = Utils.findRequiredViewAsType(source, R.id.cvProgress, "field 'cvProgress'", CardView.class);
    target.rlTbDisplayImages = Utils.findRequiredViewAsType(source, R.id.rlTbDisplayImages, "field 'rlTbDisplayImages'", RelativeLayout.class);
    target.toolbarDisplayImages = Utils.findRequiredViewAsType(source, R.id.toolbarDisplayImages, "field 'toolbarDisplayImages'", Toolbar.class);
    // divider is declared as a plain View in the activity, so no cast is needed.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", MKLoader.class);
    target.tvPleaseWait = Utils.findRequiredViewAsType(source, R.id.tvPleaseWait, "field 'tvPleaseWait'", AppCompatTextView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    DisplayImagesActivity target = this.target;
    // Reading target into a local first lets the field be cleared before the activity's views are
    // nulled through that local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields lets code such as onImagesLoaded detect through its null check
    // that the views are gone.
    target.rvGridImages = null;
    target.iBtnNavigationBack = null;
    target.iBtnShareImages = null;
    target.iBtnDeleteImages = null;
    target.rlAds = null;
    target.cbSelectAll = null;
    target.ivEmptyImage = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.llEmptyViewMain = null;
    target.cvProgress = null;
    target.rlTbDisplayImages = null;
    target.toolbarDisplayImages = null;
    target.divider = null;
    target.progressBar = null;
    target.tvPleaseWait = null;
    target.pbLoader = null;
    target.btnEmpty = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    iBtnNavigationBackView.setOnClickListener(null);
    iBtnNavigationBackView = null;
    iBtnShareImagesView.setOnClickListener(null);
    iBtnShareImagesView = null;
    iBtnDeleteImagesView.setOnClickListener(null);
    iBtnDeleteImagesView = null;
    cbSelectAllView.setOnClickListener(null);
    cbSelectAllView = null;
  }
}
