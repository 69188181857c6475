package com.jalrino.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalrino.tools.Constants;

/**
 * Asks where a new picture comes from, the camera or the gallery, and hands the chosen mode text
 * (Constants.PicModes) back to the listener together with the position it was opened for.
 */
public class PicModeSelectDialogFragment extends DialogFragment {

    /**
     * The click index picks from this same array, so the list order is this order, and the
     * listener receives the mode text itself.
     */
    private final String[] picModes = {Constants.PicModes.CAMERA, Constants.PicModes.GALLERY};
    private IPicModeSelectListener iPicModeSelectListener;
    private int position;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Select Mode")
                .setItems(picModes, (dialog, which) -> {
                    if (iPicModeSelectListener != null) {
                        iPicModeSelectListener.onPicModeSelected(picModes[which], position);
                    }
                })
                .create();
    }

    /**
     * Call this before the dialog is shown; without a listener, a pick only closes the dialog. The
     * position comes back unchanged, so one listener can serve several slots.
     */
    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener, int position) {
        this.iPicModeSelectListener = iPicModeSelectListener;
        this.position = position;
    }

    public interface IPicModeSelectListener {
        void onPicModeSelected(String mode, int position);
    }
}
