package com.symedor.easyscreenshot.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of ScreenshotOptionActivity (option cards, back and settings)
 * to onViewClicked, which tells them apart by view id. The Kotlin class has no bound fields.
 */
public class ScreenshotOptionActivity_ViewBinding implements Unbinder {
	private static final int[] IDS = {R.id.cvNotification, R.id.cvOverlay, R.id.cvShake, R.id.ivBack,
			R.id.ivSettings};
	private ScreenshotOptionActivity target;
	private View[] views = new View[IDS.length];
	public ScreenshotOptionActivity_ViewBinding(final ScreenshotOptionActivity target, View source) {
		this.target = target;
		// One debouncing listener serves every view; a double tap runs onViewClicked only once.
		DebouncingOnClickListener listener = new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		};
		// A missing view makes findRequiredView throw, naming the method in the error.
		for (int i = 0; i < IDS.length; i++) {
			views[i] = Utils.findRequiredView(source, IDS[i], "method 'onViewClicked'");
			views[i].setOnClickListener(listener);
		}
	}
	/**
	 * A second call throws, because target is already null.
	 */
	@Override
	public void unbind() {
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target = null;
		for (View view : views) {
			view.setOnClickListener(null);
		}
		views = null;
	}
}
