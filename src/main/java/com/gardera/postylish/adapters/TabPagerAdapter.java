/*
 * Feeds a ViewPager a fixed list of fragments, one page per entry, using each fragment's tag as
 * its tab title.
 */
package com.gardera.postylish.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference from the constructor, so the caller's list is the page list itself.
     */
    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Page title is the fragment's tag
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTag();
    }

    // Fragment shown at the given page
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
