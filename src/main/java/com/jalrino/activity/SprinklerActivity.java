/*
 * Shows a one-page pager of SprinklerFrag, passing that page the status argument read from
 * R.string.available. It keeps the toolbar's setting text in step with the page, using the
 * aval_pass_item string array. onCreate sets up the toolbar before init and the adapter, because
 * init writes str[0] into tvSetting and the page listener later reads str.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrino.app.R;
import com.jalrino.fragment.SprinklerFrag;
import com.jalrino.retrofit_api.ApiRequestListener;

import org.json.JSONObject;

public class SprinklerActivity extends BaseActivityChirag implements ApiRequestListener {
    private ViewPager viewPager;
    private PageAdapter pageAdapter;
    private String[] str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprinkler);
        setToolbar();
        updateToolbar();
        init();
        setPageAdapter();
    }

    private void updateToolbar() {
        tvSetting.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTitleName("Sprinkler");
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        str = getResources().getStringArray(R.array.aval_pass_item);
        // The first array entry is shown before any scroll, matching page 0.
        tvSetting.setText(str[0]);
    }

    private void setPageAdapter() {
        // Built with one page, so only position 0 is ever requested.
        pageAdapter = new PageAdapter(getSupportFragmentManager(), 1);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Uses the position from onPageScrolled, so the label updates during a drag; the
                // position must stay below the array length.
                tvSetting.setText(str[position]);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private class PageAdapter extends FragmentStatePagerAdapter {

        int numOfTabs;

        private PageAdapter(FragmentManager fm, int numberOfTabs) {
            super(fm);
            this.numOfTabs = numberOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = new SprinklerFrag();
            Bundle bundle = new Bundle();
            // Only page 0 receives the status argument; any other position would get a fragment
            // without arguments.
            if (position == 0) {
                bundle.putString("status", getString(R.string.available));
                frag.setArguments(bundle);
            }
            return frag;
        }

        @Override
        public int getCount() {
            return numOfTabs;
        }
    }

    @Override
    public void onCompleteResponse(String url, JSONObject object) {
        switch (url) {
            case "sprinklers/get_list":
                break;
        }

    }

    @Override
    public void onFailureResponse(String url, String message) {

    }
}
