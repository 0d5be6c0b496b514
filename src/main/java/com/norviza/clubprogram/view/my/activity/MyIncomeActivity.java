/*
 * Shows two MyIncomeFragment pages, created with arguments 1 and 2, in a horizontal ViewPager2,
 * with two header tabs that switch between them. Tab clicks set the pager's page, and the
 * page-change callback marks the matching tab as selected, so swipes and taps give the same tab
 * state.
 */
package com.norviza.clubprogram.view.my.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.club.adapter.InviteRecordViewPagerAdapter;
import com.norviza.clubprogram.view.my.fragment.MyIncomeFragment;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收入
 */
public class MyIncomeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.vPager)
    ViewPager2 vPager;
    @BindView(R.id.ll_un_auth)
    LinearLayout llUnAuth;
    @BindView(R.id.ll_auth)
    LinearLayout llAuth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void initView() {
        new TitleBar(this).setTitle("我的收入");
        List<Fragment> list = new ArrayList<>();
        MyIncomeFragment fragment1 = MyIncomeFragment.newInstance(1);
        MyIncomeFragment fragment2 = MyIncomeFragment.newInstance(2);
        list.add(fragment1);
        list.add(fragment2);
        InviteRecordViewPagerAdapter adapter = new InviteRecordViewPagerAdapter(this);
        adapter.setFragments(list);
        vPager.setAdapter(adapter);
        vPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        llUnAuth.setOnClickListener(this);
        llAuth.setOnClickListener(this);
        // Selects the first tab up front, since the pager opens on page 0 before any callback.
        llUnAuth.setSelected(true);
        vPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 selects llUnAuth, and any other page selects llAuth. For example,
                // position 1 gives isZero false.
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
        // Only the page is changed here. The tab highlight follows from the page callback.
        switch (v.getId()) {
            case R.id.ll_un_auth:
                vPager.setCurrentItem(0);
                break;
            case R.id.ll_auth:
                vPager.setCurrentItem(1);
                break;
            default:
        }
    }
}
