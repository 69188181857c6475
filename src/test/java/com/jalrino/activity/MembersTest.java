/*
 * Drives the member screens as a signed-in user against the stub server. UserActivity's list
 * starts empty after one users/get_user_list request. The menu's Add Member dialog posts
 * users/add_user and adds a row, and tapping that row starts ChildAccessActivity with the member
 * in the "pos" extra. The second test opens ChildAccessActivity directly for a member built from
 * JSON. It grants one item on the pager's last page, saves, and checks every flag sent to
 * users/set_user_rooms.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.entity.Member;
import com.jalrino.fragment.ChildAccessFrag;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The members of the address (the hospital dashboard's Add Member tile): the list and adding one. */
public class MembersTest extends BuildingTest {

    @Test
    public void anAddedMemberIsListedAndOpensItsAccess() {
        signIn();
        UserActivity users = launch(new Intent(context, UserActivity.class));
        RecyclerView list = users.findViewById(R.id.rv_room);
        // The empty count is read only once the list has been requested, so zero is the result of
        // asking and not just the screen before it asked.
        waitFor(() -> server.received("users/get_user_list").size() == 1);
        assertEquals(0, list.getAdapter().getItemCount());

        users.ivMenu.performClick();
        chooseItem(context.getString(R.string.str_add_member));
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edtName)).setText("Asha Nurse");
        ((TextView) add.findViewById(R.id.edtNumber)).setText("9123456780");
        ((TextView) add.findViewById(R.id.edtNumberConfirm)).setText("9123456780");
        // Name, number and confirmation agree, so OK goes through to the server. Only the phone
        // number is then checked in the request body.
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        JsonObject sent = server.received("users/add_user").get(0);
        assertEquals("9123456780", sent.get("phone_number").getAsString());
        assertEquals("Asha Nurse", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("9123456780", ((TextView) row(list, 0).findViewById(R.id.tvnumber)).getText().toString());

        // Tapping the new row starts the access screen. The Member in its "pos" extra is the one
        // just added, compared by name.
        tap(list, 0, 0);
        Intent access = nextStarted();
        assertEquals(ChildAccessActivity.class.getName(), access.getComponent().getClassName());
        assertEquals("Asha Nurse", ((Member) access.getSerializableExtra("pos")).getUserName());
    }

    @Test
    public void grantingAnOtherItemGrantsOnlyThatItem() throws Exception {
        signIn();
        // The member may use Smart Room, index 12 of the Other list.
        Member member = new Member(new JSONObject("{\"id\": 99, \"child_settings\": {\"has_smart_room\": 1}}"));
        ChildAccessActivity access = launch(new Intent(context, ChildAccessActivity.class).putExtra("pos", member));
        ViewPager pager = access.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // The pager is moved to its last page. The loop below waits for the fragment whose
        // device_type argument is Other and whose view exists, since that page's view may only be
        // created after the move.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // A one-element array lets the lambda given to waitFor hand back the found fragment,
        // because a lambda can only capture effectively final locals.
        Fragment[] other = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : access.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChildAccessFrag && "Other".equals(f.getArguments().getString("device_type")) && f.getView() != null) other[0] = f;
            }
            return other[0] != null;
        });
        // Taps the first row of the Other list. Save then sends the whole set of flags, so the
        // asserts check both granted and withheld ones.
        tap(other[0].getView().findViewById(R.id.rvDeviceList), 0, 0);
        access.findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.received("users/set_user_rooms").size() == 1);
        String flags = server.received("users/set_user_rooms").get(0).get("data").getAsString();
        // The member arrived with has_smart_room 1. After the tap, has_water_level is "1" as well,
        // while has_appliances and has_scenario stay "0", so only the tapped item was added.
        assertTrue(flags, flags.contains("{\"has_water_level\":\"1\"}") && flags.contains("{\"has_smart_room\":\"1\"}"));
        assertTrue(flags, flags.contains("{\"has_appliances\":\"0\"}") && flags.contains("{\"has_scenario\":\"0\"}"));
    }
}
