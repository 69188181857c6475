package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrino.app.R;
import com.jalrino.entity.Member;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The members of the address (the hospital dashboard's Add Member tile): the list and adding one. */
public class MembersTest extends BuildingTest {

    @Test
    public void anAddedMemberIsListedAndOpensItsAccess() {
        signIn();
        UserActivity users = launch(new Intent(context, UserActivity.class));
        RecyclerView list = users.findViewById(R.id.rv_room);
        waitFor(() -> server.received("users/get_user_list").size() == 1);
        assertEquals(0, list.getAdapter().getItemCount());

        users.ivMenu.performClick();
        chooseItem(context.getString(R.string.str_add_member));
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.edtName)).setText("Asha Nurse");
        ((TextView) add.findViewById(R.id.edtNumber)).setText("9123456780");
        ((TextView) add.findViewById(R.id.edtNumberConfirm)).setText("9123456780");
        add.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        JsonObject sent = server.received("users/add_user").get(0);
        assertEquals("9123456780", sent.get("phone_number").getAsString());
        assertEquals("Asha Nurse", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("9123456780", ((TextView) row(list, 0).findViewById(R.id.tvnumber)).getText().toString());

        tap(list, 0, 0);
        Intent access = nextStarted();
        assertEquals(ChildAccessActivity.class.getName(), access.getComponent().getClassName());
        assertEquals("Asha Nurse", ((Member) access.getSerializableExtra("pos")).getUserName());
    }
}
