/*
 * Account screen for a logged-in user: it shows the stored nickname and routes taps to nickname
 * editing, cash-out, account details, invite sharing or logout. Editing opens a dialog limited to
 * 8 characters, and a non-empty value goes to the presenter's updateNickname. setNickname is the
 * view callback that refreshes the label, and initData gives it its first value from the
 * application's user info. Logout clears the session and restarts at LoginActivity on a fresh
 * task.
 */
package com.norviza.clubprogram.view.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.view.club.activity.MyAccountActivity;
import com.norviza.clubprogram.view.my.activity.CashOutActivity;
import com.norviza.clubprogram.view.my.dialog.EditTextInfoDialogFragment;
import com.norviza.clubprogram.wxapi.WXEntryActivity;
import com.tempi.pecktb.R;

import mvp.WidthDrawPresenter;
import mvp.WidthDrawView;

public class WidthDrawUserLoginActivity extends BaseMvpActivity<WidthDrawPresenter> implements WidthDrawView, View.OnClickListener {
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_with_draw)
    TextView tvWithDraw;
    @BindView(R.id.tv_account_detail)
    TextView tvAccountDetail;
    @BindView(R.id.tv_invite_friend)
    TextView tvInviteFriend;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    /**
     * View callback that replaces the label text; the first value comes from initData.
     */
    @Override
    public void setNickname(String nickname) {
        tvNickName.setText(nickname);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_width_draw_user_login;
    }

    @Override
    protected void initData() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        tvNickName.setText(userInfo.getNickname());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected WidthDrawPresenter createPresenter() {
        return new WidthDrawPresenter();
    }

    @Override
    @OnClick({R.id.tv_nick_name, R.id.tv_with_draw, R.id.tv_account_detail, R.id.tv_invite_friend,
            R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the editor prefilled with the current label text, limited to 8 characters.
            case R.id.tv_nick_name: {
                showEditInfoDialog(tvNickName, "修改昵称", 8, "请勿涉及酒吧名称，广告营销等信息");
                break;
            }
            case R.id.tv_with_draw: {
                startActivity(new Intent(this, CashOutActivity.class));
                break;
            }
            case R.id.tv_account_detail: {
                startActivity(new Intent(this, MyAccountActivity.class));
                break;
            }
            case R.id.tv_invite_friend: {
                // Invite sharing opens WXEntryActivity with dialog-style enter and exit
                // animations.
                startActivity(new Intent(this, WXEntryActivity.class));
                overridePendingTransition(R.anim.dialog_fr_in, R.anim.dialog_fr_out);
                break;
            }
            case R.id.tv_logout: {
                logout();
                break;
            }
        }
    }

    private void saveNickname(String nickname) {
        // Empty input is ignored, so the nickname cannot be cleared from this dialog.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        presenter.updateNickname(nickname);
    }

    private void logout() {
        // The session is cleared in MyApplication first; NEW_TASK with CLEAR_TASK then removes
        // every existing activity, so back cannot reach this screen.
        MyApplication.getInstance().logout();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showEditInfoDialog(TextView textView, String title, int maxLength, String hint) {
        EditTextInfoDialogFragment dialogFragment = new EditTextInfoDialogFragment(textView.getText().toString(), title);
        dialogFragment.setMaxLength(maxLength);
        dialogFragment.setHint(hint);
        dialogFragment.showDialog(getSupportFragmentManager());
        dialogFragment.setOnConfirmListener((value) -> saveNickname(value));
    }
}
