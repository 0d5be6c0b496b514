/*
 * Collects a report against a user or a dynamic and sends it through ReportPresenter, which
 * answers through the ReportView callbacks implemented here. initData asks the presenter for
 * reason templates, and showReportTemplates turns each one into a radio button whose tag carries
 * its template id. Checking a button copies that id into templateId. Picked photos are wrapped as
 * DynamicMediaData and handed to presenter.processMedia, and each onMediaUploaded adds one
 * thumbnail. submit reads the target ids and the source type back from the launching Intent, so
 * the extra keys written in start must match the ones read later.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lcw.library.imagepicker.data.MediaFile;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.dynamic.DynamicMediaData;
import com.norviza.clubprogram.entiy.my.ReportTemlateData;
import com.tempi.pecktb.R;

import app.util.ImageLoader;
import app.util.TitleBar;
import picker.ImagePickerBuilder;
import presenter.ReportPresenter;
import presenter.ReportView;

import java.util.ArrayList;
import java.util.List;

/**
 * Report of a user or a dynamic: a reason from the server's templates, an optional remark and up
 * to three pictures (uploaded to "report"), then POST reports.
 */
public class ReportActivity extends BaseMvpActivity<ReportPresenter> implements ReportView {

    /**
     * Request code that onActivityResult matches to tell the picker's result apart from any other
     * result.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Upper limit on photos per report, shared by the add-photo check and the picker's max count.
     */
    private static final int MAX_PHOTOS = 3;

    private RadioGroup rgReason;
    private EditText etContent;
    private LinearLayout layoutPhotos;
    /**
     * -1 means no reason is chosen yet, and submit refuses while it stays -1; any other value is a
     * template id read from a button's tag.
     */
    private int templateId = -1;
    /**
     * Counts photos from the moment they are picked, including those still uploading, so the
     * picker's allowance is MAX_PHOTOS minus this value.
     */
    private int photoCount;

    /**
     * targetId is what is reported (the dynamic, or the user again); type says where from: 1 dynamic
     * detail, 2 chat or call end, 4 homepage. The sex is not shown.
     */
    public static void start(Context context, String targetId, int sex, String avatar, String nickname, String targetUserId, int type) {
        // The extra keys written here are the ones initData and submit read back, so a rename has
        // to change both sides.
        context.startActivity(new Intent(context, ReportActivity.class)
                .putExtra("targetId", targetId)
                .putExtra("avatar", avatar)
                .putExtra("nickname", nickname)
                .putExtra("targetUserId", targetUserId)
                .putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter();
    }

    @Override
    protected void initData() {
        new TitleBar(this).setTitle("举报");
        rgReason = findViewById(R.id.rg_reason);
        etContent = findViewById(R.id.et_content);
        layoutPhotos = findViewById(R.id.layout_photos);
        ImageLoader.loadImage(findViewById(R.id.iv_avatar), getIntent().getStringExtra("avatar"));
        ((TextView) findViewById(R.id.tv_nickname)).setText(getIntent().getStringExtra("nickname"));
        // Templates arrive later through showReportTemplates; until then the group has no buttons
        // and submit refuses.
        presenter.loadReportTemplates();
    }

    @Override
    protected void initListener() {
        // Reads back the id that showReportTemplates stored as the checked button's tag, so each
        // button needs such a tag.
        rgReason.setOnCheckedChangeListener((group, checkedId) -> templateId = (int) group.findViewById(checkedId).getTag());
        findViewById(R.id.tv_add_photo).setOnClickListener(v -> {
            // With 3 photos counted the picker does not open; with 2 counted it opens with a max
            // of 1.
            if (photoCount >= MAX_PHOTOS) {
                showToast("最多上传" + MAX_PHOTOS + "张图片");
                return;
            }
            ImagePickerBuilder.builder().setShowVideo(false).setMultiSelect(true)
                    .setMaxCount(MAX_PHOTOS - photoCount).start(this, REQUEST_PICK);
        });
        findViewById(R.id.tv_submit).setOnClickListener(this::submit);
    }

    private void submit(View v) {
        if (templateId == -1) {
            showToast("请选择举报原因");
            return;
        }
        // A blank or whitespace-only remark is sent as null rather than as an empty string.
        String remark = etContent.getText().toString().trim();
        Intent intent = getIntent();
        // If the launching Intent has no "type" extra, 0 is sent.
        presenter.submitReport(intent.getStringExtra("targetUserId"), templateId, TextUtils.isEmpty(remark) ? null : remark,
                intent.getStringExtra("targetId"), intent.getIntExtra("type", 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes, a cancelled picker and a result with no data.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<MediaFile> files = data.getParcelableArrayListExtra("selectMedias");
        if (files == null || files.isEmpty()) {
            return;
        }
        List<DynamicMediaData> list = new ArrayList<>();
        for (MediaFile file : files) {
            DynamicMediaData media = new DynamicMediaData();
            media.setPath(file.getPath());
            list.add(media);
        }
        // Counted before the upload finishes, so a second pick during an upload already sees the
        // smaller allowance; onMediaUploadFailed gives the places back.
        photoCount += list.size();
        presenter.processMedia(this, list);
    }

    @Override
    public void showReportTemplates(List<ReportTemlateData> list) {
        // Clearing first keeps repeated template loads from stacking duplicate buttons.
        rgReason.removeAllViews();
        for (ReportTemlateData template : list) {
            RadioButton button = new RadioButton(this);
            // RadioGroup tracks the checked button by view id, and the listener finds the button
            // through that id, so each button needs a unique id.
            button.setId(View.generateViewId());
            button.setTag(template.getReportTemplateId());
            button.setText(template.getContent());
            rgReason.addView(button);
        }
    }

    @Override
    public void onMediaUploaded(DynamicMediaData media) {
        ImageView imageView = new ImageView(this);
        // 64 dp in pixels; at density 3.0 the size is 192 px and the right margin is 24 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 8;
        // Inserting at the last child's index keeps that child at the end, with the thumbnails
        // placed before it.
        layoutPhotos.addView(imageView, layoutPhotos.getChildCount() - 1, params);
        ImageLoader.loadImage(imageView, media.getUrl());
    }

    @Override
    public void onMediaUploadFailed(int count) {
        // The failed batch was counted when picked; its places are given back.
        photoCount -= count;
    }

    @Override
    public void onReportSubmitted() {
        showToast("举报成功");
        finish();
    }

    @Override
    public void onReportFailed(String message) {
        showToast(message);
    }
}
