/*
 * Shows a centered consent dialog whose text contains two tappable titles, each opening a web page
 * in WebviewActivity. Cancel dismisses the dialog and finishes the host activity. Confirm
 * dismisses it, sets the AppUtils flag and calls the registered ConfirmListener. show and dismiss
 * both use the state-loss variants, so neither throws when called after the host has saved its
 * state. ButterKnife binds the views in onViewCreated and releases them in onDestroyView.
 */
package com.norviza.clubprogram.view.login.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import widget.FragmentBoundDialog;

import app.util.AppUtils;

import com.norviza.clubprogram.view.main.activity.WebviewActivity;
import com.tempi.pecktb.R;

import java.lang.reflect.Field;
import java.util.Objects;

public class PersonalDialogFragment extends DialogFragment {

  @BindView(R.id.tv_dialog_content)
  TextView tvDialogContent;

  private Unbinder unbinder;
  private ConfirmListener confirmListener;

  private void addFragmentSafely(FragmentManager manager, String tag) {
    try {
      DialogFragment dialogFragment =
          DialogFragment.class.getConstructor().newInstance();

      // 反射设置成员变量的值
      Field mDismissed =
          DialogFragment.class.getDeclaredField("mDismissed");
      mDismissed.setAccessible(true);
      mDismissed.set(dialogFragment, false);

      Field mShownByMe =
          DialogFragment.class.getDeclaredField("mShownByMe");
      mShownByMe.setAccessible(true);
      mShownByMe.set(dialogFragment, false);

    } catch (Exception e) {
      e.printStackTrace();
    }

    // The fragment is added under tag in its own transaction; commitAllowingStateLoss lets this
    // run after the host saved its state, where commit would throw, at the cost of the add not
    // being kept in that saved state.
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);

    //  使用commitAllowingStateLoss()方法代替commit()方法.
    transaction.commitAllowingStateLoss();
  }

  /**
   * Every dismiss, including the ones in onViewClicked, goes through the state-loss path so it
   * cannot throw after state is saved.
   */
  @Override
  public void dismiss() {
    // 不用在super.dismiss了
    dismissAllowingStateLoss();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // The dialog is built with the DialogActivityTheme style and tied to this fragment through
    // bindFragment.
    FragmentBoundDialog cusDialogFragment =
        new FragmentBoundDialog(getActivity(), R.style.DialogActivityTheme, false);
    // 和对话框绑定
    cusDialogFragment.bindFragment(this);

    return cusDialogFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the root's own layout size is not applied; the window's width
    // and position are set in onStart instead.
    return inflater.inflate(R.layout.dialog_personal, null);
  }

  @Override
  public void onDestroyView() {
    // unbinder is assigned in onViewCreated; unbinding clears tvDialogContent and both button
    // listeners, and a second call would throw.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The dialog and its window exist by onStart; requireNonNull fails fast if there is no dialog.
    // getDimension returns pixels, and the int cast drops the fraction.
    Window window = Objects.requireNonNull(getDialog()).getWindow();
    window.setWindowAnimations(R.style.CenterDialog);
    // 设置透明背景
    window.setBackgroundDrawableResource(android.R.color.transparent);

    WindowManager.LayoutParams params =  window.getAttributes();
    //设置dialog显示的位置
    params.gravity = Gravity.CENTER;
    //  设置宽度
    int width = (int) getResources().getDimension(R.dimen.dimen_235);
    params.width = width;
    window.setAttributes(params);
  }

  @OnClick({R.id.tv_cancel, R.id.tv_confirm})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      // Declining closes the dialog and also finishes the hosting activity.
      case R.id.tv_cancel:
        dismiss();
        getActivity().finish();
        break;
      // The flag is set before the listener runs; confirmListener has to be set through
      // setConfirmListener before Confirm can be tapped, because it is called without a check.
      case R.id.tv_confirm:
        dismiss();
        AppUtils.setNotFirstIn(true);
        confirmListener.onConfirm();
        break;
      default:
        break;
    }


  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    // Spans use character offsets into this text: the part before 《用户协议》 is 48 characters long, so
    // 48 to 54 covers 《用户协议》 with its brackets, and 55 to 61 covers 《隐私政策》 after the single 和.
    // Editing the text before them shifts both ranges.
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
        "我们非常重视您的个人信息保护，关于个人信息收集和使用，在隐私政策中有详细的说明。请您务必充分理解《用户协议》和《隐私政策》各项条款。"
            + "涉及的权限您可以在手机设置中查看，并管理您的授权。如您同意，请点击“同意”开始接受我们的服务。");

    //  设置点击事件
    spannableStringBuilder.setSpan(new UserAgreementSpan(), 48, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    //  设置可点击TextView的可滑动
    tvDialogContent.setMovementMethod(LinkMovementMethod.getInstance());

    // LinkMovementMethod is set on the view so that taps inside a ClickableSpan reach its onClick.
    tvDialogContent.setText(spannableStringBuilder);
  }

  /**
   * Replaces the base show so the fragment is always added through addFragmentSafely.
   */
  @Override
  public void show(@NonNull FragmentManager manager, String tag) {
    addFragmentSafely(manager, tag);
  }

  /**
   * Opens the privacy policy page in WebviewActivity. updateDrawState sets only the text color and
   * does not call super, so the link is drawn without the default underline.
   */
  private class PrivacyPolicySpan extends ClickableSpan {

    @Override
    public void onClick(View view) {
      String url = "https://app.example/background/variants/user-secret.html";
      WebviewActivity.startWebview(getActivity(), url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
      ds.setColor(Color.parseColor("#FF3377"));
    }
  }

  /**
   * Same as PrivacyPolicySpan, but opens the user agreement page.
   */
  private class UserAgreementSpan extends ClickableSpan {

    @Override
    public void onClick(View view) {
      String url = "https://app.example/background/variants/user-agreement.html";
      WebviewActivity.startWebview(getActivity(), url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
      ds.setColor(Color.parseColor("#FF3377"));
    }
  }

  public void setConfirmListener(ConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
  }

  /**
   * Called after the dialog is dismissed by a Confirm tap.
   */
  public interface ConfirmListener {

    void onConfirm();
  }
}
