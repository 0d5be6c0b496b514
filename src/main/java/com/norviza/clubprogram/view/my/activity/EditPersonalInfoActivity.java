/*
 * Loads the current avatar, nickname, age and labels from MyApplication's user info, and opens the
 * avatar and label screens for a result. On save it builds an UpdateUserInfoReqBean for
 * PersonalInfoPresenter.saveInfo. When the presenter calls onInfoSaved, the cached user data gets
 * the new nickname and age, and EventBus messages tell other screens. Avatar and label results
 * only refresh this screen, and for the avatar also post an event; they are never part of the
 * saved bean.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.my.LabelData;
import com.norviza.clubprogram.entiy.my.UpdateUserInfoReqBean;
import com.tempi.pecktb.R;

import org.greenrobot.eventbus.EventBus;

import account.PersonalInfoPresenter;
import account.PersonalInfoView;
import app.util.ImageLoader;
import app.util.TitleBar;
import event.MessageEvent;

/**
 * Edits the own profile: avatar (EditAvatarActivity), labels (LabelActivity) and the text fields,
 * saved together with PUT users. Fields left empty are not sent.
 */
public class EditPersonalInfoActivity extends BaseMvpActivity<PersonalInfoPresenter> implements PersonalInfoView {

    /**
     * Request codes that onActivityResult uses to tell the two returning screens apart.
     */
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_LABEL = 2;

    private ImageView ivAvatar;
    private EditText etNickname, etAge, etSign, etProfession, etHeight, etWeight;
    private TextView tvLabels;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_personal_info;
    }

    @Override
    protected PersonalInfoPresenter createPresenter() {
        return new PersonalInfoPresenter();
    }

    @Override
    protected void initView() {
        TitleBar titleBar = new TitleBar(this).setTitle("编辑资料");
        titleBar.getRightTextView().setText("保存");
        titleBar.setRightLayoutClickListener(v -> save());
        ivAvatar = findViewById(R.id.iv_avatar);
        etNickname = findViewById(R.id.et_nickname);
        etAge = findViewById(R.id.et_age);
        etSign = findViewById(R.id.et_sign);
        etProfession = findViewById(R.id.et_profession);
        etHeight = findViewById(R.id.et_height);
        etWeight = findViewById(R.id.et_weight);
        tvLabels = findViewById(R.id.tv_labels);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo2();
        ImageLoader.loadImage(ivAvatar, userInfo.getAvatar());
        etNickname.setText(userInfo.getNickname());
        // An age of 0 or less is left blank so the field shows its hint; if nothing is typed, it
        // is then sent as null.
        if (userInfo.getAge() > 0) {
            etAge.setText(String.valueOf(userInfo.getAge()));
        }
        showLabels();
    }

    @Override
    protected void initListener() {
        // The current avatar URL goes along so the avatar screen can start from it.
        findViewById(R.id.layout_avatar).setOnClickListener(v -> startActivityForResult(new Intent(this, EditAvatarActivity.class)
                .putExtra("avatarUrl", MyApplication.getInstance().getUserInfo2().getAvatar()), REQUEST_AVATAR));
        tvLabels.setOnClickListener(v -> startActivityForResult(new Intent(this, LabelActivity.class), REQUEST_LABEL));
    }

    private void showLabels() {
        StringBuilder names = new StringBuilder();
        if (MyApplication.getInstance().getUserInfo2().getSelfTagList() != null) {
            for (LabelData label : MyApplication.getInstance().getUserInfo2().getSelfTagList()) {
                // A separator is added only before the second name onwards: labels a, b, c give
                // "a、b、c".
                names.append(names.length() > 0 ? "、" : "").append(label.getName());
            }
        }
        // With a null or empty label list, the prompt text is shown instead.
        tvLabels.setText(names.length() > 0 ? names : "选择个人标签");
    }

    /**
     * Turns blank input into null so save leaves the field out: "  " gives null and " 25 " gives
     * "25".
     */
    private static String valueOf(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    private void save() {
        UpdateUserInfoReqBean bean = new UpdateUserInfoReqBean();
        bean.nickname = valueOf(etNickname);
        // The nickname is the only required field; all the others may be null.
        if (bean.nickname == null) {
            showToast("昵称不能为空");
            return;
        }
        bean.age = valueOf(etAge);
        bean.sign = valueOf(etSign);
        bean.profession = valueOf(etProfession);
        bean.height = valueOf(etHeight);
        bean.weight = valueOf(etWeight);
        showLoading("保存中");
        presenter.saveInfo(bean);
    }

    @Override
    public void onInfoSaved(UpdateUserInfoReqBean bean) {
        UserData userData = MyApplication.getInstance().getUserData();
        // Only the nickname and age are copied back into the cached user; sign, profession, height
        // and weight are not.
        userData.getUserInfo().setNickname(bean.nickname);
        if (!TextUtils.isEmpty(bean.age)) {
            // bean.age is the typed text, so parseInt needs it to be a decimal number within int
            // range; "25" gives 25.
            userData.getUserInfo().setAge(Integer.parseInt(bean.age));
        }
        // Stored before the events are posted, so listeners that read MyApplication see the new
        // values.
        MyApplication.getInstance().updateUserData(userData);
        // The homepage header follows these (2 nickname, 4 age).
        EventBus.getDefault().post(new MessageEvent(bean.nickname, 2));
        if (!TextUtils.isEmpty(bean.age)) {
            EventBus.getDefault().post(new MessageEvent(bean.age, 4));
        }
        showToast("修改成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_AVATAR && data != null) {
            String avatar = data.getStringExtra("avatar");
            ImageLoader.loadImage(ivAvatar, avatar);
            // Type 1 carries the new avatar URL to the same listeners as types 2 and 4.
            EventBus.getDefault().post(new MessageEvent(avatar, 1));
        } else if (requestCode == REQUEST_LABEL) {
            // Rereads the labels from MyApplication's user info; the result intent is not read for
            // labels.
            showLabels();
        }
    }
}
