/*
 * Shows the app's dialogs through static methods. The loading, success and count-down dialogs all
 * pass through show(), which first calls cancel(), so one static slot holds at most one of them
 * and its timer. Callers close that dialog with cancel(). The alert, choice, time-picker and
 * month-picker dialogs bypass the slot and are closed by their own buttons.
 */
package com.jalrino.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;

import java.util.Calendar;

/**
 * The app's dialogs. The loading, success and count-down dialogs share one slot: showing one
 * closes the previous one, and cancel() closes whichever is up.
 */
public class DialogUtils {
    /**
     * The slotted dialog now up, or null.
     */
    private static Dialog dialog;
    /**
     * Only the count-down dialog sets this; cancel() stops it.
     */
    private static CountDownTimer countDownTimer;

    public static void loadingDialog(Context context) {
        loadingDialog(context, "Please wait...");
    }

    /**
     * Not cancelable, so it stays up until cancel() or the next slotted dialog.
     */
    public static void loadingDialog(Context context, String message) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(false);
        show(context, progress);
    }

    /** A message with a short note under it, left up until cancel(). */
    public static void showSuccessDialog(Context context, String message, String subMessage) {
        show(context, new AlertDialog.Builder(context).setTitle(message).setMessage(subMessage)
                .setCancelable(false).create());
    }

    /** Counts seconds down from the given number at the given tick, then closes itself. */
    public static void showCountDownDialog(Context context, int seconds, long tickMillis) {
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(String.valueOf(seconds));
        // The dialog must be shown before the timer is stored: show() calls cancel(), which would
        // otherwise stop the new timer at once. Replacing this dialog cancels its timer, so
        // onFinish never closes a later dialog.
        show(context, progress);
        // With 10 seconds at a 1000 ms tick the timer runs 10000 ms. The tick shows the remaining
        // milliseconds divided by the tick, so 9500 left reads 9. tickMillis is a long, so the
        // product cannot overflow an int.
        countDownTimer = new CountDownTimer(seconds * tickMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress.setMessage(String.valueOf(millisUntilFinished / tickMillis));
            }

            @Override
            public void onFinish() {
                DialogUtils.cancel();
            }
        }.start();
    }

    /**
     * Clears the slot even when the dialog is no longer showing. Dismiss is guarded because it can
     * throw when the dialog's window has already gone.
     */
    public static void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    private static void show(Context context, Dialog next) {
        cancel();
        // After cancel() the slot is empty, so a finishing activity is left with no dialog. Other
        // contexts skip this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = next;
        dialog.show();
    }

    public static void showAlertDialog(Context context, String title, String message, String positive) {
        showAlertDialog(context, title, message, positive, null, null);
    }

    public static void showAlertDialog(Context context, String title, String message, String positive,
                                       DialogInterface.OnClickListener listener) {
        showAlertDialog(context, title, message, positive, null, listener);
    }

    /** The positive button runs the listener (or just closes); the negative one closes. */
    public static void showAlertDialog(Context context, String title, String message, String positive,
                                       String negative, DialogInterface.OnClickListener listener) {
        // The message is parsed as HTML; a null listener makes the positive button just close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(positive, listener);
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }

    /** A list of choices with the given one checked; a tap goes to the listener. */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, int checked,
                                              DialogInterface.OnClickListener listener) {
        // The listener receives the tapped item's index.
        new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items, checked, listener).show();
    }

    public static void openTimePickerDialog(Activity activity, TimePickerDialog.OnTimeSetListener listener) {
        openTimePickerDialog(activity, listener, "From", "To");
    }

    /** Picks a start and an end time, both opening at the time now. */
    public static void openTimePickerDialog(Activity activity, TimePickerDialog.OnTimeSetListener listener,
                                            String startTitle, String endTitle) {
        // Both times open at the current hour and minute.
        Calendar now = Calendar.getInstance();
        TimePickerDialog picker = TimePickerDialog.newInstance(listener, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), false);
        picker.setTitles(startTitle, endTitle);
        // Shown through the platform fragment manager under a fixed tag.
        picker.show(activity.getFragmentManager(), "TimePickerDialog");
    }

    public static void openMonthPickerDialog(Activity activity, DateMonthDialogListener listener) {
        // Cancel only dismisses; a picked month goes to the listener.
        new RackMonthPicker(activity).setPositiveButton(listener)
                .setNegativeButton(dialog -> dialog.dismiss()).show();
    }
}
