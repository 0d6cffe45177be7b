/*
 * Keeps screenshot triggers running as a foreground service: a status notification, a draggable
 * floating button drawn over other apps, and shake detection. onStartCommand stores any
 * capture-result intent it receives and reads the preferences to pick the notification layout and
 * decide whether to show the button. Later, the class-name-prefixed broadcasts, handled by the
 * receiver registered in onCreate, add or hide these triggers. Button taps, shakes and
 * notification taps all start an activity built by buildLaunchIntent, which carries the stored
 * result intent. The static instance is set in onCreate and onStartCommand and cleared in
 * onDestroy, which undoes the setup.
 */
package com.symedor.easyscreenshot.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import lib.app.core.interfaces.ShakeListener;
import lib.app.core.utils.NotificationHelper;
import lib.app.core.utils.logging.Logger;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.activities.AskCapturePermissionActivity;
import com.symedor.easyscreenshot.activities.ScreenshotOptionActivity;
import com.symedor.easyscreenshot.activities.SplashActivity;
import com.symedor.easyscreenshot.activities.PermissionHelper;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

public class MyScreenShotsService extends Service implements ShakeListener,View.OnTouchListener , View.OnClickListener {

    /**
     * The action strings carry the class name as a prefix. onCreate registers all four with the
     * receiver; ADD_NOTIFICATION posts the large notification.
     */
    public static final String ADD_NOTIFICATION_ACTION = MyScreenShotsService.class.getName() + ".ADD_NOTIFICATION";
    public static final String REMOVE_NOTIFICATION_ACTION = MyScreenShotsService.class.getName() + ".REMOVE_NOTIFICATION";

    /**
     * ADD_VIEW posts the small notification and shows the button; REMOVE_VIEW hides the button but
     * leaves it attached to the window.
     */
    public static final String ADD_VIEW_ACTION = MyScreenShotsService.class.getName() + ".ADD_VIEW";
    public static final String REMOVE_VIEW_ACTION = MyScreenShotsService.class.getName() + ".REMOVE_VIEW";
    public static final String LIFECYCLE_TAG = "tag";
    /**
     * Set in onCreate and onStartCommand. getInstance returns null before either has run and after
     * onDestroy.
     */
    private static MyScreenShotsService instance = null;
    /**
     * Stays null until createFloatingView first runs. The null checks in hideFloatingView and
     * onDestroy depend on that.
     */
    WindowManager windowManager;
    /**
     * On ACTION_DOWN these record the window position and the raw finger position. ACTION_MOVE
     * adds the finger's movement to the recorded window position.
     */
    private float startViewX,touchRawX;
    private float startViewY, touchRawY;
    private LinearLayout floatingView;
    private WindowManager.LayoutParams layoutParams;
    private final IBinder binder = new LocalBinder();
    /**
     * Holds the screen-capture permission result from the "intent_date" extra, stored only when
     * "result_code" is RESULT_OK. Later starts without that extra keep the old value, and it may
     * still be null when forwarded.
     */
    private Intent resultIntent;

    private AppPref appPref;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Both the null intent check and the case-insensitive comparison against the
            // registered action names come before any view or notification work.
            if (intent.getAction().equalsIgnoreCase(ADD_NOTIFICATION_ACTION)) {
                showCaptureNotification(context,"LARGE_NOTIFICATION");

            } else if (intent.getAction().equalsIgnoreCase(ADD_VIEW_ACTION)) {
                showCaptureNotification(context,"SMALL_NOTIFICATION");
                showFloatingView();

            } else if (intent.getAction().equalsIgnoreCase(REMOVE_VIEW_ACTION)) {
                hideFloatingView();

            }
        }
    };

    /**
     * Before Android M this returns true without checking. From M on, it needs the user's "draw
     * over other apps" grant.
     */
    private boolean hasOverlayPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(getApplicationContext());
    }


    public static MyScreenShotsService getInstance() {
        return instance;
    }

    /**
     * Each call builds fresh layout params and inflates a new view but does not attach it;
     * showFloatingView adds it to the window.
     */
    private void createFloatingView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Android O and later accept only TYPE_APPLICATION_OVERLAY for overlay windows from apps;
        // older versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE keeps key input going to the app underneath the button.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;

        Point size = new Point();

        // getRealSize reports the full display, system bars included. On a 1080x2400 display this
        // gives a start position of x=1080, y=600.
        windowManager.getDefaultDisplay().getRealSize(size);
        layoutParams.x = size.x;
        layoutParams.y = size.y/4;
        startViewX = layoutParams.x;
        startViewY = layoutParams.y;

        // The view is inflated with no parent because it lives in its own overlay window.
        floatingView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.floationg_layout,null);
        floatingView.setOnClickListener(this);
        floatingView.setOnTouchListener(this);
    }




    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onAcceleration(float x, float y, float z) {

    }

    /**
     * Hides the button while the capture activity starts. A one-shot timer shows it again after
     * four seconds.
     */
    @Override
    public void onClick(View view) {

        if(floatingView!=null){
            floatingView.setVisibility(View.INVISIBLE);
        }
        Intent intent = buildLaunchIntent(MyScreenShotsService.this,"FOR_TAKE_SCREENSHOT");
        startActivity(intent);
        // 4*1000 = 4000 ms. Because the tick interval equals the total time, the timer in effect
        // only calls onFinish, once, after 4 s.
        int sec = 4*1000;
        CountDownTimer countDownTimer = new CountDownTimer(sec,sec) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(floatingView!=null){
                    floatingView.setVisibility(View.VISIBLE);
                }
            }
        };

        countDownTimer.start();
    }

    /**
     * Has no members, so binding gives clients only this empty object.
     */
    public class LocalBinder extends Binder {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        appPref = AppPref.getInstance(getApplicationContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADD_NOTIFICATION_ACTION);
        intentFilter.addAction(REMOVE_NOTIFICATION_ACTION);

        intentFilter.addAction(ADD_VIEW_ACTION);
        intentFilter.addAction(REMOVE_VIEW_ACTION);

        // RECEIVER_NOT_EXPORTED stops other apps from sending these actions to the receiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        instance = this;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(LIFECYCLE_TAG, "service onDestroy");
        // Teardown stops shake detection, drops the receiver, removes the notification, then hides
        // and detaches the button.
        stopShakeDetection();
         unregisterActionReceiver();
         cancelNotification();
         hideFloatingView();
         // hideFloatingView only sets the view to GONE. This line detaches the view from the
         // window, and only when it is still attached.
         if (windowManager != null && floatingView != null && floatingView.getParent() != null) windowManager.removeView(floatingView);
         instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;


        // Gives the default 0 when the extra is absent; 0 is not RESULT_OK, so a result is stored
        // only on a real success.
        if (intent!=null && intent.hasExtra("result_code") && intent.getIntExtra("result_code",0) ==Activity.RESULT_OK) {
            resultIntent = intent.getParcelableExtra("intent_date");
        }

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                // Example with both notification and floating capture on: the large notification
                // is posted first, then the block below posts the small one. postNotification
                // cancels and reuses the same id, so the small one replaces the large one and the
                // button is shown.
                case "ACTION_START_FOREGROUND_SERVICE":
                    if (PermissionHelper.isSupported(this)) {
                        PermissionHelper.start(this);
                    }
                    if (appPref.isNotificationCaptureOn()) {
                        showCaptureNotification(getApplicationContext(), "LARGE_NOTIFICATION");

                     } else {
                        if (appPref.isFloatingCaptureOn()) {
                            showFloatingView();
                        } else if (appPref.isShakeCaptureOn()) {
                            if (PermissionHelper.isSupported(this)) {
                                PermissionHelper.start(this);
                            }
                        }
                        showCaptureNotification(getApplicationContext(), "SMALL_NOTIFICATION");
                    }

                    if (appPref.isFloatingCaptureOn()) {
                        showCaptureNotification(getApplicationContext(), "SMALL_NOTIFICATION");
                        showFloatingView();
                    }
                    break;
                // Sent by the "change option" action of the large notification, built in
                // postNotification. It opens the options screen.
                case "CLOSE_SERVICE":
                    NotificationHelper.prepareActivityLaunch(this);
                    Intent intent1 = new Intent(this,ScreenshotOptionActivity.class);
                    intent1.putExtra("PASS_DATA","FROM_CHANGE_SERVICE_SETTING");
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                    // context.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                    break;
                case "FROM_MAIN_ACTIVITY":
                    NotificationHelper.prepareActivityLaunch(this);
                    Intent intent2 = new Intent(this,SplashActivity.class);
                    intent2.putExtra("PASS_DATA","FROM_CHANGE_SERVICE_SETTING");
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    break;
            }
        }


        // With START_STICKY the system can recreate the service and call this with a null intent,
        // which is why every intent check above tests for null.
        return START_STICKY;
    }

    /**
     * Only changes visibility. The view stays attached so showFloatingView can show it again
     * without adding it to the window.
     */
    private void hideFloatingView() {
        if (windowManager != null && floatingView != null) {
            try {
                floatingView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopShakeDetection() {
        if (PermissionHelper.isSupported(this)) {
            PermissionHelper.stop();
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered; the catch absorbs a second
     * teardown.
     */
    private void unregisterActionReceiver() {
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true for every event, so the click listener runs only through the performClick call
     * on ACTION_UP.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startViewX = layoutParams.x;
                startViewY = layoutParams.y;
                float startX = event.getX();
                float startY = event.getY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                 return true;
            case MotionEvent.ACTION_UP:
                // A short touch counts as a click
                long eventEndTime = event.getEventTime();
                // A press of 200 ms or less counts as a click, even if the finger moved; a 150 ms
                // press opens the capture activity. Longer presses just end a drag.
                long eventDuration = eventEndTime - event.getDownTime();
                if(eventDuration>200){
                    return  true;
                }
                else {
                    view.performClick();
                    return true;
                }


            case MotionEvent.ACTION_MOVE:
                // Example: window at (1080, 600) and the finger moving from raw (1000, 700) to
                // (900, 750) gives a new window position of (980, 650).
                layoutParams.x = (int) (startViewX + (event.getRawX() - touchRawX));
                layoutParams.y = (int) (startViewY + (event.getRawY() - touchRawY));
                // updateViewLayout needs the view to be attached; the move is applied right away.
                windowManager.updateViewLayout(floatingView, layoutParams);
                return true;
        }
        return true;
    }


    /**
     * Uses the fixed id 90909090 shared with cancelNotification, so each post replaces the last
     * one. The name "abc" means the tap target depends only on the notification-capture
     * preference.
     */
    private void showCaptureNotification(Context context,String layoutType) {

        String channelId = context.getPackageName().concat("ANDROID");
        Intent intent = buildLaunchIntent(context,"abc");
        postNotification(context,channelId, 90909090,
                context.getResources().getString(R.string.app_name),
                context.getResources().getString(R.string.screen_shot_message),
                intent, layoutType);
    }

    private void cancelNotification() {
        NotificationHelper.cancelNotification(this, 90909090);
    }

    /**
     * Both branches set the same flags and the same result extra; only the target activity
     * differs. Combined with NEW_TASK, CLEAR_TASK clears the existing task before the activity
     * starts.
     */
    public Intent buildLaunchIntent(Context context,String name) {
        Intent intent;
        if (appPref.isNotificationCaptureOn()||name.equals("FOR_TAKE_SCREENSHOT")) {
            intent = new Intent(context, AskCapturePermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("intent_date", resultIntent);

        } else {
            intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("intent_date", resultIntent );
        }

        return intent;
    }


    private void showFloatingView() {
        // Once the view is attached, later calls only change its visibility.
        if(floatingView!=null && floatingView.getParent()!=null) {
            floatingView.setVisibility(View.VISIBLE);
        }else {
            // Runs whenever the view is not attached. A view created earlier but never added,
            // because overlay permission was missing, is replaced here.
            createFloatingView();
            try {
                // Without overlay permission the view is created but never added, and the
                // exception is only printed.
                if (windowManager != null && hasOverlayPermission()) {
                    windowManager.addView(floatingView, layoutParams);
                    floatingView.setVisibility(View.VISIBLE);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void postNotification(Context context, String channelId, int notificationId, String title, String desc, Intent intent, String layoutType) {
        // Cancelling first means the old notification never lingers under the same id while the
        // new one is built.
        cancelNotification();
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT updates the existing pending intent's extras, so
        // a tap always delivers the latest resultIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;

            // Creating a channel that already exists only updates its name and description.
            // Because the channel has IMPORTANCE_LOW, it makes no sound on O and later even though
            // setSound is called.
            notificationChannel = new NotificationChannel(channelId,context.getString(R.string.scheduled_notification),
                    NotificationManager.IMPORTANCE_LOW);

            notificationChannel.setDescription(context.getString(R.string.scheduled_notification));
            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.e(R.mipmap.ic_launcher_round);
        notificationBuilder.c(true);
        notificationBuilder.setSound(alarmSound);
        notificationBuilder.a(color);
        notificationBuilder.f(-1);


        // The large layout shows the title and expanded text. Any other layout string shows
        // notification_description instead.
        if(layoutType.equals("LARGE_NOTIFICATION")){
            notificationBuilder.b(title);
            notificationBuilder.a((CharSequence) desc);
            NotificationCompat.c_2 bigTextStyle = new  NotificationCompat.c_2();
            bigTextStyle.a(desc);

            notificationBuilder.setStyle(bigTextStyle);
        }else {
            notificationBuilder.b(getString(R.string.notification_description));
            notificationBuilder.setStyle(new  NotificationCompat.f_2());
        }

        notificationBuilder.a(pendingIntent);

        // Only the large layout gets the action button. Its intent comes back to onStartCommand as
        // CLOSE_SERVICE.
        Intent closButtonIntent =  new Intent(this,MyScreenShotsService.class);
        if(layoutType.equals("LARGE_NOTIFICATION")) {
            closButtonIntent.setAction("CLOSE_SERVICE");

            PendingIntent closePendingIntent =
                    PendingIntent.getService(this,
                            0,closButtonIntent,0);

            NotificationCompat.Action closeAction=new NotificationCompat.Action(0,getString(R.string.change_option),closePendingIntent);

            notificationBuilder.addAction(closeAction);
        }

        notificationManager.notify(notificationId, notificationBuilder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                // On O and later this makes the service foreground, using the same id and content
                // as the notification just posted; a failure is only printed.
                startForeground(notificationId, notificationBuilder.build());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    // Blocks repeated shake captures until the timer resets it
    private boolean shakeCooldown = false;
    /**
     * Loads preferences here if onCreate has not set them yet. After a capture, further shakes are
     * ignored for two seconds; shakes at 0 s and 1.5 s give one capture, and another at 2.1 s
     * gives a second.
     */
    @Override
    public void onShake(float force) {
        if(appPref==null){
            appPref = AppPref.getInstance(getApplicationContext());
        }

        if (appPref.isShakeCaptureOn()&&!shakeCooldown) {
            shakeCooldown = true;
            Intent intent = buildLaunchIntent(MyScreenShotsService.this,"FOR_TAKE_SCREENSHOT");
            startActivity(intent);
            int sec = 2*1000;
            CountDownTimer countDownTimer = new CountDownTimer(sec,sec) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    shakeCooldown = false;
                }
            };

            countDownTimer.start();

        }
    }

    /**
     * Clears the capture preference, removes the notification and leaves the foreground. stopSelf
     * then leads to onDestroy, which handles the rest of the teardown once no client is bound.
     */
    public void stopCapturing() {
        appPref.setIsCaptureOn(false);
        cancelNotification();
        stopForeground(true);
        stopSelf();
    }

}
