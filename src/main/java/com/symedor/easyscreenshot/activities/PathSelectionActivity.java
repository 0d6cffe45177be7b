/*
 * Lets the user browse folders from the external storage root, pick one, create a subfolder in it
 * if needed, and store it as the save location. setupViews starts at the root and hands it to
 * loadFolder, whose FileLoadTask delivers that folder's files to showFiles and the adapter. Each
 * list click replaces selectedPath and loads the clicked folder the same way. selectedPath is the
 * state every step shares: the toolbar title mirrors it, new folders are created inside it, and
 * saveSelection writes it to AppPref after copying the old save folder's content into it.
 */
package com.symedor.easyscreenshot.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;

import base.app.common.adapter.FileListAdapter;
import base.app.common.task.FileLoadTask;
import base.app.common.listener.FileLoadListener;
import callbacks.ActivityCallback;
import ads.AdManager;
import ads.DialogHelper;
import ads.FileUtils;
import ads.AppState;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PathSelectionActivity extends BaseAdActivity implements ActivityCallback {
	/**
	 * Absolute path of the folder being listed. It changes only on navigation, new folders are
	 * created inside it, and saveSelection stores it.
	 */
	private          String           selectedPath;
	@BindView(R.id.iBtnBack)
	AppCompatImageButton      iBtnBack;
	@BindView(R.id.rlTbDisplayImages)
	RelativeLayout rlTbDisplayImages;
	@BindView(R.id.btnSave)
	AppCompatButton           btnSave;
	@BindView(R.id.ivEmptyImage)
	AppCompatImageView        ivEmptyImage;
	@BindView(R.id.pbLoader)
	ProgressBar               pbLoader;
	@BindView(R.id.tvEmptyTitle)
	AppCompatTextView         tvEmptyTitle;
	@BindView(R.id.tvEmptyDescription)
	AppCompatTextView         tvEmptyDescription;
	@BindView(R.id.btnEmpty)
	AppCompatButton           btnEmpty;
	@BindView(R.id.llEmptyViewMain)
	LinearLayout              llEmptyViewMain;
	@BindView(R.id.rlContentView)
	RelativeLayout            rlContentView;
	@BindView(R.id.rlAds)
	RelativeLayout            rlAds;
	@BindView(R.id.rvFileList)
	CustomRecyclerView        rvFileList;
	@BindView(R.id.tvActionBarTitle)
	AppCompatTextView         tvActionBarTitle;
	@BindView(R.id.toolbar)
	Toolbar                   toolbar;
	@BindView(R.id.ivCreateNewFolder)
	AppCompatImageView        ivCreateNewFolder;
	private FileListAdapter adapter;
	/**
	 * The latest folder load, kept so that a click on another folder can cancel it before the next
	 * one starts.
	 */
	private FileLoadTask    loadTask;
	private AppPref appPref;
	/**
	 * selectedPath starts at the external storage root and is shown in the title. The adapter is
	 * created in setupFileList before the first loadFolder call, so showFiles has an adapter to
	 * fill.
	 */
	protected void setupViews() {
		appPref = AppPref.getInstance(this.getApplicationContext());
		setUpToolbar(toolbar);
		styleToolbar(toolbar);
		prepareToolbar();
		selectedPath = FileUtils.externalStorageDir.getAbsolutePath();
		tvActionBarTitle.setText(selectedPath);
		appPref = AppPref.getInstance(getApplicationContext());
		setupFileList();
		loadFolder(FileUtils.externalStorageDir);
	}
	private void setupFileList() {
		rvFileList.setHasFixedSize(true);
		adapter = new FileListAdapter(this, new FileListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(File clickedFile, int position) {
				// At the root, the first entry opens a dialog instead of being entered, and
				// selectedPath stays at the root. The comparison ignores case. In any other
				// folder, a click at position 0 navigates like any other item.
				if (selectedPath.equalsIgnoreCase(FileUtils.externalStorageDir.getAbsolutePath()) && position == 0) {
					DialogHelper.showDialog(PathSelectionActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				} else {
					selectedPath = clickedFile.getAbsolutePath();
					tvActionBarTitle.setText(selectedPath);
					// Stops the load still running for the previous folder before the clicked one
					// is loaded.
					if (loadTask != null) {
						loadTask.cancel(true);
					}
					loadFolder(clickedFile);
				}
			}
		});
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		rvFileList.addItemDecoration(dividerItemDecoration);
		rvFileList.setAdapter(adapter);
		// llEmptyViewMain serves as the list's empty view, and the two string resources supply its
		// title and description.
		rvFileList.setEmptyView(llEmptyViewMain);
		rvFileList.setEmptyContent(getString(R.string.empty_recyclerview_msg), getString(R.string.empty_backup_path_selection_rv_msg), "", 0,
				true, null);
	}
	@OnClick({R.id.iBtnBack, R.id.btnSave, R.id.btnEmpty, R.id.ivCreateNewFolder})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iBtnBack:
				onBackPressed();
				break;
			case R.id.btnSave:
				saveSelection();
				break;
			case R.id.ivCreateNewFolder:
				showCreateFolderDialog();
				break;
		}
	}
	/**
	 * migrateSaveLocation must run before setSaveLocation because it reads the old location from
	 * AppPref. After the store both values would be equal and nothing would be copied. Copy
	 * failures are only logged, so the new path is saved even then.
	 */
	private void saveSelection() {
		migrateSaveLocation();
		appPref.setSaveLocation(selectedPath);
		this.setResult(RESULT_OK);
		finish();
	}
	private void showCreateFolderDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.create_new_folder_layout);
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		if (dialog.getWindow() != null) {
			lp.copyFrom(dialog.getWindow().getAttributes());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Replaces the MATCH_PARENT width with nine tenths of the screen, using integer
			// division. For a 1080-pixel screen: 1080 - 108 = 972.
			lp.width = AppState.screenWidth - (AppState.screenWidth / 10);
			dialog.getWindow().setAttributes(lp);
		}
		final AppCompatEditText edtNewFolderName = dialog.findViewById(R.id.edtNewFolderName);
		AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
		AppCompatTextView tvOk = dialog.findViewById(R.id.tvOk);
		// The typed name is trimmed and resolved inside selectedPath. If the name already exists
		// or mkdir fails, the error message is shown. Only a newly created folder reloads the
		// current list. The dialog closes in every case, including after a caught exception.
		tvOk.setOnClickListener(v -> {
			File newFolderToCreate = new File(selectedPath, edtNewFolderName.getText()
					.toString()
					.trim());
			try {
				if (!newFolderToCreate.exists() && newFolderToCreate.mkdir()) {
					showMessage("Folder Created Successfully");
					loadFolder(new File(selectedPath));
				} else {
					showMessage("Something went wrong, Please try again!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.dismiss();
		});
		tvCancel.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}
	private void migrateSaveLocation() {
		// Both folders are created if they are missing, so the copy has a source and a target.
		File oldLocation = new File(appPref.getSaveLocation());
		if (!oldLocation.exists()) {
			oldLocation.mkdirs();
		}
		File newLocation = new File(selectedPath);
		if (!newLocation.exists()) {
			newLocation.mkdirs();
		}
		// Copies only when the paths differ, ignoring case, so saving the current location again
		// copies nothing. An IOException is printed and not passed on.
		if (!appPref.getSaveLocation().equalsIgnoreCase(selectedPath)) {
			try {
				FileUtils.copyFolder(oldLocation, newLocation);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		AdManager.INSTANCE.showBannerAd(rlAds, this, null);
	}
	@Override
	protected Integer getLayoutResId() {
		return R.layout.activity_path_selection;
	}
	/**
	 * Each call builds a new task and replaces loadTask. The result reaches showFiles through
	 * onFilesLoaded, and onLoadStarted does nothing.
	 */
	private void loadFolder(File folder) {
		loadTask = new FileLoadTask(this, new FileLoadListener() {
			@Override
			public void onLoadStarted() {
			}
			@Override
			public void onFilesLoaded(List<File> files) {
				showFiles(files);
			}
		});
		loadTask.execute(folder);
	}
	/**
	 * A null result leaves the list and the adapter as they were. An empty one empties the list,
	 * which then shows the empty view.
	 */
	private void showFiles(List<File> files) {
		if (files != null && getApplicationContext() != null) {
			rvFileList.setVisibility(View.VISIBLE);
			adapter.setFiles(files);
		}
	}
	/**
	 * The activity is its own ActivityCallback, and onComplete does nothing.
	 */
	@Override
	protected ActivityCallback getAdCallback() {
		return this;
	}
	@Override
	public void onComplete() {
	}
}
