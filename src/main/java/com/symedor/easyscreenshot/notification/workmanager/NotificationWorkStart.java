/*
 * Worker that, when run, schedules the notification worker as a periodic job every 12 hours, held
 * back until a network connection exists, under a unique name equal to that worker's class name.
 */
package com.symedor.easyscreenshot.notification.workmanager;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class NotificationWorkStart extends Worker {

    private PeriodicWorkRequest mPeriodicWorkRequest;

    public NotificationWorkStart(final Context context, final WorkerParameters workerParams){
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        final Constraints mConstraint = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(NotificationWorkManager.class, 12, TimeUnit.HOURS).addTag(NotificationWorkManager.class.getName()).setConstraints(mConstraint).build();
        // With KEEP, a request already enqueued under this name stays as it is, so running this
        // worker again does not restart the 12-hour period.
        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(NotificationWorkManager.class.getName(), ExistingPeriodicWorkPolicy.KEEP,mPeriodicWorkRequest);
        return Result.success();
    }

}
