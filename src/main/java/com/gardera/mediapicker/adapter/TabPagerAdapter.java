package com.gardera.mediapicker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.j;

import java.util.ArrayList;

/**
 * Pager adapter over the given fragment list, kept by reference. Page i is fragments[i], and the
 * page count is the list size.
 */
public class TabPagerAdapter extends j {
    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment p(int position) {
        return fragments.get(position);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        return fragments.get(position).getTag();
    }
}
