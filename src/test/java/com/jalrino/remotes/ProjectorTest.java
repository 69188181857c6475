/*
 * Covers RemoteProjectorActivity and ProjectorSetupActivity against the recording server and hub
 * of RemotesTest. The remote is used once its spinner holds the single stored projector, and each
 * key is checked by the hub command it produces, all addressed to room R02. One test answers
 * get_list without data from a local HttpServer, then with no server at all, and the stored
 * projector still drives the remote. The other tests rename through the setup screen, checking the
 * request, the table and the row.
 */
package com.jalrino.remotes;

import static com.jalrino.activity.Ui.pickMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.activity.ProjectorSetupActivity;
import com.jalrino.activity.RemoteProjectorActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The projector remote (the dashboard's "Projector" tile) and its setup (rename). */
public class ProjectorTest extends RemotesTest {

    /**
     * Returns once spinRooms has an adapter with exactly one entry, the projector the sync stored.
     */
    private RemoteProjectorActivity open() {
        RemoteProjectorActivity remote = launch(new Intent(context, RemoteProjectorActivity.class));
        waitFor(() -> remote.spinRooms.getAdapter() != null && remote.spinRooms.getAdapter().getCount() == 1);
        return remote;
    }

    @Test
    public void theRemoteSendsItsKeysToTheSelectedProjector() {
        home();
        RemoteProjectorActivity remote = open();
        assertEquals("Projector", remote.spinRooms.getSelectedItem());
        // R02 in every command below is this stored room id.
        assertEquals("R02", new DbHelperOperations(context).getProjectorData(1).get(0).getAddress_room_id());

        remote.findViewById(R.id.ivPowerOn).performClick();
        assertEquals(CODE + "IRPROR02POWER1Q", hub.awaitCommand(CODE + "IRPRO", 5000));
        remote.findViewById(R.id.ivZoomIn).performClick();
        assertEquals(CODE + "IRPROR02ZOOMINQ", hub.awaitCommand(CODE + "IRPRO", 5000));
        remote.findViewById(R.id.img_shuffle).performClick();
        assertEquals(CODE + "IRPROR02SHUFFLEONQ", hub.awaitCommand(CODE + "IRPRO", 5000));
        // The shuffle key's state shows in its content description, which becomes "Shuffle on"
        // after SHUFFLEON is sent.
        assertEquals("Shuffle on", remote.findViewById(R.id.img_shuffle).getContentDescription());

        // Learning mode: the hub is told, and every key turns red until it is off again.
        remote.ivMenu.performClick();
        pickMenu("Learning Mode");
        // The learning-mode options are picked by index: 0 sends *1 and turns tvOk red, and 1
        // sends *0 and turns it white again.
        choose(0);
        assertEquals(CODE + "IRPROR02*1Q", hub.awaitCommand(CODE + "IRPRO", 5000));
        assertEquals(context.getColor(R.color.red), ((android.widget.TextView) remote.findViewById(R.id.tvOk)).getCurrentTextColor());
        remote.ivMenu.performClick();
        pickMenu("Learning Mode");
        choose(1);
        assertEquals(CODE + "IRPROR02*0Q", hub.awaitCommand(CODE + "IRPRO", 5000));
        assertEquals(context.getColor(R.color.white), ((android.widget.TextView) remote.findViewById(R.id.tvOk)).getCurrentTextColor());
    }

    @Test
    public void theStoredProjectorsServeWhenTheListCannotBeHad() throws Exception {
        home();
        // A first open stores the projector locally, so the later opens have a stored list to fall
        // back on.
        open().finish();

        // The list comes without its "data".
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/projectors/get_list", exchange -> {
            byte[] body = "{\"status\":1,\"message\":\"Data found\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        api.start();
        System.setProperty("server.url", "http://127.0.0.1:" + api.getAddress().getPort() + "/");
        RemoteProjectorActivity remote = open();
        // The handler is stopped once the remote has opened. The power key still reaches room R02
        // through the stored row.
        api.stop(0);
        remote.findViewById(R.id.ivPowerOn).performClick();
        assertEquals(CODE + "IRPROR02POWER1Q", hub.awaitCommand(CODE + "IRPRO", 5000));
        remote.finish();

        // The request fails: the API stand-in is gone.
        System.setProperty("server.url", server.url());
        // server.url now points back at the recording server, which is stopped here, so this
        // open's list request fails outright.
        server.stop();
        remote = open();
        remote.findViewById(R.id.ivPowerOn).performClick();
        assertEquals(CODE + "IRPROR02POWER1Q", hub.awaitCommand(CODE + "IRPRO", 5000));
    }

    @Test
    public void setupRenamesTheProjector() {
        // Rename in the remote's menu finishes the remote and starts the setup screen, which the
        // test launches from that started intent.
        home();
        RemoteProjectorActivity remote = open();
        remote.ivMenu.performClick();
        pickMenu("Rename");
        assertTrue(remote.isFinishing());
        ProjectorSetupActivity setup = launch(nextStarted());
        RecyclerView list = setup.findViewById(R.id.rv_room);
        assertEquals("Projector", text(inRow(list, 0, R.id.tvName)));

        // Tapping the name opens the rename dialog. The request sends id 1 and the new name, and
        // the table and the row follow once it is answered.
        tap(inRow(list, 0, R.id.tvName));
        enterName("Cinema Beam");
        waitFor(() -> !server.received("projectors/projector_rename").isEmpty());
        JsonObject sent = server.received("projectors/projector_rename").get(0);
        assertEquals("1", sent.get("id").getAsString());
        assertEquals("Cinema Beam", sent.get("projector_name").getAsString());
        waitFor(() -> "Cinema Beam".equals(new DbHelperOperations(context).getProjectorData(1).get(0).getProjector_name()));
        assertEquals("Cinema Beam", text(inRow(list, 0, R.id.tvName)));
    }

    @Test
    public void anEmptyNameRenamesNothing() {
        home();
        ProjectorSetupActivity setup = launch(new Intent(context, ProjectorSetupActivity.class));
        RecyclerView list = setup.findViewById(R.id.rv_room);
        tap(inRow(list, 0, R.id.tvName));
        // A name of one space is rejected: a toast shows, no rename request is recorded, and the
        // row keeps "Projector".
        enterName(" ");
        assertEquals("Please enter a name to change", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("projectors/projector_rename").isEmpty());
        assertEquals("Projector", text(inRow(list, 0, R.id.tvName)));
    }
}
