/*
 * Delivers a push the way the platform would, by broadcasting the messaging intent. It then starts
 * the service that the broadcast asks for and waits until that service stops itself. Finally it
 * checks the posted notification's title, text, channel and tap target. deliver and assertPosted
 * are shared with the scheduled, connectivity and rules tests, which use assertPosted to check
 * their own notifications.
 */
package com.symedor.easyscreenshot.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.activities.*;
import com.symedor.easyscreenshot.application.*;
import com.symedor.easyscreenshot.datalayers.storage.*;
import com.symedor.easyscreenshot.notification.push.service.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** A push, delivered as Play services delivers it, is posted with its title and body. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {
    @Test
    public void pushIsPostedWithItsTitleAndBody() throws Exception {
        AppPref.getInstance(HostSupport.app()).clear();
        // The test sets the app's static noActivityVisible flag to true before delivering, which
        // is the state in which it expects a posted notification.
        BaseApplication.noActivityVisible = true;
        deliver("Hello", "News");
        assertEquals(1, HostSupport.notifications().size());
        assertPosted(HostSupport.notifications().get(0), "Hello", "News", "PUSH");
    }

    /**
     * Play services' broadcast of a high-priority message with its notification keys; the system
     * then starts the service that the app declares for the messaging event. Returns once the
     * service is done.
     */
    static void deliver(String title, String body) throws Exception {
        Application app = HostSupport.app();
        // The broadcast is aimed at the app's own package and carries a foreground flag. Its
        // extras carry the title and body that the posted notification must show.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", title).putExtra("gcm.n.body", body));
        // The system starts the service asynchronously, so the test idles until a started-service
        // intent has been queued.
        HostSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent event = shadowOf(app).getNextStartedService();
        // The queued intent must resolve to FCMIntentService through the manifest, which proves
        // that the declared service, and not one the test chose, handles the event.
        assertEquals(FCMIntentService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Robolectric does not run started services by itself, so the test builds FCMIntentService
        // with that intent and calls onCreate and onStartCommand by hand.
        Service service = Robolectric.buildService(FCMIntentService.class, event).create().startCommand(0, 1).get();
        // Returns only after the service has called stopSelf, so the notification has already been
        // posted.
        HostSupport.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Posted on the app's channel with the given suffix; a tap opens the splash screen. */
    static void assertPosted(Notification n, String title, String text, String channelSuffix) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is the package name followed directly by the suffix, with no separator,
        // for example the package name plus "PUSH".
        assertEquals("com.symedor.easyscreenshot" + channelSuffix, n.getChannelId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
