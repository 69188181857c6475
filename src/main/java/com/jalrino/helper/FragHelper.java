/*
 * Swaps and refreshes fragments in an AppCompatActivity's container through the support
 * FragmentManager. The constructor stores the activity in a static field that all instances share.
 * refreshFragment is static, so a FragHelper must be built first.
 */
package com.jalrino.helper;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragHelper {

    private static Context context;
    private Fragment mFragment;
    private View.OnClickListener onClick;

    public FragHelper(Context context) {
        FragHelper.context = context;
    }

    public void addFragment(Fragment frag, int container) {
        mFragment = frag;
        // The fragment must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        onClick = (View.OnClickListener) frag;
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(container, mFragment);
        // The back stack entry is named after the fragment's class, so Back restores the previous
        // fragment.
        transaction.addToBackStack(mFragment.getClass().getName());
        transaction.commit();
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public static void refreshFragment(Fragment frag) {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Detaching and then attaching in one transaction rebuilds the fragment's view.
        transaction.detach(frag);
        transaction.attach(frag);
        transaction.commit();
    }
}
