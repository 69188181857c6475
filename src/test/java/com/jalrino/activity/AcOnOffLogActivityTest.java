/*
 * Checks an AC's on/off log screen. The screen opens with a month picker. The test drives it to
 * March 2024, then checks three things: the header label, the request body (AC id, month, year),
 * and the two rows returned. The private helpers assertRow and button compare one log row and find
 * a dialog button by its label.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.entity.entAC;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** An AC's on/off log for a month picked in the dialog the screen opens with. */
public class AcOnOffLogActivityTest extends ClimateTest {

    @Test
    public void aPickedMonthsLogIsFetchedAndListed() {
        signInWithHub();
        entAC ac = storedAc(2);
        AcOnOffLogActivity screen = launch(new Intent(context, AcOnOffLogActivity.class).putExtra("pos", ac));
        // The title comes straight from the AC passed in the "pos" extra.
        assertEquals(ac.getAC_NAME(), screen.txtTitle.getText().toString());

        // March 2024: years back from this one, the month, OK.
        AlertDialog picker = shownDialog();
        View root = picker.getWindow().getDecorView();
        // Presses "<" once for each year between the current year and 2024. For example, in 2026
        // the loop runs for 2026 and 2025, which is two presses. In 2024 it runs zero times.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year > 2024; year--) {
            button(root, "<").performClick();
        }
        button(root, "Mar").performClick();
        // The count is taken before OK, so the wait below only matches the fetch triggered by this
        // pick.
        int asked = server.received("appliance/ac_on_off_status_get_list").size();
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("Mar 2024", text(screen.getWindow().getDecorView(), R.id.tvMonthYear));
        waitFor(() -> server.received("appliance/ac_on_off_status_get_list").size() > asked);
        JsonObject body = lastPosted("appliance/ac_on_off_status_get_list");
        assertEquals(2, body.get("id").getAsInt());
        // The month is sent as a number starting at 1, so March is 3.
        assertEquals(3, body.get("month").getAsInt());
        assertEquals(2024, body.get("year").getAsInt());

        RecyclerView rows = screen.findViewById(R.id.rvLogList);
        // The stub server answers this month with two entries, and the list waits for both to be
        // bound.
        waitFor(() -> rows.getChildCount() == 2);
        assertRow(rows.getChildAt(0), 1710495000L, "ON", "Pixel 7");
        assertRow(rows.getChildAt(1), 1710516600L, "OFF", "Pixel 7");
    }

    private static void assertRow(View row, long seconds, String status, String device) {
        // Log times are in epoch seconds, so they are multiplied by 1000 for Date. The expected
        // strings use the default time zone and locale, so no zone is hard-coded.
        Date at = new Date(seconds * 1000);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(at), text(row, R.id.tvDate));
        assertEquals(new SimpleDateFormat("hh:mm a").format(at), text(row, R.id.tvTime));
        assertEquals(status, text(row, R.id.tvStatus));
        assertEquals(device, text(row, R.id.tvDeviceName));
    }

    /**
     * A depth-first search for the first Button whose text equals the label exactly. A null result
     * makes the performClick that follows throw.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
