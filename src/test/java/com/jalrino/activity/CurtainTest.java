package com.jalrino.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrino.AppTest;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entCurtain;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the curtain screens' tests share, on home.json's curtains: 1 and 2 roller (type a),
 * 3 openable (b), 4 default roller (c), 5 default openable (d); 2 to 5 in room "003" with auto
 * indexes "00001" to "00004".
 */
abstract class CurtainTest extends AppTest {
    /**
     * The hub code that starts every command sent to it.
     */
    static final String CODE = "JALHUB0001";

    @Before
    public void realSpinnerSelection() {
        realSpinners();
    }

    /** Connects the hub (which picks the home's first address) and drops commands of earlier tests. */
    void connectedHub() {
        connectHub();
        // A zero timeout with an empty prefix returns each queued command at once, until none is
        // left.
        while (hub.awaitCommand("", 0) != null) {
        }
    }

    /** Opens the curtains screen as the dashboard's tile does, once it has loaded this month's history. */
    ActivityController<CurtainActivity> open() {
        ActivityController<CurtainActivity> controller = Robolectric
                .buildActivity(CurtainActivity.class, new Intent(context, CurtainActivity.class)).setup();
        // The history answer stores the curtains anew (new row ids) and rebuilds the pages.
        waitFor(() -> new DbHelperOperations(context).getListCurtain(1).get(0).getCURTAIN_Id() > 5);
        return controller;
    }

    static void select(CurtainActivity screen, int position) {
        screen.spinRooms.setSelection(position);
        // The pager page index matches the spinner position, so the wait ends once the pager has
        // followed the pick.
        waitFor(() -> ((com.jalrino.view.ViewPager) screen.findViewById(R.id.curtain_viewpager)).getCurrentItem() == position);
    }

    entCurtain curtain(int apiId) {
        for (entCurtain c : new DbHelperOperations(context).getListCurtain(1)) {
            if (c.getCURT_API_ID() == apiId) {
                return c;
            }
        }
        // Fails the test with the API id that was not found.
        throw new AssertionError("no curtain " + apiId);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
