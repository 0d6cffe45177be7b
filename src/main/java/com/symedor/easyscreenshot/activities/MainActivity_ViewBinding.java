/*
 * Passes the seven home ids to ClickBinding with onViewClicked as the method, so an error for a
 * missing view names onViewClicked. A new home card needs its id added here.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of MainActivity (home cards and icons) to onViewClicked,
 * which tells them apart by view id.
 */
public class MainActivity_ViewBinding extends ClickBinding {
	public MainActivity_ViewBinding(final MainActivity target, View source) {
		super(target, source, new int[]{
				R.id.ivRateApp, R.id.ivInApp, R.id.cvSetting, R.id.cvScreenshotOption,
				R.id.cvScreenRecordingOptions, R.id.ivIntoScreen, R.id.cvGallery},
				"onViewClicked", target::onViewClicked);
	}
}
