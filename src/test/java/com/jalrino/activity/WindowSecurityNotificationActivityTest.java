/*
 * Checks the paged window alerts list. openList() signs in, counts the get_notification_list
 * requests already recorded so it can inspect the one the screen makes, and waits for ten rows
 * requested with page_num 1. Scrolling to the last of those rows adds a loading row of view type 1
 * at position 10. Once the next page arrives, that position holds an ordinary row of view type 0
 * with the eleventh alert.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

/** The window alerts list (Settings' Notification item, and what a push opens), ten to a page (home.json has eleven). */
public class WindowSecurityNotificationActivityTest extends SyncedHomeTest {

    private RecyclerView openList() {
        signIn();
        // Requests made before launch are counted so that get(asked) below is the screen's own
        // first request.
        int asked = server.received("room_window_securities/get_notification_list").size();
        WindowSecurityNotificationActivity screen = launch(new Intent(context, WindowSecurityNotificationActivity.class));
        RecyclerView list = screen.findViewById(R.id.rvNotificationList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals(1, server.received("room_window_securities/get_notification_list").get(asked).get("page_num").getAsInt());
        return list;
    }

    @Test
    public void theFirstPageOfAlertsIsListed() {
        RecyclerView list = openList();
        list.scrollToPosition(0);
        // Idling lets the scroll lay out the row, so findViewHolderForAdapterPosition does not
        // return null.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Bedroom Window was opened", ((TextView) first.itemView.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("01-01-2024 10:00 AM", ((TextView) first.itemView.findViewById(R.id.tvCreatedDate)).getText().toString());
    }

    @Test
    public void reachingTheEndShowsALoadingRowThenTheNextPage() {
        RecyclerView list = openList();
        int asked = server.received("room_window_securities/get_notification_list").size();
        list.scrollToPosition(9);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(10));

        // Moves the main looper's clock on by a second, so any timed step of the next-page load
        // can run before the wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.getAdapter().getItemCount() == 11 && list.getAdapter().getItemViewType(10) == 0);
        // The second request recorded after the first page asks for page 2.
        assertEquals(2, server.received("room_window_securities/get_notification_list").get(asked).get("page_num").getAsInt());
        list.scrollToPosition(10);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Study Window alert 11", ((TextView) list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tvMessage)).getText().toString());
    }
}
