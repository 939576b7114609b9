package com.gardera.postylish.adapters;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Page order and count follow the list as passed in; the list is kept by reference, so later
 * changes to it change the pages.
 */
public class TabPagerAdapter extends androidx.fragment.app.j {
    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(androidx.fragment.app.g_2 fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // Number of pages
    @Override
    public int c() {
        return fragments.size();
    }

    // Page title is the fragment's tag
    @Override
    public CharSequence e(int position) {
        // Null when the fragment has no tag.
        return fragments.get(position).getTag();
    }

    // Fragment shown at the given page
    @Override
    public Fragment p(int position) {
        return fragments.get(position);
    }

}
