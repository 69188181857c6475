package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.entity.entAC;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The AC control screen: the pages of the three AC types, its timers and the hub's AC reports. */
public class AcControlActivityTest extends ClimateTest {

    /** Pager positions of home.json's ACs: 1 type b (room "02"), 2 type a (R03), 3 type c (R04), 4 type b (R05). */
    private static final int TYPE_A = 1, TYPE_C = 2, TYPE_B = 3;

    private ActivityController<AcControlActivity> controller;

    /** Opens the screen as the dashboard's AC tile does and picks the AC at this position in the spinner. */
    private AcControlActivity openAt(int position) {
        signInWithHub();
        controller = Robolectric.buildActivity(AcControlActivity.class, new Intent(context, AcControlActivity.class)).setup();
        AcControlActivity screen = controller.get();
        screen.spinRooms.setSelection(position);
        ViewPager pager = screen.findViewById(R.id.pager);
        waitFor(() -> pager.getCurrentItem() == position && page(screen, position) != null);
        return screen;
    }

    private static View page(AcControlActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == position) return f.getView();
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private JsonObject lastPosted(String path) {
        List<JsonObject> bodies = server.received(path);
        return bodies.get(bodies.size() - 1);
    }

    @Test
    public void typeAButtonsSendTheirCommandsStoreTheStateAndPushItOnLeaving() {
        AcControlActivity screen = openAt(TYPE_A);
        View page = page(screen, TYPE_A);
        assertEquals("Cool", text(page, R.id.tvCurrentMode));
        assertEquals("24℃", text(page, R.id.tvTemp));

        page.findViewById(R.id.tvRight).performClick();
        assertEquals(CODE + "IRACR03A1T25CF2VS3HS1Q", command(CODE + "IRACR03"));
        page.findViewById(R.id.tvMode).performClick();
        assertEquals(CODE + "IRACR03A1T25DF1VS3HS1Q", command(CODE + "IRACR03"));
        page.findViewById(R.id.tvFanPlus).performClick();
        assertEquals(CODE + "IRACR03A1T25DF2VS3HS1Q", command(CODE + "IRACR03"));
        page.findViewById(R.id.tvSwingH).performClick();
        assertEquals(CODE + "IRACR03A1T25DF2VS3HS2Q", command(CODE + "IRACR03"));

        assertEquals("Dry", text(page, R.id.tvCurrentMode));
        assertEquals("25℃", text(page, R.id.tvTemp));
        assertFalse(page.findViewById(R.id.tvRight).isEnabled());
        entAC stored = storedAc(2);
        assertEquals(25, stored.getAcTemp());
        assertEquals("DRY", stored.getAcMode());
        assertEquals("2", stored.getDryMode());
        assertEquals(2, stored.getHorizontalSwing());
        assertEquals(0, stored.getAC_IS_SYNC());

        int posted = server.received("customers/set_ac_status").size();
        controller.pause();
        waitFor(() -> server.received("customers/set_ac_status").size() > posted);
        JsonObject body = lastPosted("customers/set_ac_status");
        assertEquals(2, body.get("id").getAsInt());
        assertEquals("DRY", body.get("ac_mode").getAsString());
        assertEquals(25, body.get("ac_temp").getAsInt());
        assertEquals(2, body.get("h_swing_status").getAsInt());
        waitFor(screen::isFinishing);
    }

    @Test
    public void whileATypeAAcIsOffOnlyItsPowerButtonWorks() {
        AcControlActivity screen = openAt(TYPE_A);
        View page = page(screen, TYPE_A);

        page.findViewById(R.id.tvOnOff).performClick();
        assertTrue(command(CODE + "IRACR03").startsWith(CODE + "IRACR03A0T"));
        assertEquals(0, storedAc(2).getAC_STT());

        page.findViewById(R.id.tvRight).performClick();
        page.findViewById(R.id.tvMode).performClick();
        assertEquals(screen.getString(R.string.error_on_ac_first), ShadowToast.getTextOfLatestToast());
        assertNull(hub.awaitCommand(CODE + "IRACR03", 1000));

        page.findViewById(R.id.layOnOff).performClick();
        assertTrue(command(CODE + "IRACR03").startsWith(CODE + "IRACR03N1T"));
        assertEquals(1, storedAc(2).getAC_STT());
    }
}
