/*
 * Looks up each id under source, fails at once if one is missing and sets one shared debouncing
 * listener that forwards to click. unbind clears those listeners and may be called only once.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The shared body of the Kotlin screens' bindings: one debouncing listener on every @OnClick view,
 * so a double tap runs the click method only once. Those classes have no bound fields.
 */
class ClickBinding implements Unbinder {
	private Object target;
	private View[] views;

	ClickBinding(Object target, View source, int[] ids, String method, View.OnClickListener click) {
		this.target = target;
		// One instance is shared by all the views, so its debounce spans taps on different views.
		DebouncingOnClickListener listener = new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				click.onClick(v);
			}
		};
		views = new View[ids.length];
		// A missing view makes findRequiredView throw, naming the method in the error.
		for (int i = 0; i < ids.length; i++) {
			views[i] = Utils.findRequiredView(source, ids[i], "method '" + method + "'");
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
			// Dropping the listeners stops clicks from reaching the target after unbind.
			view.setOnClickListener(null);
		}
		views = null;
	}
}
