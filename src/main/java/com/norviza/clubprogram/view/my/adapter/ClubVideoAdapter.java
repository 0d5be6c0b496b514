/*
 * Binds each TaskVideoData to an item_home_club_video row, showing a preview image loaded from the
 * video URL, the poster's nickname and a charm badge. The badge is shown only for a charm value
 * above 0. Its background is whichever icon AppUtils.getCharmNameIcon returns for that value.
 */
package com.norviza.clubprogram.view.my.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norviza.clubprogram.entiy.club.TaskVideoData;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.ImageLoader;

import java.util.List;

public class ClubVideoAdapter extends BaseQuickAdapter<TaskVideoData, BaseViewHolder> {
     public ClubVideoAdapter(@Nullable List<TaskVideoData> data) {
        super(R.layout.item_home_club_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskVideoData item) {
        ImageLoader.loadPreviewImage((ImageView) helper.getView(R.id.iv_video_cover), item.getVideo());
        helper.setText(R.id.tv_user_name, item.getUserBox().getNickname());
        helper.setGone(R.id.layout_user_charm, item.getUserBox().getCharmValue() > 0);
        helper.setBackgroundRes(R.id.layout_user_charm, AppUtils.getCharmNameIcon(item.getUserBox().getCharmValue()));
    }
}
