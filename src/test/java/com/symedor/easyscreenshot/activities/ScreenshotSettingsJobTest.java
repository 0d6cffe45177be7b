/*
 * Checks that ScreenshotSettingsActivity reads the toast, vibrate and image-format preferences
 * when it opens and writes them when a row is clicked. One activity changes all three settings. A
 * second, newly built activity must show those stored values and then change them back. The format
 * preference holds 1 for JPEG and 2 for PNG, and a check mark shows beside the chosen format.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toast, vibrate and JPEG/PNG rows write their prefs and show them, also on reopening. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotSettingsJobTest {
    @Test
    public void rowsToggleAndShowThePrefs() {
        // Clearing first means the screen starts from default values: toast on and JPEG chosen.
        AppPref pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
        pref.clear();
        ScreenshotSettingsActivity a = Robolectric.setupActivity(ScreenshotSettingsActivity.class);
        assertEquals(a.getString(R.string.screenshot_settings), ((TextView) a.findViewById(R.id.tvSelectedOption)).getText().toString());
        assertTrue(((CompoundButton) a.findViewById(R.id.cvToast)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivJpegSelected).getVisibility());

        // The clicks go to the surrounding cards and layouts, not to the switches themselves, so
        // the rows must pass the click on to the preference.
        a.findViewById(R.id.cardToast).performClick();
        a.findViewById(R.id.cardVibrate).performClick();
        a.findViewById(R.id.layoutPng).performClick();
        assertFalse(pref.isToastOn());
        assertFalse(pref.isVibrateOn());
        assertEquals(2, pref.getValue("imageFormat", 1));
        assertFalse(((CompoundButton) a.findViewById(R.id.cvVibrate)).isChecked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivPngSelected).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivJpegSelected).getVisibility());

        // A newly built activity has no view state left over, so anything it shows must come from
        // the stored preferences.
        ScreenshotSettingsActivity reopened = Robolectric.setupActivity(ScreenshotSettingsActivity.class);
        assertFalse(((CompoundButton) reopened.findViewById(R.id.cvToast)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.ivPngSelected).getVisibility());
        reopened.findViewById(R.id.cardToast).performClick();
        // Choosing JPEG stores 1 and hides the PNG check mark, so only one format is marked at a
        // time.
        reopened.findViewById(R.id.layoutJpeg).performClick();
        assertTrue(pref.isToastOn());
        assertEquals(1, pref.getValue("imageFormat", 2));
        assertEquals(View.GONE, reopened.findViewById(R.id.ivPngSelected).getVisibility());

        // The back arrow finishes the screen; isFinishing is true straight after the click.
        reopened.findViewById(R.id.ivBack).performClick();
        assertTrue(reopened.isFinishing());
    }
}
