/*
 * Shows an account screen with two swipeable pages, an asset page and a withdrawal page, switched
 * either by swiping or by tapping two header tabs. initView builds the title bar, the pager and
 * the tab listeners. A page-change callback keeps each tab's selected state equal to the current
 * page, and onClick moves the pager when a tab is tapped. The title bar's right text checks the
 * cached user's certification before it lets the user open the cash-out screen.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.my.CertificationData;
import com.norviza.clubprogram.view.club.adapter.InviteRecordViewPagerAdapter;
import com.norviza.clubprogram.view.my.dialog.CertificationCardFragment;
import com.norviza.clubprogram.view.my.fragment.AssetFragment;
import com.norviza.clubprogram.view.my.fragment.WithdrawFragment;
import com.tempi.pecktb.R;

import app.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class AssetRecordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_un_auth)
    LinearLayout llUnAuth;
    @BindView(R.id.ll_auth)
    LinearLayout llAuth;
    @BindView(R.id.vPager)
    ViewPager2 vPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_asset_record;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle("我的账户");
        TextView textView = titleBar.getRightTextView();
        textView.setText("提现");
        // Cash-out needs a card number on the certification. A null certification, a null card
        // number or an empty one each show the certification dialog instead, and the dialog's
        // confirm action opens the card certification screen. The return stops the cash-out screen
        // from opening as well.
        textView.setOnClickListener(v->{
                    UserData userData = MyApplication.getInstance().getUserData();
                    CertificationData certificationData = userData.getCertification();
                    if (certificationData==null||certificationData.getCardNo()==null
                            ||certificationData.getCardNo().length()<=0){
                        CertificationCardFragment certificationCardFragment = new CertificationCardFragment();
                        certificationCardFragment.show(getSupportFragmentManager(),"CertificationCardFragment");
                        certificationCardFragment.setOnConfirmListener(()->{
                            startActivity(new Intent(this,CertificationCardActivity.class));
                        });
                        return;
                    }
                    startActivity(new Intent(this,CashOutActivity.class));
        });
        // Page order matters: index 0 is the asset page and index 1 the withdrawal page, matching
        // the tab ids in onClick and the position test in onPageSelected.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AssetFragment());
        fragments.add(new WithdrawFragment());
        InviteRecordViewPagerAdapter mAdapter = new InviteRecordViewPagerAdapter(this);
        mAdapter.setFragments(fragments);
        vPager.setAdapter(mAdapter);
        vPager.setOrientation(RecyclerView.HORIZONTAL);
        llUnAuth.setOnClickListener(this);
        llAuth.setOnClickListener(this);
        // Marks the first tab before any page callback runs, since the pager starts on page 0.
        llUnAuth.setSelected(true);
        vPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                llUnAuth.setSelected(position == 0);
                llAuth.setSelected(position != 0);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_un_auth:
                vPager.setCurrentItem(0);
                break;
            case R.id.ll_auth:
                vPager.setCurrentItem(1);
                break;
        }
    }


}
