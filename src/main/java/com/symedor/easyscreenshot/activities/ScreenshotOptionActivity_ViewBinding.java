/*
 * Passes the five option-screen ids to ClickBinding with onViewClicked as the method; each id must
 * exist in the layout, or construction throws an error naming onViewClicked.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of ScreenshotOptionActivity (option cards, back and
 * settings) to onViewClicked, which tells them apart by view id.
 */
public class ScreenshotOptionActivity_ViewBinding extends ClickBinding {
	public ScreenshotOptionActivity_ViewBinding(final ScreenshotOptionActivity target, View source) {
		super(target, source, new int[]{
				R.id.cvNotification, R.id.cvOverlay, R.id.cvShake, R.id.ivBack, R.id.ivSettings},
				"onViewClicked", target::onViewClicked);
	}
}
