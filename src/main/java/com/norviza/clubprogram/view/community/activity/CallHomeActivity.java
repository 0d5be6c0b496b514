/*
 * Shows a two-page pager of CallSquareFragment, one page built with TYPE_SQUARE and one with
 * TYPE_TALENT, with two tab labels kept in step. Tapping a label moves the pager, and each page
 * change recolours the labels through selectTab, so both paths end in the same highlight.
 */
package com.norviza.clubprogram.view.community.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.community.adapter.CommunityViewPager;
import com.norviza.clubprogram.view.community.fragment.CallSquareFragment;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Voice-call home: the square (voice girls) and talent (voice champions) lists as two tabs.
 */
public class CallHomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvSquare;
    private TextView tvTalent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_home;
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("连麦");
        viewPager = findViewById(R.id.view_pager);
        tvSquare = findViewById(R.id.tv_tab_square);
        tvTalent = findViewById(R.id.tv_tab_talent);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CallSquareFragment(CallSquareFragment.TYPE_SQUARE));
        fragments.add(new CallSquareFragment(CallSquareFragment.TYPE_TALENT));
        // 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on
        // screen reaches the resumed state.
        viewPager.setAdapter(new CommunityViewPager(getSupportFragmentManager(), 1, fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tvSquare.setOnClickListener(v -> viewPager.setCurrentItem(0));
        tvTalent.setOnClickListener(v -> viewPager.setCurrentItem(1));
        // ViewPager does not call onPageSelected for the first page, so the first tab is
        // highlighted by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        // The selected label is opaque white; the other is white at alpha 0x80, about half
        // transparent.
        tvSquare.setTextColor(position == 0 ? 0xFFFFFFFF : 0x80FFFFFF);
        tvTalent.setTextColor(position == 1 ? 0xFFFFFFFF : 0x80FFFFFF);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
