package com.symedor.easyscreenshot.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.easyscreenshot.R;

/**
 * Sends clicks on the @OnClick views of ImageEditActivity (editor tools) to onClick, which tells
 * them apart by view id. The Kotlin class has no bound fields.
 */
public class ImageEditActivity_ViewBinding implements Unbinder {
	private static final int[] IDS = {R.id.tvRotateLeft, R.id.tvRotateRight, R.id.tvRotateVertical,
			R.id.tvRotateHorizontal, R.id.ivRotateCancel, R.id.ivBack, R.id.ivRotateDone, R.id.ivImg,
			R.id.ivFilterCancel, R.id.ivFilterDone, R.id.ivStickerCancel, R.id.ivStickerDone, R.id.tvSticker,
			R.id.tvRotateImage, R.id.tvFilter, R.id.tvDrawOnImage, R.id.tvText, R.id.ivNext};
	private ImageEditActivity target;
	private View[] views = new View[IDS.length];
	public ImageEditActivity_ViewBinding(final ImageEditActivity target, View source) {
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
