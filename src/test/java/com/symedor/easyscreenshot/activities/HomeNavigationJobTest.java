/*
 * Checks where each home card and toolbar icon leads. setUp runs HomeTestSupport.reset(), sets the
 * IS_FOR_FIRST_TIME_APP_OPEN flag, grants audio recording and overlay permission, and then builds
 * MainActivity. With that setup the started-activity queue holds only what the clicks open.
 * opened() clicks a view and returns the started activity's class name, or the intent's data
 * string when the intent has no component.
 */
package com.symedor.easyscreenshot.activities;

import static com.symedor.easyscreenshot.activities.HomeTestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The home screen's cards and toolbar icons. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavigationJobTest {
    private MainActivity main;

    @Before
    public void setUp() {
        HomeTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppPref.getInstance(app).setValue("IS_FOR_FIRST_TIME_APP_OPEN", true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String opened(int viewId) {
        click(main.findViewById(viewId));
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void cardsAndIconsOpenTheirScreens() {
        // Each opened() call takes one started intent, so the checks run in order and none spills
        // into the next.
        assertEquals(ScreenshotOptionActivity.class.getName(), opened(R.id.cvScreenshotOption));
        assertEquals(ScreenRecordingOptionsActivity.class.getName(), opened(R.id.cvScreenRecordingOptions));
        assertEquals(ScreenshotAndScreenRecordingStorageActivity.class.getName(), opened(R.id.cvGallery));
        assertEquals(ScreenshotSettingsActivity.class.getName(), opened(R.id.cvSetting));
        assertEquals(InformationActivity.class.getName(), opened(R.id.ivIntoScreen));

        // Rate opens a dialog first; only Rate now starts the store intent, a VIEW on the market
        // URI for this package.
        click(main.findViewById(R.id.ivRateApp));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRateNow));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        // Back is sent as a down and up key pair, like a real key press; the home screen answers
        // by starting ExitActivity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
