/*
 * Covers the services grid and the automation service request it opens. The request tests play
 * both sides of each picker. They take the intent the activity started for a result from the
 * Robolectric shadow and answer it, either by running the crop activity itself or by giving its
 * multi-select result directly. file writes a real PNG so any image decoding behind the screen has
 * a readable file. A filled request is checked as one multipart post to services/add_service
 * carrying the room, note, address and two file parts, after which the form must be empty again.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrino.adapter.ImageCaptureAdapter;
import com.jalrino.app.R;
import com.jalrino.tools.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The services grid (the dashboard's Services tile) and its automation service request. */
public class ServicesTest extends BuildingTest {

    @Test
    public void theGridShowsTheServicesAndItsFirstOpensTheAutomationRequest() {
        ServicesActivity services = launch(new Intent(context, ServicesActivity.class));
        RecyclerView grid = services.findViewById(R.id.rvServices);
        // The grid has one cell per entry of services_item.
        assertEquals(context.getResources().getStringArray(R.array.services_item).length, grid.getAdapter().getItemCount());
        assertEquals("Electrician", ((TextView) row(grid, 1).findViewById(R.id.tvName)).getText().toString());
        tap(grid, 1, 0);
        // The Electrician cell starts no activity. Only the first cell opens the automation
        // request.
        assertNull(nextStarted());
        tap(grid, 0, 0);
        assertEquals(AutomationServiceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Writes a 20×20 ARGB PNG at full quality into dir under the given name. The
     * try-with-resources closes the stream before the file is handed out. The name's extension
     * does not change the content: clip.mp4 is a PNG as well.
     */
    private static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void aRequestPostsTheRoomTextImagesAndVideoInOneMultipart() throws Exception {
        signIn();
        AutomationServiceActivity request = launch(new Intent(context, AutomationServiceActivity.class));
        ShadowActivity shadow = Shadows.shadowOf(request);
        // Row 1 of the room list is the room later posted as room_id "2".
        tap(request.findViewById(R.id.rvRoomList), 1, 0);

        RecyclerView images = request.findViewById(R.id.rvImageList);
        // Tapping empty slot 0 opens the picture-mode choice, and GALLERY is picked from it.
        tap(images, 0, 0);
        chooseItem(Constants.PicModes.GALLERY);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The request screen asks the crop screen for multi-select.
        assertTrue(crop.getBooleanExtra(Constants.PicModes.IS_MULTI_SELECT, false));
        // The crop activity is really launched from that intent, so its own gallery request and
        // its result come from its code.
        ImageCropActivity cropper = launch(crop);
        ShadowActivity cropping = Shadows.shadowOf(cropper);
        Intent pick = cropping.getNextStartedActivityForResult().intent;
        cropping.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(context.getCacheDir(), "socket.png"))));
        // The crop activity's result code and intent are handed back as if it had finished. One
        // image of at most five then shows as "1 / 5".
        shadow.receiveResult(crop, cropping.getResultCode(), cropping.getResultIntent());
        assertEquals("1 / 5", ((TextView) request.findViewById(R.id.tvMaxImage)).getText().toString());

        request.findViewById(R.id.tvVideoUrl).performClick();
        Intent video = shadow.getNextStartedActivityForResult().intent;
        assertEquals("video/*", video.getType());
        // Any file serves as the picked video here.
        shadow.receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(context.getCacheDir(), "clip.mp4"))));
        // The field shows a path ending in temp_video.mp4, not the picked file's name.
        assertTrue(((TextView) request.findViewById(R.id.tvVideoUrl)).getText().toString().endsWith("temp_video.mp4"));

        ((TextView) request.findViewById(R.id.edtChatBox)).setText("The bedroom socket sparks");
        request.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> server.received("services/add_service").size() == 1);
        JsonObject sent = server.received("services/add_service").get(0);
        assertEquals("2", sent.get("room_id").getAsString());
        assertEquals("The bedroom socket sparks", sent.get("user_note").getAsString());
        assertEquals("1", sent.get("address_id").getAsString());
        JsonArray files = sent.getAsJsonArray("_files");
        // Exactly one image part and one video part, in that order, under the form names
        // user_images and video_file.
        assertEquals(2, files.size());
        assertEquals("user_images", files.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("video_file", files.get(1).getAsJsonObject().get("name").getAsString());
        // A successful answer empties the note, resets the count to "0 / 5", clears the video path
        // and shows a toast.
        waitFor(() -> ((TextView) request.findViewById(R.id.edtChatBox)).length() == 0);
        assertEquals("0 / 5", ((TextView) request.findViewById(R.id.tvMaxImage)).getText().toString());
        assertEquals("", ((TextView) request.findViewById(R.id.tvVideoUrl)).getText().toString());
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledVideoPickerLeavesTheRequestWithoutAVideo() {
        AutomationServiceActivity request = launch(new Intent(context, AutomationServiceActivity.class));
        ShadowActivity shadow = Shadows.shadowOf(request);
        request.findViewById(R.id.tvVideoUrl).performClick();
        // A cancelled result with a null intent leaves the video field empty.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("", ((TextView) request.findViewById(R.id.tvVideoUrl)).getText().toString());
    }

    @Test
    public void withoutTextNothingIsSentAndALongPressedImageCanBeTakenOut() throws Exception {
        signIn();
        AutomationServiceActivity request = launch(new Intent(context, AutomationServiceActivity.class));
        ShadowActivity shadow = Shadows.shadowOf(request);
        tap(request.findViewById(R.id.rvImageList), 0, 0);
        chooseItem(Constants.PicModes.GALLERY);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop result is given directly: the multi-select flag and an IMAGE_PATH array of two
        // paths fill two slots, shown as "2 / 5".
        Intent picked = new Intent().putExtra(Constants.PicModes.IS_MULTI_SELECT, true)
                .putExtra(Constants.IntentExtras.IMAGE_PATH, new String[]{file(context.getCacheDir(), "a.png").getPath(), file(context.getCacheDir(), "b.png").getPath()});
        shadow.receiveResult(crop, Activity.RESULT_OK, picked);
        assertEquals("2 / 5", ((TextView) request.findViewById(R.id.tvMaxImage)).getText().toString());
        // With the note empty, submit posts nothing.
        request.findViewById(R.id.btnSubmit).performClick();
        assertTrue(server.received("services/add_service").isEmpty());

        RecyclerView images = request.findViewById(R.id.rvImageList);
        // A long press on slot 0 enters delete mode. Ticking ckDelete on slot 1 then empties that
        // slot to "" and leaves a.png in slot 0.
        longPress(images, 0, 0);
        tap(images, 1, R.id.ckDelete);
        List<?> slots = ((ImageCaptureAdapter) images.getAdapter()).getData();
        assertTrue(((String) slots.get(0)).endsWith("a.png"));
        assertEquals("", slots.get(1));
    }
}
