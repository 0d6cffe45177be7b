package com.symedor.easyscreenshot.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of InformationActivity (intro buttons) to onClick, which
 * tells them apart by view id. The Kotlin class has no bound fields.
 */
public class InformationActivity_ViewBinding implements Unbinder {
	private static final int[] IDS = {R.id.tvNext, R.id.tvPrevious, R.id.tvSkip};
	private InformationActivity target;
	private View[] views = new View[IDS.length];
	public InformationActivity_ViewBinding(final InformationActivity target, View source) {
		this.target = target;
		// One debouncing listener serves every view; a double tap runs onClick only once.
		DebouncingOnClickListener listener = new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		};
		// A missing view makes findRequiredView throw, naming the method in the error.
		for (int i = 0; i < IDS.length; i++) {
			views[i] = Utils.findRequiredView(source, IDS[i], "method 'onClick'");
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
