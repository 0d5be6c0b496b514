/*
 * Serves ViewPager2 pages directly from the list passed to setFragments: position n returns the
 * nth fragment instance, and the page count is the list's size.
 */
package com.norviza.clubprogram.view.club.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 pages from a fixed list of fragments (invite, asset and income tabs).
 */
public class InviteRecordViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Empty until setFragments is called, so the pager shows no pages before then.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public InviteRecordViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Stores the list as given and does not notify the adapter, so the caller has to set it before
     * attaching or notify afterwards.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
