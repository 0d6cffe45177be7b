/*
 * ButterKnife binding for SplashActivity: the constructor finds the version text and the toolbar
 * by id in source, checks their types and stores them in the activity. unbind clears both fields
 * and throws if called a second time.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;

public class SplashActivity_ViewBinding implements Unbinder {
	private SplashActivity target;
	public SplashActivity_ViewBinding(SplashActivity target, View source) {
		this.target = target;
		// Each lookup throws if the layout lacks the id or the view is of another type.
		target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'",
				TextView.class);
		target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
	}
	@Override
	public void unbind() {
		SplashActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.tvAppVersion = null;
		target.tbMain = null;
	}
}
