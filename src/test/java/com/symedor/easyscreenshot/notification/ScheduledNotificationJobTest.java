/*
 * Runs NotificationWorkStart and checks that it enqueues a unique piece of work named after the
 * NotificationWorkManager class. It then runs NotificationWorkManager directly and checks the
 * single notification it posts. runWorker builds a worker through WorkManager's configured factory
 * and calls doWork synchronously on the test thread. It is shared with NotificationRulesTest.
 */
package com.symedor.easyscreenshot.notification;

import static org.junit.Assert.*;

import android.app.*;

import androidx.work.*;
import androidx.work.impl.*;

import com.symedor.easyscreenshot.*;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.storage.*;
import com.symedor.easyscreenshot.notification.workmanager.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.util.*;
import java.util.concurrent.*;

/** The start worker enqueues the 12-hour work, whose run posts the app notification. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationJobTest {
    @Test
    public void startWorkerSchedulesTheWorkThatPostsTheNotification() throws Exception {
        AppPref.getInstance(HostSupport.app()).clear();
        String periodic = NotificationWorkManager.class.getName();
        WorkManagerImpl wm = (WorkManagerImpl) HostSupport.workManager();
        // Any earlier enqueue under the same unique name is cancelled first, so the later count of
        // 1 comes only from this run. The wait is bounded at 5 seconds.
        wm.cancelUniqueWork(periodic).getResult().get(5, TimeUnit.SECONDS);

        assertEquals(ListenableWorker.Result.success(), runWorker(NotificationWorkStart.class));
        List<WorkInfo> works = wm.getWorkInfosForUniqueWork(periodic).get(5, TimeUnit.SECONDS);
        assertEquals(1, works.size());
        assertEquals(WorkInfo.State.ENQUEUED, works.get(0).getState());
        // The unique work name and a tag on the work are both the class name of
        // NotificationWorkManager.
        assertTrue(works.get(0).getTags().contains(periodic));

        assertEquals(ListenableWorker.Result.success(), runWorker(NotificationWorkManager.class));
        List<Notification> posted = HostSupport.notifications();
        assertEquals(1, posted.size());
        PushNotificationJobTest.assertPosted(posted.get(0), HostSupport.app().getString(R.string.app_name),
                HostSupport.app().getString(R.string.notification_description), "ANDROID");
    }

    /** Makes and runs a worker as WorkManager's WorkerWrapper does: its factory, executors. */
    static ListenableWorker.Result runWorker(Class<? extends Worker> worker) {
        WorkManagerImpl wm = (WorkManagerImpl) HostSupport.workManager();
        // The parameters use a fresh random id, empty input data, no tags and run attempt 0. The
        // executors and the worker factory come from the live WorkManager configuration, so the
        // worker gets the same dependencies it would get when scheduled.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, wm.getConfiguration().getExecutor(), wm.getWorkTaskExecutor(),
                wm.getConfiguration().getWorkerFactory(), null, null);
        // The cast to Worker holds because the argument is bounded to Worker subclasses. doWork
        // runs on the calling thread and returns the worker's Result directly.
        return ((Worker) wm.getConfiguration().getWorkerFactory()
                .createWorkerWithDefaultFallback(HostSupport.app(), worker.getName(), params)).doWork();
    }
}
