/*
 * Reads the home's gates from the local database once, puts their titles in the toolbar spinner,
 * and shows the picked gate in a GateTypeAFrag that gets the gate's model under "data". The menu
 * swaps the container between that view and a single GateType_B_Frag. The two views live in
 * different fragment managers (support and platform), so a replace in one leaves the other's
 * fragment in place, and each switch removes it by hand. typeB tracks the platform fragment;
 * selected is the spinner index that showTypeA reads.
 */
package com.jalrino.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.GateModel;
import com.jalrino.fragment.GateTypeAFrag;
import com.jalrino.fragment.GateType_B_Frag;

import java.util.ArrayList;

/**
 * The gates of the home (the local gate_table, filled by the home's sync): the toolbar spinner
 * picks a gate, shown in GateTypeAFrag with the gate under "data"; the menu switches to the
 * type B gate view (GateType_B_Frag) and back.
 */
public class GateActivity extends BaseActivityChirag {

    private ArrayList<GateModel> gates;
    private int selected;
    /**
     * Held so showTypeA can remove it; null whenever the type A view is the one showing.
     */
    private android.app.Fragment typeB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gate);
        setToolbar();
        setTitleName(getString(R.string.title_gate));
        tvSetting.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        gates = new DbHelperOperations(this).getGateList();
        // With no gates the spinner is left unfilled, the container stays empty, and onMenuClick
        // returns before building its menu.
        if (gates.size() > 0) {
            String[] titles = new String[gates.size()];
            for (int i = 0; i < gates.size(); i++) {
                titles[i] = gates.get(i).getGate_title();
            }
            showSpinnersAddress(titles, 0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        selected = position;
        showTypeA();
    }

    private void showTypeA() {
        if (typeB != null) {
            // The platform-manager fragment goes first, or it would stay over the support fragment
            // placed in the same container.
            getFragmentManager().beginTransaction().remove(typeB).commit();
            typeB = null;
        }
        GateTypeAFrag frag = new GateTypeAFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", gates.get(selected));
        frag.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layGateContainer, frag).commit();
    }

    private void showTypeB() {
        androidx.fragment.app.Fragment typeA = getSupportFragmentManager().findFragmentById(R.id.layGateContainer);
        if (typeA != null) {
            getSupportFragmentManager().beginTransaction().remove(typeA).commit();
        }
        // At most one type B fragment is added, however often the menu picks it.
        if (typeB == null) {
            typeB = new GateType_B_Frag();
            getFragmentManager().beginTransaction().add(R.id.layGateContainer, typeB).commit();
        }
    }

    @Override
    public void onMenuClick(View view) {
        super.onMenuClick(view);
        if (gates.isEmpty())
            return;
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(Menu.NONE, 1, 1, "Gate Type A");
        popup.getMenu().add(Menu.NONE, 2, 2, "Gate Type B");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    showTypeA();
                } else {
                    showTypeB();
                }
                return true;
            }
        });
        popup.show();
    }
}
