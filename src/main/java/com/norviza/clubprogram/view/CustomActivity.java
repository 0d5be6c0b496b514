package com.norviza.clubprogram.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.RootActivity;
import com.cretin.www.cretinautoupdatelibrary.utils.g_2;
import com.tempi.pecktb.R;

import n3.a_2;
import n3.c_2;

/**
 * Update dialog screen on RootActivity. Its own code only changes button text, visibility and
 * toasts.
 */
public class CustomActivity extends RootActivity {

    private TextView infoText;
    private TextView updateButton;
    private TextView cancelButton;

    private void initViews() {
        infoText = (TextView) findViewById(R.id.tv_info);
        updateButton = (TextView) findViewById(R.id.tv_update);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Q2 runs before the screen closes.
                Q2();
                finish();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                T2();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        initViews();
        // initViews runs first. If a is null there is nothing to show, so the screen closes at
        // once.
        DownloadInfo info = a;
        if (info == null) {
            finish();
            return;
        }
        // When v() is true the cancel button is hidden.
        if (info.v())
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setVisibility(View.VISIBLE);
        infoText.setText(a.u());
    }

    @Override
    public a_2 W2() {
        // 下载监听
        return new a_2() {

            @Override
            public void d(int progress) {
                // The label is followed by the percentage, for example progress 42 gives "…42%".
                updateButton.setText(g_2.d(R.string.downloading) + progress + "%");
            }

            @Override
            public void pause() {

            }

            @Override
            public void c() {

            }

            // On failure the button label is restored and a short toast is shown.
            @Override
            public void b(String errMsg) {
                updateButton.setText(g_2.d(R.string.btn_update_now));
                Toast.makeText(CustomActivity.this, g_2.d(R.string.apk_file_download_fail), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void a() {
                updateButton.setText(g_2.d(R.string.btn_update_now));
            }

            @Override
            public void e(String path) {
                updateButton.setText(g_2.d(R.string.btn_update_now));
            }
        };
    }

    @Override
    public c_2 X2() {
        // Every callback here is empty.
        return new c_2() {
            @Override
            public void a() {

            }

            @Override
            public void b(String progress, String filesize) {

            }
        };
    }
}
