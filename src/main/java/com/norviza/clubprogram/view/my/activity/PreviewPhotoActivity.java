/*
 * Shows a swipeable preview of media items passed in the launching Intent, with a "current/total"
 * counter and a delete button that can be hidden. initView reads the "preMediaList", "hideDelete"
 * and "selectPosition" extras, gives the same list object to DynamicPreViewPagerAdapter and opens
 * at the chosen page. A delete click only sends the current item's photo id to ActionPresenter.
 * onPhotoDeleted then posts DynamicDeletedEvent, drops the matching entry, refreshes the pager and
 * counter, and closes the screen once nothing is left. Each counter refresh and each onPause call
 * MediaUtils.releaseAll.
 */
package com.norviza.clubprogram.view.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.account.ActionPresenter;
import app.account.ActionView;

import com.lcw.library.imagepicker.view.HackyViewPager;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.adapter.DynamicPreViewPagerAdapter;
import com.tempi.pecktb.R;

import java.util.ArrayList;

import media.MediaUtils;

import event.DynamicDeletedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：预览图片列表
 */
public class PreviewPhotoActivity extends BaseMvpActivity<ActionPresenter> implements ActionView, ViewPager.OnPageChangeListener {


    @BindView(R.id.vp_dynamic_preview)
    HackyViewPager vpPreview;

    @BindView(R.id.tv_pic_list_info)
    TextView tvPicListInfo;
    @BindView(R.id.iv_dynamic_pic_list_delete)
    ImageView ivDynamicPicListDelete;

    @BindView(R.id.image_back)
    ImageView imageBack;

    /**
     * Starts empty, but initView replaces it with the Intent's list, which is null when the extra
     * is missing.
     */
    private ArrayList<DynamicMediaData> mediaList = new ArrayList<>();
    private DynamicPreViewPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_dynamic_pic_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ivDynamicPicListDelete.setOnClickListener(v -> onDeleteClicked(v));
    }

    @Override
    protected ActionPresenter createPresenter() {
        return new ActionPresenter();
    }

    @Override
    public void onPhotoDeleted(String photoId) {
        EventBus.getDefault().post(new DynamicDeletedEvent());
        // Removes the item whose id was deleted. Removing before
        // notifyDataSetChanged lets the adapter see the shorter list.
        for (int i = 0; i < mediaList.size(); i++) {
            if (TextUtils.equals(photoId, mediaList.get(i).getPhotoId())) {
                // Only the first entry with a matching id is removed. An id with no match leaves
                // the list unchanged, but the adapter and counter are still refreshed.
                mediaList.remove(i);
                break;
            }
        }
        pagerAdapter.notifyDataSetChanged();
        updatePageInfo(vpPreview.getCurrentItem());
        // Removing the last item closes the preview.
        if (mediaList.size() == 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        imageBack.setOnClickListener(v -> onBackClicked(v));

        mediaList = getIntent().getParcelableArrayListExtra("preMediaList");
        // With no items the method returns before an adapter or page listener is set, so the pager
        // and the counter stay blank.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        // The delete icon stays visible unless the caller passes true.
        if (getIntent().getBooleanExtra("hideDelete", false)) {
            ivDynamicPicListDelete.setVisibility(View.GONE);
        }
        pagerAdapter = new DynamicPreViewPagerAdapter(this, mediaList);
        vpPreview.setAdapter(pagerAdapter);
        // Keeps the counter in step with swipes through onPageSelected.
        vpPreview.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();

        // Defaults to the first page. For example, selectPosition 2 with five items shows "3/5".
        int selectPosition = getIntent().getIntExtra("selectPosition", 0);
        vpPreview.setCurrentItem(selectPosition);
        updatePageInfo(selectPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through PreviewPhotoActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        updatePageInfo(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onDeleteClicked(View v) {
        // Guards against the null or empty list that initView leaves when no items were passed.
        if (mediaList != null && !mediaList.isEmpty()) {
            // Only the photo id is sent here. The list entry is removed later, in onPhotoDeleted.
            presenter.deletePhoto(mediaList.get(vpPreview.getCurrentItem()).getPhotoId());
        }
    }

    @SuppressLint("DefaultLocale")
    private void updatePageInfo(int position) {
        // Skips the update for position -1 and for an empty list, so a count such as "x/0" is
        // never shown.
        if (position == -1) {
            return;
        }
        int totalPage = mediaList.size();
        if (totalPage == 0) {
            return;
        }
        // Stops any playing media each time the shown page changes, before the counter text is
        // set.
        MediaUtils.releaseAll();
        // The position is zero-based, so index 0 of 3 items reads "1/3".
        tvPicListInfo.setText(String.format("%d/%d", position + 1, totalPage));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also stops media when the screen leaves the foreground.
        MediaUtils.releaseAll();
    }
}
