/*
 * Exercises the three ways the service screen reaches support: an ACTION_SEND email intent, a call
 * request with a from and a to date, and an SMS request without dates. The call request and the
 * SMS post to the same services/call_back_request path, so the test tells them apart by how many
 * bodies that path has received. pickDate returns the text a date field shows after its picker
 * closes. The test parses that text back to epoch seconds and compares it with what was posted.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The service screen (Settings' Service item): email to service, a call request with dates, an SMS. */
public class ServiceTest extends BuildingTest {

    /** Opens the date picker of a date field, turns its hour wheel one step on, as a finger would, and presses OK; the time the field then shows. */
    private String pickDate(Dialog request, int field) throws Exception {
        // Clicking the field opens its picker dialog, which is then the latest dialog.
        request.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The hour wheel is taken to be the second child of dateTimePicker, so a change to that
        // layout's child order breaks this line.
        NumberPicker hour = (NumberPicker) ((android.view.ViewGroup) picker.findViewById(R.id.dateTimePicker)).getChildAt(1);
        // setValueInternal with true runs the wheel's value-change listener as a scroll would,
        // which NumberPicker.setValue does not do. hour % 12 + 1 moves one step and wraps: 5
        // becomes 6, and 12 becomes 1.
        ReflectionHelpers.callInstanceMethod(hour, "setValueInternal", ReflectionHelpers.ClassParameter.from(int.class, hour.getValue() % 12 + 1),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        picker.findViewById(R.id.btnOk).performClick();
        // What the field shows is what the request's dates are computed from, so it is returned
        // for the comparison below.
        return ((TextView) request.findViewById(field)).getText().toString();
    }

    @Test
    public void aServiceRequestGoesByEmailByCallRequestOrBySms() throws Exception {
        signIn();
        ServiceActivity service = launch(new Intent(context, ServiceActivity.class));
        service.findViewById(R.id.tvEmail).performClick();
        Intent email = nextStarted();
        // Email leaves the app as a send intent, and the test reads its recipients and subject
        // from the extras.
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"service@mail.example", "testing@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("For Service", email.getStringExtra(Intent.EXTRA_SUBJECT));

        service.findViewById(R.id.tvRequestCall).performClick();
        Dialog request = ShadowDialog.getLatestDialog();
        assertEquals("Request For Call", ((TextView) request.findViewById(R.id.tv_title)).getText().toString());
        String from = pickDate(request, R.id.edtFromDate), to = pickDate(request, R.id.edtToDate);
        ((TextView) request.findViewById(R.id.edtComment)).setText("The fan hums");
        request.findViewById(R.id.btn_ok).performClick();
        // Sending is asynchronous, so the test waits for the first body on the endpoint.
        waitFor(() -> server.received("services/call_back_request").size() == 1);
        JsonObject call = server.received("services/call_back_request").get(0);
        SimpleDateFormat shown = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.getDefault());
        // The posted dates are epoch seconds. The shown text is parsed in the default locale and
        // its milliseconds are divided by 1000, so 1700000000000 ms must match 1700000000.
        assertEquals(shown.parse(from).getTime() / 1000, call.get("from_date").getAsLong());
        assertEquals(shown.parse(to).getTime() / 1000, call.get("to_date").getAsLong());
        assertEquals("The fan hums", call.get("comment").getAsString());
        assertEquals("1", call.get("address_id").getAsString());
        // The toast appears only after the server's answer, so it is waited for too.
        waitFor(() -> "SMS Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));

        service.findViewById(R.id.tvsms).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        // The SMS dialog hides the date block, and its body posts from_date as an empty string.
        assertEquals(View.GONE, sms.findViewById(R.id.layDate).getVisibility());
        ((TextView) sms.findViewById(R.id.edtComment)).setText("Please call back");
        sms.findViewById(R.id.btn_ok).performClick();
        // The second body on the same path is the SMS one.
        waitFor(() -> server.received("services/call_back_request").size() == 2);
        JsonObject text = server.received("services/call_back_request").get(1);
        assertEquals("", text.get("from_date").getAsString());
        assertEquals("Please call back", text.get("comment").getAsString());
        // A successful send closes the dialog.
        assertTrue(!sms.isShowing());
    }
}
