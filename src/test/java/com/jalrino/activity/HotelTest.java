/*
 * Launches the hotel screens one by one and checks where each leads. The grid's three tiles start
 * info, gallery and pick-up in order, and a gallery picture goes through the crop screen and is
 * stored and listed. A pick-up request needs a place before it starts an email intent. Results of
 * activities started for a result are delivered by hand through Robolectric's shadows, passing the
 * crop screen's result back to the gallery.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.activity_hotel.GalleryActivity;
import com.jalrino.activity_hotel.HotelInfoActivity;
import com.jalrino.activity_hotel.PickUpActivity;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.tools.Constants;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The hotel screens (the dashboard's Hotel tile): the grid, its info, gallery and pick-up screens. */
public class HotelTest extends BuildingTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theGridsTilesOpenInfoGalleryAndPickUp() {
        HotelActivity hotel = launch(new Intent(context, HotelActivity.class));
        RecyclerView grid = hotel.findViewById(R.id.rvHotel);
        assertEquals(3, grid.getAdapter().getItemCount());
        String[] screens = {HotelInfoActivity.class.getName(), GalleryActivity.class.getName(), PickUpActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // Tiles are clicked in order, and each click's started intent is checked against the
            // matching screen.
            row(grid, i).performClick();
            assertEquals(screens[i], nextStarted().getComponent().getClassName());
        }
        HotelInfoActivity info = launch(new Intent(context, HotelInfoActivity.class));
        assertEquals(context.getString(R.string.hotel_info), info.txtTitle.getText().toString());
        assertEquals(context.getString(R.string.hotel_check_in_out), text(info, R.id.tvCheckIn));
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedKeptAndShown() throws Exception {
        // A 40 by 30 PNG written to the cache directory is the picture returned to the picker
        // below.
        File picture = new File(context.getCacheDir(), "lobby.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryActivity gallery = launch(new Intent(context, GalleryActivity.class));
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        assertEquals(0, grid.getAdapter().getItemCount());

        gallery.ivMenu.performClick();
        chooseItem(Constants.PicModes.GALLERY);
        ShadowActivity shadowGallery = Shadows.shadowOf(gallery);
        // The gallery starts the crop screen for a result with the gallery action. The crop screen
        // in turn asks for content with ACTION_GET_CONTENT.
        Intent crop = shadowGallery.getNextStartedActivityForResult().intent;
        assertEquals(Constants.IntentExtras.ACTION_GALLERY, crop.getStringExtra("ACTION"));
        ImageCropActivity cropper = launch(crop);
        ShadowActivity shadowCropper = Shadows.shadowOf(cropper);
        Intent pick = shadowCropper.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the content request with the file's URI makes the crop screen finish with an
        // image path whose file is not empty.
        shadowCropper.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(cropper.isFinishing());
        String kept = shadowCropper.getResultIntent().getStringExtra(Constants.IntentExtras.IMAGE_PATH);
        assertTrue(new File(kept).length() > 0);

        // The crop screen's result code and intent are passed to the gallery. The gallery then
        // lists one picture whose stored path is the one the crop screen returned.
        shadowGallery.receiveResult(crop, shadowCropper.getResultCode(), shadowCropper.getResultIntent());
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(kept, new DbHelperOperations(context).getGalleryList().get(0).getImgPath());
    }

    @Test
    public void aPickUpRequestNeedsAPlaceAndGoesToTheFrontDesk() {
        PickUpActivity pickUp = launch(new Intent(context, PickUpActivity.class));
        pickUp.findViewById(R.id.btnRequest).performClick();
        assertEquals(context.getString(R.string.error_enter_pick_up_place), ((TextView) pickUp.findViewById(R.id.edtPickUpPlace)).getError().toString());
        // Without a place, the request shows an error on the place field and starts nothing.
        assertEquals(null, nextStarted());

        ((TextView) pickUp.findViewById(R.id.edtPickUpPlace)).setText("Airport Terminal 2");
        ((TextView) pickUp.findViewById(R.id.edtGuests)).setText("3");
        pickUp.findViewById(R.id.btnRequest).performClick();
        Intent email = nextStarted();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(context.getString(R.string.hotel_front_desk_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body names the place, the time shown on screen and the guest count.
        assertEquals("Please pick us up at Airport Terminal 2 on " + text(pickUp, R.id.tvPickUpTime) + ", 3 guest(s).",
                email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
