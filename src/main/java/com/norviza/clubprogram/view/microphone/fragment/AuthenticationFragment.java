/*
 * Shows the three verification steps (real-name, face and voice) and lets the user retry any step
 * that is neither passed nor under review. Each refresh method reads the shared user record from
 * MyApplication. It then sets that row's label, colour and background, and sets a failed flag that
 * decides whether tapping the row starts the step again. initViews registers on EventBus before
 * the first refreshes, so events posted by those refreshes or from elsewhere re-run the matching
 * refresh on the UI thread. The face step goes through a permission request and a camera capture
 * with request code 1, then an upload of the encrypted path through the presenter. A successful
 * submission sets the local status to under review.
 */
package com.norviza.clubprogram.view.microphone.fragment;

import mvp.AuthenticationPresenter;
import mvp.AuthenticationView;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.gson.Gson;
import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpFragment;
import com.norviza.clubprogram.entiy.SimpleUserData;
import com.norviza.clubprogram.entiy.SystemBarData;
import com.norviza.clubprogram.entiy.VersionData;
import com.norviza.clubprogram.entiy.community.SkillStatus;
import com.norviza.clubprogram.entiy.face.FaceData;
import com.norviza.clubprogram.entiy.login.CheckData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.view.main.activity.CameraActivity;
import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.norviza.clubprogram.view.my.activity.CertificationCardActivity;
import com.norviza.clubprogram.view.my.activity.VoiceRecordActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.SharedPrefsUtils;

import event.CertificationResultEvent;
import event.ErrorMessageEvent;
import event.PayResultEvent;
import event.RealNameRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthenticationFragment extends BaseMvpFragment<AuthenticationPresenter> implements AuthenticationView{
    @BindView(R.id.layout_status_bar)
    FrameLayout statusBarLayout;
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    @BindView(R.id.img_face_failed_tip)
    ImageView imgFaceFailed;
    @BindView(R.id.tv_real_name_result)
    TextView tvRealNameResult;
    @BindView(R.id.tv_face_result)
    TextView tvFaceResult;
    @BindView(R.id.tv_voice_result)
    TextView tvVoiceResult;
    /**
     * Each flag is true only while its row shows the retry label, and its click handler does
     * nothing while the flag is false. Only the refresh methods set these flags.
     */
    private boolean realNameFailed = false;
    private boolean faceFailed = false;
    /**
     * Stays false when the user record has no skill check, because refreshVoiceStatus then returns
     * early; in that case the voice row ignores taps.
     */
    private boolean voiceFailed = false;
    @BindView(R.id.tv_face_failed_tip)
     TextView tvFaceFailedTip;
    @Override
    protected AuthenticationPresenter createPresenter() {
        return new AuthenticationPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_authentication;
    }


    /**
     * Refreshes the face row for any CertificationResultEvent without reading the event's
     * contents. runOnUiThread keeps the view update on the UI thread whatever thread posted the
     * event, and it runs at once when already called on the UI thread.
     */
    @Subscribe
    public void onEvent(CertificationResultEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshFaceStatus();
            }
        });
    }

    /**
     * An ErrorMessageEvent re-reads the voice status, not the face status.
     */
    @Subscribe
    public void onEvent(ErrorMessageEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshVoiceStatus();
            }
        });
    }

    @Subscribe
    public void onEvent(RealNameRefreshEvent event) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRealNameStatus();
            }
        });
    }

    /**
     * Only the success action string triggers a voice refresh; any other pay action is ignored.
     */
    @Subscribe
    public void onEvent(PayResultEvent event) {
        if ("ACTION_PAY_RESULT_BROADCAST_SUCCESS".equals(event.getAction())){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshVoiceStatus();
                }
            });
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onUserDataLoaded(UserData data) {

    }

    @Override
    public void onSimpleUserLoaded(boolean success, SimpleUserData simpleUserData) {

    }

    @Override
    public void onCheckDataLoaded(CheckData data) {

    }

    @Override
    public void onSubmitFailed(String message) {
        showMessage("提交失败，请重试");
    }

    @Override
    public void onSubmitSuccess() {

        showMessage("提交成功,请耐心等待审核～");

        // Marks the face step as under review (status 1) in the shared record so the row updates
        // without a reload. Status 1 also clears faceFailed, so the row stops accepting taps.
        UserData ud = MyApplication.getInstance().getUserData();
        if (ud.getFaceData() == null) ud.setFaceData(new FaceData()); // first submission
        ud.getFaceData().setStatus(1);
        // Stores the changed record, so later refreshes and other readers see status 1.
        MyApplication.getInstance().updateUserData(ud);

        refreshFaceStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Registered before the refreshes below because refreshRealNameStatus may post a
        // CertificationResultEvent that this fragment must itself receive.
        EventBus.getDefault().register(this);

        //1.设置状态栏高度
        final int statusBarHeight = AppUtils.getStatusBarHeight(activity);
        // Places the title bar below the system status bar: its height is dimen_44 and its top
        // margin is the status bar height. For example, a 72 px status bar makes the bar start 72
        // px from the top.
        LinearLayout.LayoutParams permissionsTipLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        permissionsTipLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        statusBarLayout.setLayoutParams(permissionsTipLayoutParams);
        tvIntro.setOnClickListener(this::openIntro);
        tvRealNameResult.setOnClickListener(this::onRealNameClicked);
        tvFaceResult.setOnClickListener(this::onFaceClicked);
        tvVoiceResult.setOnClickListener(this::onVoiceClicked);

        // Sets the initial state of all three rows. The face row may be refreshed a second time if
        // refreshRealNameStatus posts an event.
        refreshRealNameStatus();
        refreshFaceStatus();
        refreshVoiceStatus();
    }

    /**
     * The web view URL sits inside a JSON string held in the version data's system notification
     * bar content. If the activity or the version data is missing, or parsing yields nothing, the
     * method quietly does nothing.
     */
    private void openIntro(View v) {
        if (getActivity() == null){
            return;
        }
        VersionData data = MyApplication.getInstance().getVersionData();
        if (data == null){
            return;
        }

        // Gson returns null for null input, which the check below catches; malformed JSON throws
        // instead.
        SystemBarData systemBarData = new Gson().fromJson(data.getSystemNotificationBarContent(), SystemBarData.class);
        if (systemBarData == null){
            return;
        }
        WebviewActivity.startWebview(getActivity(), systemBarData.getDynamicSystemNotificationUrl());
    }

    /**
     * Opens the ID-card flow only in the retry state; taps on a certified row are ignored.
     */
    private void onRealNameClicked(View v){
        if (realNameFailed){
            if (getActivity() == null){
                return;
            }
            startActivity(new Intent(getActivity(), CertificationCardActivity.class));
        }
    }

    private void onFaceClicked(View v){
        if (faceFailed){
            if (getActivity() == null){
                return;
            }
            // RxPermissions emits a single Boolean that is true only if all three permissions are
            // granted.
            new RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ).subscribe(this::onCameraPermissionResult);
        }
    }

    /**
     * On denial, shows a dialog that leads to the app's system settings. On approval, starts the
     * camera with request code 1, the code onActivityResult matches.
     */
    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if(!granted) {
            DialogUtils.createAlertDialog(activity, "去申请权限", "相机权限被你禁止了，无法完成拍照功能，是否要去重新设置？", this::onSettingsDialogClick).show();
        }else{
            CameraActivity.startPhotoCaptureForFragment(this, true, 1);
        }
    }

    private void onSettingsDialogClick(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(activity);
        dialog.dismiss();
    }

    private void onVoiceClicked(View v){
        if (voiceFailed){
            if (getActivity() == null){
                return;
            }
            VoiceRecordActivity.startFromActivity(getActivity(), 1);
        }
    }

    /**
     * A certified ID card gets a grey label. If the user is also community-certified or has face
     * status 2, it also posts CertificationResultEvent(true, null), which this fragment's own
     * subscriber turns into a face refresh.
     */
    private void refreshRealNameStatus() {
        if (MyApplication.getInstance().hasIdCardCertification()){
            realNameFailed = false;
            tvRealNameResult.setText("已认证");
            tvRealNameResult.setTextColor(Color.parseColor("#A3A4A6"));
            tvRealNameResult.setBackgroundResource(R.drawable.bg_authentication_result_ok);
            // Requires a non-null user record with non-null user info at this point.
            UserData ud = MyApplication.getInstance().getUserData();
            if((ud.getUserInfo().getIsCommunityCertification()==1) || (ud.getFaceData() != null && ud.getFaceData().getStatus()==2)){
              EventBus.getDefault().post(new CertificationResultEvent(true,null));
          }
        }else{
            realNameFailed = true;
            tvRealNameResult.setText("去认证");
            tvRealNameResult.setTextColor(getResources().getColor(R.color.white));
            tvRealNameResult.setBackgroundResource(R.drawable.bg_authentication_result_failed);
        }
    }

    /**
     * Maps face status as follows: 1 is under review, 2 is certified, 3 is rejected with an
     * optional reason, and any other value or missing FaceData means retry. Only status 3 shows
     * the failure icon.
     */
    private void refreshFaceStatus() {
        UserData ud = MyApplication.getInstance().getUserData();
        // The tip is hidden first and shown again only for status 3 with a stored reason, so it
        // never lingers after a status change.
        tvFaceFailedTip.setVisibility(View.GONE);
        if (ud.getFaceData() != null){
            if (ud.getFaceData().getStatus() == 1) {
                faceFailed = false;
                imgFaceFailed.setVisibility(View.GONE);
                tvFaceResult.setText("审核中");
                tvFaceResult.setTextColor(Color.parseColor("#A3A4A6"));
                tvFaceResult.setBackgroundResource(R.drawable.bg_authentication_result_ok);
            }else if(ud.getFaceData().getStatus() == 2){
                faceFailed = false;
                imgFaceFailed.setVisibility(View.GONE);
                tvFaceResult.setText("已认证");
                tvFaceResult.setTextColor(Color.parseColor("#A3A4A6"));
                tvFaceResult.setBackgroundResource(R.drawable.bg_authentication_result_ok);
            }else if (ud.getFaceData().getStatus() == 3) {
                faceFailed = true;
                imgFaceFailed.setVisibility(View.VISIBLE);
                tvFaceResult.setText("去认证");
                tvFaceResult.setTextColor(getResources().getColor(R.color.white));
                tvFaceResult.setBackgroundResource(R.drawable.bg_authentication_result_failed);
                // The reason is stored in shared preferences under the user id followed by
                // face_reason; for example, user 1001 reads key 1001face_reason. A missing or
                // empty value leaves the tip hidden.
                if(!TextUtils.isEmpty(SharedPrefsUtils.getStringPref(MyApplication.getInstance().getUserInfo2().getUserId()+"face_reason"))){
                    tvFaceFailedTip.setVisibility(View.VISIBLE);
                    tvFaceFailedTip.setText(SharedPrefsUtils.getStringPref(MyApplication.getInstance().getUserInfo2().getUserId()+"face_reason"));
                }
            }else {
                faceFailed = true;
                imgFaceFailed.setVisibility(View.GONE);
                tvFaceResult.setText("去认证");
                tvFaceResult.setTextColor(getResources().getColor(R.color.white));
                tvFaceResult.setBackgroundResource(R.drawable.bg_authentication_result_failed);
            }
        }else{
            faceFailed = true;
            imgFaceFailed.setVisibility(View.GONE);
            tvFaceResult.setText("去认证");
            tvFaceResult.setTextColor(getResources().getColor(R.color.white));
            tvFaceResult.setBackgroundResource(R.drawable.bg_authentication_result_failed);
        }
    }

    /**
     * Skill check statuses 1 and 2 both show under review, 3 shows certified, and any other value
     * shows retry.
     */
    private void refreshVoiceStatus() {
        SkillStatus status = MyApplication.getInstance().getUserData().getSkillCheck();
        // With no skill check, the row keeps its current text and flag.
        if (status == null) {
            return;
        }
        switch (status.getSkillCheckStatus()) {
            case 1:
            case 2:
                voiceFailed = false;
                tvVoiceResult.setText("审核中");
                tvVoiceResult.setTextColor(Color.parseColor("#A3A4A6"));
                tvVoiceResult.setBackgroundResource(R.drawable.bg_authentication_result_ok);
                break;
            case 3:
                voiceFailed = false;
                tvVoiceResult.setText("已认证");
                tvVoiceResult.setTextColor(Color.parseColor("#A3A4A6"));
                tvVoiceResult.setBackgroundResource(R.drawable.bg_authentication_result_ok);
                break;
            default:
                voiceFailed = true;
                tvVoiceResult.setText("去认证");
                tvVoiceResult.setTextColor(getResources().getColor(R.color.white));
                tvVoiceResult.setBackgroundResource(R.drawable.bg_authentication_result_failed);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the camera started in onCameraPermissionResult, is handled; other
        // codes do nothing here.
        switch (requestCode) {
            case 1: // face capture from CameraActivity
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // An OK result without an Intent is dropped with no message.
                        if (data == null) {
                            return;
                        }
                        showLoading("正在上传...");
                        // The captured file path from intent_path is encrypted with encryptDes and
                        // then uploaded together with the user's mobile number.
                        String path = AppUtils.encryptDes(data.getStringExtra("intent_path"));
                        String mobile = MyApplication.getInstance().getUserInfo2().getMobile();
                        presenter.uploadFaceImage(mobile, path);
                        break;
                     // Result code 999 shows a face-recognition failure message; other result
                     // codes, including cancel, show nothing.
                     case 999:
                        showMessage("脸部识别失败，请重试～");
                        break;
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Unregisters when the view goes away because the handlers update views. The isRegistered
     * check lets onDestroy repeat the step without unregistering twice.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Catches the case where the fragment is destroyed while still registered.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
