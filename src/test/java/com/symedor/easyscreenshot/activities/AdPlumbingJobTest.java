/*
 * Runs the splash screen's ad start-up end to end under Robolectric, after prefs and static state
 * are reset and the Play billing service is installed through HostSupport. The test treats
 * tvAppVersion's text as its marker: the text is empty while the check runs and is filled once the
 * check has ended.
 */
package com.symedor.easyscreenshot.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.widget.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.datalayers.model.*;
import com.symedor.easyscreenshot.datalayers.storage.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.*;

import ads.*;

/**
 * A store install, online, waits for the ad check (billing: nothing bought; consent: the
 * update fails) to end in onComplete, which starts the splash flow; it then moves on home.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlumbingJobTest {
    @Test
    public void adCheckEndsInOnCompleteAndTheSplashMovesOn() throws Exception {
        Application app = HostSupport.app();
        AppPref.getInstance(app).clear();
        AppState.isServiceRunning = false;
        BaseAdActivity.adCodesConfig = new AdCodesConfig();
        HostSupport.setOnline(true);
        // Naming the Play Store as installer is what makes this run count as a store install.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        HostSupport.installBillingStore();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView version = splash.findViewById(R.id.tvAppVersion);
        assertEquals(0, version.length());

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        HostSupport.idleUntil(() -> version.length() > 0);
        // Exactly one purchase query was made: billing was asked once, found nothing, and ads stay
        // on.
        assertEquals(1, HostSupport.purchaseQueries);
        assertFalse(AppPref.getInstance(app).getValue("REMOVE_ADS_KEY", false));
        // It stays false: with the consent update failing, nothing turns it on.
        assertFalse(AppState.isServiceRunning);

        // Advancing the main looper's clock by 15 s runs the splash's delayed step, whose started
        // activity should be MainActivity.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
