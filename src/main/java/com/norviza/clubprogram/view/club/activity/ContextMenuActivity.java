package com.norviza.clubprogram.view.club.activity;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.tempi.pecktb.R;

/**
 * Long-press menu of a system notification: 删除 answers result 2 (delete), leaving cancels.
 */
public class ContextMenuActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_context_menu;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            setResult(2);
            finish();
        });
    }
}
