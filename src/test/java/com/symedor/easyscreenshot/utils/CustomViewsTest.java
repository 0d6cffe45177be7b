/*
 * Exercises two custom views from the app under the app theme. CustomRecyclerView reads its layout
 * manager type, span and orientation from XML attributes and switches between itself and an empty
 * view as its adapter's item count changes. ComparativeRelativeLayout sizes one side from the
 * other according to its attributes. CountAdapter is a minimal adapter whose item count the test
 * sets directly before it notifies the list.
 */
package com.symedor.easyscreenshot.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * The views are inflated with the app theme so that the custom attributes and the empty-view
     * layout resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    static class CountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The test writes count directly and then sends a matching notify call, which is what
         * makes the list re-check its empty state.
         */
        int count;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void recyclerViewBuildsItsLayoutManagerAndTogglesTheEmptyView() {
        // The attributes "grid", "2" and "horizontal" produce a GridLayoutManager with 2 spans
        // laid out horizontally.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.listType, "grid")
                .addAttribute(R.attr.gridSpan, "2")
                .addAttribute(R.attr.listOrientation, "horizontal").build();
        CustomRecyclerView list = new CustomRecyclerView(context, attrs);
        GridLayoutManager manager = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, manager.getSpanCount());
        assertEquals(RecyclerView.HORIZONTAL, manager.getOrientation());

        View empty = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, new FrameLayout(context), false);
        CountAdapter adapter = new CountAdapter();
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        // setEmpty("Nothing here", 0, true) shows the title, hides the image because the resource
        // is 0, hides the button, and shows the loader because of the true flag.
        list.setEmpty("Nothing here", 0, true);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // While the adapter has 0 items, the empty view is visible and the list is gone.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmptyTitle).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ivEmptyImage).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btnEmpty).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pbLoader).getVisibility());

        adapter.count = 3;
        // The insert notification moves the count from 0 to 3, which hides the empty view and
        // shows the list again.
        adapter.notifyItemRangeInserted(0, 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void comparativeLayoutDerivesOneSideFromTheOther() {
        // Both sides are measured as exact values, 300 wide and 500 tall, so the expected sizes
        // follow directly from the layout's rules.
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);

        ComparativeRelativeLayout square = new ComparativeRelativeLayout(context, Robolectric.buildAttributeSet().build());
        square.measure(width, height);
        // With no attributes, the height copies the width, so the result is 300 by 300 even though
        // 500 was offered.
        assertEquals(300, square.getMeasuredHeight());

        ComparativeRelativeLayout byHeight = new ComparativeRelativeLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fillWidth, "false").addAttribute(R.attr.offsetPixels, "20px").build());
        byHeight.measure(width, height);
        // With fillWidth false, the width follows the height instead, plus a 20 px offset: 500 +
        // 20 = 520.
        assertEquals(520, byHeight.getMeasuredWidth());

        ComparativeRelativeLayout smaller = new ComparativeRelativeLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchSmallerSide, "true").build());
        smaller.measure(width, height);
        // With matchSmallerSide, both sides take the smaller of 300 and 500, which is 300.
        assertEquals(300, smaller.getMeasuredHeight());
        assertEquals(300, smaller.getMeasuredWidth());
    }
}
