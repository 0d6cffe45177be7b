/*
 * Resets the app-wide state the home-screen tests share and drives clicks so that their effects
 * have settled before a test asserts. reset clears the stored preferences, the service and
 * background flags and the ad codes, then installs a WorkManager whose executors run each job
 * inline on the calling thread. click flushes the main looper after each click, and tap wraps
 * click in a pressed state.
 */
package com.symedor.easyscreenshot.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.symedor.easyscreenshot.datalayers.model.AdCodesConfig;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import org.robolectric.RuntimeEnvironment;

import ads.AppState;

/** Host parts and static resets the home-screen tests share. */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** Robolectric runs no manifest provider, so WorkManager is handed in (in-memory, synchronous). */
    static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences and these static fields outlive an activity, so each test starts from them
        // cleared or else inherits the previous test's values.
        AppPref.getInstance(app).clear();
        AppState.isServiceRunning = false;
        BaseAdActivity.returningFromBackground = false;
        BaseAdActivity.adCodesConfig = new AdCodesConfig();
        // Both executors are Runnable::run, so enqueued work finishes inside the enqueue call and
        // a test can assert straight after it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder()
                .setExecutor(Runnable::run).build(), new WorkManagerTaskExecutor(Runnable::run), true));
    }

    /** A click, then the main looper runs, which also re-enables ButterKnife's debounce. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap: the view is pressed while its click runs. */
    static void tap(View view) {
        // The pressed state is set before the click and cleared after it, so code that checks
        // isPressed during the click sees true.
        view.setPressed(true);
        click(view);
        view.setPressed(false);
    }
}
