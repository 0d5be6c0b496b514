/*
 * Shows a centered status dialog whose icon, title, message, first-button label and first-button
 * background all come from the arguments packed by newInstance. onViewCreated reads those
 * arguments back and picks a success or failure icon. It then uses substrings of the title to
 * decide whether the second button or the photo hint is visible. Button clicks check which
 * activity hosts the dialog and, for some titles, call back into it to request camera permission
 * or open an image picker before dismissing. onStart sizes and centers the window each time the
 * dialog becomes visible.
 */
package com.norviza.clubprogram.view.home.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.base.fragment.BaseDialogFragment;
import com.norviza.clubprogram.view.club.activity.SystemNotificationActivity;
import com.norviza.clubprogram.view.home.activity.FaceCardActivity;
import com.norviza.clubprogram.view.login.activity.PerfectInformationActivity;
import com.norviza.clubprogram.view.my.activity.EditAvatarActivity;
import com.tempi.pecktb.R;

import java.util.Objects;

/*
 * 认证dialogFragment
 * 状态图标、标题、内容、按钮文字、按钮背景
 * */
public class AuthenticationDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;
    @BindView(R.id.tv_dialog_content)
    TextView tvDialogContent;
    @BindView(R.id.tv_button_first)
    TextView tvButtonFirst;
    @BindView(R.id.tv_button_second)
    TextView tvButtonSecond;
    @BindView(R.id.tv_photo_desc)
    TextView tvPhotoDesc;
    private Bundle arguments;
    /**
     * Copies of the newInstance arguments, filled in onViewCreated; without arguments they keep
     * Java defaults (null, 0, false).
     */
    private String content;
    private String title;
    private int confirmBgResource;
    private boolean dialogSuccess;
    private String confirmName;

    public AuthenticationDialogFragment() {
    }

    /*success 认证状态 bgResource 按钮背景 title 标题 content 内容 confirmName 按钮文案*/
    public static AuthenticationDialogFragment newInstance(boolean success,int bgResource,String title, String content,  String confirmName) {
        // The keys written here must match those read in onViewCreated; keeping the values in the
        // arguments Bundle lets the fragment get them back when the system recreates it.
        Bundle args = new Bundle();
        AuthenticationDialogFragment fragment = new AuthenticationDialogFragment();
        args.putBoolean("dialog_status", success);
        args.putInt("confirm_bg_resource", bgResource);
        args.putString("dialog_content", content);
        args.putString("dialog_title", title);
        args.putString("confirm_name", confirmName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not applied; the window
        // width is set in onStart instead.
        return inflater.inflate(R.layout.dialog_authentication, null);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Throws at once if the fragment is shown without a dialog, rather than failing later on
        // getWindow.
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CenterDialog);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width comes from a dimension resource converted to pixels and truncated to int; the
        // height keeps whatever the window attributes already hold.
        params.width = (int) getResources().getDimension(R.dimen.dimen_235);
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        arguments = getArguments();
        // Without arguments, dialogSuccess stays false, so the failure icon is shown.
        if (arguments != null) {
            content = arguments.getString("dialog_content");
            title = arguments.getString("dialog_title");
            confirmBgResource = arguments.getInt("confirm_bg_resource");
            dialogSuccess = arguments.getBoolean("dialog_status");
            confirmName = arguments.getString("confirm_name");
        }

        if (dialogSuccess){
            setTitleIcon(tvDialogTitle,R.mipmap.club_icon_login_attestation_popup_adopt);
        }else {
            setTitleIcon(tvDialogTitle,R.mipmap.club_icon_login_attestation_popup_error);
        }

        tvDialogContent.setText(content);
        tvDialogTitle.setText(title);
        tvButtonFirst.setText(confirmName);
        tvButtonFirst.setBackgroundResource(confirmBgResource);
        // A null or empty message hides the content view entirely instead of leaving a blank row.
        if (TextUtils.isEmpty(content)){
            tvDialogContent.setVisibility(View.GONE);
        }
        // The title text selects the extra controls: a title containing 对比失败 (comparison failed)
        // shows the second button, one containing 识别成功 (recognition succeeded) shows the photo
        // hint, and any other title hides both; title is dereferenced here, so it must be
        // non-null.
        if (title.contains("对比失败")){
            tvButtonSecond.setVisibility(View.VISIBLE);
            tvPhotoDesc.setVisibility(View.GONE);
        }else  if (title.contains("识别成功")){
            tvButtonSecond.setVisibility(View.GONE);
            tvPhotoDesc.setVisibility(View.VISIBLE);
        }
        else {
            tvButtonSecond.setVisibility(View.GONE);
            tvPhotoDesc.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_button_first, R.id.tv_button_second})
    public void onViewClicked(View view) {
        // The first button's action depends on the host. For FaceCardActivity and
        // EditAvatarActivity, a title containing 验证不通过 (verification failed) requests camera
        // permission and any other title opens the image picker. SystemNotificationActivity acts
        // only for that failure title.
        switch (view.getId()) {
            case R.id.tv_button_first:
                if (getActivity() instanceof PerfectInformationActivity) {
                    // 完善资料页只关闭弹窗
                } else if (getActivity() instanceof FaceCardActivity) {
                    if (title.contains("验证不通过")) {
                        ((FaceCardActivity) getActivity()).requestCameraPermission();
                    } else {
                        ((FaceCardActivity) getActivity()).openImagePicker();
                    }
                } else if (getActivity() instanceof EditAvatarActivity) {
                    if (title.contains("验证不通过")) {
                        ((EditAvatarActivity) getActivity()).requestCameraPermission();
                    } else {
                        ((EditAvatarActivity) getActivity()).startImagePicker();
                    }
                } else if (getActivity() instanceof SystemNotificationActivity) {
                    if (title.contains("验证不通过")) {
                        ((SystemNotificationActivity) getActivity()).requestCameraPermission();
                    }
                }
                // Every branch, including PerfectInformationActivity and unrecognized hosts, ends
                // by closing the dialog.
                dismiss();
                break;
            // The second button asks FaceCardActivity or EditAvatarActivity hosts for camera
            // permission; any other host only sees the dialog close.
            case R.id.tv_button_second:
                if (getActivity() instanceof PerfectInformationActivity) {
                    // 完善资料页只关闭弹窗
                } else if (getActivity() instanceof FaceCardActivity) {
                    ((FaceCardActivity) getActivity()).requestCameraPermission();
                } else if (getActivity() instanceof EditAvatarActivity) {
                    ((EditAvatarActivity) getActivity()).requestCameraPermission();
                }
                dismiss();
                break;
        }
    }

    /**
     * Puts the drawable on the left of the given TextView and replaces all four compound
     * drawables; used for the title's status icon.
     */
    public void setTitleIcon(TextView view, int id) {
        Drawable drawable = getResources().getDrawable(id);
        // setCompoundDrawables 需要先设置图片边界
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
