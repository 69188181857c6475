/*
 * Builds a sectioned channel list from paired string-array resources and lets the user pick one
 * channel, returning it to the activity that launched this one. onCreate inflates the layout and
 * binds the RecyclerView; initItems then calls generateData to fill channelData before the
 * SectionAdapter is created over that list. Each category adds a header row followed by one row
 * per image/name pair. Tapping a channel row puts its name and image into a result Intent with
 * RESULT_OK and closes the screen, while tapping a header does nothing. Leaving with back sets no
 * result, so the caller receives RESULT_CANCELED.
 */
package com.jalrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.adapter.SectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.entChannel;
import com.jalrino.entity.entMySection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelSelectionActivity extends BaseActivityChirag {
    /**
     * Flat list of header rows and channel rows in display order. Tapped positions index straight
     * into it, so the click handler and the adapter must work on the same list; generateData
     * replaces it before the adapter is built.
     */
    private List<entMySection> channelData = new ArrayList<>();
    private RecyclerView rv_channel;
    private DbHelperOperations db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_selection);
        db = new DbHelperOperations(this);
        // Toolbar setup comes first; the title and the hidden tvSetting view set further down are
        // inherited toolbar members adjusted after it.
        setToolbar();
        bindViewControls();
        // bindViewControls must run before initItems, which uses rv_channel to attach the layout
        // manager, listener and adapter.
        initItems();
        setTitleName(getString(R.string.title_channel_selection));
        tvSetting.setVisibility(View.GONE);
    }

    private void bindViewControls() {
        rv_channel = findViewById(R.id.rv_room);
        // Fixed size lets RecyclerView skip re-measuring itself when rows change; here the list is
        // built once and not altered afterwards.
        rv_channel.setHasFixedSize(true);
    }

    private void initItems() {
        // Must run first: the adapter below is constructed with channelData, so the list has to be
        // fully populated by then.
        generateData();
        // Three staggered columns scrolling vertically.
        rv_channel.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Built over the same channelData list that the click handler indexes.
        SectionAdapter sectionAdapter = new SectionAdapter(this, R.layout.raw_channel, R.layout.raw_channel_head, channelData);
        // Attached as a touch listener on the RecyclerView; the reported position is used to index
        // channelData directly.
        rv_channel.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, final int position) {
                entMySection entSection = channelData.get(position);
                // Header rows are ignored; only channel rows produce a result.
                if (!entSection.isHeader) {
                    Intent returnIntent = new Intent();
                    // The caller reads the extras "name" and "image", both taken from the
                    // entChannel stored in the tapped row.
                    returnIntent.putExtra("name", entSection.t.getName());
                    returnIntent.putExtra("image", entSection.t.getImg());
                    // The result has to be set before finish so it is delivered to the activity
                    // that started this one for a result.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        rv_channel.setAdapter(sectionAdapter);
    }

    private void generateData() {
        // Built in a local list and published to channelData only at the end, so channelData holds
        // either the old list or the complete one.
        List<entMySection> data = new ArrayList<>();
        List<String> my_room_image = new ArrayList<>();
        List<String> my_room_name = new ArrayList<>();
        // Every category follows the same pattern: a header entry built with (true, title, true),
        // then one entry per image/name pair from that category's two string arrays. For example,
        // if entertainment had 3 images, positions 0 to 3 would be its header and 3 channels, and
        // the movies header would land at position 4.
        data.add(new entMySection(true, getString(R.string.entertainment), true));

        // Arrays.asList gives fixed-size views over the resource arrays; they are only read, and
        // each category reassigns both variables.
        my_room_image = Arrays.asList(getResources().getStringArray(R.array.entertainment_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.entertainment_name));

        // The loop is bounded by the image array, so the matching name array needs at least as
        // many entries or get(i) throws IndexOutOfBoundsException; extra names are ignored. Images
        // and names are paired purely by index.
        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // The order of the category blocks fixes the order of sections in the grid.
        data.add(new entMySection(true, getString(R.string.movies), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.movie_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.movie_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.sports), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.sports_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.sports_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.music), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.music_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.music_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.news), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.news_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.news_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // This header's string is b_news while its arrays are the business_news ones; both halves
        // must change together.
        data.add(new entMySection(true, getString(R.string.b_news), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.business_news_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.business_news_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.infotainment), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.infotainment_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.infotainment_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.kids), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.kids_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.kids_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.gujarati), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.gujarati_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.gujarati_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.hindi), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.hindi_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.hindi_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // The header string is named bangali but the arrays are named bengali.
        data.add(new entMySection(true, getString(R.string.bangali), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.bengali_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.bengali_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.malayalam), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.malayalam_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.malayalam_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.marathi), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.marathi_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.marathi_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.north_east), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.north_east_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.north_east_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.oriya), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.oriya_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.oriya_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.punjabi), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.punjabi_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.punjabi_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.spiritual), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.spiritual_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.spiritual_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.tamil), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.tamil_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.tamil_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.telugu), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.telugu_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.telugu_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.kannada), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.kannada_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.kannada_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // all_south header paired with the all_south arrays, following the same index pairing as
        // above.
        data.add(new entMySection(true, getString(R.string.all_south), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.all_south_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.all_south_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.dd), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.dd_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.dd_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        data.add(new entMySection(true, getString(R.string.international), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.international_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.international_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // Last section; anything appended after this block appears at the end of the grid.
        data.add(new entMySection(true, getString(R.string.life_style), true));

        my_room_image = Arrays.asList(getResources().getStringArray(R.array.life_style_image));
        my_room_name = Arrays.asList(getResources().getStringArray(R.array.life_style_name));

        for (int i = 0; i < my_room_image.size(); i++)
            data.add(new entMySection(new entChannel(my_room_image.get(i), my_room_name.get(i))));

        // Replaces the field with the finished list; initItems reads it right after this returns
        // to build the adapter.
        channelData = data;
    }


    @Override
    public void onBackPressed() {
        // No result is set before closing, so the launching activity receives RESULT_CANCELED.
        finish();
        super.onBackPressed();
    }

}
