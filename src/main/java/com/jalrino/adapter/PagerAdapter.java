/*
 * Supplies one pager page per AC and chooses the control fragment by the AC's type letter. Each
 * fragment receives its position and the AC object in its arguments. Created fragments are tracked
 * by position through weak references. This lets callers reach a live page with getFragment
 * without keeping it in memory. The tab count is held in its own field and changes only in the
 * constructor and in notifyDataSetChanged(List).
 */
package com.jalrino.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrino.entity.entAC;
import com.jalrino.fragment.AcBControlFrag;
import com.jalrino.fragment.AcContolFragment;
import com.jalrino.fragment.AcTypeCFrag;
import com.jalrino.tools.Debug;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    List<entAC> acsList = new ArrayList<>();

    /**
     * Entries are added in instantiateItem and removed in destroyItem, so a position maps to a
     * fragment only while the pager holds that page.
     */
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();

    public PagerAdapter(FragmentManager fm, List<entAC> acs) {
        super(fm);
        this.acsList =acs;
        // The tab count is set here; notifyDataSetChanged(List) swaps the list and updates this
        // count.
        this.mNumOfTabs = acs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Debug.trace("__" + acsList.get(position).getAcType());
        // Types are matched ignoring case. "a" or "A" gives AcContolFragment, "b" or "B" gives
        // AcBControlFrag, and any other value gives AcTypeCFrag.
        if (acsList.get(position).getAcType().equalsIgnoreCase("a")) {

            AcContolFragment acContol = new AcContolFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            bundle.putSerializable("entAc", acsList.get(position));
            acContol.setArguments(bundle);
            return acContol;
        } else if (acsList.get(position).getAcType().equalsIgnoreCase("b")) {
            AcBControlFrag acBControlFrag = new AcBControlFrag();

            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            bundle.putSerializable("entAc", acsList.get(position));
            acBControlFrag.setArguments(bundle);
            return acBControlFrag;
        } else {
            AcTypeCFrag acTypeCFrag = new AcTypeCFrag();

            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            bundle.putSerializable("entAc", acsList.get(position));
            acTypeCFrag.setArguments(bundle);
            return acTypeCFrag;
        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The base class may return an existing fragment instead of calling getItem, so the map
        // records whichever instance is actually shown.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        //do nothing.
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Get the fragment at the specified position.
     */
    public Fragment getFragment(final int position) {
        final WeakReference<Fragment> wr = instantiatedFragments.get(position);
        // Returns null when the page was never created, has been destroyed, or its fragment has
        // been garbage collected.
        return (wr != null)
                ? wr.get()
                : null;
    }

    public void notifyDataSetChanged(List<entAC> acs) {
        this.acsList = acs;
        this.mNumOfTabs = acs.size();
        notifyDataSetChanged();
    }
}
