package com.norviza.clubprogram.view.main.activity;

import android.os.Bundle;

import com.norviza.clubprogram.base.activity.BaseActivity;

public class FaceLivenessExpActivity extends BaseActivity {

  private boolean canBack;

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initData() {
    // canBack defaults to true when the launcher does not pass it.
    canBack = getIntent().getBooleanExtra("canBack", true);
  }

  @Override
  protected void initListener() {

  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void initView() {

  }

  @Override
  public void onBackPressed() {
    // Back presses are ignored when the launcher passed canBack false.
    if (canBack) {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
