/*
 * Drives NotificationReceiver through a lost and then a regained network, counting posted
 * notifications and registered ConnectionReceiver instances. send and waiters are shared with the
 * other notification tests. send dispatches a broadcast and drains the main looper so receivers
 * have run before any assertion. waiters counts how many ConnectionReceiver registrations are live
 * at that moment.
 */
package com.symedor.easyscreenshot.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.datalayers.storage.*;
import com.symedor.easyscreenshot.notification.receiver.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** Offline, the receiver waits for connectivity and then posts the notification once. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityNotificationJobTest {
    @Test
    public void offlineBroadcastPostsOnceConnectivityComes() {
        AppPref.getInstance(HostSupport.app()).clear();
        HostSupport.setOnline(false);
        // While offline, the receiver posts nothing and registers exactly one ConnectionReceiver
        // to wait.
        send(new Intent(HostSupport.app(), NotificationReceiver.class));
        assertEquals(0, HostSupport.notifications().size());
        assertEquals(1, waiters());

        HostSupport.setOnline(true);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, HostSupport.notifications().size());
        PushNotificationJobTest.assertPosted(HostSupport.notifications().get(0), HostSupport.app().getString(R.string.app_name),
                HostSupport.app().getString(R.string.notification_description), "ANDROID");
        // After posting, the waiting receiver unregisters itself, so a second connectivity
        // broadcast finds no one and the count stays at 1.
        assertEquals(0, waiters());
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, HostSupport.notifications().size());
    }

    static void send(Intent broadcast) {
        HostSupport.app().sendBroadcast(broadcast);
        // Idling the main looper delivers the queued broadcast and runs anything the receivers
        // post to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long waiters() {
        // The count uses the receivers the shadow application currently holds, so a receiver that
        // unregistered itself no longer counts.
        return shadowOf(HostSupport.app()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof ConnectionReceiver).count();
    }
}
