/*
 * Checks the conditions under which the app posts or holds back its notifications, using the
 * helpers of the other notification tests. setUp clears the settings and marks the network as
 * online, so each test starts from defaults with connectivity. One test shows that the remove-ads
 * flag silences both the scheduled worker and a delivered push. The other shows that an online
 * broadcast posts straight away without registering a connectivity waiter.
 */
package com.symedor.easyscreenshot.notification;

import static org.junit.Assert.assertEquals;

import android.content.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.datalayers.storage.*;
import com.symedor.easyscreenshot.notification.push.service.*;
import com.symedor.easyscreenshot.notification.receiver.*;
import com.symedor.easyscreenshot.notification.workmanager.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** When the app's notifications are posted and when they are not. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    @Before
    public void setUp() {
        AppPref.getInstance(HostSupport.app()).clear();
        HostSupport.setOnline(true);
    }

    @Test
    public void removedAdsSilenceTheScheduledAndPushNotifications() throws Exception {
        // Setting REMOVE_ADS_KEY before the worker and the push run makes both paths skip posting,
        // so the count stays at 0.
        AppPref.getInstance(HostSupport.app()).setValue(AppPref.REMOVE_ADS_KEY, true);
        ScheduledNotificationJobTest.runWorker(NotificationWorkManager.class);
        PushNotificationJobTest.deliver("Hello", "Body");
        assertEquals(0, HostSupport.notifications().size());
    }

    @Test
    public void onlineBroadcastPostsAtOnceWithoutWaiting() {
        ConnectivityNotificationJobTest.send(new Intent(HostSupport.app(), NotificationReceiver.class));
        assertEquals(1, HostSupport.notifications().size());
        // No ConnectionReceiver is left registered, because the online path posts at once instead
        // of waiting.
        assertEquals(0, ConnectivityNotificationJobTest.waiters());
    }
}
