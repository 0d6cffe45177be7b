/*
 * Checks that the first creation of the home screen writes the recording defaults into AppPref and
 * starts the intro once. It runs HomeTestSupport.reset() first, reads the preferences after setup,
 * and checks the intro intent and its FIRST_TIME extra. It then builds the intro from that intent
 * and a second home screen, which must start nothing.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first home creation writes the recording defaults and opens the intro once. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobTest {
    @Before
    public void setUp() {
        HomeTestSupport.reset();
    }

    @Test
    public void firstRunWritesDefaultsAndOpensIntroOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPref pref = AppPref.getInstance(main);
        // The fallbacks passed to getValue ("0", "", 0) differ from the expected values, so a pass
        // shows the keys were really written.
        assertEquals("30", pref.getValue("videoFramerate", "0"));
        // The bitrate and resolution defaults are the entries at positions 8 and 2 of the resource
        // arrays, so reordering those arrays changes the stored defaults.
        assertEquals(main.getResources().getStringArray(R.array.video_bitrates)[8], pref.getValue("videoBitrate", ""));
        assertEquals(main.getResources().getStringArray(R.array.video_resolutions)[2], pref.getValue("videoResolution", ""));
        assertEquals(3, pref.getValue("timerBeforeRecording", 0));
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("FIRST_TIME", intro.getStringExtra("PASS_DATA"));

        // The intro is set up before the second home screen, which must then start no activity.
        Robolectric.buildActivity(InformationActivity.class, intro).setup();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
