/*
 * Shows a user's gift wall: counts of gifts sent and received, plus a gift catalogue, in a
 * five-column grid whose content follows a three-button radio group. initViews takes the UserData
 * from the arguments and builds the empty grid. initData shows the wall and requests the gift list
 * only when the profile belongs to the logged-in user and getSex() returns 2. The presenter
 * delivers the list to showGiftList. Tapping a grid item opens a dialog with that gift's image,
 * name and diamond price.
 */
package com.norviza.clubprogram.view.my.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import account.UserDataView;
import account.UserDataPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.GiftListBean;
import com.norviza.clubprogram.view.my.adapter.GiftUserAdapter;
import com.norviza.clubprogram.widget.GridSpaceItemDecoration;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

import java.util.ArrayList;

public class UserDataFragment extends BaseMvpFragment<UserDataPresenter> implements UserDataView {


    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.rv_gift)
    RecyclerView rvGift;
    @BindView(R.id.rb_send)
    RadioButton rbSend;
    @BindView(R.id.rb_receive)
    RadioButton rbReceive;
    @BindView(R.id.rb_gift_list)
    RadioButton rbGiftList;
    @BindView(R.id.layout_gift_wall)
    LinearLayout layout_gift_wall;

    private UserInfo userInfo;
    private GiftUserAdapter giftAdapter;
    private GiftListBean giftListBean;
    private UserData userData;


    /**
     * fromWhere is stored under "type", and userData is stored as a Serializable, so UserData must
     * implement Serializable.
     */
    public static UserDataFragment newInstance(String fromWhere,UserData userData) {
        Bundle args = new Bundle();
        UserDataFragment fragment = new UserDataFragment();
        args.putString("type", fromWhere);
        args.putSerializable("userData", userData);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_data;
    }

    @Override
    protected UserDataPresenter createPresenter() {
        return new UserDataPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without userData the method returns before userInfo and the adapter are set up. initData
        // and showGiftList use both, so callers must pass a non-null UserData.
        userData = (UserData) getArguments().getSerializable("userData");
        if(userData==null){
            return;
        }
        userInfo=userData.getUserInfo();
        //礼物墙
        initRecyclerView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Both conditions must hold: the ids must be equal and getSex() must return 2. Any other
        // profile only hides the wall and never requests gifts.
        if (userInfo.getUserId().equals(MyApplication.getInstance().getUserInfo2().getUserId()) && userInfo.getSex()==2) {
            presenter.loadGiftList(userInfo.getUserId());
            layout_gift_wall.setVisibility(View.VISIBLE);
        }else {
            layout_gift_wall.setVisibility(View.GONE);
        }

    }


    @Override
    public void showGiftList(GiftListBean giftList) {
        // The bean is stored first because updateTabCounts and initGiftView read it from the
        // field, and onGiftTabChanged keeps reading it on later tab switches.
        this.giftListBean = giftList;
        updateTabCounts();
        initGiftView();
    }

    /**
     * 刷新 RadioButton 的标题文本，显示礼物数量。
     */
    private void updateTabCounts() {
        // Each tab label gets its count appended. For the catalogue tab, a lock count of 3 with 20
        // entries in getGiftTempList gives the fraction 3/20.
        rbSend.setText(String.format("已送出(%s)", giftListBean.getTotalSendCount()));
        rbReceive.setText(String.format("已收到(%s)", giftListBean.getTotalReceiveCount()));
        rbGiftList.setText(String.format("礼物图鉴(%s/%s)",
                giftListBean.getLockCount(),
                giftListBean.getGiftTempList().size()));
    }



    private void showGiftDialog(GiftListBean.GiftTempListBean item) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // 对话框布局背景透明
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // setContentView comes after show(), so the custom layout replaces the content the
        // AlertDialog installs when first shown. The findViewById calls below only work after
        // that.
        alertDialog.show();
        // 点击周围是否可以取消
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        View decorView = window.getDecorView();// 获取dialog的decorView
        // Zero padding here, together with the full-screen-width setLayout below, lets the dialog
        // span the display horizontally.
        decorView.setPadding(0, 0, 0, 0);
        // 给window载入布局
        window.setContentView(R.layout.dialog_user_gift);
        // 调整宽度
        window.setLayout(window.getContext().getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 重力居中
        window.setGravity(Gravity.CENTER);

        ImageView ivGift = window.findViewById(R.id.iv_gift);
        TextView tv_name = window.findViewById(R.id.tv_name);
        TextView tv_price = window.findViewById(R.id.tv_price);
        ImageView iv_close = window.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(v -> dismissDialog(alertDialog, v));
        // An isLock of 1 shows the gift's normal logo, and any other value shows its shadow logo.
        if (item.getIsLock() == 1) {
            ImageLoader.loadScaledImage(ivGift, item.getLogo());
        } else {
            ImageLoader.loadScaledImage(ivGift, item.getShadowLogo());
        }
        tv_name.setText(item.getName());
        // String.valueOf makes sure setText gets text; an int passed directly would be read as a
        // string resource id.
        tv_price.setText(String.valueOf(item.getDiamond()));
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // The adapter starts empty and receives a list only in initGiftView, after the presenter
        // answers.
        giftAdapter = new GiftUserAdapter(new ArrayList<>());
        // Five columns per row. The decoration is given the same 5 and a spacing read from
        // dimen_10.
        rvGift.setLayoutManager(new GridLayoutManager(activity, 5));
        rvGift.addItemDecoration(new GridSpaceItemDecoration(5, 0, (int) activity.getResources().getDimension(R.dimen.dimen_10)));
        rvGift.setAdapter(giftAdapter);
        // 点击事件
        giftAdapter.setOnItemClickListener((adapter, view, position) -> onGiftItemClick(adapter, view, position));
    }

    /**
     * 加载礼物
     */
    private void initGiftView() {
        // 设置默认
        giftAdapter.setNewData(giftListBean.getSendGifttempList());

        // The listener is attached before check(). Checking the receive button then fires
        // onGiftTabChanged, which swaps the grid from the send list to the receive list.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onGiftTabChanged(group, checkedId));
        if (userInfo.getSex() == 2) { // 女生页面默认显示已收到
            radioGroup.check(R.id.rb_receive);
        }
    }

    /**
     * The clicked view is not used; it is passed only to match the listener's signature.
     */
    private static void dismissDialog(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    private void onGiftItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes that each list given to the adapter holds GiftTempListBean items.
        showGiftDialog((GiftListBean.GiftTempListBean) adapter.getItem(position));
    }

    private void onGiftTabChanged(RadioGroup group, int checkedId) {
        // An id outside the three buttons leaves the grid showing its current list.
        switch (checkedId) {
            case R.id.rb_send:
                giftAdapter.setNewData(giftListBean.getSendGifttempList());
                break;
            case R.id.rb_receive:
                giftAdapter.setNewData(giftListBean.getReceiveGifttempList());
                break;
            case R.id.rb_gift_list:
                giftAdapter.setNewData(giftListBean.getGiftTempList());
                break;
            default:
                break;
        }
    }


}
