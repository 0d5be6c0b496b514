/*
 * Supplies ViewPager pages from a list of media entries and builds one view per position. A hidden
 * entry shows a fixed placeholder image. A video entry gets a new player whose cover image is
 * loaded from the same url. Any other entry gets a zoomable image view. Zoomable views that
 * destroyItem takes off the pager go into a queue, and instantiateItem reuses them, so these two
 * methods share that pool.
 */
package com.norviza.clubprogram.view.club.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lcw.library.imagepicker.view.PinchImageView;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.widget.DetailControlVideo;
import com.tempi.pecktb.R;

import app.util.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 动态预览、音视频预览视频播放
 */
public class DynamicPreViewPagerAdapter extends PagerAdapter {

    private List<DynamicMediaData> mediaList;
    private Context context;
    /**
     * Pool of zoomable image views taken off the pager. Only this type is reused; placeholder and
     * video views are simply dropped when destroyed.
     */
    private LinkedList<PinchImageView> recycledViews = new LinkedList<>();

    public DynamicPreViewPagerAdapter(Context context, List<DynamicMediaData> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the view itself, which instantiateItem returns after adding it
        // to the container.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so after a data
        // change every page is rebuilt from the current list.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DynamicMediaData media = mediaList.get(position);
        // Only the value 1 counts as hidden. The placeholder view is never pooled.
        if (media.getIsHide() == 1) { //判断动态内视频、图片是否被隐藏
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.club_icon_dynamic_release_picture_null_big);
            container.addView(imageView);
            return imageView;
        }
        String url = media.getUrl();
        //判断是否为视频，是进行播放视频，不是进行显示图片
        if (media.isVideo()) {
            DetailControlVideo videoPlayer = new DetailControlVideo(context);
            ImageView coverImg = new ImageView(context);
            ImageLoader.loadPreviewImage(coverImg,url);
            videoPlayer.setThumbImageView(coverImg);
            videoPlayer.setUp(url, true, "");
            videoPlayer.setShowPauseCover(true);
            videoPlayer.setIsTouchWiget(true);
            container.addView(videoPlayer);
            return videoPlayer;
        } else {
            PinchImageView pinchImageView;
            if (recycledViews.size() > 0) {
                // The size check guards remove(), which throws on an empty LinkedList. The oldest
                // pooled view is taken from the head.
                pinchImageView = recycledViews.remove();
                pinchImageView.reset();//必须 重置图片
            } else {
                pinchImageView = new PinchImageView(context);
            }
            ImageLoader.loadImage(pinchImageView,url);
            container.addView(pinchImageView);
            return pinchImageView;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The view is removed from the container first, so a pooled view has no parent when a
        // later instantiateItem adds it again.
        if (object instanceof PinchImageView) {
            PinchImageView pinchImageView = (PinchImageView) object;
            recycledViews.add(pinchImageView);
        }
    }

}
