/*
 * Draws a row of thin blue bars whose count follows the seek bar. Each change of progress rebuilds
 * the whole row, and the heights rise to a peak at the fiftieth bar and then fall.
 */
package com.jalrino.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jalrino.activity.GateActivity;
import com.jalrino.app.R;

public class GateType_B_Frag extends Fragment implements View.OnClickListener {
    private GateActivity parent;
    private SeekBar skGate;
    private LinearLayout layGate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (GateActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gate_type_b, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        skGate = (SeekBar) view.findViewById(R.id.skGate);
        layGate = (LinearLayout) view.findViewById(R.id.layGate);

        skGate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clears the old bars so that each change shows exactly progress bars.
                layGate.removeAllViews();
                // Below the fiftieth bar the height is i*10. From the fiftieth on, the counter
                // sets the height and then drops by one, so bar 50 is 500, bar 51 is 490 and bar
                // 52 is 480.
                int HeightCounter = 50;
                for (int i = 1; i <= progress; i++) {
                    View v = new View(parent);
                    if (i >= HeightCounter) {

                        v.setLayoutParams(new LinearLayout.LayoutParams(2, HeightCounter*10));
                        HeightCounter--;
                    } else {
                        v.setLayoutParams(new LinearLayout.LayoutParams(2, i*10));
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    // Edits the params object that was just attached to v, so the margins take
                    // effect once the bar is added.
                    params.setMargins(2, 5, 2, 5);
                    v.setBackground(getResources().getDrawable(R.color.blue));

                    layGate.addView(v);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
