/*
 * Receives Firebase Cloud Messaging pushes and turns their notification payload into a local
 * notification. onMessageReceived stores a channel id and a fresh notification id in instance
 * fields, and then sendOtherNotification reads them. It opens SplashActivity when BaseApplication
 * reports no visible activity, and it posts nothing once the remove-ads preference is set.
 */
package com.symedor.easyscreenshot.notification.push.service;

import android.content.Intent;

import com.symedor.easyscreenshot.activities.SplashActivity;
import com.symedor.easyscreenshot.application.BaseApplication;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Random;

import ads.AppUtils;

public class FCMIntentService extends FirebaseMessagingService {

    /**
     * Reassigned on each message before sendOtherNotification reads it, so messages arriving
     * within the same second share one id.
     */
    public int NOTIFICATION_ID = 0;
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }

        channelId = getPackageName().concat("PUSH");
        try {
            Date date = new Date();
            //This will convert the millisecond to second and next get the remainder after division by 2147483647
            //to keep the number within the int range
            NOTIFICATION_ID = (int) (((date.getTime() / 1000L) % Integer.MAX_VALUE));
        } catch (Exception e) {
            e.printStackTrace();
            Random random = new Random();
            // The fallback id lies between 10 and 9008 inclusive.
            NOTIFICATION_ID = random.nextInt(8999) + 10;
        }

        sendOtherNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void sendOtherNotification(RemoteMessage remoteMessage) {

        // Data-only messages carry no notification payload and are dropped here.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        String title = remoteMessage.getNotification().getTitle();
        String msg = remoteMessage.getNotification().getBody();
        Intent intent = null;
        boolean noActivityVisible = true;

        // If BaseApplication fails to load or initialise, noActivityVisible stays true and the
        // notification opens SplashActivity.
        try {
            noActivityVisible = BaseApplication.noActivityVisible;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError errorException) {
            errorException.printStackTrace();
        }
        if (noActivityVisible) {
            intent = new Intent(this.getApplicationContext(), SplashActivity.class);
        }
        // When an activity is visible, an empty Intent is passed instead of one that launches
        // SplashActivity.
        if (intent == null) {
            intent = new Intent();
        }
        // No notification is shown while the remove-ads flag is true; the flag defaults to false.
        if (!AppPref.getInstance(this).getValue(AppPref.REMOVE_ADS_KEY, false))
            AppUtils.showNotification(this, channelId, NOTIFICATION_ID, title, msg, intent);
    }

}
