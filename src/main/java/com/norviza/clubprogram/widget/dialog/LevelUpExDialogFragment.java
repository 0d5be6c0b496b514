/*
 * Reads the current user's level-up card status once, when the view is created, and fills the
 * shared common dialog layout with either a use offer or an informational message. Only in the use
 * case does confirm call the presenter. The dialog then stays open until onCardUsed reports
 * success, shows a toast and closes it.
 */
package com.norviza.clubprogram.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.fragment.BaseMvpDialogFragment;
import com.norviza.clubprogram.entiy.login.UserExtInfo;
import com.tempi.pecktb.R;

import presenter.chat.LevelUpCardPresenter;
import presenter.chat.LevelUpCardView;

/**
 * Level-up card: with an unused card (status 1) the button uses it; otherwise the dialog only
 * tells the card state (2 running, 3 expired, else none).
 */
public class LevelUpExDialogFragment extends BaseMvpDialogFragment<LevelUpCardPresenter> implements LevelUpCardView {

    @Override
    protected LevelUpCardPresenter createPresenter() {
        return new LevelUpCardPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserExtInfo info = MyApplication.getInstance().getUserExtInfo();
        // Missing user info counts as status 0, which falls into the no-card message.
        int status = info == null ? 0 : info.getLevelUpCardStatus();
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        // Set here in code because this dialog fills the common layout directly rather than
        // through CommonDialogFragment's arguments.
        tvConfirm.setBackgroundResource(R.drawable.pink_button_gradient_shape_bg);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        if (status == 1) {
            tvContent.setText("使用升级体验卡后，限时享受2级接单特权，可接更多召唤单");
            tvConfirm.setText("立即使用");
            tvConfirm.setOnClickListener(v -> presenter.useCard());
        } else {
            tvContent.setText(status == 2 ? "升级体验卡使用中" : status == 3 ? "升级体验卡已过期" : "暂无可用的升级体验卡");
            tvConfirm.setText("知道了");
            tvConfirm.setOnClickListener(v -> dismiss());
            // In the informational case confirm only closes and cancel is hidden, so no presenter
            // call can happen.
            view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCardUsed() {
        showToast("使用成功");
        dismiss();
    }
}
