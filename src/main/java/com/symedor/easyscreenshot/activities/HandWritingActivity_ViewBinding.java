/*
 * Connects the views of HandWritingActivity's layout to the activity's fields and routes their
 * clicks. The constructor looks up each of the 20 required views in source, casts it to the
 * field's type and assigns it to target. For the 11 clickable ids it also keeps the view and
 * attaches a DebouncingOnClickListener that forwards to target.onClick. unbind reverses this by
 * nulling the activity's fields, detaching the 11 listeners and clearing its own references, and
 * it may run only once.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;

public class HandWritingActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a null value marks a binding that has already been released.
     */
    private HandWritingActivity target;
    /**
     * These views are kept only so that unbind can remove the click listeners attached to them.
     */
    private View viewBack;
    private View viewNext;
    private View viewMarker;
    private View viewPencil;
    private View viewPaintSpray;
    private View viewAmbos;
    private View viewColorBrush;
    private View viewEraseAll;
    private View viewBrush;
    private View viewEraser;
    private View viewColorPicker;

    /**
     * Every lookup is required: a missing id, or a view of another type, fails here with the
     * description string naming the field, before the activity uses any of them.
     */
    public HandWritingActivity_ViewBinding(final HandWritingActivity target, View source) {
        this.target = target;
        // The description text appears only in the failure message; "and method 'onClick'" marks
        // the views that also get a listener.
        View backView = Utils.findRequiredView(source, R.id.ivBack, "field 'iBtnBack' and method 'onClick'");
        target.iBtnBack = (AppCompatImageView) Utils.castView(backView, R.id.ivBack, "field 'iBtnBack'", AppCompatImageView.class);
        this.viewBack = backView;
        // DebouncingOnClickListener ignores a rapid repeat tap, so a quick double tap on back or
        // next reaches onClick once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // The clicked view is passed on, so onClick can switch on its id.
                target.onClick(v);
            }
        });
        // Views without a click method are found and cast in a single step.
        target.tvToolbarTitle = (AppCompatTextView) Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        View nextView = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onClick'");
        target.ivNext = (AppCompatTextView) Utils.castView(nextView, R.id.ivNext, "field 'ivNext'", AppCompatTextView.class);
        this.viewNext = nextView;
        // Next forwards the same way; onClick saves and finishes when it sees this id.
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivImagePreview = (AppCompatImageView) Utils.findRequiredViewAsType(source, R.id.ivImagePreview, "field 'ivImagePreview'", AppCompatImageView.class);
        target.rlImageArea = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rlImageArea, "field 'rlImageArea'", RelativeLayout.class);
        target.clImageArea = (ConstraintLayout) Utils.findRequiredViewAsType(source, R.id.clImageArea, "field 'clImageArea'", ConstraintLayout.class);
        target.sbSize = (SeekBar) Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        // Each tool icon gets the same forwarding listener; the tool itself is chosen in onClick
        // by id.
        View markerView = Utils.findRequiredView(source, R.id.ivMarker, "field 'ivMarker' and method 'onClick'");
        target.ivMarker = (AppCompatImageView) Utils.castView(markerView, R.id.ivMarker, "field 'ivMarker'", AppCompatImageView.class);
        this.viewMarker = markerView;
        markerView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View pencilView = Utils.findRequiredView(source, R.id.ivPencil, "field 'ivPencil' and method 'onClick'");
        target.ivPencil = (AppCompatImageView) Utils.castView(pencilView, R.id.ivPencil, "field 'ivPencil'", AppCompatImageView.class);
        this.viewPencil = pencilView;
        pencilView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View paintSprayView = Utils.findRequiredView(source, R.id.ivpainspray, "field 'ivpainspray' and method 'onClick'");
        target.ivpainspray = (AppCompatImageView) Utils.castView(paintSprayView, R.id.ivpainspray, "field 'ivpainspray'", AppCompatImageView.class);
        this.viewPaintSpray = paintSprayView;
        paintSprayView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View ambosView = Utils.findRequiredView(source, R.id.ivAmbos, "field 'ivAmbos' and method 'onClick'");
        target.ivAmbos = (AppCompatImageView) Utils.castView(ambosView, R.id.ivAmbos, "field 'ivAmbos'", AppCompatImageView.class);
        this.viewAmbos = ambosView;
        ambosView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View colorBrushView = Utils.findRequiredView(source, R.id.ivColorBrush, "field 'ivColorBrush' and method 'onClick'");
        target.ivColorBrush = (AppCompatImageView) Utils.castView(colorBrushView, R.id.ivColorBrush, "field 'ivColorBrush'", AppCompatImageView.class);
        this.viewColorBrush = colorBrushView;
        colorBrushView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The layout id eraserSize fills the field sbEraserSize.
        target.sbEraserSize = (SeekBar) Utils.findRequiredViewAsType(source, R.id.eraserSize, "field 'sbEraserSize'", SeekBar.class);
        View eraseAllView = Utils.findRequiredView(source, R.id.btnEraseAll, "field 'btnEraseAll' and method 'onClick'");
        target.btnEraseAll = (AppCompatButton) Utils.castView(eraseAllView, R.id.btnEraseAll, "field 'btnEraseAll'", AppCompatButton.class);
        this.viewEraseAll = eraseAllView;
        // Erase-all uses the same forwarding, and onClick decides what the click does.
        eraseAllView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View brushView = Utils.findRequiredView(source, R.id.ivBrush, "field 'ivBrush' and method 'onClick'");
        target.ivBrush = (AppCompatImageView) Utils.castView(brushView, R.id.ivBrush, "field 'ivBrush'", AppCompatImageView.class);
        this.viewBrush = brushView;
        brushView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View eraserView = Utils.findRequiredView(source, R.id.ivEraser, "field 'ivEraser' and method 'onClick'");
        target.ivEraser = (AppCompatImageView) Utils.castView(eraserView, R.id.ivEraser, "field 'ivEraser'", AppCompatImageView.class);
        this.viewEraser = eraserView;
        eraserView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View colorPickerView = Utils.findRequiredView(source, R.id.ivColorPiker, "field 'ivColorPiker' and method 'onClick'");
        target.ivColorPiker = (AppCompatImageView) Utils.castView(colorPickerView, R.id.ivColorPiker, "field 'ivColorPiker'", AppCompatImageView.class);
        this.viewColorPicker = colorPickerView;
        // The colour picker icon forwards too; onClick hides both panels before opening the
        // dialog.
        colorPickerView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.llPaint = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.llPaint, "field 'llPaint'", LinearLayout.class);
        target.tbMain = (Toolbar) Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.llBottomComponent = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.llBottomComponent, "field 'llBottomComponent'", LinearLayout.class);
    }

    /**
     * Nulls every bound activity field, then removes each stored listener, which drops that
     * listener's reference to the activity.
     */
    public void unbind() {
        HandWritingActivity handWritingActivity = this.target;
        // A second call finds target already null and falls through to the exception.
        if (handWritingActivity != null) {
            this.target = null;
            handWritingActivity.iBtnBack = null;
            handWritingActivity.tvToolbarTitle = null;
            handWritingActivity.ivNext = null;
            handWritingActivity.ivImagePreview = null;
            handWritingActivity.rlImageArea = null;
            handWritingActivity.clImageArea = null;
            handWritingActivity.sbSize = null;
            handWritingActivity.ivMarker = null;
            handWritingActivity.ivPencil = null;
            handWritingActivity.ivpainspray = null;
            handWritingActivity.ivAmbos = null;
            handWritingActivity.ivColorBrush = null;
            handWritingActivity.sbEraserSize = null;
            handWritingActivity.btnEraseAll = null;
            handWritingActivity.ivBrush = null;
            handWritingActivity.ivEraser = null;
            handWritingActivity.ivColorPiker = null;
            handWritingActivity.llPaint = null;
            handWritingActivity.tbMain = null;
            handWritingActivity.llBottomComponent = null;
            // Listener removal goes through the kept views, so these fields must still be set at
            // this point; each one is cleared only after its listener is gone.
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewNext.setOnClickListener(null);
            this.viewNext = null;
            this.viewMarker.setOnClickListener(null);
            this.viewMarker = null;
            this.viewPencil.setOnClickListener(null);
            this.viewPencil = null;
            this.viewPaintSpray.setOnClickListener(null);
            this.viewPaintSpray = null;
            this.viewAmbos.setOnClickListener(null);
            this.viewAmbos = null;
            this.viewColorBrush.setOnClickListener(null);
            this.viewColorBrush = null;
            this.viewEraseAll.setOnClickListener(null);
            this.viewEraseAll = null;
            this.viewBrush.setOnClickListener(null);
            this.viewBrush = null;
            this.viewEraser.setOnClickListener(null);
            this.viewEraser = null;
            this.viewColorPicker.setOnClickListener(null);
            this.viewColorPicker = null;
            return;
        }
        // Reached only when unbind has already run on this binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
