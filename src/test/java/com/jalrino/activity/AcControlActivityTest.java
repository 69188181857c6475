/*
 * Drives AcControlActivity against home.json's ACs. openAt builds the screen, waits for the
 * server's AC list, selects a pager position and pushes the pager onto that page. Each test then
 * taps views on the page and checks up to three results: the command the hub receives, the entAC
 * row stored for the AC, and bodies posted to customers/set_ac_status or
 * appliance/ac_on_off_status. Reports sent from the hub reach only the page of the selected AC.
 * The controller field carries over between openAt calls, so reopening skips signing in and the
 * earlier screen can be paused first.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.entity.AC_B_Setting_List;
import com.jalrino.entity.entAC;
import com.jalrino.service.BroadcastServiceAC;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The AC control screen: the pages of the three AC types, its timers and the hub's AC reports. */
public class AcControlActivityTest extends ClimateTest {

    /** Pager positions of home.json's ACs: 1 type b (room "02"), 2 type a (R03), 3 type c (R04), 4 type b (R05). */
    private static final int TYPE_A = 1, TYPE_C = 2, TYPE_B = 3;

    /**
     * Null until the first openAt of a test. JUnit makes a new instance for each test, so each
     * test signs in once.
     */
    private ActivityController<AcControlActivity> controller;

    /** Opens the screen as the dashboard's AC tile does (signed in once) and picks the AC at this position in the spinner. */
    private AcControlActivity openAt(int position) {
        if (controller == null) signInWithHub();
        // Counted before building, so the wait below is for this screen's own request rather than
        // one from an earlier open.
        int lists = server.received("customers/get_ac_data").size();
        controller = Robolectric.buildActivity(AcControlActivity.class, new Intent(context, AcControlActivity.class)).setup();
        AcControlActivity screen = controller.get();
        // The server's AC list, which rebuilds the pager, is answered before a page is picked.
        waitForAnswer("customers/get_ac_data", lists);
        // Spinner and pager positions match, so TYPE_A (1) selects the type a AC's page.
        screen.spinRooms.setSelection(position);
        ViewPager pager = screen.findViewById(R.id.pager);
        // page() stays null until the fragment for that position has a view.
        waitFor(() -> pager.getCurrentItem() == position && page(screen, position) != null);
        // The pager scrolls to the page in its draw passes, which Robolectric doesn't make: a second on,
        // the pass a frame would make.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static View page(AcControlActivity screen, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without a "pos" argument default to -1, which no position used here
            // equals.
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == position) return f.getView();
        }
        return null;
    }

    @Test
    public void typeAButtonsSendTheirCommandsStoreTheStateAndPushItOnLeaving() {
        AcControlActivity screen = openAt(TYPE_A);
        View page = page(screen, TYPE_A);
        // The screen opens on the stored state of this AC: Cool at 24℃.
        assertEquals("Cool", text(page, R.id.tvCurrentMode));
        assertEquals("24℃", text(page, R.id.tvTemp));

        // Every press sends the whole state. The right arrow turns T24 into T25. Mode then turns C
        // into D and resets the fan to F1. Fan-plus makes F2, and the horizontal swing goes from
        // HS1 to HS2.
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
        // In Dry at 25℃ the right arrow is disabled.
        assertFalse(page.findViewById(R.id.tvRight).isEnabled());
        entAC stored = storedAc(2);
        assertEquals(25, stored.getAcTemp());
        assertEquals("DRY", stored.getAcMode());
        assertEquals("2", stored.getDryMode());
        assertEquals(2, stored.getHorizontalSwing());
        // Each press is stored at once, with the sync flag at 0 until the state is pushed to the
        // server.
        assertEquals(0, stored.getAC_IS_SYNC());

        int posted = server.received("customers/set_ac_status").size();
        // Pausing the screen posts the stored state; the count taken just before lets the wait see
        // this post only.
        controller.pause();
        waitFor(() -> server.received("customers/set_ac_status").size() > posted);
        JsonObject body = lastPosted("customers/set_ac_status");
        assertEquals(2, body.get("id").getAsInt());
        assertEquals("DRY", body.get("ac_mode").getAsString());
        assertEquals(25, body.get("ac_temp").getAsInt());
        assertEquals(2, body.get("h_swing_status").getAsInt());
        // The screen also finishes after that push.
        waitFor(screen::isFinishing);
    }

    @Test
    public void whileATypeAAcIsOffOnlyItsPowerButtonWorks() {
        AcControlActivity screen = openAt(TYPE_A);
        View page = page(screen, TYPE_A);

        page.findViewById(R.id.tvOnOff).performClick();
        // Power off sends A0 and stores the AC as off.
        assertTrue(command(CODE + "IRACR03").startsWith(CODE + "IRACR03A0T"));
        assertEquals(0, storedAc(2).getAC_STT());

        // While the AC is off, these two presses only toast the error; the hub receives no command
        // within one second.
        page.findViewById(R.id.tvRight).performClick();
        page.findViewById(R.id.tvMode).performClick();
        assertEquals(screen.getString(R.string.error_on_ac_first), ShadowToast.getTextOfLatestToast());
        assertNull(hub.awaitCommand(CODE + "IRACR03", 1000));

        // The power layout, not tvOnOff, turns it back on here, and that command starts N1 rather
        // than A1.
        page.findViewById(R.id.layOnOff).performClick();
        assertTrue(command(CODE + "IRACR03").startsWith(CODE + "IRACR03N1T"));
        assertEquals(1, storedAc(2).getAC_STT());
    }

    @Test
    public void aTimerIsSentStoredPushedCountedDownAndReset() {
        AcControlActivity screen = openAt(TYPE_A);
        assertEquals("00:00:00", screen.ivOnOff.getText().toString());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        // Ninety minutes on could fall on the next day. In that case 23:59 today is used instead,
        // so the picked hour and minute still mean today.
        if (at.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
            at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, 23);
            at.set(Calendar.MINUTE, 59);
        }
        // The picker sets only hour and minute, so seconds are zeroed to match the epoch seconds
        // the app posts.
        at.set(Calendar.SECOND, 0);
        long seconds = at.getTimeInMillis() / 1000;
        int posted = server.received("customers/set_ac_status").size();

        screen.ivOnOff.performClick();
        TimePickerDialog picker = shownDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The second dialog chooses which timer to set; its positive button is ON.
        click(((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // ON

        // The hour and minute are written as four digits, for example 09:05 as "0905".
        assertEquals(CODE + "IRAIRCONTIMERR031" + String.format("%02d%02d", at.get(Calendar.HOUR_OF_DAY),
                at.get(Calendar.MINUTE)) + "Q", command(CODE + "IRAIRCONTIMERR03"));
        waitFor(() -> server.received("customers/set_ac_status").size() > posted);
        JsonObject body = lastPosted("customers/set_ac_status");
        assertEquals(2, body.get("id").getAsInt());
        assertEquals(seconds, body.get("timer_on").getAsLong());
        assertEquals(0, body.get("timer_off").getAsLong());
        assertEquals(seconds, storedAc(2).getAcOnTimer());
        // The sync flag turns to 1 only after the server's answer arrives, so this is polled.
        waitFor(() -> storedAc(2).getAC_IS_SYNC() == 1);

        // The count-down service, bound as Android binds it, tells the screen the time left.
        Intent countdown;
        // Other services the app started are skipped until the count-down service's intent turns
        // up; it carries the AC's id.
        do {
            countdown = Shadows.shadowOf(context).getNextStartedService();
        } while (!countdown.getComponent().getClassName().equals(BroadcastServiceAC.class.getName()));
        assertEquals(2, countdown.getIntExtra("acId", 0));
        // The service's onBind is called directly, so that it starts telling the screen the time
        // left.
        Robolectric.buildService(BroadcastServiceAC.class, countdown).create().get().onBind(countdown);
        waitFor(() -> screen.ivOnOff.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d")
                && !screen.ivOnOff.getText().toString().equals("00:00:00"));
        // A running timer shows in green.
        assertEquals(ContextCompat.getColor(context, R.color.green), screen.ivOnOff.getCurrentTextColor());

        int before = server.received("customers/set_ac_status").size();
        // A long press offers RESET, which clears the shown time and the stored timer and posts
        // timer_on as 0.
        screen.ivOnOff.performLongClick();
        click(((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // RESET
        assertEquals("00:00:00", screen.ivOnOff.getText().toString());
        assertEquals(0, storedAc(2).getAcOnTimer());
        waitFor(() -> server.received("customers/set_ac_status").size() > before);
        assertEquals(0, lastPosted("customers/set_ac_status").get("timer_on").getAsLong());
    }

    @Test
    public void typeBSwitchesPressesLearnedButtonsAndLearnsANewOne() {
        AcControlActivity screen = openAt(TYPE_B);
        View page = page(screen, TYPE_B);
        RecyclerView buttons = page.findViewById(R.id.list_DynamicAcSetting);
        // home.json has two learned buttons for this AC; the first is B03, as the relearn test
        // shows, and the second sends B04.
        waitFor(() -> buttons.getChildCount() == 2);
        assertEquals("24°C", text(page, R.id.tvTempAC));
        assertEquals("Auto", text(page, R.id.tvAirAC));

        int logged = server.received("appliance/ac_on_off_status").size();
        // Off sends B02, stores the AC as off and logs status 0 for AC id 4 on the server.
        page.findViewById(R.id.ivOffAc).performClick();
        assertEquals(CODE + "IRAIRCONR05B02Q", command(CODE + "IRAIRCONR05"));
        assertEquals(0, storedAc(4).getAC_STT());
        waitFor(() -> server.received("appliance/ac_on_off_status").size() > logged);
        JsonObject log = lastPosted("appliance/ac_on_off_status");
        assertEquals(4, log.get("ac_id").getAsInt());
        assertEquals(0, log.get("status").getAsInt());

        // While the AC is off, a learned button only toasts the error and sends nothing.
        tap(buttons.getChildAt(1));
        assertEquals(screen.getString(R.string.error_on_ac_first), ShadowToast.getTextOfLatestToast());
        assertNull(hub.awaitCommand(CODE + "IRAIRCONR05", 1000));

        page.findViewById(R.id.ivOnAc).performClick();
        assertEquals(CODE + "IRAIRCONR05B01Q", command(CODE + "IRAIRCONR05"));
        // Once the AC is on, the second button sends B04 and shows and stores its settings: 28°C,
        // High and Heat.
        tap(buttons.getChildAt(1));
        assertEquals(CODE + "IRAIRCONR05B04Q", command(CODE + "IRAIRCONR05"));
        assertEquals("28°C", text(page, R.id.tvTempAC));
        assertEquals("High", text(page, R.id.tvAirAC));
        entAC stored = storedAc(4);
        assertEquals(1, stored.getAC_STT());
        assertEquals(28, stored.getAcTemp());
        assertEquals("Heat", stored.getAcMode());

        // "+" asks the hub to learn the next button; its OK opens the button's setup.
        page.findViewById(R.id.txt_plus).performClick();
        // "*" before the button number asks the hub to learn it; B05 comes after the learned B03
        // and B04.
        assertEquals(CODE + "IRAIRCONR05*B05Q", command(CODE + "IRAIRCONR05"));
        // The hub's answer with OK for B05 opens the button's setup with the AC's id and that
        // number.
        hub.report(CODE + "IRAIRCONR05B05OKQ");
        Intent[] setup = new Intent[1];
        waitFor(() -> (setup[0] = nextStarted()) != null
                && setup[0].getComponent().getClassName().equals(AC_B_SetUpActivity.class.getName()));
        assertEquals(4, setup[0].getIntExtra("extra_ac_id", 0));
        assertEquals("B05", setup[0].getStringExtra("extra_button_number"));
    }

    @Test
    public void aLongPressedLearnedButtonIsRelearnedAndOpenedForEditing() {
        AcControlActivity screen = openAt(TYPE_B);
        RecyclerView buttons = page(screen, TYPE_B).findViewById(R.id.list_DynamicAcSetting);
        waitFor(() -> buttons.getChildCount() == 2);
        longPress(buttons.getChildAt(0));
        AlertDialog choice = shownDialog();
        // The negative button is Edit. It relearns the pressed button, sending "*B03", and then
        // opens its setup with the stored button, whose mode is Cool.
        click(choice.getButton(DialogInterface.BUTTON_NEGATIVE)); // Edit

        assertEquals(CODE + "IRAIRCONR05*B03Q", command(CODE + "IRAIRCONR05"));
        hub.report(CODE + "IRAIRCONR05B03OKQ");
        Intent[] setup = new Intent[1];
        waitFor(() -> (setup[0] = nextStarted()) != null
                && setup[0].getComponent().getClassName().equals(AC_B_SetUpActivity.class.getName()));
        AC_B_Setting_List button = setup[0].getParcelableExtra("extra_ac_button");
        assertEquals("B03", button.getButtonNumber());
        assertEquals("Cool", button.getModeName());
    }

    @Test
    public void typeCSendsModesAndInLearningModeTeachesThem() {
        AcControlActivity screen = openAt(TYPE_C);
        View page = page(screen, TYPE_C);
        // Each mode button sends its own code and shows its mode name: Auto sends B20.
        page.findViewById(R.id.tvAuto).performClick();
        assertEquals(CODE + "IRAIRCONR04B20Q", command(CODE + "IRAIRCONR04"));
        assertEquals("AUTO", text(page, R.id.tvCurrentMode));

        // In learning mode the mode buttons turn red and send their code with "*", so Cool asks
        // the hub to learn B21.
        learningMode(screen, 0); // Learning mode ON
        waitFor(() -> ((TextView) page.findViewById(R.id.tvAuto)).getCurrentTextColor()
                == ContextCompat.getColor(context, R.color.red));
        page.findViewById(R.id.tvCool).performClick();
        assertEquals(CODE + "IRAIRCONR04*B21Q", command(CODE + "IRAIRCONR04"));

        // Back out of learning mode the buttons are blue again and send plain codes, so Dry sends
        // B22 and shows DRY.
        learningMode(screen, 1); // Learning mode OFF
        waitFor(() -> ((TextView) page.findViewById(R.id.tvAuto)).getCurrentTextColor()
                == ContextCompat.getColor(context, R.color.blue));
        page.findViewById(R.id.tvDry).performClick();
        assertEquals(CODE + "IRAIRCONR04B22Q", command(CODE + "IRAIRCONR04"));
        assertEquals("DRY", text(page, R.id.tvCurrentMode));

        // The menu's rename opens the AC setup.
        screen.ivMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rename));
        assertEquals(ACSetupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void typeCPowerSendsAndStoresItsCodesAndTheArrowsStepFromTheShownTemperature() {
        AcControlActivity screen = openAt(TYPE_C);
        View page = page(screen, TYPE_C);
        // The report for B15 shows 28℃, and the next right arrow sends B16. The step starts from
        // the shown temperature, not from the stored one.
        hub.report(CODE + "IRAIRCONR04B15Q");
        waitFor(() -> reports.contains("IRAIRCONR04B15"));
        assertEquals("28℃", text(page, R.id.tvTemp));
        page.findViewById(R.id.tvRight).performClick();
        assertEquals(CODE + "IRAIRCONR04B16Q", command(CODE + "IRAIRCONR04"));

        // The AC is on, so power sends B02. The stored state changes only with the hub's answer,
        // hence the wait.
        page.findViewById(R.id.tvOnOff).performClick();
        assertEquals(CODE + "IRAIRCONR04B02Q", command(CODE + "IRAIRCONR04"));
        // The state is stored with the hub's answer.
        waitFor(() -> storedAc(3).getAC_STT() == 0);
        // Opened again, the AC stored as off comes on with one tap.
        controller.pause();
        page = page(openAt(TYPE_C), TYPE_C);
        page.findViewById(R.id.tvOnOff).performClick();
        assertEquals(CODE + "IRAIRCONR04B01Q", command(CODE + "IRAIRCONR04"));
        waitFor(() -> storedAc(3).getAC_STT() == 1);
    }

    @Test
    public void typeCOpensAgainOnTheTemperatureLastSet() {
        AcControlActivity screen = openAt(TYPE_C);
        page(screen, TYPE_C).findViewById(R.id.tvRight).performClick();
        // From opening, the right arrow sends B12.
        assertEquals(CODE + "IRAIRCONR04B12Q", command(CODE + "IRAIRCONR04"));
        controller.pause();
        // Reopened, the page shows the 25℃ last set, and the next press steps on to B13.
        View page = page(openAt(TYPE_C), TYPE_C);
        assertEquals("25℃", text(page, R.id.tvTemp));
        page.findViewById(R.id.tvRight).performClick();
        assertEquals(CODE + "IRAIRCONR04B13Q", command(CODE + "IRAIRCONR04"));
    }

    private static void learningMode(AcControlActivity screen, int choice) {
        screen.ivMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.learn));
        AlertDialog dialog = shownDialog();
        // Choice 0 is ON and 1 is OFF in the learning dialog's list.
        dialog.getListView().performItemClick(null, choice, choice);
    }

    @Test
    public void theHubsReportsReachTheSelectedAcsPageOnly() {
        AcControlActivity screen = openAt(TYPE_C);
        // A report for the selected type c AC updates its page and the stored temperature: B13
        // shows 26℃.
        hub.report(CODE + "IRAIRCONR04B13Q");
        waitFor(() -> reports.contains("IRAIRCONR04B13"));
        assertEquals("26℃", text(page(screen, TYPE_C), R.id.tvTemp));
        assertEquals(26, storedAc(3).getAcTemp());

        // The type a page's text is kept, so that a report for R03 while another AC is selected
        // can be shown to leave it unchanged.
        String typeA = text(page(screen, TYPE_A), R.id.tvTemp);
        hub.report(CODE + "IRACR03A1T20HF3VS5HS4Q");
        waitFor(() -> reports.contains("IRACR03A1T20HF3VS5HS4"));
        assertEquals(typeA, text(page(screen, TYPE_A), R.id.tvTemp));

        // Once type a is selected, the same report sets its page to 20℃ and Heat.
        screen.spinRooms.setSelection(TYPE_A);
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem() == TYPE_A);
        hub.report(CODE + "IRACR03A1T20HF3VS5HS4Q");
        waitFor(() -> text(page(screen, TYPE_A), R.id.tvTemp).equals("20℃"));
        assertEquals("Heat", text(page(screen, TYPE_A), R.id.tvCurrentMode));
    }
}
