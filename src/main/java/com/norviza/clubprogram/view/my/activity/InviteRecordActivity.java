/*
 * Shows two InviteRecordFragment pages, created with arguments 1 and 2, in a horizontal
 * ViewPager2, and keeps the two header tabs in step with the visible page. Tapping a tab only
 * moves the pager. The page-change callback then marks the matching tab as selected, so the tab
 * state follows the pager whether the user taps or swipes. The search icon opens
 * InviteRecordSearchActivity.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.club.adapter.InviteRecordViewPagerAdapter;
import com.norviza.clubprogram.view.my.fragment.InviteRecordFragment;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录
 */
public class InviteRecordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_un_auth)
    LinearLayout llUnAuth;
    @BindView(R.id.ll_auth)
    LinearLayout llAuth;
    @BindView(R.id.vPager)
    ViewPager2 vPager;
    @BindView(R.id.img_search)
    ImageView searchImg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("邀请记录");
        // The search icon is made visible and given this activity as click handler only when the
        // view is present.
        if (searchImg != null) {
            searchImg.setVisibility(View.VISIBLE);
            searchImg.setOnClickListener(this);
        }
        List<Fragment> list = new ArrayList<>();
        InviteRecordFragment fragment1 = InviteRecordFragment.newInstance(1);
        InviteRecordFragment fragment2 = InviteRecordFragment.newInstance(2);
        list.add(fragment1);
        list.add(fragment2);
        InviteRecordViewPagerAdapter adapter = new InviteRecordViewPagerAdapter(this);
        adapter.setFragments(list);
        vPager.setAdapter(adapter);
        vPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        llUnAuth.setOnClickListener(this);
        llAuth.setOnClickListener(this);
        // Marks the first tab before any page callback has run, which matches the pager starting
        // on page 0.
        llUnAuth.setSelected(true);
        vPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 0 selects the first tab and any other position selects the second. For
                // example, swiping to page 1 gives isZero false, so llAuth becomes selected and
                // llUnAuth is cleared.
                boolean isZero = position == 0;
                llUnAuth.setSelected(isZero);
                llAuth.setSelected(!isZero);
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Tab clicks only change the current page. The selected look is applied by the page
        // callback registered in initView.
        switch (v.getId()) {
            case R.id.ll_un_auth:
                vPager.setCurrentItem(0);
                break;
            case R.id.ll_auth:
                vPager.setCurrentItem(1);
                break;
            case R.id.img_search:
                startActivity(new Intent(this, InviteRecordSearchActivity.class));
                break;
            default:
        }
    }
}
