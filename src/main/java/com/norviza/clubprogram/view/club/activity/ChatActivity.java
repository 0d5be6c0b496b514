/*
 * Hosts a ChatFragment for one conversation, identified by the userId extra, and forwards all
 * launch extras to the fragment as its arguments. The static instance field points at the live
 * activity until onDestroy. onResume publishes the peer id, with its co.user. prefix removed, to
 * AppUtils and to the chat notifier, and onPause clears the AppUtils copy again.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.fragment.ChatFragment;
import com.norviza.clubprogram.view.club.fragment.EaseChatFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.StringUtils;

import app.chat.EaseChatManager;

/**
 * 聊天页面
 *
 * @see ChatFragment
 */
public class ChatActivity extends BaseActivity {

    private EaseChatFragment chatFragment;
    String userId;
    /**
     * Set in initView and cleared in onDestroy only if it still refers to this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static ChatActivity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        instance = this;
        // Without extras there is no user id and no fragment arguments, so the screen closes
        // before the fragment is created.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        // 防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        userId = getIntent().getExtras().getString("userId");
        //传入参数
        chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here. When this is the only activity in the task,
        // MainActivity is started.
        chatFragment.exitIfAllowed();
        if (EasyUtils.isSingleActivity(this)) {

            Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);

        }
    }

    /**
     * start chat activity
     */
    public static void start(Activity activity, String userId) {
        // An empty id returns without launching anything; chatType 1 travels with the extras that
        // become the fragment's arguments.
        if (StringUtils.isEmpty(userId)) return;
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static void startWithFrom(Activity activity, String userId, int from) {
        if (StringUtils.isEmpty(userId)) return;
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        chatFragment = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newUserId = intent.getStringExtra("userId");
        // The same peer keeps this screen; a different peer finishes it and starts a fresh
        // instance with the new intent.
        if (userId.equals(newUserId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setCachedPayload(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: co.user.1234 is stored as 1234 and parsed to the int 1234. A non-numeric
        // remainder prints the stack trace and leaves the notifier's chat id unchanged.
        AppUtils.setCachedPayload(userId.replace("co.user.", ""));
        //在聊天界面保存会话聊天用户ID
        try {
            EaseChatManager.getInstance().getNotifier().setChatId(Integer.parseInt(userId.replace("co.user.", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
