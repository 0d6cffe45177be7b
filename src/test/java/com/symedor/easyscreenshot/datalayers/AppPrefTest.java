/*
 * Checks the settings store returned by AppPref.getInstance for the application context. setUp
 * clears it before every test, so each test starts from the fresh-install defaults and not from
 * values an earlier test wrote. The tests then cover the default flags and file extension, how the
 * derived service-option and overlay checks answer, and which keys survive clear.
 */
package com.symedor.easyscreenshot.datalayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefTest {
    private AppPref pref;

    @Before
    public void setUp() {
        // clear runs before each test so that every test reads the defaults rather than values
        // written by an earlier test.
        pref = AppPref.getInstance(RuntimeEnvironment.getApplication());
        pref.clear();
    }

    @Test
    public void freshInstallDefaults() {
        assertTrue(pref.isNotificationCaptureOn());
        assertFalse(pref.isCaptureOn());
        assertFalse(pref.isOverlayOnForAny());
        // The store reports "not all off" on a fresh install because notification capture starts
        // on.
        assertFalse(pref.areAllServiceOptionsOff());
        assertTrue(pref.isToastOn() && pref.isVibrateOn() && pref.isStartServiceOnBoot());
        assertEquals(".jpg", pref.getFileExtension());
    }

    @Test
    public void serviceOptionChecks() {
        pref.setIsNotificationCaptureOn(false);
        // With notification capture switched off, nothing else is on, so notification capture is
        // the only service option that defaults to on.
        assertTrue(pref.areAllServiceOptionsOff());

        pref.setIsFloatingRecordingOn(true);
        assertFalse(pref.areAllServiceOptionsOff());
        assertTrue(pref.isOverlayOnForAny());

        pref.setIsFloatingRecordingOn(false);
        pref.setIsShakeCaptureOn(true);
        assertFalse(pref.areAllServiceOptionsOff());
        // Shake capture counts as a service option but not as an overlay, while floating recording
        // counts as both.
        assertFalse(pref.isOverlayOnForAny());
    }

    @Test
    public void clearKeepsHints() {
        pref.setHintValue("hint", true);
        pref.setIsCaptureOn(true);
        pref.clear();
        assertFalse(pref.isCaptureOn());
        // The hint survives clear while the capture flag goes back to false.
        assertTrue(pref.getHintValue("hint", false));
    }
}
