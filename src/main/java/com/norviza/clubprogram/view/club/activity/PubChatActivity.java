/*
 * Hosts PubChatFragment for the chat peer named by the "userId" extra and hands the launching
 * extras to the fragment as its arguments. start() builds that Intent with chatType 1 and ignores
 * empty user ids. A static instance field points at the live activity from initView until
 * onDestroy. While resumed, the user id with "co.user." removed is cached in AppUtils and used to
 * cancel the matching notification, and pausing clears the cache. A new Intent for a different
 * user finishes this screen and starts a fresh one.
 */
package com.norviza.clubprogram.view.club.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.hyphenate.util.EasyUtils;
import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.view.MainActivity;
import com.norviza.clubprogram.view.club.fragment.PubChatFragment;
import com.tempi.pecktb.R;

import app.util.AppUtils;
import app.util.StringUtils;

import app.chat.EaseChatManager;

public class PubChatActivity extends BaseActivity {

    /**
     * Cleared in onDestroy only if it still refers to this activity, so a newer activity's
     * reference is not wiped by an older one's destruction.
     */
    public static PubChatActivity instance;
    String userId;
    private PubChatFragment chatFragment;

    public static void start(Activity context, String userId) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, PubChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        instance = this;
        // Without extras the activity finishes before the fragment is added, leaving userId unset.
        if (null == getIntent().getExtras()) {
            finish();
            return;
        }
        // FLAG_SECURE: block screenshots and screen recording
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        userId = getIntent().getExtras().getString("userId");
        chatFragment = new PubChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, MainActivity is started so the user lands on
        // the main screen.
        chatFragment.closeIfInputHidden();
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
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
        String userId = intent.getStringExtra("userId");
        // The same user keeps this screen; a different user finishes it and relaunches with the
        // new Intent, so the fragment gets fresh arguments.
        if (this.userId.equals(userId)) {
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
        // Example: "co.user.42" is cached as "42" and parsed to 42 for the notification id; a
        // non-numeric remainder throws NumberFormatException, which is caught after the cache has
        // already been set.
        AppUtils.setCachedPayload(userId.replace("co.user.", ""));
        try {
            EaseChatManager.getInstance().getNotifier().cancelNotification(Long.parseLong(userId.replace("co.user.", "")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
