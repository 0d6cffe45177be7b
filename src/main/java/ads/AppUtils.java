/*
 * Static helpers with no state of their own: building page-indicator dots, capturing, flipping,
 * rotating and saving bitmaps, locating per-app media folders, opening the settings, store and
 * share screens, checking network, running services and installer, and posting notifications. The
 * only state they share is the static fields in AppState, which loadScreenSize writes, and the
 * imageFormat preference. saveBitmap reads imageFormat to choose JPEG or PNG, while
 * FileUtils.buildScreenshotFileName reads the same key to choose the extension.
 * getScreenshotFolder and getServiceVideosFolder build on the media path helpers and create their
 * last folder level on demand.
 */
package ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.activities.SplashActivity;
import com.symedor.easyscreenshot.datalayers.storage.AppPref;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

public class AppUtils {

    /**
     * Rebuilds dotsLayout with dotCount bullet characters. currentPage indexes both color arrays,
     * so the inactive color changes with the page as well as the active one. Example: dotCount 3
     * and currentPage 1 give three bullets in inactive color 1, then bullet 1 is switched to
     * active color 1. currentPage must be below dotCount and below each array's length, or an
     * index exception is thrown.
     */
    public static void addPageDots(Context context, int currentPage, int dotCount, LinearLayout dotsLayout) {
        TextView[] dotsTextView;
        dotsTextView = new TextView[dotCount];

        int[] dotColorsActive = context.getResources().getIntArray(R.array.array_dot_active);

        int[] dotColorsInactive = context.getResources().getIntArray(R.array.array_dot_inactive);
        // Removing the old views first keeps repeated calls from stacking extra dots.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dotCount; i++) {
            dotsTextView[i] = new TextView(context);
            dotsTextView[i].setText(Html.fromHtml("&#8226;"));
            dotsTextView[i].setTextSize(35);
            dotsTextView[i].setTextColor(dotColorsInactive[currentPage]);
            dotsLayout.addView(dotsTextView[i]);
        }

        // With dotCount 0 no TextView exists, so this guard avoids indexing an empty array.
        if (dotCount > 0) {
            dotsTextView[currentPage].setTextColor(dotColorsActive[currentPage]);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the splash screen as the root of a fresh task and
     * clears any activities already in it. The boolean extra under AppState.launchedFromNotifKey
     * marks the launch as coming from a notification.
     */
    public static Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppState.launchedFromNotifKey, true);
        return intent;
    }


    /**
     * Returns a new bitmap flipped left to right. Scaling x by -1 mirrors the columns, and
     * createBitmap moves the transformed bounds back to the origin, so the size stays width by
     * height. The final true turns on filtering while resampling.
     */
    public static Bitmap mirrorBitmap(Bitmap srcBitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's size. It returns null when the view
     * is null or has zero width or height, as it does before layout, so callers must check the
     * result.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);

            // The background is painted first so the view's content lands on top of it.
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.TRANSPARENT);
            view.draw(canvas);
        }
        return returnedBitmap;

    }

    /**
     * Returns the minutes from now until 09:00 today if that time is still ahead, otherwise until
     * 21:00 today. At 07:30 it returns 90, and at 14:00 it returns 420. After 21:00 both
     * differences are negative, so 22:00 yields -60. toMinutes truncates, so 59.9 minutes becomes
     * 59.
     */
    public static long minutesUntilNextWindow() {
        Calendar currentTime = Calendar.getInstance();
        Calendar amTime = Calendar.getInstance();
        Calendar pmTime = Calendar.getInstance();

        // Each target is today's date with the hour, minute and second overwritten; the
        // millisecond field keeps its current value.
        amTime.set(Calendar.HOUR_OF_DAY, 9);
        amTime.set(Calendar.MINUTE, 0);
        amTime.set(Calendar.SECOND, 0);

        pmTime.set(Calendar.HOUR_OF_DAY, 21);
        pmTime.set(Calendar.MINUTE, 0);
        pmTime.set(Calendar.SECOND, 0);

        Date current = currentTime.getTime();
        Date morning = amTime.getTime();
        Date evening = pmTime.getTime();

        long untilMorning = morning.getTime() - current.getTime();
        long untilEvening = evening.getTime() - current.getTime();

        final long untilNextWindow;
        if (untilMorning > 0) {
            untilNextWindow = untilMorning;
        } else {
            untilNextWindow = untilEvening;
        }
        return TimeUnit.MILLISECONDS.toMinutes(untilNextWindow);
    }

    /**
     * Takes the first directory the platform reports, which is the one on primary shared storage.
     */
    public static String getActivityMediaPath(Activity activity) {
        return activity.getExternalMediaDirs()[0].getAbsolutePath();
    }

    /**
     * Same lookup as getActivityMediaPath, for a Service context.
     */
    public static String getServiceMediaPath(Service service) {
        return service.getExternalMediaDirs()[0].getAbsolutePath();
    }

    /**
     * Resolves a media URI to a file path by reading the DATA column of the first row. The cursor
     * comes from managedQuery, so the activity manages its lifetime and it is not closed here. If
     * the query returns no rows, moveToFirst returns false and getString then throws.
     */
    public static String getRealPathFromUri(Activity activity, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Puts the larger side over the smaller side, with the 1 on the shorter side, and formats the
     * double with %s. A 1920 by 1080 bitmap gives 1.7777777777777777:1 and 1080 by 1920 gives
     * 1:1.7777777777777777. A square falls to the else branch and gives 1:1.0.
     */
    public static String getAspectRatioLabel(Bitmap bitmap) {
        String label;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if (w > h) {
            label = String.format("%s:1", ((double) w / h));
        } else {
            label = String.format("1:%s", ((double) h / w));
        }
        return label;
    }

    /**
     * Returns the screenshots folder under the app's media directory, creating it if absent. mkdir
     * makes only this last level, and the path is returned whether or not it succeeds.
     */
    public static String getScreenshotFolder(Activity activity) {
        String path = getActivityMediaPath(activity) + File.separator + AppState.screenshotsFolder;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Appends 72 drawables in a fixed order. On an empty list, emoji stickers 1 to 45 take indexes
     * 0 to 44, then stickers 1 to 27 take indexes 45 to 71. The list is not cleared first, so a
     * second call on the same list adds every sticker again.
     */
    public static void addStickerDrawables(ArrayList<Drawable> stickers, Context context) {
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_1));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_2));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_3));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_4));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_5));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_6));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_7));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_8));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_9));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_10));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_11));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_12));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_13));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_14));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_15));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_16));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_17));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_18));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_19));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_20));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_21));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_22));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_23));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_24));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_25));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_26));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_27));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_28));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_29));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_30));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_31));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_32));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_33));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_34));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_35));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_36));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_37));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_38));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_39));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_40));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_41));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_42));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_43));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_44));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_emoji_45));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_1));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_2));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_3));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_4));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_5));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_6));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_7));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_8));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_9));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_10));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_11));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_12));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_13));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_14));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_15));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_16));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_17));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_18));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_19));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_20));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_21));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_22));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_23));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_24));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_25));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_26));
        stickers.add(ContextCompat.getDrawable(context, R.drawable.sticker_27));
    }

    /**
     * Counterpart of getScreenshotFolder for a Service: it creates the videos folder under the
     * service's media directory on demand and returns its absolute path.
     */
    public static String getServiceVideosFolder(Service service) {
        String path = getServiceMediaPath(service) + File.separator + AppState.videosFolder;
        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getAbsolutePath();
    }

    /**
     * Hides the soft keyboard attached to view's window. A null activity, null view or missing
     * input manager returns quietly, and an exception is logged instead of thrown.
     */
    public static void hideKeyboard(FragmentActivity context, View view) {
        if (context == null) {
            return;
        }
        if (view == null) {
            return;
        }
        try {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (manager == null) {
                return;
            }
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            AppLogger.log("KeyBoardUtil", e.toString());
        }
    }

  
    /**
     * Reports whether an active network is connected or connecting. It looks up the service
     * through the application context first, and through the given context only if that lookup
     * throws. A missing manager, no active network or any exception leaves the result false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean availability = false;
        try {
            ConnectivityManager cm = null;
            try {
                cm = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.isConnectedOrConnecting()) {
                        availability = true;
                    } else {
                        availability = false;
                    }
                } else {
                    availability = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availability;
    }

    /**
     * Asks for up to Integer.MAX_VALUE entries so the list is not cut short, and matches on the
     * fully qualified class name; the first match returns true.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    // Open application settings
    public static void openAppSettings(Activity activity, int settingResultCode) {
        // The package URI carrying this app's name opens the settings page for this app. A
        // positive settingResultCode starts it for a result, so the caller gets onActivityResult
        // with that code when the user comes back; zero or a negative code just starts it.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        if (settingResultCode > 0) {
            activity.startActivityForResult(intent, settingResultCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens this app's store listing through the market scheme. If no installed app handles that
     * scheme, ActivityNotFoundException is caught and the same listing is opened as a web page.
     * The flags start the store in a new task and keep it out of the back stack.
     */
    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        );
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Returns a new bitmap rotated by angle degrees. createBitmap grows the output to the rotated
     * bounds, so a 1080 by 1920 source turned 90 degrees becomes 1920 by 1080.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Writes finalBitmap to disk and returns the written path, or null if writing throws. On
     * Android 11 and later the folder is the screenshots folder in the app's media directory.
     * Before that it is AppState.appFolder plus the screenshots folder name, created with mkdirs.
     * A non-empty filePath replaces the generated path entirely.
     */
    public static String saveBitmap(Activity context, Bitmap finalBitmap, String filePath) {
        File folder = null;
        String fullPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            folder = new File(getScreenshotFolder(context));
        } else {
            if (Environment.getExternalStorageDirectory() != null) {
                folder = new File(AppState.appFolder + AppState.screenshotsFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
        }
        String fileName = FileUtils.buildScreenshotFileName(context);
        fullPath = folder.toString() + File.separator + fileName;
        File myFile = TextUtils.isEmpty(filePath) ? new File(fullPath) : new File(filePath);
        try {
            // An existing file is removed first so the new image fully replaces it.
            if (myFile.exists()) {
                myFile.delete();
            }
            try (FileOutputStream out = new FileOutputStream(myFile)) {
                // imageFormat 1, which is also the default, selects JPEG at quality 100. Any other
                // value selects PNG, which is lossless, so the quality argument has no effect
                // there.
                if (AppPref.getInstance(context).getValue("imageFormat", 1) == 1) {
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                out.flush();
            }
        } catch (Exception e) {
            // On failure the stack trace is printed, nothing is scanned and no path is returned.
            e.printStackTrace();
            return null;
        }
        // The broadcast asks the media scanner to index the new file so gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myFile)));

        return myFile.getPath();
    }

    /**
     * The display height is stored in AppState.screenHeight. showPermissionDialog
     * sizes its dialog from AppState.screenWidth, so this must run before any dialog is shown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void loadScreenSize(Context context) {
        // Screen width and height
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager, the AppState size fields keep their previous values.
        if (windowManager == null) {
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppState.screenWidth = size.x;
        AppState.screenHeight = size.y;
    }

    /**
     * Appends two line breaks and this app's store listing link to the text. It then offers the
     * text through a system chooser, started for a result with request code 121.
     */
    public static void shareText(Activity activity, String contentToShare) {
        String shareMsg = contentToShare;
        Intent sendIntent = new Intent();
        shareMsg = shareMsg + "\n\n" + "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        sendIntent.setType("text/plain");
        activity.startActivityForResult(Intent.createChooser(sendIntent, "Share"), 121);
    }

    /**
     * SHOW_FORCED toggling switches a shown keyboard to hidden and a hidden one to shown. Nothing
     * happens when no view has focus, because the focused view's window token is needed.
     */
    public static void toggleKeyboard(FragmentActivity fragmentActivity) {

        InputMethodManager inputMethodManager = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null && fragmentActivity.getCurrentFocus() != null) {
            inputMethodManager.toggleSoftInputFromWindow(fragmentActivity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);

        }
    }

    /**
     * Posts a notification that opens intent when tapped and then removes itself. On Android 8 and
     * later the channel is created on every call. Re-creating an existing channel id updates its
     * name and description but keeps the user's settings. Posting again with the same
     * notificationId replaces the earlier notification.
     */
    public static void showNotification(Context context, final String channelId, int notificationId, String title, String message, Intent intent) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // FLAG_ONE_SHOT lets the pending intent fire only once. FLAG_IMMUTABLE is required from SDK 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int color = ContextCompat.getColor(context, R.color.colorPrimary);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = context.getString(R.string.scheduled_notification);
            String description = context.getString(R.string.scheduled_notification);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(title).setContentText(message);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(soundUri);
        // On Android 8 and later, sound, lights and vibration follow the channel settings rather
        // than these builder calls.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setColor(color);
        notificationBuilder.setContentIntent(contentIntent);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns true only when the installer package name reported for this app exactly equals one
     * of the listed entries. A null installer name returns false. Matching is exact, so the short
     * single-word entries match only an installer reported under exactly that string.
     */
    public static boolean isInstalledFromTrustedStore(Context context) {

        List<String> TRUSTED_STORES = new ArrayList<>(Arrays.asList(
                "com.android.vending",               // Google Play
                "com.google.android.feedback",       // Google Play
                "com.sec.android.app.samsungapps",   // Samsung Galaxy Store
                "com.realmestore.app",               // Realme Store
                "com.amazon.venezia",                // Amazon Appstore
                "vivo",                              // Vivo App Store
                "xiaomi",                            // Mi Store
                "com.heytap.market"                  // Oppo Store
        ));

        String storePackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return storePackageName != null && TRUSTED_STORES.contains(storePackageName);

    }
}
