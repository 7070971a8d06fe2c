/*
 * Backs a fragment pager with a plain list whose order sets each fragment's page position.
 */
package com.jalnefen.mengtu.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdpter extends FragmentPagerAdapter {

    private List<Fragment> mfragments = new ArrayList<Fragment>();

    public BaseFragmentPagerAdpter(FragmentManager fm) {
        super(fm);
    }

    /**
     * None of these mutators notify the pager; callers must call notifyDataSetChanged afterwards.
     */
    public void add(Fragment fragment) {
        mfragments.add(fragment);
    }

    /**
     * Removing shifts every later fragment down by one position.
     */
    public void remove(int position) {
        mfragments.remove(position);
    }

    public void clear() {
        mfragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mfragments.get(position);
    }

    @Override
    public int getCount() {
        return mfragments == null ? 0 : mfragments.size();
    }
}
