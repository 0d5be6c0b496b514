/*
 * Shows an update prompt built on RootActivity. It displays the inherited downloadInfo's update
 * log, starts the download from the update button and cancels it from the cancel button. The
 * download listener it supplies turns progress into the update button's label and reports failures
 * with a toast. The MD5 listener takes no action on either result.
 */
package com.norviza.clubprogram.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity;
import com.cretin.www.cretinautoupdatelibrary.listener.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.listener.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.utils.ResUtils;
import com.tempi.pecktb.R;


public class CustomActivity extends RootActivity {

    private TextView infoText;
    private TextView updateButton;
    private TextView cancelButton;

    /**
     * Must run after setContentView, since the views are looked up in the inflated layout.
     */
    private void initViews() {
        infoText = findViewById(R.id.tv_info);
        updateButton = findViewById(R.id.tv_update);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelTask runs before the screen closes.
                cancelTask();
                finish();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // download() comes from RootActivity, and its progress returns through the
                // listener from obtainDownloadListener.
                download();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        initViews();
        // initViews runs first. If downloadInfo is null there is nothing to show, so the screen closes at
        // once.
        DownloadInfo info = downloadInfo;
        if (info == null) {
            finish();
            return;
        }
        // When the update is forced the cancel button is hidden.
        if (info.isForceUpdateFlag())
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);
        // downloadInfo is the same object as info here, already checked for null above.
        infoText.setText(downloadInfo.getUpdateLog());
    }

    @Override
    public AppDownloadListener obtainDownloadListener() {
        // 下载监听
        return new AppDownloadListener() {

            @Override
            public void downloading(int progress) {
                // Example: progress 42 shows the downloading text followed by "42%".
                updateButton.setText(ResUtils.getString(R.string.downloading) + progress + "%");
            }

            @Override
            public void pause() {

            }

            @Override
            public void reDownload() {

            }

            @Override
            public void downloadFail(String errMsg) {
                // Resetting the label lets the user press update again after a failure.
                updateButton.setText(ResUtils.getString(R.string.btn_update_now));
                Toast.makeText(CustomActivity.this, ResUtils.getString(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void downloadStart() {
                // Start and completion both restore the update-now label, so progress text appears
                // only between them.
                updateButton.setText(ResUtils.getString(R.string.btn_update_now));
            }

            @Override
            public void downloadComplete(String path) {
                updateButton.setText(ResUtils.getString(R.string.btn_update_now));
            }
        };
    }

    @Override
    public MD5CheckListener obtainMD5CheckListener() {
        return new MD5CheckListener() {
            @Override
            public void fileMd5CheckSuccess() {

            }

            @Override
            public void fileMd5CheckFail(String originMD5, String localMD5) {

            }
        };
    }
}
