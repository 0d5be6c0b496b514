/*
 * Shows the account-deletion statement. Its only action is the confirm button, which opens
 * UnregisterActivity and closes this screen, so pressing back from the deletion form skips the
 * statement.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.tempi.pecktb.R;

import app.util.TitleBar;

/*
 * @describe 注销账户前的注销声明
 */
public class UnregisterWarningActivity extends BaseActivity{
    private TextView confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unregister_warning;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        TitleBar titleBar = new TitleBar(UnregisterWarningActivity.this);
        titleBar.setTitle("注销声明");
        // This lookup is done directly with `findViewById`, so the view must already be in the
        // inflated layout when `initView` runs.
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnregisterWarningActivity.this, UnregisterActivity.class);
                startActivity(intent);
                // Finishing right after the start removes the statement from the back stack.
                UnregisterWarningActivity.this.finish();
            }
        });
    }

}
