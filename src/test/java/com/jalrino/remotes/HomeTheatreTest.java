/*
 * Exercises HomeTheatreActivity, where named theatres group devices by category with a tick per
 * scene, against the recording server and hub from RemotesTest. Theatres are seeded either through
 * the screen's menu and device dialog, or by posting home_theatres/add straight to the server with
 * given before the screen opens. The screen requests home_theatres/get_list and stores the answer
 * locally. Assertions then read the server's recorded requests, the local table through stored,
 * the rows of rvMultiAppl and the spinRooms spinner in turn. Scene buttons are checked by the
 * commands the hub receives.
 */
package com.jalrino.remotes;

import static com.jalrino.activity.Ui.pickMenu;
import static com.jalrino.activity.Ui.lastDialog;
import static com.jalrino.activity.Ui.confirm;
import static com.jalrino.activity.Ui.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.HomeTheatreActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.HomeTheatreModel;
import com.jalrino.tools.Preferences;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;

/**
 * Home theatre mode (Entertainment's "Home Theatre Mode"): theatres by name, each grouping
 * appliances, ACs, curtains and projectors with the scenes (enter, exit, play, ...) that switch them.
 */
public class HomeTheatreTest extends RemotesTest {

    /**
     * Returns after the screen's get_list request is recorded and the main looper has idled. The
     * later waits still check the list's adapter for null before counting rows.
     */
    private HomeTheatreActivity open() {
        HomeTheatreActivity screen = launch(new Intent(context, HomeTheatreActivity.class));
        waitFor(() -> !server.received("home_theatres/get_list").isEmpty());
        idle();
        return screen;
    }

    private static RecyclerView list(HomeTheatreActivity screen) {
        return screen.findViewById(R.id.rvMultiAppl);
    }

    /**
     * Reads the entries of one theatre in one category fresh from the table on every call, so
     * waitFor can poll it.
     */
    private List<HomeTheatreModel> stored(String name, String category) {
        return new DbHelperOperations(context).getHomeTheatreData(name, category);
    }

    /** Ticks (or unticks) the rows with these names in turn in the open device dialog and submits it. */
    private static void pickInDialog(String... names) {
        // Each name taps the first child view (index 0) of its row, so a name given twice toggles
        // back, which the device-dialog test relies on. With no names, the dialog is submitted
        // unchanged.
        Dialog dialog = lastDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_room);
        for (String name : names) {
            tap(inRow(rows, rowOf(rows, R.id.tvAppliancesName, name), 0));
        }
        dialog.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    /** A theatre entry as the app's add call posts it, given to the API stand-in directly. */
    private void given(String name, int applianceId, String applianceName, String category, int entry) throws Exception {
        // The body carries the signed-in user's ids and token from Preferences, address 1 and the
        // device fields. status_entry takes the entry argument, and the other five scenes are
        // always 0.
        JsonObject body = new JsonObject();
        body.addProperty("user_id", Preferences.getAppPrefString("user_id"));
        body.addProperty("parent_id", Preferences.getAppPrefString("parent_id"));
        body.addProperty("token", Preferences.getAppPrefString("api_token"));
        body.addProperty("address_id", "1");
        body.addProperty("name", name);
        body.addProperty("appliance_id", String.valueOf(applianceId));
        body.addProperty("appliance_name", applianceName);
        body.addProperty("category_name", category);
        for (String scene : new String[]{"entry", "exit", "play", "pause", "stop", "resume"}) {
            body.addProperty("status_" + scene, scene.equals("entry") ? String.valueOf(entry) : "0");
        }
        // The request goes from a fresh OkHttpClient outside the app. The try-with-resources
        // closes the response, and a failed answer fails the test before the screen is opened.
        Request request = new Request.Builder().url(server.url() + "home_theatres/add")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /**
     * With no theatre yet, no remove_by_name may be sent. Add with "Cinema" then shows the new
     * theatre selected, with a LIGHTING heading first.
     */
    @Test
    public void aNewTheatreGroupsALightAndItsScenesSwitchIt() {
        home();
        HomeTheatreActivity screen = open();
        // With no theatre yet, Rename and Remove have nothing to act on.
        screen.ivMenu.performClick();
        pickMenu("Rename");
        screen.ivMenu.performClick();
        pickMenu("Remove");
        assertTrue(server.received("home_theatres/remove_by_name").isEmpty());
        screen.ivMenu.performClick();
        pickMenu("Add");
        enterName("Cinema");
        // An empty theatre shows 4 heading rows, and each device adds one row: 5 after the light
        // here, 6 for two lights, 8 for four devices.
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 4);
        assertEquals("Cinema", screen.spinRooms.getSelectedItem());
        assertEquals("LIGHTING", text(inRow(list(screen), 0, R.id.tvHead)));

        // ivAdd on the LIGHTING heading opens the device dialog. Ticking Ceiling Light posts one
        // add with appliance id 1 under the theatre's name and category.
        tap(inRow(list(screen), 0, R.id.ivAdd));
        pickInDialog("Ceiling Light");
        waitFor(() -> !server.received("home_theatres/add").isEmpty());
        JsonObject added = server.received("home_theatres/add").get(0);
        assertEquals("Cinema", added.get("name").getAsString());
        assertEquals("1", added.get("appliance_id").getAsString());
        assertEquals("LIGHTING", added.get("category_name").getAsString());
        waitFor(() -> stored("Cinema", "LIGHTING").size() == 1);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 5);
        assertEquals("Ceiling Light", text(inRow(list(screen), 1, R.id.tvName)));

        // The light goes on when the theatre is entered.
        tap(inRow(list(screen), 1, R.id.cbEnter));
        // Ticking cbEnter on the light row posts an update with status_entry 1, and the table then
        // holds it.
        waitFor(() -> !server.received("home_theatres/update").isEmpty());
        assertEquals("1", server.received("home_theatres/update").get(0).get("status_entry").getAsString());
        waitFor(() -> stored("Cinema", "LIGHTING").get(0).getStt_entry() == 1);

        // btnEnter sends the light's command with A1 after room R01 and module M01, and btnExit
        // sends it with A0; only the start of each command is checked.
        screen.findViewById(R.id.btnEnter).performClick();
        assertTrue(sentToHub(CODE + "R01M01A").startsWith(CODE + "R01M01A1D000RX"));
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(sentToHub(CODE + "R01M01A").startsWith(CODE + "R01M01A0D000RX"));
    }

    /**
     * Two Lounge devices and one Party device give two spinner entries, with Lounge selected and
     * its 6 rows (4 headings plus 2 devices).
     */
    @Test
    public void theatresAreRenamedAndRemovedAndLoseDevices() throws Exception {
        home();
        given("Lounge", 1, "Ceiling Light", "LIGHTING", 0);
        given("Lounge", 2, "Fan", "LIGHTING", 0);
        given("Party", 3, "TV Socket", "LIGHTING", 0);
        HomeTheatreActivity screen = open();
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 6);
        assertEquals(2, screen.spinRooms.getAdapter().getCount());
        assertEquals("Lounge", screen.spinRooms.getSelectedItem());
        assertEquals("Ceiling Light", text(inRow(list(screen), 1, R.id.tvName)));

        // Rename: the stored entries take the new name, and each goes to the server with it.
        screen.ivMenu.performClick();
        pickMenu("Rename");
        assertEquals("Lounge", text(lastDialog().findViewById(R.id.edtName)));
        // Renaming moves both stored entries to Den and sends one update per entry, 2 in all; the
        // second carries the new name.
        enterName("Den");
        assertEquals("Den", screen.spinRooms.getSelectedItem());
        assertEquals(2, stored("Den", "LIGHTING").size());
        assertEquals(0, stored("Lounge", "LIGHTING").size());
        waitFor(() -> server.received("home_theatres/update").size() == 2);
        assertEquals("Den", server.received("home_theatres/update").get(1).get("name").getAsString());

        // A device unticked in the dialog leaves the theatre, on the server and here.
        tap(inRow(list(screen), 0, R.id.ivAdd));
        // Ceiling Light is already in the theatre, so tapping it unticks it. A remove for entry id
        // 1 follows, the table keeps only the Fan, and the list drops to 5 rows.
        pickInDialog("Ceiling Light");
        waitFor(() -> !server.received("home_theatres/remove").isEmpty());
        assertEquals(1, server.received("home_theatres/remove").get(0).get("id").getAsInt());
        waitFor(() -> stored("Den", "LIGHTING").size() == 1);
        waitFor(() -> list(screen).getAdapter().getItemCount() == 5);
        assertEquals("Fan", text(inRow(list(screen), 1, R.id.tvName)));

        // Remove: the theatre selected goes, by name.
        screen.spinRooms.setSelection(1);
        // Waiting for Party's TV Socket row shows the selection has switched before Remove acts on
        // it.
        waitFor(() -> "TV Socket".equals(text(inRow(list(screen), 1, R.id.tvName))));
        screen.ivMenu.performClick();
        pickMenu("Remove");
        // Once confirmed, remove_by_name sends the name Party, its entries leave the table, and
        // the spinner falls back to Den alone.
        confirm();
        waitFor(() -> !server.received("home_theatres/remove_by_name").isEmpty());
        assertEquals("Party", server.received("home_theatres/remove_by_name").get(0).get("name").getAsString());
        waitFor(() -> stored("Party", "LIGHTING").isEmpty());
        assertEquals(1, screen.spinRooms.getAdapter().getCount());
        assertEquals("Den", screen.spinRooms.getSelectedItem());

        // Reopened, the screen stores the server's list anew (with a light another phone added): Den stays.
        given("Den", 1, "Ceiling Light", "LIGHTING", 0);
        screen.finish();
        open();
        waitFor(() -> stored("Den", "LIGHTING").size() == 2);
    }

    @Test
    public void theDeviceDialogSubmitsOnlyWhatChanged() throws Exception {
        home();
        given("Lounge", 1, "Ceiling Light", "LIGHTING", 0);
        HomeTheatreActivity screen = open();
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 5);

        // The Fan, ticked and unticked again, is neither added nor removed; the TV Socket is added.
        tap(inRow(list(screen), 0, R.id.ivAdd));
        // The requests recorded for add include the one given made, so 2 adds means the TV Socket
        // (appliance id 3) was the only one the dialog sent.
        pickInDialog("Fan", "Fan", "TV Socket");
        waitFor(() -> server.received("home_theatres/add").size() == 2);
        assertEquals("3", server.received("home_theatres/add").get(1).get("appliance_id").getAsString());
        waitFor(() -> stored("Lounge", "LIGHTING").size() == 2);
        assertTrue(server.received("home_theatres/remove").isEmpty());

        // Submitted with nothing toggled, the dialog sends nothing and leaves no loading dialog up.
        tap(inRow(list(screen), 0, R.id.ivAdd));
        // Submitting with nothing tapped keeps the add count at 2, and the last dialog is no
        // longer showing.
        pickInDialog();
        assertFalse(lastDialog().isShowing());
        assertEquals(2, server.received("home_theatres/add").size());
    }

    /**
     * Two ACs, one curtain and one projector give 8 rows. Entry is ticked on all of them except
     * the Bedroom AC.
     */
    @Test
    public void aSceneSwitchesEachKindOfDeviceItsOwnWay() throws Exception {
        home();
        given("Movie", 1, "Bedroom AC", "AC", 0);
        given("Movie", 2, "Study AC", "AC", 1);
        given("Movie", 1, "Window Curtain", "CURTAIN", 1);
        given("Movie", 1, "Projector", "PROJECTOR", 1);
        HomeTheatreActivity screen = open();
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 8);

        // The 500 ms bound is half the one-second spacing, so a tap that sent even two of the
        // commands before returning would fail it.
        long start = System.currentTimeMillis();
        screen.findViewById(R.id.btnEnter).performClick();
        // The tap returns at once; the four commands follow, a second apart.
        assertTrue(System.currentTimeMillis() - start < 500);
        // An AC of type a gets its whole state, any other only its power code (B02 is off).
        assertEquals(CODE + "IRAIRCONR02B02Q", sentToHub(CODE + "IRAIRCON"));
        assertTrue(sentToHub(CODE + "IRAC").startsWith(CODE + "IRACR03A1T24CF2VS"));
        assertEquals(CODE + "CURTR0101P100%Q", sentToHub(CODE + "CURT"));
        assertEquals(CODE + "IRPROR02POWER1Q", sentToHub(CODE + "IRPRO"));
    }

    /**
     * The first open stores the list and the second stores it again, so the scene tick below is
     * made on rows with new ids.
     */
    @Test
    public void aNameIsNeededAndScenesStayAfterTheListIsStoredAnew() throws Exception {
        home();
        given("Lounge", 1, "Ceiling Light", "LIGHTING", 0);
        open().finish();
        // The second visit stores the server's list anew (new row ids).
        HomeTheatreActivity screen = open();
        waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 5);

        screen.ivMenu.performClick();
        pickMenu("Add");
        // An empty name sets the required-field error on edtName and keeps the dialog open without
        // adding a spinner entry; cancel then closes it.
        enterName("");
        assertEquals("Please Fill Required !!", ((android.widget.EditText) lastDialog().findViewById(R.id.edtName)).getError().toString());
        assertTrue(lastDialog().isShowing());
        assertEquals(1, screen.spinRooms.getAdapter().getCount());
        lastDialog().findViewById(R.id.btn_cancel).performClick();

        // cbPlay on the light row still posts an update, and stt_play becomes 1 in the table after
        // the list was stored anew.
        tap(inRow(list(screen), 1, R.id.cbPlay));
        waitFor(() -> !server.received("home_theatres/update").isEmpty());
        waitFor(() -> stored("Lounge", "LIGHTING").get(0).getStt_play() == 1);
    }
}
