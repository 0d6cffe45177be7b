/*
 * Passes the three intro ids to ClickBinding, so Next, Previous and Skip share one debounced
 * listener.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of InformationActivity (intro buttons) to onClick, which
 * tells them apart by view id.
 */
public class InformationActivity_ViewBinding extends ClickBinding {
	public InformationActivity_ViewBinding(final InformationActivity target, View source) {
		super(target, source, new int[]{
				R.id.tvNext, R.id.tvPrevious, R.id.tvSkip},
				"onClick", target::onClick);
	}
}
