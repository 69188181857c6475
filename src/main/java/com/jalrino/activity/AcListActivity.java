/*
 * Loads the ACs stored in the local database once on creation and shows them in a vertical
 * RecyclerView, with 10 dp of space under each row.
 */
package com.jalrino.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.AcListAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entAC;
import com.jalrino.tools.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class AcListActivity extends BaseActivityChirag {

    private RecyclerView rv_ac;
    private DbHelperOperations db;
    AcListAdapter adapter;
    List<entAC> acList;
    /**
     * readLog is never assigned in this class, so the adapter always gets Java's default false.
     */
    private boolean readLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_list);

        rv_ac = findViewById(R.id.rv_ac);
        db = new DbHelperOperations(this);

        setToolbar();
        setTitleName("AC");

        initItems();
    }

    private void initItems() {
        acList = new ArrayList<>();
        // The empty list made on the line above is replaced at once by the database result.
        acList = db.getListAC();

        adapter = new AcListAdapter(this, readLog, acList);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);

        rv_ac.setLayoutManager(manager);
        rv_ac.setAdapter(adapter);

        rv_ac.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(this, 10)));
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so the space falls under each row and none appears
            // above the first.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }

}
