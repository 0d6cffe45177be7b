/*
 * Drives the three-page intro with its Next, Previous and Skip controls. The test first checks
 * that opening the intro sets the first-time flag. It then pages forward and back while it checks
 * the Previous visibility and the label of the Next button. Finally it checks that Next on the
 * last page, and Skip on a fresh instance, finish the activity.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.click;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three-page intro with Next, Previous, Skip and Finish. */
@RunWith(RobolectricTestRunner.class)
public class IntroJobTest {
    @Before
    public void setUp() {
        HomeTestSupport.reset();
    }

    @Test
    public void pagesThroughAndFinishes() {
        InformationActivity intro = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // Opening the intro stores IS_FOR_FIRST_TIME_APP_OPEN as true, even before any page is
        // turned.
        assertTrue(AppPref.getInstance(intro).getValue("IS_FOR_FIRST_TIME_APP_OPEN", false));
        ViewPager pager = intro.findViewById(R.id.vpInformation);
        TextView next = intro.findViewById(R.id.tvNext);
        View previous = intro.findViewById(R.id.tvPrevious);
        assertEquals(3, pager.getAdapter().getCount());
        // There is one indicator view per page, so the 3 pages give 3 children.
        assertEquals(3, ((LinearLayout) intro.findViewById(R.id.llIndicatorContainer)).getChildCount());
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // Two clicks move from index 0 to index 2, the last page, where the Next label turns into
        // Finish.
        click(next);
        click(next);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(intro.getString(R.string.finish), next.getText().toString());
        // Going back to page 1 shows Previous and puts the Next label back.
        click(previous);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(intro.getString(R.string.next), next.getText().toString());
        // From page 1, the first Next only reaches page 2. The second Next, now on the last page,
        // finishes the activity.
        click(next);
        assertFalse(intro.isFinishing());
        click(next);
        assertTrue(intro.isFinishing());

        // A fresh activity shows that Skip finishes at once from the first page.
        InformationActivity skipped = Robolectric.buildActivity(InformationActivity.class).setup().get();
        click(skipped.findViewById(R.id.tvSkip));
        assertTrue(skipped.isFinishing());
    }
}
