/*
 * Background worker that, each time it runs, posts one notification titled with the app name and a
 * description string, whose tap opens the intent built by AppUtils.createSplashIntent. Nothing is
 * posted once the REMOVE_ADS_KEY preference is true. Either way it returns success, so WorkManager
 * never retries a run.
 */
package com.symedor.easyscreenshot.notification.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.application.BaseApplication;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import ads.AppUtils;

public class NotificationWorkManager extends Worker {
    Context context;
    String channelId = null;

    public NotificationWorkManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        context = getApplicationContext();
        channelId = context.getPackageName()+"ANDROID";
        Intent intent= AppUtils.createSplashIntent(context);
        String title = getApplicationContext().getResources().getString(R.string.app_name);
        String message = getApplicationContext().getResources().getString(R.string.notification_description);
        // The notification is only shown while ads have not been removed
        if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY",false)){
            // The id comes from the application object, so getApplicationContext must return a
            // BaseApplication or this cast throws ClassCastException.
            AppUtils.showNotification(context,channelId,((BaseApplication)getApplicationContext()).generateId(),
                    title,message,
                    intent
            );
        }
        return Result.success();
    }
}
