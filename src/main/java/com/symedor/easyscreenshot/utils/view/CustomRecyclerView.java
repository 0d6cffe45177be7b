/*
 * RecyclerView that picks its layout manager from XML attributes and swaps itself with a separate
 * empty view whenever its adapter has no items. An observer on the current adapter calls
 * refreshEmptyState on data changes. That method toggles visibility and refills the empty view's
 * title, description, image, button and progress bar from the fields set through setEmptyContent.
 * Until both setEmptyView and setAdapter have been called, no toggling happens.
 */
package com.symedor.easyscreenshot.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.symedor.easyscreenshot.R;

public class CustomRecyclerView extends RecyclerView {
    private String emptyTitle;
    private String emptyDescription;
    private String emptyButtonText;
    private int emptyImageRes;
    private boolean loading;
    private Context context;
    private View emptyView;
    private View secondaryEmptyView;

    /**
     * Only full, insert and remove notifications are handled; onItemRangeChanged and
     * onItemRangeMoved keep their no-op defaults and do not refresh the empty state.
     */
    private AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState();
        }
    };
    OnClickListener emptyButtonListener;
    AppCompatButton emptyButton;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(context, attrs);
    }



    /**
     * Orientation 1 means horizontal and any other value vertical. Type 1 gives a grid, type 2 a
     * staggered grid, and anything else a linear list. In the editor preview no layout manager is
     * set.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        int layoutManagerOrientation = a.getInt(R.styleable.CustomRecyclerView_listOrientation, 0);
        int layoutManagerType = a.getInt(R.styleable.CustomRecyclerView_listType, 0);
        // The span count defaults to 3.
        int spanCount = a.getInt(R.styleable.CustomRecyclerView_gridSpan, 3);
        if (!isInEditMode()) {
            LayoutManager layoutManager;
            boolean horizontal = false;
            switch (layoutManagerOrientation) {
                case 1:
                    horizontal = true;
                    break;
            }

            switch (layoutManagerType) {
                case 1:
                    layoutManager = new GridLayoutManager(context, spanCount, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
                    break;
                case 2:
                    layoutManager = new StaggeredGridLayoutManager(spanCount, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(context, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
                    break;
            }
            setLayoutManager(layoutManager);
            a.recycle();
        }
    }

    /**
     * Forwards the click to the listener last passed to setEmptyContent.
     */
    private void onEmptyButtonClick(View view) {
        emptyButtonListener.onClick(view);
    }

    /**
     * The empty view must contain views with these ids. Each part is hidden when its value is
     * empty: text when null or "", the image when its resource is 0 or less, and the progress bar
     * unless loading is set.
     */
    private void updateEmptyViews() {
        TextView title = emptyView.findViewById(R.id.tvEmptyTitle);
        TextView description = emptyView.findViewById(R.id.tvEmptyDescription);
        ImageView image = emptyView.findViewById(R.id.ivEmptyImage);
        emptyButton = emptyView.findViewById(R.id.btnEmpty);
        ProgressBar progressBar = emptyView.findViewById(R.id.pbLoader);
        Animation titleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation descriptionAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation buttonAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation imageAnim = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);

        description.setVisibility(TextUtils.isEmpty(emptyDescription) ? View.GONE : View.VISIBLE);
        title.setVisibility(TextUtils.isEmpty(emptyTitle) ? View.GONE : View.VISIBLE);
        emptyButton.setVisibility(TextUtils.isEmpty(emptyButtonText) ? View.GONE : View.VISIBLE);
        image.setVisibility(emptyImageRes <= 0 ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        try {
            title.startAnimation(titleAnim);
            description.startAnimation(descriptionAnim);
            emptyButton.startAnimation(buttonAnim);
            if (image.getVisibility() == View.VISIBLE) {
                image.setImageResource(emptyImageRes);
                image.startAnimation(imageAnim);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Texts are set after the animations start, so each view animates in with its new content.
        title.setText(emptyTitle);
        description.setText(emptyDescription);
        emptyButton.setText(emptyButtonText);
        if (image.getVisibility() == View.VISIBLE) {
            image.setImageResource(emptyImageRes);
            image.startAnimation(imageAnim);
        }
        emptyButton.setOnClickListener(this::onEmptyButtonClick);
    }


    /**
     * Example: an adapter with 0 items shows the empty view and hides this list and the secondary
     * view; with 5 items the reverse.
     */
    void refreshEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            if (secondaryEmptyView != null) {
                secondaryEmptyView.setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
            // The empty view's contents are refilled on every refresh, whether it is now shown or
            // hidden.
            updateEmptyViews();
        }
    }


    /**
     * Only a title, image and loading flag; the empty description and button text hide those
     * parts.
     */
    public void setEmpty(String title, int image, boolean loading) {
        setEmptyContent(title, "", "", image, loading, null);
    }

    public void setEmptyContent(String title, String message, String button,
                                int image, boolean isLoading, OnClickListener buttonListener) {
        emptyTitle = title;
        emptyDescription = message;
        emptyButtonText = button;
        emptyImageRes = image;
        loading = isLoading;
        emptyButtonListener = buttonListener;
        // A hidden empty view is not touched now; the stored values are applied by the next
        // refreshEmptyState.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            updateEmptyViews();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes trigger refreshes.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }

        // Refreshes at once because no change notification arrives for the items the new adapter
        // already holds.
        refreshEmptyState();
    }

    /**
     * Clears all text and sets image 0, so the empty view shows at most the progress bar.
     */
    public void setEmptyData(boolean loading) {
        setEmptyContent("", "", "", 0, loading, null);

    }

    /**
     * Refreshes at once, so a view set after the adapter still gets the right visibility.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        refreshEmptyState();
    }

}
