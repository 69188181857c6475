/*
 * Opens the industrial timer screen, fills a factory's on and off timers, and picks units by
 * dragging the unit wheels with real touch events. It then checks the hub command and the row
 * stored per factory. The first factory has one field per timer; the second, reached by tapping
 * its row, has two. The last test checks that invalid values show an error and leave the hub and
 * the database untouched.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.IndustrialModel;
import com.jalrino.wheel.WheelView;

import org.junit.Test;

/** The industrial timers (the dashboard's Indus. Timer tile): each factory's timer, stored and sent to the hub. */
public class FactoryTest extends BuildingTest {

    /** A finger's drag on the wheel by this many items (towards later items). */
    private static void spin(WheelView wheel, int items) {
        // One item's height, taken from the wheel's first child. Dragging the finger up by items
        // times that height moves the wheel by that many items.
        int step = wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 - items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 - items * step, 0));
    }

    private static void type(FactoryListingActivity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    private static String text(FactoryListingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private IndustrialModel stored(String factory) {
        return new DbHelperOperations(context).getIndustData(factory).get(0);
    }

    private FactoryListingActivity open() {
        signIn();
        connectHub();
        FactoryListingActivity screen = launch(new Intent(context, FactoryListingActivity.class));
        // The wheel has children only once it has laid out, and spin measures the first child, so
        // the test waits for it.
        waitFor(() -> screen.findViewById(R.id.wvUnitOn) != null && ((WheelView) screen.findViewById(R.id.wvUnitOn)).getChildCount() > 0);
        return screen;
    }

    @Test
    public void factoryOnesTimerIsStoredAndSentWithItsUnitsThenStartedAndReset() {
        FactoryListingActivity screen = open();
        type(screen, R.id.edtTimerOn, "5");
        // From Hour, one step gives Minute and two give Second, as the label checks below show.
        spin(screen.findViewById(R.id.wvUnitOn), 1);
        type(screen, R.id.edtTimerOff, "30");
        spin(screen.findViewById(R.id.wvUnitOff), 2);
        assertEquals("Minute", text(screen, R.id.tvTimerOn));
        assertEquals("Second", text(screen, R.id.tvTimerOff));
        screen.findViewById(R.id.btnSave).performClick();
        // The typed 5 goes out padded to two digits and is stored as 05.
        assertEquals(CODE + "INDTMRR01ON05MINOFF30SECQ", hub.awaitCommand(CODE + "INDTMR", 5000));
        IndustrialModel factory = stored("Factory 1");
        assertEquals("05", factory.getEdtTimerOn());
        assertEquals("Second", factory.getUnitOff());

        screen.findViewById(R.id.rbStart).performClick();
        assertEquals(CODE + "INDTMRR01TMRSTARTQ", hub.awaitCommand(CODE + "INDTMR", 5000));
        assertEquals(1, stored("Factory 1").getTimerStart());

        // Reset sends its own command, puts the on field back to 00 and its unit to Hour, and
        // clears the stored started flag.
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals(CODE + "INDTMRR01RESETQ", hub.awaitCommand(CODE + "INDTMR", 5000));
        assertEquals("00", text(screen, R.id.edtTimerOn));
        assertEquals("Hour", text(screen, R.id.tvTimerOn));
        assertEquals(0, stored("Factory 1").getTimerStart());
    }

    @Test
    public void factoryTwosTimerGoesInMillisecondsOrSecondsAndComesBackOnReopening() {
        FactoryListingActivity screen = open();
        RecyclerView factories = screen.findViewById(R.id.rvFactory);
        tap(factories, 1, 0);
        waitFor(() -> screen.findViewById(R.id.edtTimerOn1) != null);
        // On the second factory one wheel step gives Mili Second, shown beside the second on
        // field.
        spin(screen.findViewById(R.id.wvUnitOn), 1);
        assertEquals("Mili Second", text(screen, R.id.tvTimerOn2));
        type(screen, R.id.edtTimerOn1, "12");
        type(screen, R.id.edtTimerOn2, "345");
        type(screen, R.id.edtTimerOff1, "5");
        type(screen, R.id.edtTimerOff2, "30");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(CODE + "INDTMRR02ONMSE12345OFFSEC00330Q", hub.awaitCommand(CODE + "INDTMR", 5000));
        // Stored as the two fields joined by a comma, the first padded to two digits and the
        // second to three: 5 and 30 become 05,030.
        assertEquals("12,345", stored("Factory 2").getEdtTimerOn());
        assertEquals("05,030", stored("Factory 2").getEdtTimerOff());

        // A fresh screen reads the stored row back into the fields and unit labels.
        FactoryListingActivity again = launch(new Intent(context, FactoryListingActivity.class));
        tap(again.findViewById(R.id.rvFactory), 1, 0);
        waitFor(() -> again.findViewById(R.id.edtTimerOn1) != null);
        assertEquals("12", text(again, R.id.edtTimerOn1));
        assertEquals("345", text(again, R.id.edtTimerOn2));
        assertEquals("30", text(again, R.id.edtTimerOff2));
        assertEquals("Minute", text(again, R.id.tvTimerOff1));
    }

    @Test
    public void timersWithoutAValueOrPastFiftyNineAreRefused() {
        FactoryListingActivity screen = open();
        type(screen, R.id.edtTimerOn, "0");
        type(screen, R.id.edtTimerOff, "30");
        screen.findViewById(R.id.btnSave).performClick();
        // A zero on timer counts as no value and is refused with an error on that field.
        assertEquals("Enter Proper Value !", ((TextView) screen.findViewById(R.id.edtTimerOn)).getError().toString());

        tap(screen.findViewById(R.id.rvFactory), 1, 0);
        waitFor(() -> screen.findViewById(R.id.edtTimerOn1) != null);
        type(screen, R.id.edtTimerOn1, "75");
        screen.findViewById(R.id.rbStart).performClick();
        // 75 on the second factory is refused as above 59, this time by pressing start rather than
        // save.
        assertEquals("value must be less than 60 !", ((TextView) screen.findViewById(R.id.edtTimerOn1)).getError().toString());
        // Nothing reaches the hub within half a second and neither factory has a stored row, so
        // neither refusal saved anything.
        assertNull(hub.awaitCommand(CODE + "INDTMR", 500));
        assertTrue(new DbHelperOperations(context).getIndustData("Factory 1").isEmpty());
        assertTrue(new DbHelperOperations(context).getIndustData("Factory 2").isEmpty());
    }
}
