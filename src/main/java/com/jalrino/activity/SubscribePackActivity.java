/*
 * Shows the subscription pack layout; the screen has no state, requests or handlers of its own.
 */
package com.jalrino.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.app.R;

public class SubscribePackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_pack);
    }
}
