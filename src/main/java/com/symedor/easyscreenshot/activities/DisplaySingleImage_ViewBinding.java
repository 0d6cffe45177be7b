/*
 * Passes the four viewer ids to ClickBinding, which throws an error naming onClick if any id is
 * missing from source.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of DisplaySingleImage (viewer actions) to onClick, which
 * tells them apart by view id.
 */
public class DisplaySingleImage_ViewBinding extends ClickBinding {
	public DisplaySingleImage_ViewBinding(final DisplaySingleImage target, View source) {
		super(target, source, new int[]{
				R.id.llDelete, R.id.llEdit, R.id.llShare, R.id.iBtnNavigationBack},
				"onClick", target::onClick);
	}
}
