/*
 * Shows the image files in the saved-location folder as a three-column grid whose items can be
 * selected, shared or deleted. onCreate binds the views, runs initViews (toolbar, prefs,
 * empty-state text, entry source, grid adapter) and requests banner and interstitial ads. Each
 * onResume starts an ImagesLoadTask on prefs.getSaveLocation(), and its listener swaps the
 * progress card for either the grid or the empty view. The adapter's selection callback drives
 * setActionButtonsVisible, while share, delete and select-all all act on
 * adapter.getSelectedImages(). Back clears an active selection first, then either returns to
 * MainActivity or just finishes, depending on how the screen was opened.
 */
package com.symedor.easyscreenshot.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.adapter.ImagesAdapter;
import app.common.core.task.ImagesLoadTask;
import callbacks.ActivityCallback;
import app.common.core.listener.ImagesLoadListener;
import app.common.core.listener.DeleteListener;
import ads.AdManager;
import ads.DialogHelper;
import ads.AppState;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DisplayImagesActivity extends BaseAdActivity implements ActivityCallback {
    @BindView(R.id.rvGridImages)
    CustomRecyclerView rvGridImages;
    @BindView(R.id.iBtnNavigationBack)
    AppCompatImageButton iBtnNavigationBack;
    @BindView(R.id.iBtnShareImages)
    ImageButton iBtnShareImages;
    @BindView(R.id.iBtnDeleteImages)
    ImageButton iBtnDeleteImages;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.cvProgress)
    CardView cvProgress;
    @BindView(R.id.rlTbDisplayImages)
    RelativeLayout rlTbDisplayImages;
    @BindView(R.id.toolbarDisplayImages)
    Toolbar toolbarDisplayImages;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.progressBar)
    MKLoader progressBar;
    @BindView(R.id.tvPleaseWait)
    AppCompatTextView tvPleaseWait;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;


    /**
     * Assigned in initViews during onCreate, which runs before onResume reads the save location
     * from it.
     */
    private AppPref prefs;
    private ImagesAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set by checkIntentSource; decides whether back goes to MainActivity or simply finishes.
     */
    private boolean cameFromScreenshot = false;
    /**
     * The latest load; a pending or running one is cancelled before a replacement starts or when
     * back is pressed.
     */
    private ImagesLoadTask loadTask;
    /**
     * Set by openImage; goToMain plays the slide-in transition only once this is true.
     */
    private boolean openedSingleImage;

    /**
     * Runs after the click has already toggled the box, so a now-checked box selects everything
     * and an unchecked one deselects and hides the action buttons.
     */
    private void onSelectAllToggled() {
        if (cbSelectAll.isChecked()) {
            selectAllItems();
        } else {
            deselectAll();
        }
    }

    private void onDeleteClicked() {
        try {
            List<File> selectedImages = adapter.getSelectedImages();
            // Computed before the dialog opens; for example, 4 selected out of 4 items means that
            // after confirmation the grid is hidden and the empty view shown.
            boolean isAllToBeDeleted = selectedImages.size() == adapter.getItemCount();
            if (selectedImages.size() > 0) {
                // The boolean passed to the dialog distinguishes one selected image (true) from
                // several (false); both paths confirm the same way.
                if (selectedImages.size() == 1) {
                    DialogHelper.showDeleteDialog(this, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete();
                            if (isAllToBeDeleted) {
                                llEmptyViewMain.setVisibility(View.VISIBLE);
                                rvGridImages.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    DialogHelper.showDeleteDialog(this, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete();
                            if (isAllToBeDeleted) {
                                llEmptyViewMain.setVisibility(View.VISIBLE);
                                rvGridImages.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // Nothing selected: the message depends on whether the grid holds any images at
                // all.
                if (adapter.getItemCount() > 0) {
                    showMessage(getString(R.string.no_files_are_selected));
                } else {
                    showMessage(getString(R.string.no_image_to_delete));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all selected files in one ACTION_SEND_MULTIPLE intent, together with a text made of
     * the share string and a store link built from the package name.
     */
    private void shareSelectedImages() {
        try {
            ArrayList<File> selectedImages = adapter.getSelectedImages();
            if (selectedImages.size() > 0) {
                final Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + "\n\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                // A wildcard type lets any receiving app accept the files whatever their format.
                share.setType("*/*");
                ArrayList<Uri> uris = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    for (File file : selectedImages)
                        uris.add(FileProvider
                                .getUriForFile(
                                        getApplicationContext(),
                                        getApplicationContext().getPackageName() + ".provider",
                                        file
                                ));
                } else {
                    for (File file : selectedImages)
                        uris.add(Uri.fromFile(file));
                }
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                startActivity(Intent.createChooser(share, "Share"));
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_files_are_selected, Toast.LENGTH_SHORT).show();
                // With an empty selection the action buttons are hidden again after the toast.
                setActionButtonsVisible(false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectAllItems() {
        if (adapter != null)
            adapter.selectAll();
    }

    private void setEmptyText() {
        tvEmptyTitle.setText(R.string.empty_gallery);
        tvEmptyDescription.setText(R.string.empty_description);
    }

    private void loadImages(String location) {
        File folder = new File(location);
        // A missing folder returns without loading, so whatever the grid showed before stays on
        // screen.
        if (!folder.exists()) return;
        // Only a task that is pending or running is cancelled; a finished task is simply replaced.
        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.PENDING
                || loadTask.getStatus() == AsyncTask.Status.RUNNING)
        ) {
            loadTask.cancel(true);
        }
        loadTask = new ImagesLoadTask(this, new ImagesLoadListener() {
            @Override
            public void onImagesLoaded(List<File> files) {
                cvProgress.setVisibility(View.GONE);
                DisplayImagesActivity.this.onImagesLoaded(files);
            }

            @Override
            public void onLoadStarted() {
                // The grid is hidden while loading and shown again by onImagesLoaded when files
                // arrive.
                cvProgress.setVisibility(View.VISIBLE);
                rvGridImages.setVisibility(View.GONE);
            }
        });
        loadTask.execute(folder);
    }

    /**
     * Only the grid position is passed to DisplaySingleImage, not the file itself.
     */
    private void openImage(final int position) {
        openedSingleImage = true;
        Intent intent = new Intent(this, DisplaySingleImage.class);
        intent.putExtra(AppState.imageIndexKey, position);
        startActivity(intent);

    }

    private void cancelLoadTask() {

        if (loadTask != null && (loadTask.getStatus() == AsyncTask.Status.PENDING
                || loadTask.getStatus() == AsyncTask.Status.RUNNING)
        ) {
            loadTask.cancel(true);
        }
    }

    /**
     * Unlike deselectAll, this assumes the adapter exists; onBackPressed reaches it only after
     * asking the adapter about selection mode.
     */
    private void clearSelection() {
        adapter.deselectAll();
        setActionButtonsVisible(false, false);
    }

    /**
     * Re-reads the selection at confirmation time and hands the files to DialogHelper.deleteFiles;
     * when it finishes, the message is shown and the selected items are removed from the adapter,
     * while progress updates are ignored.
     */
    private void confirmDelete() {
        final List<File> selectedImages = adapter.getSelectedImages();
        if (selectedImages.size() > 0) {
            DialogHelper.deleteFiles(this, selectedImages,
                    new DeleteListener() {
                        @Override
                        public void onDeleteFinished(boolean isDeleted) {
                            showMessage(getString(R.string.images_are_deleted));
                            adapter.removeSelected();
                        }

                        @Override
                        public void onDeleteProgress(int progress) {

                        }
                    });

        }
    }


    private void deselectAll() {
        if (adapter != null)
            adapter.deselectAll();
        setActionButtonsVisible(false, false);
    }

    private void showGrid() {
        rvGridImages.setVisibility(View.VISIBLE);
        llEmptyViewMain.setVisibility(View.GONE);
    }

    private void checkIntentSource() {
        // The FROM_SCREEN extra is compared to the simple class name ignoring case, so
        // "screenshotsgenerateactivity" also counts as coming from the screenshot screen.
        if (getIntent().hasExtra(AppState.FROM_SCREEN) && getIntent().getStringExtra(AppState.FROM_SCREEN).equalsIgnoreCase(ScreenShotsGenerateActivity.class.getSimpleName())) {
            cameFromScreenshot = true;
        }
    }

    private void setupGrid() {
        rvGridImages.setHasFixedSize(true);
        // Three columns; setHasFixedSize tells the RecyclerView that changes to the adapter's
        // contents do not change its own size.
        layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rvGridImages.setLayoutManager(layoutManager);
        adapter = new ImagesAdapter(getApplicationContext()) {
            @Override
            public void onImageClicked(File file, int position) {
                openImage(position);
            }

            @Override
            public void onSelectionChanged(boolean isInSelectionMode, boolean isAllSelected) {
                // The adapter reports entering or leaving selection mode and whether everything is
                // selected; both values go straight to the toolbar buttons and checkbox.
                setActionButtonsVisible(isInSelectionMode, isAllSelected);
            }
        };
        rvGridImages.setAdapter(adapter);

    }

    private void goToMain() {
        // MainActivity is started before this activity finishes, and the slide transition is
        // applied only after a single image was opened here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        if (openedSingleImage)
            overridePendingTransition(R.anim.enter_from_left, R.anim.fade_out_transit);
    }

    @Override
    public void onBackPressed() {
        // The load is cancelled first so it cannot deliver files while the screen is closing or
        // the selection is being cleared.
        cancelLoadTask();
        // Back takes three routes: it leaves selection mode, or goes to MainActivity when opened
        // from the screenshot screen, or else finishes with the slide-out animation.
        if (adapter.isInSelectionMode()) {
            clearSelection();
        } else {
            if (cameFromScreenshot) {
                goToMain();
            } else {
                finish();
                overridePendingTransition(R.anim.enter_from_left, R.anim.fade_out_transit);
            }
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_display_images;
    }

    @OnClick({R.id.iBtnNavigationBack, R.id.iBtnShareImages, R.id.iBtnDeleteImages, R.id.cbSelectAll})
    public void onClick(View view) {
        // One handler for the four bound controls, dispatched by view id.
        switch (view.getId()) {
            case R.id.iBtnNavigationBack:
                onBackPressed();
                break;
            case R.id.iBtnShareImages:
                shareSelectedImages();
                break;

            case R.id.iBtnDeleteImages:
                onDeleteClicked();
                break;

            case R.id.cbSelectAll:
                onSelectAllToggled();
                break;
        }
    }

    @Override
    public void onComplete() {
        // Called through the ActivityCallback returned by getAdCallback. It repeats the banner and
        // interstitial calls made in onCreate.
        AdManager.INSTANCE.showBannerAd(rlAds, this, null);
        AdManager.INSTANCE.showInterstitialAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        AdManager.INSTANCE.showBannerAd(rlAds, this, null);
        AdManager.INSTANCE.showInterstitialAd(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes the grid pick up changes made while away, such as after
        // viewing a single image.
        super.onResume();
        loadImages(prefs.getSaveLocation());
    }

    public void initViews() {
        setupToolbar(toolbarDisplayImages);
        setupViews();
        // prefs is assigned before setEmptyText and setupGrid run, and the grid is created last,
        // after the entry source is known.
        prefs = AppPref.getInstance(getApplicationContext());
        setEmptyText();
        checkIntentSource();
        setupGrid();
    }


    @Override
    protected ActivityCallback getAdCallback() {
        return this;
    }


    private void showImages(List<File> images) {
            // Recreates the grid if the adapter is missing; visibility then follows the adapter's
            // count, so zero items hide the grid.
            if (adapter == null)
                setupGrid();
        adapter.setImages(images);
        if (adapter.getItemCount() > 0)
            rvGridImages.setVisibility(View.VISIBLE);
        else
            rvGridImages.setVisibility(View.GONE);
    }


    public void setActionButtonsVisible(boolean isVisible, boolean isAllSelected) {
        if (isVisible) {
            iBtnShareImages.setVisibility(View.VISIBLE);
            iBtnDeleteImages.setVisibility(View.VISIBLE);
            cbSelectAll.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space in the toolbar so the layout
            // does not shift.
            iBtnShareImages.setVisibility(View.INVISIBLE);
            iBtnDeleteImages.setVisibility(View.INVISIBLE);
            cbSelectAll.setVisibility(View.INVISIBLE);
        }
        // The checkbox state is updated even while hidden, so it is already correct when it next
        // appears.
        cbSelectAll.setChecked(isAllSelected);


    }

    private void onImagesLoaded(List<File> images) {
        // The null check skips all UI work once the views have been unbound.
        if(rvGridImages != null) {
            // Reverses the list in place, so files delivered as [a, b, c] appear as [c, b, a].
            Collections.reverse(images);
            // A fresh list has no selection, so the action buttons are hidden and select-all is
            // unchecked.
            setActionButtonsVisible(false, false);
            if (images.size() > 0) {
                showGrid();
                showImages(images);
            } else {
                rvGridImages.setVisibility(View.GONE);
                llEmptyViewMain.setVisibility(View.VISIBLE);
            }
        }
    }
}
