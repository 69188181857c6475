/*
 * Shows toasts using the application context from OOBApplication. The plain variants keep one
 * static Toast and cancel it before each new one, so a quick series of messages replaces earlier
 * ones instead of queueing.
 */
package com.jalrino.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.jalrino.OOBApplication;
import com.jalrino.app.R;

public class ToastHelper {

    private static Toast toast;
    /**
     * Applies only to the plain toasts; the alert toast always uses LENGTH_SHORT.
     */
    private static int duration = Toast.LENGTH_LONG;

    public static void displayInfo(String message) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(OOBApplication.getAppContext(), message, duration);
        toast.show();
    }

    public static void displayInfo(String message, int gravity) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(OOBApplication.getAppContext(), message, duration);
        // Offsets of 0,0 place the toast exactly at the given gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void displayCustomToast(String message) {
        // Delegates to displayInfo, so it shows a standard long toast.
        displayInfo(message);
    }

    public static void displayAlertToast( String message) {
        if (toast != null)
            toast.cancel();

        // Inflated without a parent because a toast view has none; the card is then set to black
        // and the text to red.
        View alertToastView = LayoutInflater.from(OOBApplication.getAppContext()).inflate(R.layout.item_custom_toast, null);
        CardView cardView = alertToastView.findViewById(R.id.card_view);
        cardView.setCardBackgroundColor(ContextCompat.getColor(OOBApplication.getAppContext(), R.color.Black));
        TextView txtToastMessage = alertToastView.findViewById(R.id.txt_toastMessage);
        txtToastMessage.setText(message);
        txtToastMessage.setTextColor(ContextCompat.getColor(OOBApplication.getAppContext(), R.color.Red));

        // This toast is not kept in the static field, so later calls do not cancel it.
        Toast alertToast = new Toast(OOBApplication.getAppContext());
        alertToast.setView(alertToastView);
        alertToast.setDuration(Toast.LENGTH_SHORT);
        alertToast.show();
    }

}
