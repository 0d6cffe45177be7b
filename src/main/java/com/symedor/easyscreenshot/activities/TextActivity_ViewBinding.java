/*
 * Connects TextActivity's annotated fields to views found under a root view and routes their
 * clicks to onViewClicked. The constructor looks up each required id in source, checks its type
 * and stores it on the target. Seven of these views also get a click listener and are kept in this
 * object's own fields. unbind reverses both steps and can run only once, since it clears target
 * first and throws if target is already null.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;

public class TextActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private TextActivity target;

  /**
   * Clickable views are held here as well as on the target, so unbind can remove their listeners
   * after the target's fields are nulled.
   */
  private View tvTextView;

  private View rlStyleView;

  private View rlFontView;

  private View rlTextureView;

  private View ivBackView;

  private View ivNextView;

  private View ivTextColorView;

  /**
   * source is the root to search. Each lookup fails with a message naming the field if the id is
   * missing or the view has the wrong type.
   */
  public TextActivity_ViewBinding(final TextActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: found once, cast onto the target field, saved
    // here, then given its listener.
    View view;
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tvText, "field 'tvText' and method 'onViewClicked'");
    target.tvText = Utils.castView(view, R.id.tvText, "field 'tvText'", AppCompatTextView.class);
    tvTextView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks and forwards the rest to the shared
    // handler with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.tvStyle, "field 'tvStyle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rlStyle, "field 'rlStyle' and method 'onViewClicked'");
    target.rlStyle = Utils.castView(view, R.id.rlStyle, "field 'rlStyle'", RelativeLayout.class);
    rlStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFont = Utils.findRequiredViewAsType(source, R.id.tvFont, "field 'tvFont'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rlFont, "field 'rlFont' and method 'onViewClicked'");
    target.rlFont = Utils.castView(view, R.id.rlFont, "field 'rlFont'", RelativeLayout.class);
    rlFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTexture = Utils.findRequiredViewAsType(source, R.id.tvTexture, "field 'tvTexture'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.rlTexture, "field 'rlTexture' and method 'onViewClicked'");
    target.rlTexture = Utils.castView(view, R.id.rlTexture, "field 'rlTexture'", RelativeLayout.class);
    rlTextureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling only need the combined find-and-cast lookup.
    target.sbTextSize = Utils.findRequiredViewAsType(source, R.id.sbTextSize, "field 'sbTextSize'", SeekBar.class);
    target.tvSpacing = Utils.findRequiredViewAsType(source, R.id.tvSpacing, "field 'tvSpacing'", AppCompatTextView.class);
    target.sbTextSpacing = Utils.findRequiredViewAsType(source, R.id.sbTextSpacing, "field 'sbTextSpacing'", SeekBar.class);
    target.sbOpacity = Utils.findRequiredViewAsType(source, R.id.sbOpacity, "field 'sbOpacity'", SeekBar.class);
    target.sbShadow = Utils.findRequiredViewAsType(source, R.id.sbShadow, "field 'sbShadow'", SeekBar.class);
    target.clStyle = Utils.findRequiredViewAsType(source, R.id.clStyle, "field 'clStyle'", ConstraintLayout.class);
    target.rvFonts = Utils.findRequiredViewAsType(source, R.id.rvFonts, "field 'rvFonts'", CustomRecyclerView.class);
    target.rvTexture = Utils.findRequiredViewAsType(source, R.id.rvTexture, "field 'rvTexture'", CustomRecyclerView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    // The field here is iBtnBack while the id is ivBack; the error text names the field.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'iBtnBack' and method 'onViewClicked'");
    target.iBtnBack = Utils.castView(view, R.id.ivBack, "field 'iBtnBack'", AppCompatImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onViewClicked'");
    // ivNext is cast to AppCompatTextView to match its declared field type, so the layout must
    // provide a compatible view under that id.
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", AppCompatTextView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    target.clAddText = Utils.findRequiredViewAsType(source, R.id.clAddText, "field 'clAddText'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivTextColor, "field 'ivTextColor' and method 'onViewClicked'");
    target.ivTextColor = Utils.castView(view, R.id.ivTextColor, "field 'ivTextColor'", AppCompatImageView.class);
    ivTextColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTextsize = Utils.findRequiredViewAsType(source, R.id.tvTextsize, "field 'tvTextsize'", AppCompatTextView.class);
    target.tvOpacity = Utils.findRequiredViewAsType(source, R.id.tvOpacity, "field 'tvOpacity'", AppCompatTextView.class);
    target.tvShadow = Utils.findRequiredViewAsType(source, R.id.tvShadow, "field 'tvShadow'", AppCompatTextView.class);
    target.clFont = Utils.findRequiredViewAsType(source, R.id.clFont, "field 'clFont'", ConstraintLayout.class);
    target.clTexture = Utils.findRequiredViewAsType(source, R.id.clTexture, "field 'clTexture'", ConstraintLayout.class);
  }

  /**
   * Clears every binding made by the constructor; a second call throws.
   */
  @Override
  public void unbind() {
    TextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call finds null and throws instead of
    // running twice.
    this.target = null;

    // Every bound field is nulled, including views without listeners, so the activity no longer
    // holds references to them.
    target.edtText = null;
    target.tvText = null;
    target.tvStyle = null;
    target.rlStyle = null;
    target.tvFont = null;
    target.rlFont = null;
    target.tvTexture = null;
    target.rlTexture = null;
    target.sbTextSize = null;
    target.tvSpacing = null;
    target.sbTextSpacing = null;
    target.sbOpacity = null;
    target.sbShadow = null;
    target.clStyle = null;
    target.rvFonts = null;
    target.rvTexture = null;
    target.tvToolbarTitle = null;
    target.iBtnBack = null;
    target.ivNext = null;
    target.tbMain = null;
    target.clAddText = null;
    target.ivTextColor = null;
    target.tvTextsize = null;
    target.tvOpacity = null;
    target.tvShadow = null;
    target.clFont = null;
    target.clTexture = null;

    // Listeners are removed through the saved views because the target's fields are already null
    // at this point. Each saved view is then released as well.
    tvTextView.setOnClickListener(null);
    tvTextView = null;
    rlStyleView.setOnClickListener(null);
    rlStyleView = null;
    rlFontView.setOnClickListener(null);
    rlFontView = null;
    rlTextureView.setOnClickListener(null);
    rlTextureView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivTextColorView.setOnClickListener(null);
    ivTextColorView = null;
  }
}
