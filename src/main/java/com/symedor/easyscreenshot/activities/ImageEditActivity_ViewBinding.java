/*
 * Passes eighteen editor ids to ClickBinding. Every id must be in the layout, visible or not, or
 * construction throws an error naming onClick.
 */
package com.symedor.easyscreenshot.activities;

import android.view.View;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of ImageEditActivity (editor tools) to onClick, which tells
 * them apart by view id.
 */
public class ImageEditActivity_ViewBinding extends ClickBinding {
	public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
		// A new clickable editor view needs its id added to this array.
		super(target, source, new int[]{
				R.id.tvRotateLeft, R.id.tvRotateRight, R.id.tvRotateVertical, R.id.tvRotateHorizontal,
				R.id.ivRotateCancel, R.id.ivBack, R.id.ivRotateDone, R.id.ivImg, R.id.ivFilterCancel,
				R.id.ivFilterDone, R.id.ivStickerCancel, R.id.ivStickerDone, R.id.tvSticker,
				R.id.tvRotateImage, R.id.tvFilter, R.id.tvDrawOnImage, R.id.tvText, R.id.ivNext},
				"onClick", target::onClick);
	}
}
