/*
 * Shows a pager preview of the DynamicMediaData list passed in the launching Intent as
 * "preMediaList", opening at "selectPosition" and showing a "current/total" counter. Delete
 * removes the current item from the same list the adapter holds, refreshes the pager and counter,
 * and leaves the screen once the list is empty. The back button, system back and deleting the last
 * item all go through onBackPressed, which returns the remaining list as "remainFiles" with
 * RESULT_OK. Pausing calls MediaUtils.releaseAll.
 */
package com.norviza.clubprogram.view.club.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.lcw.library.imagepicker.view.HackyViewPager;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.view.club.adapter.DynamicPreViewPagerAdapter;
import com.tempi.pecktb.R;

import java.util.ArrayList;

import media.MediaUtils;

public class PreviewDynamicPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ImageView deleteButton;
    ImageView backButton;
    HackyViewPager viewPager;
    TextView infoText;
    private DynamicPreViewPagerAdapter adapter;
    /**
     * Replaced in initView by the Intent extra, which may be null; the adapter, delete handler and
     * returned result all use that same list instance.
     */
    private ArrayList<DynamicMediaData> mediaList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_dynamic_pic_list;
    }

    @Override
    protected void initView() {
        // FLAG_SECURE: block screenshots and screen recording
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        viewPager = findViewById(R.id.vp_dynamic_preview);
        infoText = findViewById(R.id.tv_pic_list_info);
        deleteButton = findViewById(R.id.iv_dynamic_pic_list_delete);
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this::onBackClicked);

        mediaList = getIntent().getParcelableArrayListExtra("preMediaList");
        // With the extra missing or empty, no adapter is set, the counter stays unset and delete
        // does nothing.
        if (mediaList != null && !mediaList.isEmpty()) {
            // "hideDelete" defaults to false, so the delete button stays visible unless the caller
            // asks otherwise.
            if (getIntent().getBooleanExtra("hideDelete", false)) {
                deleteButton.setVisibility(View.GONE);
            }
            adapter = new DynamicPreViewPagerAdapter(this, mediaList);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            adapter.notifyDataSetChanged();
            // Example: selectPosition 2 with five items opens the third page and the counter reads
            // "3/5".
            int selectPosition = getIntent().getIntExtra("selectPosition", 0);
            viewPager.setCurrentItem(selectPosition);
            updatePageInfo(selectPosition);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Relies on deleteButton having been looked up in initView before this runs.
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updatePageInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void onDeleteClicked(View view) {
        if (mediaList != null && !mediaList.isEmpty()) {
            // Example: with items A, B, C and B on screen, B is removed, and the counter is then
            // recomputed from the pager's current item against the new size of 2.
            mediaList.remove(viewPager.getCurrentItem());
            adapter.notifyDataSetChanged();
            updatePageInfo(viewPager.getCurrentItem());
            // When the last item is removed, updatePageInfo returns early, and the screen closes
            // with an empty "remainFiles" list.
            if (mediaList.size() == 0) {
                onBackPressed();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void updatePageInfo(int position) {
        // Both guards stop the text being set for no page or an empty list, which would otherwise
        // read "0/…" or "1/0".
        if (position == -1) {
            return;
        }
        int total = mediaList.size();
        if (total == 0) {
            return;
        }
        // Positions are zero-based, so position 0 of 4 shows "1/4".
        infoText.setText(String.format("%d/%d", position + 1, total));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaUtils.releaseAll();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // This is null if the launching Intent had no "preMediaList".
        data.putParcelableArrayListExtra("remainFiles", mediaList);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }
}
