/*
 * Static helpers that supply device behaviour to Robolectric tests: network state, a looper-driven
 * wait, lazy provider start-up for WorkManager, the notification list, and a Play billing service
 * answered by a dynamic proxy. purchaseQueries is the one shared counter. installBillingStore()
 * resets it, so each test counts from zero.
 */
package com.symedor.easyscreenshot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;

import androidx.startup.*;
import androidx.work.*;

import com.google.android.gms.internal.play_billing.*;

import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.*;

/** The parts of the device that Robolectric lacks, handed in by the tests. */
public final class HostSupport {
    /** How often the handed-in store was asked for the user's purchases. */
    public static volatile int purchaseQueries;

    private HostSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What ConnectivityManager, and so AppUtils.isNetworkAvailable, reports. */
    public static void setOnline(boolean online) {
        // true installs a connected Wi-Fi NetworkInfo as the active network. false clears it, so
        // no active network is reported.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, letting other threads work, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idling, each followed by a 20 ms sleep, make up the cap. The looper always
        // runs before the first check, and the sleep lets worker threads advance.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }

    /** Robolectric makes the manifest's providers only on first use: start WorkManager's one. */
    public static WorkManager workManager() {
        try {
            return WorkManager.getInstance(app());
        } catch (IllegalStateException notStarted) {
            // getInstance throws until WorkManager is initialized. Creating the startup provider
            // under the app's authority runs its initializers, after which the second call
            // succeeds.
            Robolectric.setupContentProvider(InitializationProvider.class, "com.symedor.easyscreenshot.androidx-startup");
            return WorkManager.getInstance(app());
        }
    }

    public static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Play's billing service, as on a device with the store, with nothing bought. */
    public static void installBillingStore() {
        purchaseQueries = 0;
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Registering the service and its bind action lets the bind intent resolve. The binder
        // handed over is what the connection receives.
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app()).setComponentNameAndServiceForBindService(store, new EmptyStore());
    }

    /** The billing library's service interface: API supported (0), every query answered empty. */
    private static final class EmptyStore extends Binder implements InvocationHandler {
        EmptyStore() {
            // attachInterface makes queryLocalInterface with that descriptor return the proxy, so
            // an in-process caller calls its methods directly rather than through transact.
            attachInterface((IInterface) Proxy.newProxyInstance(zze.class.getClassLoader(), new Class<?>[] {zze.class}, this),
                    "com.android.vending.billing.IInAppBillingService");
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            // equals, hashCode and toString go to the binder itself instead of falling through to
            // the rules below.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            if (method.getName().equals("zzj")) purchaseQueries++; // getPurchases
            // Every int result is 0, IBinder results return this binder, Bundle results are empty,
            // and anything else is null, so each call succeeds with nothing in it.
            if (method.getReturnType() == int.class) return 0;
            if (method.getReturnType() == IBinder.class) return this;
            return method.getReturnType() == Bundle.class ? new Bundle() : null;
        }
    }
}
