/*
 * On each broadcast, shows a notification that opens the splash intent if the network is up. If
 * offline, it registers a ConnectionReceiver for connectivity and Wi-Fi state changes, which shows
 * the notification later. The field is per instance, so only broadcasts handled by this same
 * object see the receiver it stored.
 */
package com.symedor.easyscreenshot.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import ads.AppUtils;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.application.BaseApplication;

public class NotificationReceiver extends BroadcastReceiver {

     public ConnectionReceiver connectionReceiver;
     String channelId =null;
     @Override
     public void onReceive(Context context, Intent intent) {
         if(AppUtils.isNetworkAvailable(context)){

             channelId = context.getPackageName().concat("ANDROID");
             Intent splashIntent= AppUtils.createSplashIntent(context);

             String title = context.getResources().getString(R.string.app_name);
             String desc = context.getResources().getString(R.string.notification_description);
             AppUtils.showNotification(context,channelId,(((BaseApplication)context.getApplicationContext()).generateId()),title,desc,splashIntent);
             if(connectionReceiver!=null){
                 // After a notification is shown, a waiting connectivity receiver is no longer
                 // needed, so it is removed and the field is cleared.
                 context.unregisterReceiver(connectionReceiver);
                 connectionReceiver =null;
             }

         }else {
             // Wait for connectivity before showing the notification
             if(connectionReceiver==null){
                 // The null check stops a second offline broadcast to this instance from
                 // registering a duplicate receiver.
                 connectionReceiver =new ConnectionReceiver();
                 IntentFilter intentFilter = new IntentFilter();
                 intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                 intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                 // Registers on the application context so the receiver stays alive after this
                 // onReceive call returns.
                 context.getApplicationContext().registerReceiver(connectionReceiver,intentFilter);
             }
         }
     }

}
