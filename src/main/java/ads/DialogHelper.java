/*
 * Builds and shows the app's modal dialogs from static helpers, each of which inflates a layout
 * into a new Dialog, sizes its window, wires its buttons and calls show(). Most of them make the
 * window background transparent and set the width to AppState.screenWidth minus a tenth, so the
 * layout's own shape shows with a side margin. Button clicks go to small private handlers that run
 * the caller's listener and then dismiss or cancel the dialog; the rate handler is the exception
 * and dismisses first. No dialog is kept after its method returns. deleteFiles deletes files on
 * the calling thread and reports progress through a DeleteListener.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.DialogListAdapter;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.DialogListModel;
import listeners.ListItemListener;

import java.util.List;

public class DialogHelper {

    /**
     * Runs the caller's listener before dismissing, so the listener still sees the dialog showing;
     * if the listener throws, dismiss is skipped and the dialog stays open.
     */
    private static void dismissAfterListener(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * listId is passed back with the pick, so one ListItemListener can serve several list dialogs
     * and tell them apart.
     */
    private static void onListItemClicked(ListItemListener listener, int listId, Dialog dialog, int position, DialogListModel item) {
        // Reports before dismissing; position and item come from the adapter's row callback set up
        // in showListDialog.
        listener.onItemSelected(listId, position, item);
        dialog.dismiss();
    }

    /**
     * Same order as dismissAfterListener, listener first and then dismiss; backs the multi-purpose
     * dialog's confirm button.
     */
    private static void dismissAfterListenerConfirm(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Uses cancel() rather than dismiss(), so any OnCancelListener set on the dialog fires as well
     * as the dismissal.
     */
    private static void onCancelDialogClicked(Dialog dialog, View v) {
        dialog.cancel();
    }

    private static void onLaterClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onNoThanksClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Unlike the other handlers, this dismisses before running the listener, so the dialog is
     * already closing when the rate action starts.
     */
    private static void onRateNowClicked(Dialog dialog, View.OnClickListener listener, View v) {
        dialog.dismiss();
        listener.onClick(v);
    }

    /**
     * Clearing each view's animation first stops whatever it was running so the new one starts
     * from its beginning; v2 is made visible before its animation so its entrance can be seen.
     */
    private static void runImageTransition(ImageView v1, ImageView v2, Animation a1, Animation a2) {
        v1.clearAnimation();
        v1.startAnimation(a1);
        v2.setVisibility(View.VISIBLE);
        v2.clearAnimation();
        v2.startAnimation(a2);
    }

    /**
     * Ad-free purchase offer: Buy runs onBuy and then dismisses, Cancel only dismisses. Touching
     * outside does not close it, but the back key still can, because the dialog stays cancelable.
     */
    public static void showBuyAdFreeDialog(Context context, View.OnClickListener onBuy) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Starts from the window's current attributes so that only width and height change
            // when they are applied below.
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT is only a default; the computed width overwrites it a few lines down.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Width calculation
            int width = AppState.screenWidth;
            // Keeps nine tenths of the screen width using integer division, e.g. 1080 px gives a
            // margin of 108 and a window 972 px wide; the other sized dialogs use the same rule.
            int margins = width / 10;
            int newWidth = width - margins;

            lp.width = newWidth;
            window.setAttributes(lp);
        }
        AppCompatTextView txtCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView txtBuy = dialog.findViewById(R.id.tvBuy);
        txtBuy.setOnClickListener(v -> onBuyClicked(onBuy, dialog, v));
        txtCancel.setOnClickListener(v -> onCancelClicked(dialog, v));

        dialog.show();
    }

    /**
     * Tells the user a purchase is pending; its single button only dismisses it.
     */
    public static void showAdFreePendingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int width = AppState.screenWidth;
            int margins = width / 10;
            int newWidth = width - margins;
            lp.width = newWidth;

            window.setAttributes(lp);
        }
        // Not cancelable, so back and outside touches are ignored and the button is the only way
        // out.
        dialog.setCancelable(false);

        AppCompatTextView txtBuy = dialog.findViewById(R.id.tvBuy);
        txtBuy.setOnClickListener(v -> onBuyPendingClicked(dialog, v));

        dialog.show();
    }

    /**
     * Update prompt: Update Now hands off to AppUtils.openPlayStore and then cancels the dialog,
     * Later only cancels.
     */
    public static void showUpdateCheckDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_temp);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            int width = AppState.screenWidth;
            int margins = width / 10;
            int newWidth = width - margins;
            lp.width = newWidth;

            window.setAttributes(lp);
        }
        TextView txtUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView txtLater = dialog.findViewById(R.id.tvLater);
        txtUpdateNow.setOnClickListener(v -> onUpdateNowClicked(context, dialog, v));
        txtLater.setOnClickListener(v -> onLaterUpdateClicked(dialog, v));
        dialog.show();
    }

    public static void showTouchesDialog(Context context, View.OnClickListener action) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_show_touches);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            int width = AppState.screenWidth;
            int margins = width / 10;
            int newWidth = width - margins;
            lp.width = newWidth;

            window.setAttributes(lp);
        }
        AppCompatTextView txtCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView txtOkay = dialog.findViewById(R.id.tvOkay);
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before the dialog is cancelled; the Cancel button below
                // closes it without calling action.
                action.onClick(v);
                dialog.cancel();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Informational only: the close icon is its one button, and the back key also closes it
     * because cancelable is left unchanged.
     */
    public static void showNoInternetDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Width calculation
            int width = AppState.screenWidth;
            int margins = width / 10;
            int newWidth = width - margins;

            lp.width = newWidth;
            window.setAttributes(lp);
        }
        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Three-way save prompt: Save runs saveAction, Discard runs discardAction, Cancel runs
     * neither; each button closes the dialog after its listener.
     */
    public static void showSaveImageConfirmation(Activity activity, View.OnClickListener saveAction, View.OnClickListener discardAction) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_save_image_confirmation);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int width = AppState.screenWidth;
            // Same nine-tenths width rule, written inline.
            int newWidth = width - (width / 10);
            layoutParams.width = newWidth;
            window.setAttributes(layoutParams);
        }

        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvDiscard = dialog.findViewById(R.id.tvDiscard);
        AppCompatTextView tvSave = dialog.findViewById(R.id.tvSave);

        tvCancel.setOnClickListener(v -> onCancelSaveClicked(dialog, v));
        tvDiscard.setOnClickListener(v -> onDiscardClicked(discardAction, dialog, v));
        tvSave.setOnClickListener(v -> onSaveClicked(saveAction, dialog, v));

        dialog.show();
    }


    /**
     * Generic two-button alert whose title, message and both button labels all come from the
     * caller.
     */
    public static void showReplaceImageAlert(Context context, String title, String message, String cancelText, String setText, View.OnClickListener setListener, View.OnClickListener cancelListener) {
        Dialog setImageAlert = new Dialog(context);
        setImageAlert.setContentView(R.layout.dialog_replace_new_image_alert);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = setImageAlert.getWindow();
        if (window != null) {

            lp.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int width = AppState.screenWidth;
            int margins = width / 10;
            int newWidth = width - margins;
            lp.width = newWidth;

            window.setAttributes(lp);
        }
        // Back or a touch outside cancels the dialog without calling cancelListener; only the
        // Cancel button runs it.
        setImageAlert.setCancelable(true);

        TextView tvDialogTitle = setImageAlert.findViewById(R.id.tvDialogTitle),
                tvMessage = setImageAlert.findViewById(R.id.tvMessage);
        AppCompatTextView tvSet = setImageAlert.findViewById(R.id.tvSet),
                tvCancel = setImageAlert.findViewById(R.id.tvCancel);
        tvDialogTitle.setText(title);
        tvMessage.setText(message);
        tvSet.setText(setText);
        tvCancel.setText(cancelText);
        tvSet.setOnClickListener(v -> onSetClicked(setListener, setImageAlert, v));
        tvCancel.setOnClickListener(v -> dismissAfterListener(cancelListener, setImageAlert, v));

        setImageAlert.setCanceledOnTouchOutside(true);
        setImageAlert.show();
    }

    /**
     * listId plays no part in building the list; it is only forwarded with each pick so the
     * listener can tell dialogs apart.
     */
    public static void showListDialog(Context context, int listId, String title, List<DialogListModel> list, ListItemListener itemListener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_of_list);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int width = AppState.screenWidth;
            int newWidth = width - (width / 10);
            layoutParams.width = newWidth;
            window.setAttributes(layoutParams);
        }

        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle), tvCancel = dialog.findViewById(R.id.tvCancel);
        tvTitle.setText(title);

        RecyclerView listView = dialog.findViewById(R.id.rvList);
        // Each row click goes through onListItemClicked, which reports listId, position and item
        // and then dismisses; the Cancel button only cancels, so itemListener hears nothing on
        // that path.
        listView.setAdapter(new DialogListAdapter(context, list, (position, item) -> onListItemClicked(itemListener, listId, dialog, position, item)));
        // A RecyclerView with no layout manager lays out no rows, so this is needed for the list
        // to appear.
        listView.setLayoutManager(new LinearLayoutManager(context));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Confirm-style dialog with a Lottie animation picked by asset name, such as the delete.json
     * used by showDeleteDialog; okayBtnText labels the confirm button, while the cancel label
     * comes from the layout.
     */
    public static void showMultiPurposeDialog(Context context, String animationRawName, String title, String message,
                                              View.OnClickListener listener, String okayBtnText) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_multi_purpose);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int width = AppState.screenWidth;
            int newWidth = width - (width / 10);
            layoutParams.width = newWidth;

            window.setAttributes(layoutParams);
        }

        TextView tvTitle = dialog.findViewById(R.id.tvTitleMessage), tvMessage = dialog.findViewById(R.id.tvMessage);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel), tvOkay = dialog.findViewById(R.id.tvOkay);
        LottieAnimationView lottieAnimation = dialog.findViewById(R.id.lottieAnimation);

        // The String overload of setAnimation loads the animation from the app's assets by that
        // file name.
        lottieAnimation.setAnimation(animationRawName);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvOkay.setText(okayBtnText);

        // Okay runs listener and then dismisses; Cancel only cancels, so listener never runs on
        // that path.
        tvOkay.setOnClickListener(okay -> dismissAfterListenerConfirm(listener, dialog, okay));
        tvCancel.setOnClickListener(cancel -> onCancelDialogClicked(dialog, cancel));

        dialog.show();
    }


    /**
     * Asks before deleting the selected images; onConfirm runs on Delete. single tells one image
     * (true) from several (false); both use the screenshot delete texts.
     */
    public static void showDeleteDialog(Activity activity, boolean single, View.OnClickListener onConfirm) {
        // Delegates to showMultiPurposeDialog, so Delete runs onConfirm and then dismisses, while
        // Cancel closes without calling it.
        showMultiPurposeDialog(activity, "delete.json", activity.getString(R.string.delete_screenshot),
                activity.getString(R.string.delete_image_alert_msg), onConfirm, activity.getString(R.string.delete));
    }

    /**
     * Deletes the files in order, reporting the percentage done after each one, then whether every
     * file was deleted.
     */
    public static void deleteFiles(Activity activity, List<java.io.File> files, app.common.core.listener.DeleteListener listener) {
        // Stays true only if every delete() call returns true; a failed file does not stop the
        // loop, so later files are still tried.
        boolean allDeleted = true;
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).delete()) allDeleted = false;
            // Integer percentage after each file, e.g. for 3 files it reports 33, 66 and then 100;
            // the final report is always 100.
            listener.onDeleteProgress((i + 1) * 100 / files.size());
        }
        // An empty list skips the loop, so no progress is reported and the result is true.
        listener.onDeleteFinished(allDeleted);
    }

    /**
     * The save-folder picker's notice for the storage root's first row; OK runs the listener.
     */
    public static void showDialog(Activity activity, View.OnClickListener listener) {
        // AlertDialog closes itself after a button click; the listener receives the positive
        // Button view, looked up from the DialogInterface by the which code.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(R.string.empty_backup_path_selection_rv_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> listener.onClick(((android.app.AlertDialog) dialog).getButton(which)))
                .show();
    }

    /**
     * Shows one server ad (logo, name, description) in the demo banner layout; its button runs
     * onOpen and then dismisses.
     */
    public static void showAdDialog(Activity activity, com.symedor.easyscreenshot.datalayers.model.AdsOfThisCategory ad, View.OnClickListener onOpen) {
        // Kept at the layout's own width; only the background is made transparent.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_demo_banner);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Glide fetches the logo asynchronously and fills ivLogo when it arrives, so the dialog
        // can appear before the logo does.
        com.bumptech.glide.Glide.with(activity).load(ad.getAppLogo()).into((ImageView) dialog.findViewById(R.id.ivLogo));
        ((TextView) dialog.findViewById(R.id.tvName)).setText(ad.getAppName());
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(ad.getShortDescription());
        dialog.findViewById(R.id.tvNavigate).setOnClickListener(v -> dismissAfterListener(onOpen, dialog, v));
        dialog.show();
    }

    /**
     * Rating prompt whose five star images appear one after another through a chain of animation
     * listeners; Rate Now dismisses and then runs rateNow, while Later and No Thanks only dismiss.
     */
    public static void showRateDialog(Context context, View.OnClickListener rateNow) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_for_rate_us);
        // Not cancelable, so back and outside touches are ignored and one of the three buttons
        // must be pressed.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Reference view
        final TextView rateAppTitle = dialog.findViewById(R.id.tvrateAppTitle);
        final TextView txtLater = dialog.findViewById(R.id.tvLater);
        final TextView txtNoThanks = dialog.findViewById(R.id.tvNoThanx);
        final TextView txtRateNow = dialog.findViewById(R.id.tvRateNow);
        final ImageView ivRate1 = dialog.findViewById(R.id.ivRate1);
        final ImageView ivRate2 = dialog.findViewById(R.id.ivRate2);
        final ImageView ivRate3 = dialog.findViewById(R.id.ivRate3);
        final ImageView ivRate4 = dialog.findViewById(R.id.ivRate4);
        final ImageView ivRate5 = dialog.findViewById(R.id.ivRate5);
        final ImageView ivIcon = dialog.findViewById(R.id.ivIcon);

        // Animations
        rateAppTitle.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
        // setAnimation attaches the zoom so it plays when the view is drawn, instead of being
        // started explicitly with startAnimation.
        ivIcon.setAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
        final Animation fromLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        final Animation revRotate = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        final Animation rotate4Rev = AnimationUtils.loadAnimation(context, R.anim.object_rotate_reverse);
        // rotate2 is loaded separately from revRotate, even though both come from the same
        // resource, because each Animation holds one listener; a shared object would have its
        // earlier listener replaced by the later setAnimationListener call.
        final Animation rotate2 = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        final Animation fromRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
        // zoomAdvance is a single instance reused on each star in turn; it has no listener, so it
        // never moves the chain forward.
        final Animation zoomAdvance = AnimationUtils.loadAnimation(context, R.anim.ad_zoom);

        // Star 1 is revealed directly; stars 2 to 5 become visible only inside runImageTransition
        // as the chain reaches them.
        ivRate1.setVisibility(View.VISIBLE);
        ivRate1.clearAnimation();
        ivRate1.startAnimation(fromLeft);
        // The listener is attached after startAnimation, which still takes effect because the
        // animation only runs on later frames.
        fromLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chain step: star 1 zooms while star 2 appears with revRotate, whose end triggers
                // the next step.
                startImageTransition(ivRate1, ivRate2, zoomAdvance, revRotate);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        revRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Star 2 zooms while star 3 appears with rotate4Rev.
                startImageTransition(ivRate2, ivRate3, zoomAdvance, rotate4Rev);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate4Rev.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Star 3 zooms while star 4 appears with rotate2.
                startImageTransition(ivRate3, ivRate4, zoomAdvance, rotate2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Star 4 zooms while star 5 appears with fromRight.
                startImageTransition(ivRate4, ivRate5, zoomAdvance, fromRight);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fromRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Last step: star 5 gets the shared zoom, and nothing further is chained.
                ivRate5.startAnimation(zoomAdvance);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Listeners
        txtLater.setOnClickListener(v -> onLaterClicked(dialog, v));
        txtNoThanks.setOnClickListener(v -> onNoThanksClicked(dialog, v));
        txtRateNow.setOnClickListener(v -> onRateNowClicked(dialog, rateNow, v));

        dialog.show();
    }

    // Click handlers
    private static void onBuyClicked(View.OnClickListener listener, Dialog dialog, View v) {
        // These handlers back the lambdas above; all of them except onRateNowClicked run the
        // caller's listener before closing the dialog.
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Uses dismiss, not cancel, so no OnCancelListener fires when the offer is declined.
     */
    private static void onCancelClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onBuyPendingClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onUpdateNowClicked(Context context, Dialog dialog, View v) {
        // The store is opened first; the dialog is then cancelled, so any cancel listener fires as
        // well.
        AppUtils.openPlayStore(context);
        dialog.cancel();
    }

    private static void onLaterUpdateClicked(Dialog dialog, View v) {
        dialog.cancel();
    }

    private static void onCancelSaveClicked(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onDiscardClicked(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    private static void onSaveClicked(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    private static void onSetClicked(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Package-visible entry to runImageTransition, used by the rate dialog's animation chain.
     */
    static void startImageTransition(ImageView v1, ImageView v2, Animation a1, Animation a2) {
        runImageTransition(v1, v2, a1, a2);
    }
}
