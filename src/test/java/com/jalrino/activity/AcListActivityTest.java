/*
 * Checks the AC list in log mode, opened with the readLog extra. It compares each row's name and
 * room against the stored ACs, and checks that tapping a row opens that AC's on/off log with the
 * AC passed in the "pos" extra.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;

import java.util.List;

import org.junit.Test;

/** The AC list of the log screen. */
public class AcListActivityTest extends ClimateTest {

    @Test
    public void eachAcIsListedWithItsRoomAndOpensItsOnOffLog() {
        signInWithHub();
        AcListActivity screen = launch(new Intent(context, AcListActivity.class).putExtra("readLog", true));
        RecyclerView rows = screen.findViewById(R.id.rv_ac);
        List<entAC> acs = new DbHelperOperations(context).getListAC();
        // The row count has to match the stored ACs before any row is read, because binding is
        // asynchronous.
        waitFor(() -> rows.getChildCount() == acs.size());
        // These rooms are expected in stored order for the first four ACs, so at least four ACs
        // must be stored.
        String[] rooms = {"Bedroom", "Kitchen", "Guest Room", "Office"};
        for (int i = 0; i < rooms.length; i++) {
            assertEquals(acs.get(i).getAC_NAME(), text(rows.getChildAt(i), R.id.tvAppliancesName));
            assertEquals(rooms[i], text(rows.getChildAt(i), R.id.tvRoomName));
        }

        rows.getChildAt(1).performClick();
        Intent log = nextStarted();
        assertEquals(AcOnOffLogActivity.class.getName(), log.getComponent().getClassName());
        // The second row carries the AC whose API id is 2. The AC travels as a Serializable extra,
        // not as an id.
        assertEquals(2, ((entAC) log.getSerializableExtra("pos")).getAC_API_ID());
    }
}
