/*
 * Shows the TV entries returned by db.getListTV in a vertical RecyclerView through TvListAdapter,
 * with a fixed gap below each row.
 */
package com.jalrino.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.adapter.TvListAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entTV;
import com.jalrino.tools.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class TvListActivity extends BaseActivityChirag {

    RecyclerView rv_tv;
    TvListAdapter adapter;
    List<entTV>tvList;
    /**
     * Never assigned in this class, so TvListAdapter always receives false.
     */
    private boolean readLog;
    private DbHelperOperations db;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_list);
        rv_tv = findViewById(R.id.rv_tv);
        db = new DbHelperOperations(TvListActivity.this);
        setToolbar();
        setTitleName("TV");
        initItems();
    }

    private void initItems() {

        tvList = new ArrayList<>();
        // The database list replaces the empty list made on the line above; the adapter is built
        // from it once, in onCreate.
        tvList = db.getListTV();

        adapter = new TvListAdapter(TvListActivity.this, readLog, tvList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_tv.setLayoutManager(linearLayoutManager);
        rv_tv.setAdapter(adapter);
        // The gap is the value PixelUtil.dpToPx gives for 10 in this activity.
        rv_tv.addItemDecoration(new VerticalSpaceItemDecoration(PixelUtil.dpToPx(TvListActivity.this, 10)));

    }



    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int mVerticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.mVerticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so each row, the last included, gets the gap beneath
            // it and none above.
            outRect.bottom = mVerticalSpaceHeight;
        }
    }


}
