/*
 * Gives a ViewPager a fixed list of fragments by position. The list is stored as passed, so the
 * caller's list sets the page count and order.
 */
package com.norviza.clubprogram.view.community.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of tab fragments.
 */
public class CommunityViewPager extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CommunityViewPager(FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the prepared instance instead of creating one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
