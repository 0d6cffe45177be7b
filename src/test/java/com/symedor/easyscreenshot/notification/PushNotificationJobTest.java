package com.symedor.easyscreenshot.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.google.firebase.messaging.*;
import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.activities.*;
import com.symedor.easyscreenshot.application.*;
import com.symedor.easyscreenshot.datalayers.storage.*;
import com.symedor.easyscreenshot.notification.push.service.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

/** Job 26: a push with a notification payload is posted with its title and body. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {
    @Test
    public void pushIsPostedWithItsTitleAndBody() {
        AppPref.getInstance(HostSupport.app()).clear();
        BaseApplication.isEnabled = true;
        Robolectric.buildService(FCMIntentService.class).create().get().onMessageReceived(push("Hello", "News"));
        assertEquals(1, HostSupport.notifications().size());
        assertPosted(HostSupport.notifications().get(0), "Hello", "News", "PUSH");
    }

    /** A message as the messaging library hands it over: notification keys in its bundle. */
    static RemoteMessage push(String title, String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    /** Posted on the app's channel with the given suffix; a tap opens the splash screen. */
    static void assertPosted(Notification n, String title, String text, String channelSuffix) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.symedor.easyscreenshot" + channelSuffix, n.getChannelId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
