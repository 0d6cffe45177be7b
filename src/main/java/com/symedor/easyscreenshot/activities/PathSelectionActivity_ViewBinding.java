/*
 * ButterKnife binding for PathSelectionActivity: the constructor looks up each of fifteen views by
 * id in source, checks its type and stores it in the activity's field. Four of them (back, save,
 * empty and create-folder) also get debounced click listeners that all forward to the activity's
 * onClick. Those four views are kept here so that unbind can detach their listeners. unbind nulls
 * the fields and listeners and may run only once.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;

public class PathSelectionActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null while bound. unbind sets it to null, which is how a second unbind is detected.
	 */
	private PathSelectionActivity target;
	/**
	 * Kept only so that unbind can remove the click listeners. The activity's own fields are
	 * cleared separately.
	 */
	private View                  iBtnBackView;
	private View                  btnSaveView;
	private View                  btnEmptyView;
	private View                  ivCreateNewFolderView;
	public PathSelectionActivity_ViewBinding(final PathSelectionActivity target, View source) {
		this.target = target;
		View view;
		// findRequiredView throws an exception naming this description when the layout lacks the
		// id, so a missing view stops binding at once instead of leaving a null field. castView
		// then checks that the view is the declared class.
		view = Utils.findRequiredView(source, R.id.iBtnBack, "field 'iBtnBack' and method 'onClick'");
		target.iBtnBack = Utils.castView(view, R.id.iBtnBack, "field 'iBtnBack'", AppCompatImageButton.class);
		iBtnBackView = view;
		// DebouncingOnClickListener drops a click that arrives while a previous one is still
		// pending, so a double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// Views without a click handler are found and cast in a single call.
		target.rlTbDisplayImages = Utils.findRequiredViewAsType(source, R.id.rlTbDisplayImages,
				"field 'rlTbDisplayImages'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
		target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
		btnSaveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'",
				AppCompatImageView.class);
		target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
		target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'",
				AppCompatTextView.class);
		target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription,
				"field 'tvEmptyDescription'", AppCompatTextView.class);
		view = Utils.findRequiredView(source, R.id.btnEmpty, "field 'btnEmpty' and method 'onClick'");
		target.btnEmpty = Utils.castView(view, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
		btnEmptyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'",
				LinearLayout.class);
		target.rlContentView = Utils.findRequiredViewAsType(source, R.id.rlContentView, "field 'rlContentView'",
				RelativeLayout.class);
		target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
		target.rvFileList = Utils.findRequiredViewAsType(source, R.id.rvFileList, "field 'rvFileList'",
				CustomRecyclerView.class);
		target.tvActionBarTitle = Utils.findRequiredViewAsType(source, R.id.tvActionBarTitle, "field 'tvActionBarTitle'",
				AppCompatTextView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		view = Utils.findRequiredView(source, R.id.ivCreateNewFolder, "field 'ivCreateNewFolder' and method 'onClick'");
		target.ivCreateNewFolder = Utils.castView(view, R.id.ivCreateNewFolder, "field 'ivCreateNewFolder'",
				AppCompatImageView.class);
		ivCreateNewFolderView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}
	@Override
	public void unbind() {
		PathSelectionActivity target = this.target;
		// A second unbind throws instead of running on fields that are already cleared.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.iBtnBack = null;
		target.rlTbDisplayImages = null;
		target.btnSave = null;
		target.ivEmptyImage = null;
		target.pbLoader = null;
		target.tvEmptyTitle = null;
		target.tvEmptyDescription = null;
		target.btnEmpty = null;
		target.llEmptyViewMain = null;
		target.rlContentView = null;
		target.rlAds = null;
		target.rvFileList = null;
		target.tvActionBarTitle = null;
		target.toolbar = null;
		target.ivCreateNewFolder = null;
		// Detaches the listeners so these views no longer call into the activity after unbinding.
		iBtnBackView.setOnClickListener(null);
		iBtnBackView = null;
		btnSaveView.setOnClickListener(null);
		btnSaveView = null;
		btnEmptyView.setOnClickListener(null);
		btnEmptyView = null;
		ivCreateNewFolderView.setOnClickListener(null);
		ivCreateNewFolderView = null;
	}
}
