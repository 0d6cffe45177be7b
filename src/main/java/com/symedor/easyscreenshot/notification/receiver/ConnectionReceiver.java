/*
 * Waits for the network, then shows one notification that opens the app's splash intent. The
 * notification id comes from the application's generateId, and the channel id matches the one the
 * service uses.
 */
package com.symedor.easyscreenshot.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.AppUtils;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.application.BaseApplication;

public class ConnectionReceiver extends BroadcastReceiver {


    Context context;
     String channelId =null;
     @Override
     public void onReceive(Context context, Intent intent) {
         this.context =context;
         // Broadcasts that arrive while still offline do nothing, and the receiver stays
         // registered.
         if(AppUtils.isNetworkAvailable(context)){

             channelId = context.getPackageName().concat("ANDROID");
             Intent splashIntent= AppUtils.createSplashIntent(context);
             String title = context.getResources().getString(R.string.app_name);
             String desc = context.getResources().getString(R.string.notification_description);
             AppUtils.showNotification(context,channelId,(((BaseApplication)context.getApplicationContext()).generateId()),title,desc,splashIntent);
             // Unregisters from the application context because NotificationReceiver registers it
             // there. This makes the notification fire only once per registration.
             context.getApplicationContext().unregisterReceiver(this);

         }
     }

}
