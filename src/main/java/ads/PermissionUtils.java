/*
 * Checks runtime permissions and shows a custom permission dialog that cannot be cancelled. The
 * dialog is kept in one static field: showPermissionDialog replaces it, closeDialog dismisses and
 * clears it, and the Allow button dismisses whatever dialog the field holds when it is clicked.
 * Skip plays a fade-out on the card, then dismisses the dialog captured at click time. The dialog
 * width comes from AppState.screenWidth, so that value must be set before showing the dialog.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.symedor.easyscreenshot.R;

public class PermissionUtils {

    /**
     * Only one dialog is tracked; opening another one overwrites this reference.
     */
    private static Dialog dialog;

    /**
     * Returns the first permission not granted, or an empty string when all are granted or the
     * list is empty.
     */
    private static String findFirstDeniedPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    /**
     * Only the first denied permission is asked about; if it needs no rationale, later denied ones
     * are not checked. Below Android 6 this always returns false.
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = findFirstDeniedPermission(activity, permissions);
            if (!TextUtils.isEmpty(permission)
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every permission without stopping early; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = true;
        for (String permission : permissions) {
            int res = ContextCompat.checkSelfPermission(context, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
            }
        }
        return hasAllPermissions;
    }


    public static void closeDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog held by the static field at click time, then hands the click to the
     * caller's listener.
     */
    private static void dismissAndRun(View.OnClickListener listener, View v) {
        dialog.dismiss();
        listener.onClick(v);
    }

    private static void dismissDialog(Dialog shown) {
        shown.dismiss();
    }

    private static void animateAndDismiss(Activity activity, CardView bubble, View v) {
        bubble.startAnimation(AnimationUtils.loadAnimation(activity,R.anim.fade_out_transit));
        Dialog shown = dialog;
        // The dialog is captured before posting, so a dialog opened during the 206 ms delay is not
        // the one dismissed. The delay lets the fade-out play before the dialog disappears.
        new Handler().postDelayed(() -> dismissDialog(shown), 206);
    }



    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    public static void showPermissionDialog(Activity activity, String title, String message, View.OnClickListener listener) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_external_permisions);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // setting width of dialog to 90% of the screen
            int width = AppState.screenWidth - AppState.screenWidth / 10;
            // A screenWidth of 1080 gives 1080 - 108 = 972 pixels; this replaces the MATCH_PARENT
            // width set above.
            lp.width = width;
            window.setAttributes(lp);
        }

        CardView cardView = dialog.findViewById(R.id.cvMain);
        TextView tvAllow = dialog.findViewById(R.id.tvAllow);
        TextView tvSkip = dialog.findViewById(R.id.tvSkip);
        TextView tvtitle = dialog.findViewById(R.id.tvPermissionTitle);
        TextView tvmsg = dialog.findViewById(R.id.tvPermissionMessage);
        tvtitle.setText(title);
        tvmsg.setText(message);
        cardView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom_coustom));
        // Back presses and outside touches are ignored, so the dialog closes only through its two
        // buttons or closeDialog.
        dialog.setCancelable(false);
        tvAllow.setOnClickListener(v -> dismissAndRun(listener, v));
        tvSkip.setOnClickListener(v -> animateAndDismiss(activity, cardView, v));
        dialog.show();
    }

}
