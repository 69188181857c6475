package com.jalrino.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.FactoryDataAdapter;
import com.jalrino.app.R;
import com.jalrino.fragment.FactoryTypeAFrag;
import com.jalrino.fragment.FactoryTypeBFrag;

import java.util.Arrays;

/**
 * The industrial timers (the dashboard's Indus. Timer tile): the factories in a row of tabs; the
 * one picked shows its timer editor below it, Factory 1 the on/off timer of FactoryTypeAFrag and
 * Factory 2 the two-part timer of FactoryTypeBFrag.
 */
public class FactoryListingActivity extends BaseActivityChirag {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_listing);
        setToolbar();
        setTitleName(getString(R.string.str_indus_timer));
        tvSetting.setVisibility(View.GONE);
        RecyclerView rvFactory = findViewById(R.id.rvFactory);
        rvFactory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvFactory.setAdapter(new FactoryDataAdapter(this, R.layout.row_factory, Arrays.asList(getResources().getStringArray(R.array.factory_item))));
        // A tap on a tab replaces the editor below it.
        rvFactory.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                showFactory(position);
            }
        });
        // Only on first creation. After recreation the fragment manager restores the shown editor,
        // and replacing it here would reset it.
        if (savedInstanceState == null) {
            showFactory(0);
        }
    }

    /**
     * Position 0 gets type A and every other position gets type B, including any factory_item
     * entries past the second.
     */
    private void showFactory(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layFactory, position == 0 ? new FactoryTypeAFrag() : new FactoryTypeBFrag())
                .commit();
    }
}
