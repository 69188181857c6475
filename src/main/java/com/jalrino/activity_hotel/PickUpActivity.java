/*
 * Collects a pick-up request and hands it to an email app as an ACTION_SEND Intent. The time field
 * starts at the current moment and changes only through the picker dialog's OK button. The request
 * button checks the place, then builds the mail from the place, the time text and the guest count.
 */
package com.jalrino.activity_hotel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.jalrino.activity.BaseActivityChirag;
import com.jalrino.app.R;
import com.jalrino.tools.DateFormat;
import com.jalrino.view.EditText;
import com.jalrino.view.TextView;

/**
 * The hotel grid's Pick Up tile: the guest gives the place, the date and time and the number of
 * guests to be picked up, and the request goes to the hotel's front desk by email.
 */
public class PickUpActivity extends BaseActivityChirag {
    private EditText edtPickUpPlace, edtGuests;
    private TextView tvPickUpTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);
        setToolbar();
        setTitleName(getString(R.string.pick_up));
        tvSetting.setVisibility(View.GONE);
        edtPickUpPlace = findViewById(R.id.edtPickUpPlace);
        edtGuests = findViewById(R.id.edtGuests);
        tvPickUpTime = findViewById(R.id.tvPickUpTime);
        // The default is the current time, in the same "dd-MM-yyyy hh:mm aa" pattern the picker
        // writes.
        tvPickUpTime.setText(DateFormat.applyFormat(System.currentTimeMillis(), "dd-MM-yyyy hh:mm aa"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvPickUpTime:
                showDateTimePickerDialog();
                break;
            case R.id.btnRequest:
                // Only the place is required; the guest count may be left empty.
                if (edtPickUpPlace.getText().toString().trim().isEmpty()) {
                    edtPickUpPlace.setError(getString(R.string.error_enter_pick_up_place));
                } else {
                    sendRequest();
                }
                break;
        }
    }

    private void showDateTimePickerDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_date_time);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(getString(R.string.str_pick_up_time));
        // A one-element array lets the listener lambda update the value. It starts from the
        // current text, so OK without moving the picker keeps the old time.
        final String[] selectedDate = {tvPickUpTime.getText().toString()};
        ((SingleDateAndTimePicker) dialog.findViewById(R.id.dateTimePicker)).addOnDateChangedListener(
                (displayed, date) -> selectedDate[0] = DateFormat.applyFormat(date.getTime(), "dd-MM-yyyy hh:mm aa"));
        dialog.findViewById(R.id.btnOk).setOnClickListener(view -> {
            // Only OK copies the picked time to the field; Cancel discards it.
            tvPickUpTime.setText(selectedDate[0]);
            dialog.cancel();
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.cancel());
        dialog.show();
    }

    private void sendRequest() {
        // An empty guest count becomes "1"; no other check is made on what was typed.
        String guests = edtGuests.getText().toString().trim().isEmpty() ? "1" : edtGuests.getText().toString().trim();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.hotel_front_desk_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pick_up));
        // The message string is formatted with the place, the time and the guest count, in that
        // order.
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pick_up_request, edtPickUpPlace.getText().toString().trim(),
                tvPickUpTime.getText().toString(), guests));
        // The Intent is started directly, without a chooser, in whatever app handles plain-text
        // ACTION_SEND.
        startActivity(emailIntent);
    }
}
