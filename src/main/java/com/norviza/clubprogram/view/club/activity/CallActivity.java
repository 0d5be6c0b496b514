/*
 * A voice-call screen built on the MVP base activity. createPresenter supplies a
 * VoiceOrderPresenter, getLayoutId picks the voice-call layout, and the class implements the
 * presenter's view callbacks, click handling and sensor callbacks. Of its own methods, only
 * initData and initView hold statements: initData reads the localized cancelled string once into
 * cancelledText.
 */
package com.norviza.clubprogram.view.club.activity;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.summon.VoiceOrderData;
import com.tempi.pecktb.R;

import presenter.VoiceOrderPresenter;
import presenter.VoiceOrderView;

@SuppressLint("Registered")
public class CallActivity extends BaseMvpActivity<VoiceOrderPresenter> implements VoiceOrderView, View.OnClickListener, SensorEventListener {

    /**
     * Filled from resources in initData, so it is null until that method has run.
     */
    String cancelledText;


    @Override
    protected VoiceOrderPresenter createPresenter() {
        return new VoiceOrderPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_call;
    }

    @Override
    protected void initData() {
        cancelledText = getResources().getString(R.string.Has_been_cancelled);

    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void showVoiceOrder(VoiceOrderData data) {

    }

    @Override
    public void showUserData(UserData data) {

    }

    @Override
    public void onOrderEnded() {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {


    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {


    }


    @Override
    protected void onPause() {
        super.onPause();

    }


}
