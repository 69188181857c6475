/*
 * Shows a dialog listing every address from the database, lets the user pick one and choose
 * whether to remember the choice, then hands both to the host activity. onCreateDialog loads the
 * list, preselects the row whose API id equals the stored "address_id" preference and ticks the
 * checkbox from "key_address_remember"; row taps only move the adapter's selectedPOs. OK reads
 * that position back and calls setAddressSelection on DashBoardActivity or SettingsActivity, while
 * Cancel only dismisses.
 */
package com.jalrino.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalrino.activity.DashBoardActivity;
import com.jalrino.activity.SettingsActivity;
import com.jalrino.adapter.AddressSelectionAdapter;
import com.jalrino.app.R;
import com.jalrino.database.DbHelperOperations;
import com.jalrino.entity.AddressModel;
import com.jalrino.tools.Preferences;
import com.jalrino.view.Button;
import com.jalrino.view.CheckBox;

import java.util.ArrayList;

public class AddressSelectionDialogFragment extends DialogFragment {

    private RecyclerView rvAddress;
    private TextView tvTitle;
    AddressSelectionAdapter selectionAdapter;
    private Button btnOk, btnCancel;
    private CheckBox cbRemember;
    /**
     * Static, so shared by all instances: each dialog shows the title from the latest newInstance
     * call at the time its onCreateDialog runs, and the title is not kept in the fragment's
     * arguments.
     */
    private static String dialogTitle;

    public AddressSelectionDialogFragment() {

    }

    public static AddressSelectionDialogFragment newInstance(String title) {
        AddressSelectionDialogFragment addressSelectionDialogFragment = new AddressSelectionDialogFragment();
        dialogTitle = title;
        return addressSelectionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View customView = getActivity().getLayoutInflater().inflate(R.layout.fragments_address_selection_dialog, null);

        rvAddress = customView.findViewById(R.id.rvAddress);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        rvAddress.setLayoutManager(manager);

        tvTitle = customView.findViewById(R.id.tvTitle);
        tvTitle.setText(dialogTitle);
        btnOk = customView.findViewById(R.id.btnOk);
        btnCancel = customView.findViewById(R.id.btnCancel);
        cbRemember = customView.findViewById(R.id.cbRemember);


        DbHelperOperations db = new DbHelperOperations(getContext());
        ArrayList<AddressModel> addresslist = db.getAllAddress();
        selectionAdapter = new AddressSelectionAdapter(getActivity(), R.layout.raw_addresses, addresslist);

        /*** to check and select pre-selected item ***/
        int prevSelectedPOs = -1;
        for (int i = 0; i < addresslist.size(); i++) {
            // Integer.parseInt throws NumberFormatException for an API id that is not a number;
            // with no stored address_id the default 0 only matches an address whose API id is 0.
            if (Preferences.getAppPrefInt("address_id", 0) == Integer.parseInt(addresslist.get(i).getApiId())) {
                prevSelectedPOs = i;
                break;
            }
        }
        // -1, when nothing matched, leaves no row selected, and OK then just dismisses.
        selectionAdapter.selectedPOs = prevSelectedPOs;
        if (Preferences.getAppPrefBool("key_address_remember", false)) {
            cbRemember.setChecked(true);
        }

        rvAddress.setAdapter(selectionAdapter);

        rvAddress.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only records the tapped position; notifyDataSetChanged redraws every row against
                // the new selectedPOs.
                selectionAdapter.selectedPOs = position;
                selectionAdapter.notifyDataSetChanged();
            }
        });


        btnOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                        // With no row selected, or a host that is neither activity, OK just closes
                        // the dialog; the remember flag is passed through for the activity to act
                        // on.
                        if (selectionAdapter != null && selectionAdapter.selectedPOs >= 0) {
                            if (getActivity() instanceof DashBoardActivity) {
                                ((DashBoardActivity) getActivity())
                                        .setAddressSelection(selectionAdapter.getData().get(selectionAdapter.selectedPOs), cbRemember.isChecked());

                            } else if (getActivity() instanceof SettingsActivity) {
                                ((SettingsActivity) getActivity())
                                        .setAddressSelection(selectionAdapter.getData().get(selectionAdapter.selectedPOs), cbRemember.isChecked());

                            }
                        }
                    }
                });

        btnCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                    }
                });

        builder.setView(customView);
        return builder.create();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

}
